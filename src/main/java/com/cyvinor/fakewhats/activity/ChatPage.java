/*
 * Shows one chat and adds messages to it. onCreate fills the header from the intent extras and
 * wires the sender toggle and row taps. onResume fetches the Database and reloads, so every later
 * step relies on it having run. Text sends, gallery picks and the voice button all go through
 * addMessage, which stores the message under profileID and rebuilds the adapter from a fresh list.
 * The row tap listener reads messageList by the tapped position, and each refresh replaces that
 * list.
 */
package com.cyvinor.fakewhats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvinor.fakewhats.R;
import com.cyvinor.fakewhats.adapter.ChatPageAdapter;
import com.cyvinor.fakewhats.helper.Database;
import com.cyvinor.fakewhats.model.MsgResult;
import com.cyvinor.fakewhats.utils.CircleImageView;
import com.cyvinor.fakewhats.utils.Utils;

import java.util.List;

/**
 * One chat's conversation, for the chat passed in the extras Chats puts. New messages are stored
 * at once with the current time; tapping a message opens the editor of its chat type.
 */
public class ChatPage extends AppCompatActivity {
    /**
     * These stay 0 when the intent has no extras; 1 turns a flag on, as the header checks show.
     */
    private int profileID, isOnline, isTyping;
    private String name, profilePhoto, status;
    /**
     * True while the who_sent_toggle is checked, for messages from me (from 0).
     */
    private boolean whoSent = true;
    /**
     * Replaced by every refresh; its indexes match the list rows, so entry 0 is the non-message
     * row.
     */
    private List<MsgResult> messageList;
    private ListView listView;
    private EditText messageET;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set only in onResume, so refresh and addMessage depend on the activity having resumed at
     * least once.
     */
    private Database db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            profileID = extras.getInt("PID");
            name = extras.getString("Name");
            profilePhoto = extras.getString("ProfilePhoto");
            isOnline = extras.getInt("isOnline");
            isTyping = extras.getInt("isTyping");
            status = extras.getString("Status");
        }

        ((TextView) findViewById(R.id.chat_name)).setText(name);
        CircleImageView photo = findViewById(R.id.chat_profile_photo);
        // A path is decoded down-sampled towards 100 by 100 pixels: a 400 by 400 file halves
        // twice, to 200 and then 100, and stops there, decoding at sample size 4.
        if (profilePhoto != null)
            photo.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 100, 100));
        else photo.setImageResource(R.drawable.avatar);

        // Typing shows before online, and online before the status text.
        TextView statusTW = findViewById(R.id.chat_status);
        if (isTyping == 1)
            statusTW.setText(R.string.typing);
        else if (isOnline == 1)
            statusTW.setText(R.string.online);
        else
            statusTW.setText(status);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        messageET = findViewById(R.id.messageEditText);

        ToggleButton whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                whoSent = isChecked;
            }
        });

        listView = findViewById(R.id.chat_listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the adapter's placeholder, not a message.
                if (position == 0)
                    return;
                MsgResult message = messageList.get(position);
                // Type 0 opens the text editor, 1 the photo editor, and any other type the voice
                // editor; the message goes along as a Parcelable.
                Class<?> editor = message.getChatType() == 0 ? EditChatMessage.class
                        : message.getChatType() == 1 ? EditChatPhoto.class : EditChatVoice.class;
                startActivity(new Intent(ChatPage.this, editor).putExtra("editMessage", message));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows what an editor saved or deleted.
        db = Database.getInstance(this);
        refresh();
    }

    private void refresh() {
        // A new adapter is built each time rather than updating the old one, so the adapter and
        // the row tap listener see the same new list.
        messageList = db.getAllMessages(profileID);
        listView.setAdapter(new ChatPageAdapter(this, messageList, profilePhoto));
    }

    /**
     * whoSent picks from: 0 while the toggle is checked, which is the default, and 1 once it is
     * unchecked. The chat is named by profileID, which is passed beside the message.
     */
    private void addMessage(int chatType, String message, String photo, String record) {
        // Time is now in epoch milliseconds; a new message starts with two blue ticks (status 0).
        db.createMessage(profileID, new MsgResult(0, chatType, message, photo, record, whoSent ? 0 : 1,
                String.valueOf(System.currentTimeMillis()), 0));
        refresh();
    }

    public void sendButton(View v) {
        String message = messageET.getText().toString();
        // Whitespace-only text is refused with a Snackbar and stays in the field; accepted text is
        // stored untrimmed, and only then is the field cleared.
        if (message.trim().length() == 0) {
            Snackbar.make(coordinatorLayout, getString(R.string.type_a_message), Snackbar.LENGTH_LONG).show();
        } else {
            addMessage(0, message, null, null);
            messageET.setText("");
        }
    }

    public void photoButton(View v) {
        Utils.openGallery(this);
    }

    /**
     * Adds a voice message with the duration EditChatVoice's picker starts at, "00:14".
     */
    public void voiceButton(View v) {
        addMessage(2, null, null, "00:14");
    }

    public void callButton(View v) {
        // Only the name and the photo path go to the call screen.
        startActivity(new Intent(this, CallPage.class).putExtra("Name", name).putExtra("ProfilePhoto", profilePhoto));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches what Utils.openGallery asks with; a cancelled pick adds nothing.
        if (resultCode == RESULT_OK && requestCode == 1)
            addMessage(1, null, Utils.getPath(getBaseContext(), data.getData()), null);
    }
}
