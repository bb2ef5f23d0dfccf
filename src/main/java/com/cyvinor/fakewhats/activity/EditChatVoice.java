/*
 * Lets the user edit one voice message, passed in as the "editMessage" parcelable, or delete it.
 * The editable values are who sent it, when it was posted, its recorded duration and its
 * delivery-status tick. They live in activity fields (whoSent, setTime, setRecordTime,
 * forwardStatus), which setData seeds from the message when the screen opens. The toggle, the
 * status icon and the shared time-picker callback then overwrite those fields. Saving runs an
 * AsyncTask that writes the fields back through the Database singleton, then closes the database
 * and finishes the activity.
 */
package com.cyvinor.fakewhats.activity;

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
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the time-picker callback, so one onTimeSet serves both the posted-at picker and the
 * duration picker, told apart by selectPicker.
 */
public class EditChatVoice extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    private MsgResult editMessage;
    private ToggleButton whoSentButton;
    private TextView timeTW, recordTimeTW;
    /**
     * True means the message is saved with from = 0, false with from = 1; the toggle's listener
     * keeps it in step.
     */
    private boolean whoSent;
    private CoordinatorLayout coordinatorLayout;
    /**
     * setTime holds epoch milliseconds as a string, the same form setData reads from the message;
     * setRecordTime holds the duration text, which is saved and shown as is.
     */
    private String setTime, setRecordTime;
    private Database db;
    /**
     * statusCount is the icon's cycle position, and forwardStatus is the saved value, copied from
     * statusCount only inside setMessageStatus; selectPicker is 0 for the posted time and 1 for
     * the duration.
     */
    private int forwardStatus, statusCount, selectPicker = 0; //TimePiker or recordtime
    private ImageView forwardStatusIW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_chat_voice);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        db = Database.getInstance(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The rest of onCreate reads editMessage's status and fields unconditionally, so the
            // extra is expected to be present.
            editMessage = extras.getParcelable("editMessage");
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        recordTimeTW = findViewById(R.id.recordTimeTextView);
        timeTW = findViewById(R.id.timeTextView);
        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                whoSent = isChecked;
            }
        });

        // The status cycle starts from the stored status, so the first tap advances from it.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps cycle 0 → 1 → 2 → 0; for example, a stored status of 2 plus one tap gives
                // 3, which wraps to 0 and shows the blue double tick.
                statusCount++;
                if (statusCount == 3) {
                    statusCount = 0;
                }
                setMessageStatus();
            }
        });
        // setData must run after statusCount and forwardStatusIW are set, because it calls
        // setMessageStatus, which reads the first and draws into the second.
        setData();
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String hour, minu;
        // Both parts are zero-padded to two digits, so hour 9 and minute 5 become "09:05".
        if (hourOfDay < 10) {
            hour = "0" + hourOfDay;
        } else {
            hour = "" + hourOfDay;
        }

        if (minute < 10) {
            minu = "0" + minute;
        } else {
            minu = "" + minute;
        }

        if (selectPicker == 0) {
            // Keeps today's date and replaces only the clock fields, so the saved time is today at
            // the chosen hour, minute and second; milliseconds stay as getInstance left them.
            Calendar c = Calendar.getInstance();
            Calendar d = Calendar.getInstance();
            c.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DATE), hourOfDay, minute, second);
            setTime = String.valueOf(c.getTimeInMillis());
            timeTW.setText(hour + ":" + minu);
        } else if (selectPicker == 1) {
            // The duration is kept as padded text, so hour 0 and minute 14 are stored as "00:14".
            setRecordTime = hour + ":" + minu;
            recordTimeTW.setText(setRecordTime);
        }
    }

    private void setData() {
        setTime = editMessage.getTime();
        recordTimeTW.setText(editMessage.getRecord());
        setRecordTime = editMessage.getRecord();
        // The explicit assignment keeps whoSent correct even when the toggle's state does not
        // change, because the listener fires only on a change.
        if (editMessage.getFrom() == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        } else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }
        // A stored status outside 0–2 leaves the icon untouched, and forwardStatus keeps its
        // default of 0.
        setMessageStatus();
        // Shows the stored millisecond time as 24-hour HH:mm in the device's time zone.
        timeTW.setText(new SimpleDateFormat("HH:mm").format(new Date(Long.valueOf(editMessage.getTime()))));
    }

    /**
     * Sets the tick drawable and the saved value together, so the icon and the saved status always
     * match.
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
        new SaveMessageTask().execute();
    }

    public void deleteButton(View v) {
        // Deletes by the message's chat ID at once on the UI thread, with no confirmation, then
        // closes the database and leaves.
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }

    public void postedAt(View v) {
        selectPicker = 0;
        Calendar now = Calendar.getInstance();
        // Opens at the current clock time; the chosen value replaces only the time of day of the
        // posted time.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        tpd.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.posted_at));
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    public void recordTime(View v) {
        selectPicker = 1;
        // The duration picker always opens preset to 0 and 14 in 24-hour mode, whatever the stored
        // duration is.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, 0, 14, true);
        tpd.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.audio_duration));
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Runs the update off the UI thread, using the activity fields as they stand when
     * doInBackground starts.
     */
    public class SaveMessageTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar.make(coordinatorLayout, getString(R.string.one_second), Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Integer doInBackground(String... args) {
            int id = editMessage.getChatID();
            int from = 1;
            // Maps the toggle back to the stored sender code: checked gives 0, unchecked gives 1.
            if (whoSent) {
                from = 0;
            }

            // chat type 2 is a voice message
            int result = db.messageUpdate(id, 2, null, null, setRecordTime, from, setTime, forwardStatus);
            // A result of 0 triggers one identical second attempt, and the task returns whatever
            // that second call gives.
            if (result == 0) {
                result = db.messageUpdate(id, 2, null, null, setRecordTime, from, setTime, forwardStatus);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Closes the database and finishes whatever the update returned; the result is not
            // checked here.
            db.close();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving, so any edits not yet saved are dropped.
        finish();
        super.onBackPressed();
    }
}
