/*
 * Shows a simulated call screen for the name and photo path passed in the intent extras, with a
 * running call timer. The title is built from App.appTitle in upper case when it is set. The photo
 * is loaded from a file with Picasso, or a bundled avatar is shown instead. Both close views
 * finish the activity. A CountDownTimer ticks once a second and writes the elapsed time as mm:ss,
 * and onDestroy cancels it.
 */
package com.cyvinor.fakewhats.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvinor.fakewhats.App;
import com.cyvinor.fakewhats.R;
import com.cyvinor.fakewhats.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CallPage extends AppCompatActivity {
    private TextView title;
    private TextView name;
    private TextView time;
    private ImageView profilePhoto;
    private ImageView close;
    private ImageView closeBg;
    private ImageView callIcon;

    private String _name;
    private String _profilePhoto;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);
        setContentView(R.layout.call_page);

        // finish() doesn't return from onCreate, so without extras the rest of setup still runs
        // with a null name and photo path.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            _name = b.getString("Name");
            _profilePhoto = b.getString("ProfilePhoto");
        } else {
            finish();
        }

        title = findViewById(R.id.call_page_title);
        name = findViewById(R.id.call_page_name);
        time = findViewById(R.id.call_page_time);
        profilePhoto = findViewById(R.id.call_page_profile_photo);
        close = findViewById(R.id.call_page_close);
        closeBg = findViewById(R.id.call_page_close_bg);
        callIcon = findViewById(R.id.call_icon);

        // call_title is a format string that receives the upper-cased title. When appTitle is
        // unset, the layout's own text stays.
        if (App.appTitle != null)
            title.setText(String.format(getString(R.string.call_title), App.appTitle.toUpperCase()));
        name.setText(_name);


        // A non-null path is read as a local file. A null path shows the bundled avatar.
        if (_profilePhoto != null)
            Picasso.with(this).load(new File(_profilePhoto)).into(profilePhoto);
        else
            profilePhoto.setImageResource(R.drawable.call_profile_avatar);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        closeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Show the call icon only when the title's MD5 matches
        if(App.appTitle != null)
            if(Utils.md5(App.appTitle.toUpperCase().trim()).equals(com.cyvinor.fakewhats.utils.Constant.CALL_ICON_HASH)) {
                // The icon keeps its layout visibility unless the MD5 of the upper-cased, trimmed
                // title equals Constant.CALL_ICON_HASH. Only then is it made visible and its image
                // fetched from Constant.IconImageUrl.
                callIcon.setVisibility(View.VISIBLE);
                Picasso.with(this).load(com.cyvinor.fakewhats.utils.Constant.IconImageUrl).into(callIcon);
            }

        // New CountDownTimer
        timer = new CountDownTimer(300000000, 1000) {

            // The elapsed time comes from counting ticks rather than from millisUntilFinished, so
            // counter holds seconds since the call screen opened.
            int counter = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                counter++;
                int newTime[] = Utils.splitToComponentTimes(counter);
                String seconds, minutes;

                // Each part is zero-padded to two digits. If index 0 is 1 and index 1 is 5, the
                // text reads 01:05. A value of 100 or more prints with three digits.
                if (newTime[1] < 10)
                    seconds = "0" + String.valueOf(newTime[1]);
                else
                    seconds = String.valueOf(newTime[1]);

                if (newTime[0] < 10)
                    minutes = "0" + String.valueOf(newTime[0]);
                else
                    minutes = String.valueOf(newTime[0]);

                time.setText(minutes + ":" + seconds);
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer update the time view after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
