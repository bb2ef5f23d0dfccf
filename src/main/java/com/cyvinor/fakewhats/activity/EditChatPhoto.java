/*
 * Edits one stored photo message: its image, which side sent it, its delivery status and its time.
 * The message comes from the "editMessage" extra and must be present, because its photo path and
 * status are read directly. Tapping the image opens the gallery through Utils, and
 * onActivityResult replaces selectedImagePath. SaveMessageTask writes the path, sender, time and
 * status to the row with the message's chat id. deleteButton removes that row.
 */
package com.cyvinor.fakewhats.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvinor.fakewhats.R;
import com.cyvinor.fakewhats.helper.Database;
import com.cyvinor.fakewhats.model.MsgResult;
import com.cyvinor.fakewhats.utils.Utils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditChatPhoto extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Its chat id picks the row to update or delete, and its photo path seeds selectedImagePath.
     */
    private MsgResult editMessage;
    private boolean whoSent;
    private ToggleButton whoSentButton;
    private ImageView messageIW;
    private TextView timeTW;
    /**
     * Starts as the stored photo path and is replaced after a gallery pick. A null value blocks
     * saving.
     */
    private String selectedImagePath;
    private Database db;
    /**
     * Epoch milliseconds as a string, taken from the message and replaced by onTimeSet.
     */
    private String setTime;

    private ImageView forwardStatusIW;
    private int forwardStatus;
    /**
     * Cycles through 0, 1 and 2. setMessageStatus turns it into the icon and the saved
     * forwardStatus.
     */
    private int statusCount;

    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_chat_photo);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        db = Database.getInstance(EditChatPhoto.this);
        Bundle b = getIntent().getExtras();
        if (b != null)
            editMessage = b.getParcelable("editMessage");
        selectedImagePath = editMessage.getPhoto();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        timeTW = findViewById(R.id.timeTextView);
        messageIW = findViewById(R.id.messageImageView_edit);
        messageIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });

        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                whoSent = b;
            }
        });

        // Starts the cycle at the stored status.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);

        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusCount++;

                // Wraps 3 back to 0, so the taps repeat 0, 1, 2, 0.
                if(statusCount==3)
                    statusCount = 0;
                setMessageStatus();
            }
        });

        setData();
    }

    @SuppressLint("SimpleDateFormat")
    private void setData(){
        setTime = editMessage.getTime();

        // Decodes the image at the current path, passing 500 by 500 as the requested size.
        messageIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500));
        // Sender 0 checks the toggle and sets whoSent. Any other value clears both.
        if(editMessage.getFrom()==0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        }
        else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }

        setMessageStatus();

        // Parses the stored millisecond string. Non-numeric text throws NumberFormatException.
        timeTW.setText(new SimpleDateFormat("HH:mm").format(new Date(Long.valueOf(editMessage.getTime()))));
    }

    /**
     * Only counts 0 to 2 change the icon and forwardStatus. Other values leave the previous ones.
     */
    private void setMessageStatus(){
        if (statusCount==0) {
            forwardStatusIW.setImageResource(R.drawable.v_2_blues);
            forwardStatus=0;
        }
        else if (statusCount==1){
            forwardStatusIW.setImageResource(R.drawable.v_2_gray);
            forwardStatus=1;
        }
        else if (statusCount==2){
            forwardStatusIW.setImageResource(R.drawable.v_1_gray);
            forwardStatus=2;
        }
    }

    public void saveButton(View v){
        // Runs with no arguments, because the task reads the activity's fields directly.
        new SaveMessageTask().execute();
    }

    public void deleteButton(View v){
        // Deletes by chat id at once, then closes the database and finishes.
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }

    public void openGallery(){
        Utils.openGallery(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only an OK result for request code 1 is handled. Cancelled picks keep the current image.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == 1) {
                // Converts the returned URI to a file path through Utils, then shows a preview
                // decoded at the same 500 by 500 size.
                selectedImagePath = Utils.getPath(getBaseContext(), data.getData());
                messageIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500));
            }
    }

    /**
     * Shows a 24-hour picker set to the current time. The result lands in onTimeSet.
     */
    public void postedAt(View v) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), true);
        tpd.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.posted_at));
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String hourString = hourOfDay < 10 ? "0"+hourOfDay : ""+hourOfDay;
        String minuteString = minute < 10 ? "0"+minute : ""+minute;

        // input for getTimeInMilliSeconds method Calendar
        Calendar c = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // Uses today's date with the picked hour, minute and second. The milliseconds keep
        // getInstance's value.
        c.set(
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH),
                hourOfDay,
                minute,
                second
        );
        setTime = String.valueOf(c.getTimeInMillis());
        timeTW.setText(hourString + ":" + minuteString);
    }

    @Override
    public void onBackPressed() {
        // Ends the activity before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    /**
     * Writes the photo edit off the UI thread and reports back on it.
     */
    private class SaveMessageTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar.make(coordinatorLayout,getString(R.string.one_second), Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Integer doInBackground(String... text) {
            int itemID = editMessage.getChatID();
            int status = 0;
            int from = 1;

            if(whoSent)
                from = 0;

            // Type 1 marks a photo message, so the text is null. A result of 0 triggers one retry
            // with the same values.
            if (selectedImagePath != null) {
                    status = db.messageUpdate(itemID, 1, null, selectedImagePath, null, from, setTime,forwardStatus);
                    if(status==0)
                        status = db.messageUpdate(itemID, 1, null, selectedImagePath, null, from, setTime,forwardStatus);
            }


            return status;
        }

        @Override
        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);

            // The outcome is decided by whether a path exists, not by the update's returned count.
            // With a path, the database is closed and the screen finishes. Without one, a "select
            // picture" prompt appears.
            if(selectedImagePath!=null) {
                db.close();
                finish();
            } else
                Snackbar.make(coordinatorLayout,  getString(R.string.select_picture), Snackbar.LENGTH_LONG).show();
        }
    }
}
