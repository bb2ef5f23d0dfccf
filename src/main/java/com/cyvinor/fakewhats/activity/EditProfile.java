/*
 * Edits an existing chat profile whose values arrive as intent extras: name, photo path, status
 * text and the online and typing flags. The toggles' listeners turn their checked state into 1 or
 * 0 in isOnline and isTyping. The photo path changes only when a gallery pick comes back.
 * saveButton writes everything back through the Database singleton, keeping the stored
 * conversation date, while deleteButton removes the profile by its ID; both close the database and
 * finish.
 */
package com.cyvinor.fakewhats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.cyvinor.fakewhats.R;
import com.cyvinor.fakewhats.helper.Database;
import com.cyvinor.fakewhats.utils.CircleImageView;
import com.cyvinor.fakewhats.utils.Utils;

public class EditProfile extends AppCompatActivity {
    /**
     * isOnline and isTyping hold 1 or 0, as stored for the profile; profileID selects the row that
     * save and delete act on.
     */
    protected int isOnline, isTyping, profileID;
    protected EditText name_et = null;
    private CircleImageView profile_photo_iw = null;
    /**
     * selectedImagePath is the photo path that save writes; it starts as the incoming photo and
     * may stay null.
     */
    protected String name, profilePhoto, selectedImagePath = null, status;
    protected EditText status_et = null;
    protected CoordinatorLayout coordinatorLayout;
    protected Database db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_edit_chat_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.new_chat));
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        name_et = findViewById(R.id.name_editText);
        profile_photo_iw = findViewById(R.id.profile_photo_imageview);

        ToggleButton onlineButton = findViewById(R.id.online_switch);
        // The listeners are attached before the flags are restored below, so setChecked(true) also
        // runs them and writes 1 back into the field.
        onlineButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOnline = isChecked ? 1 : 0;
            }
        });

        ToggleButton typingButton = findViewById(R.id.typing_switch);
        typingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isTyping = isChecked ? 1 : 0;
            }
        });

        status_et = findViewById(R.id.status_editText);
        db = Database.getInstance(this);

        Bundle extras = getIntent().getExtras();
        // Without extras, profileID stays 0 and the text values stay null, so the views show empty
        // values.
        if (extras != null) {
            profileID = extras.getInt("PID");
            name = extras.getString("Name");
            profilePhoto = extras.getString("ProfilePhoto");
            isOnline = extras.getInt("isOnline");
            isTyping = extras.getInt("isTyping");
            status = extras.getString("Status");
        }
        name_et.setText(name);
        // Places the cursor after the last character of the name.
        name_et.setSelection(name_et.getText().length());
        selectedImagePath = profilePhoto;

        // Only the value 1 switches a toggle on; any other value leaves it as the layout set it.
        if (isOnline == 1) {
            onlineButton.setChecked(true);
        }

        if (isTyping == 1) {
            typingButton.setChecked(true);
        }

        status_et.setText(status);

        // The photo path is decoded with a requested size of 100 by 100; when there is no path,
        // the default avatar is shown.
        if (profilePhoto != null)
            profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 100, 100));
        else profile_photo_iw.setImageResource(R.drawable.avatar);
    }

    public void saveButton(View v) {
        String _name = name_et.getText().toString();
        String _profilePhoto = selectedImagePath;
        String _status = status_et.getText().toString();
        // The conversation date is read here and passed back to profileUpdate, so the update
        // writes the same date the profile already had.
        String consvDate = db.getConsvDate(profileID);

        // An empty name blocks the save and shows a warning instead; an empty status is allowed.
        if (_name.length() > 0) {
            db.profileUpdate(profileID, _name, _profilePhoto, isOnline, isTyping, _status, consvDate);
            db.close();
            finish();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.enter_name_warning), Snackbar.LENGTH_LONG).show();
        }
    }

    public void SelectProfilePhoto(View view) {
        openGallery();
    }

    public void deleteButton(View v) {
        db.deleteProfile(profileID);
        db.close();
        finish();
    }

    public void openGallery() {
        Utils.openGallery(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful result for request code 1, turning the returned URI into a
        // file path and previewing it; the path is stored only when save runs.
        if (resultCode == RESULT_OK && requestCode == 1) {
            selectedImagePath = Utils.getPath(getBaseContext(), data.getData());
            profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 100, 100));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
