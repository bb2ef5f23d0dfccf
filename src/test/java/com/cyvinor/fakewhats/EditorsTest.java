/*
 * Opens each message editor from a chat page and checks that its edits reach the database and the
 * chat's list. Each test stores one chat with one message and opens it from the launcher's list.
 * It then taps the message row to start the editor, changes fields and saves. Pausing and resuming
 * the chat page reloads the list, and the message is finally deleted from a fresh editor. Message
 * type 0 opens EditChatMessage, 1 EditChatPhoto and 2 EditChatVoice, as the casts in edit()
 * require.
 */
package com.cyvinor.fakewhats;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.cyvinor.fakewhats.activity.ChatPage;
import com.cyvinor.fakewhats.activity.EditChatMessage;
import com.cyvinor.fakewhats.activity.EditChatPhoto;
import com.cyvinor.fakewhats.activity.EditChatVoice;
import com.cyvinor.fakewhats.model.MsgResult;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditorsTest extends AppTest {
    /**
     * Kept as a controller rather than an activity, so back() and deleteFrom() can pause and
     * resume the chat page.
     */
    private ActivityController<ChatPage> chat;
    private ListView messages;

    /** A chat whose one message is message, opened from the launcher's list. */
    private void chatWith(MsgResult message) throws Exception {
        // The profile and its message both get id 1, which is why the tests read the result back
        // with getMessages(1).
        db.createChat("Ann", null, 0, 0, "", "1");
        db.createMessage(1, message);
        ListView chats = (ListView) launch().findViewById(R.id.chats_listView);
        chats.performItemClick(row(chats, 0), 0, 0);
        // main holds the launched list activity; follow picks up the chat page that its item click
        // started.
        chat = follow(main.get());
        messages = (ListView) chat.get().findViewById(R.id.chat_listView);
    }

    /** Taps the message and opens its editor. */
    private <T extends Activity> T edit() throws Exception {
        // Row 1, not 0: position 0 is the leading empty entry that getAllMessages puts ahead of
        // the stored messages.
        messages.performItemClick(row(messages, 1), 1, 1);
        return AppTest.<T>follow(chat.get()).get();
    }

    /** Taps the time view with that onClick and picks hour:minute in the dialog it opens. */
    private static void pickTime(Activity editor, int viewId, int hour, int minute) {
        editor.findViewById(viewId).performClick();
        // The dialog is added through a fragment transaction, which only becomes findable by its
        // tag once pending transactions have run.
        editor.getFragmentManager().executePendingTransactions();
        TimePickerDialog dialog = (TimePickerDialog) editor.getFragmentManager().findFragmentByTag("Timepickerdialog");
        ((TimePickerDialog.OnTimeSetListener) editor).onTimeSet(dialog, hour, minute, 0);
    }

    private static String hhmm(String millis) {
        // Formats a stored millisecond string as a 24-hour clock in the default time zone, so a
        // time picked as 23:59 reads back as "23:59".
        return new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(millis)));
    }

    /** Back on the chat: the list reloads. */
    private View back() {
        // Pausing and then resuming is what makes the chat page reload its list, so the row
        // reflects the saved edit.
        chat.pause().resume();
        return row(messages, 1);
    }

    private void deleteFrom(Activity editor) {
        tap(editor, "Delete");
        assertTrue(editor.isFinishing());
        chat.pause().resume();
        // Only the leading empty entry is left, so the message is gone from the list.
        assertEquals(1, messages.getCount());
    }

    @Test
    public void textEditorSavesWarnsOnBlankAndDeletes() throws Exception {
        chatWith(new MsgResult(0, 0, "hello", null, null, 0, "1700000000000", 0));
        EditChatMessage editor = edit();
        EditText text = (EditText) editor.findViewById(R.id.messageEditText_edit);
        assertEquals("hello", text.getText().toString());
        // The toggle shows checked for a message from side 0; one click later, the message is
        // saved with from set to 1.
        assertTrue(((ToggleButton) editor.findViewById(R.id.who_sent_toggle)).isChecked());

        // Text made only of spaces counts as blank.
        text.setText("  ");
        tap(editor, "Save");
        assertTrue(shows(editor, "Type a message"));
        assertFalse(editor.isFinishing());

        text.setText("bye");
        editor.findViewById(R.id.who_sent_toggle).performClick();
        ImageView tick = (ImageView) editor.findViewById(R.id.forward_status);
        tick.performClick();
        // One tap moves status from 0 to 1 and shows v_2_gray. The photo test moves it from 2 to
        // 0, so taps step through 0, 1, 2 and wrap.
        assertEquals(R.drawable.v_2_gray, resourceOf(tick));
        pickTime(editor, R.id.timeTextView, 9, 5);
        // Hour 9 and minute 5 are shown zero-padded.
        assertEquals("09:05", text(editor.findViewById(R.id.coordinatorLayout), R.id.timeTextView));
        tap(editor, "Save");
        assertTrue(editor.isFinishing());

        MsgResult saved = db.getMessages(1);
        assertEquals("bye", saved.getMessage());
        assertEquals(1, saved.getFrom());
        assertEquals(1, saved.getStatus());
        View row = back();
        assertEquals("bye", text(row, R.id.msgTextView));
        assertEquals("09:05", text(row, R.id.timeTextView));

        deleteFrom(edit());
    }

    @Test
    public void photoEditorChangesPictureSenderAndTick() throws Exception {
        // Photo message (type 1) from side 1 with status 2.
        chatWith(new MsgResult(0, 1, null, image("red.png", Color.RED), null, 1, "1700000000000", 2));
        EditChatPhoto editor = edit();
        ImageView picture = (ImageView) editor.findViewById(R.id.messageImageView_edit);
        assertEquals(Color.RED, colorOf(picture));
        // In the editor, status 2 shows v_1_gray; in the chat row, the saved status 0 shows
        // v_2_blues.
        assertEquals(R.drawable.v_1_gray, resourceOf((ImageView) editor.findViewById(R.id.forward_status)));

        picture.performClick();
        pick(editor, image("blue.png", Color.BLUE));
        editor.findViewById(R.id.who_sent_toggle).performClick();
        editor.findViewById(R.id.forward_status).performClick();
        pickTime(editor, R.id.timeTextView, 23, 59);
        tap(editor, "Save");
        assertTrue(editor.isFinishing());

        MsgResult saved = db.getMessages(1);
        // Only the end of the stored path is checked: it must name the picked file.
        assertTrue(saved.getPhoto().endsWith("blue.png"));
        assertEquals(0, saved.getFrom());
        assertEquals(0, saved.getStatus());
        assertEquals("23:59", hhmm(saved.getTime()));
        View row = back();
        assertEquals(Color.BLUE, colorOf((ImageView) row.findViewById(R.id.msgPicture)));
        assertEquals(R.drawable.v_2_blues, resourceOf((ImageView) row.findViewById(R.id.readStatus)));

        deleteFrom(edit());
    }

    @Test
    public void voiceEditorChangesDurationAndTime() throws Exception {
        // Voice message (type 2) with a record length of 00:14 and status 1.
        chatWith(new MsgResult(0, 2, null, null, "00:14", 0, "1700000000000", 1));
        EditChatVoice editor = edit();
        assertEquals("00:14", text(editor.findViewById(R.id.coordinatorLayout), R.id.recordTimeTextView));

        // The record length is set through the same time picker: hour 1 and minute 7 are stored as
        // "01:07".
        pickTime(editor, R.id.recordTimeTextView, 1, 7);
        pickTime(editor, R.id.timeTextView, 22, 30);
        tap(editor, "Save");
        assertTrue(editor.isFinishing());

        MsgResult saved = db.getMessages(1);
        assertEquals("01:07", saved.getRecord());
        assertEquals("22:30", hhmm(saved.getTime()));
        // Status is not touched, so it stays at its stored 1.
        assertEquals(1, saved.getStatus());
        View row = back();
        assertEquals("01:07", text(row, R.id.voice_record_time));
        assertEquals("22:30", text(row, R.id.timeTextView));

        deleteFrom(edit());
    }
}
