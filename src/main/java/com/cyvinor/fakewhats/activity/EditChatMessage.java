/*
 * Edits one stored text message: its text, which side sent it, its delivery status and its time.
 * The message arrives as the "editMessage" parcelable extra and must be present, because onCreate
 * reads its status directly. Listeners keep whoSent, statusCount, forwardStatus and setTime
 * current. SaveMessageTask reads those fields to update the database row by chat id, while
 * deleteButton removes that row. An interstitial ad is requested on open and shown as soon as it
 * loads.
 */
package com.cyvinor.fakewhats.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvinor.fakewhats.R;
import com.cyvinor.fakewhats.helper.Database;
import com.cyvinor.fakewhats.model.MsgResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditChatMessage extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Its chat id selects the row that is updated or deleted.
     */
    private MsgResult editMessage;
    /**
     * true is stored as from 0 and false as from 1.
     */
    private boolean whoSent;
    private EditText messageET;
    private TextView timeTW;
    private ToggleButton whoSentButton;
    private Database db;
    /**
     * Epoch milliseconds as a string. It starts as the message's stored time and is replaced by
     * onTimeSet.
     */
    private String setTime;

    private ImageView forwardStatusIW;
    private int forwardStatus;
    /**
     * Cycles through 0, 1 and 2. setMessageStatus copies it into forwardStatus, which is the value
     * that gets saved.
     */
    private int statusCount;

    private InterstitialAd interstitial;
    private CoordinatorLayout coordinatorLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_chat_message);
        // Any exception from the ad setup is swallowed, so the edit screen still opens without an
        // ad.
        try {
            // Create the interstitial.
            AdRequest adRequest = new AdRequest.Builder().build();

            interstitial = new InterstitialAd(EditChatMessage.this);
            interstitial.setAdUnitId(Constant.INTRESTITIAL_AD_PUB_ID);
            interstitial.loadAd(adRequest);
            // The ad is shown from onAdLoaded, so it appears over the screen whenever loading
            // finishes. A failed load is ignored.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded())
                        interstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        } catch (Exception e) {
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));
        db = Database.getInstance(EditChatMessage.this);

        Bundle b = getIntent().getExtras();
        if (b != null)
            editMessage = b.getParcelable("editMessage");

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        messageET = findViewById(R.id.messageEditText_edit);
        timeTW = findViewById(R.id.timeTextView);

        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                whoSent = b;
            }
        });

        // Seeds the cycle from the stored status, so the first tap moves on from the message's
        // current value.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps after the last state: a status of 2 becomes 3, which resets to 0.
                statusCount++;

                if (statusCount == 3)
                    statusCount = 0;
                setMessageStatus();
            }
        });

        // Must run after every view above is found, because setData writes into them.
        setData();

    }

    @SuppressLint("SimpleDateFormat")
    private void setData() {

        setTime = editMessage.getTime();
        messageET.setText(editMessage.getMessage());
        // Puts the cursor at the end of the loaded text.
        messageET.setSelection(messageET.getText().length());

        // Sender 0 maps to a checked toggle. Any other value unchecks it.
        if (editMessage.getFrom() == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        } else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }

        setMessageStatus();

        // The stored time is parsed as a long, so a non-numeric value throws NumberFormatException
        // here.
        timeTW.setText(new SimpleDateFormat("HH:mm").format(new Date(Long.valueOf(editMessage.getTime()))));
    }

    /**
     * Maps 0, 1 and 2 to an icon and a saved value. Any other count leaves both unchanged.
     */
    private void setMessageStatus() {
        if (statusCount == 0) {
            forwardStatusIW.setImageResource(R.drawable.v_2_blues);
            forwardStatus = 0;
        } else if (statusCount == 1) {
            forwardStatusIW.setImageResource(R.drawable.v_2_gray);
            forwardStatus = 1;
        } else if (statusCount == 2) {
            forwardStatusIW.setImageResource(R.drawable.v_1_gray);
            forwardStatus = 2;
        }
    }

    public void saveButton(View v) {
        // The text is read on the UI thread and handed to the task as its only parameter.
        new SaveMessageTask().execute(messageET.getText().toString());
    }

    public void deleteButton(View v) {
        // Deletes at once by chat id with no confirmation, then closes the database and leaves.
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }
    /**
     * Opens a 24-hour picker set to the current time. The choice arrives in onTimeSet.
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

    /**
     * Saves the edit off the UI thread. A result of 0 means nothing was saved, and the screen
     * stays open.
     */
    private class SaveMessageTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar.make(coordinatorLayout,getString(R.string.one_second), Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Integer doInBackground(String... editText) {
            int msgID = editMessage.getChatID();
            int status = 0;
            String msg = editText[0];
            int from = 1;

            if (whoSent)
                from = 0;

            // Only spaces are removed for the check. "   " counts as empty and skips the update,
            // but tabs or newlines count as text.
            if (msg.replace(" ", "").length() != 0) {

                    // Type 0 marks a text message, so the photo and the next field are null. If
                    // the update returns 0, it is retried once with the same arguments.
                    status = db.messageUpdate(msgID, 0, msg, null, null, from, setTime,forwardStatus);
                    if (status == 0)
                        status = db.messageUpdate(msgID, 0, msg, null, null, from, setTime,forwardStatus);

            }
            return status;
        }

        @Override
        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);

            // A non-zero result closes the database and finishes. Otherwise a "type a message"
            // prompt shows and the database stays open.
            if (i != 0) {
                db.close();
                finish();
            } else
                Snackbar.make(coordinatorLayout, getString(R.string.type_a_message), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Pads to two digits, so 9 and 5 display as 09:05.
        String hourString = hourOfDay < 10 ? "0"+hourOfDay : ""+hourOfDay;
        String minuteString = minute < 10 ? "0"+minute : ""+minute;

        // input for getTimeInMilliSeconds method Calendar
        Calendar c = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // The date is always today, so editing the time also moves the message to the current day.
        // The milliseconds field keeps its value from getInstance, because this set call doesn't
        // change it.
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
        // Finishes explicitly before the default back handling.
        finish();
        super.onBackPressed();
    }
}
