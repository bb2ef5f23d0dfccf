/*
 * Checks the launcher's chat list against four chats with different last messages. It covers
 * newest-first order, the row each message kind gets, read ticks, the unread counter and photos.
 * It then tests the long-press dialog's three actions: deleting, flipping unread and editing.
 */
package com.cyvinor.fakewhats;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvinor.fakewhats.activity.EditProfile;
import com.cyvinor.fakewhats.model.ChatsResult;
import com.cyvinor.fakewhats.model.MsgResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatsListTest extends AppTest {
    /**
     * A fixed epoch time in milliseconds; each later message is a second newer, so Cid's at T +
     * 4000 is the newest.
     */
    private static final long T = 1700000000000L;

    /** Ann: my text; Bob, marked unread: two photos from him; Cid: my voice message; Dee: none. */
    private ListView chats() throws Exception {
        db.createChat("Ann", null, 0, 0, "busy", "1");
        db.createChat("Bob", image("bob.png", Color.RED), 1, 0, "", "2");
        db.createChat("Cid", null, 0, 1, "", "3");
        db.createChat("Dee", null, 0, 0, "", "4");
        // Messages go to chats 1 to 3, the IDs of Ann, Bob and Cid in creation order; Dee gets
        // none.
        db.createMessage(1, new MsgResult(0, 0, "hi there", null, null, 0, String.valueOf(T), 0));
        db.createMessage(2, new MsgResult(0, 0, "look", null, null, 0, String.valueOf(T + 1000), 1));
        db.createMessage(2, new MsgResult(0, 1, null, "/a.png", null, 1, String.valueOf(T + 2000), 1));
        db.createMessage(2, new MsgResult(0, 1, null, "/b.png", null, 1, String.valueOf(T + 3000), 1));
        db.createMessage(3, new MsgResult(0, 2, null, null, "00:14", 0, String.valueOf(T + 4000), 2));
        // Marks Bob unread, which makes his row show a counter.
        db.setUnReadProfile(2, 1);
        launch();
        return backToList();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private static int tick(View row) {
        return resourceOf((ImageView) row.findViewById(R.id.readStatus_row));
    }

    private static void longPress(ListView list, int position, DialogAction action) {
        // Calls the long-click listener directly, then presses a button on the dialog it showed;
        // idle lets the resulting work finish.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle();
    }

    @Test
    public void rowsShowEachLastMessageKindNewestFirst() throws Exception {
        ListView list = chats();
        assertEquals(4, list.getCount());

        // Newest last message first: Cid, then Bob, then Ann, with Dee and no messages last.
        View voice = row(list, 0);
        assertEquals("Cid", text(voice, R.id.name_text_row));
        assertEquals("00:14", text(voice, R.id.last_message_row));
        assertEquals(R.drawable.voice_mic, resourceOf((ImageView) voice.findViewById(R.id.messageType_row)));
        // Message status 2 shows one gray tick, while Ann's status 0 message shows two blue ones.
        assertEquals(R.drawable.v_1_gray, tick(voice));
        // The expected time is formatted the same local way, so the check holds in any time zone.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(T + 4000)), text(voice, R.id.date_row));

        View photo = row(list, 1);
        assertEquals("Bob", text(photo, R.id.name_text_row));
        assertEquals("Photo", text(photo, R.id.last_message_row));
        assertEquals(R.drawable.camera, resourceOf((ImageView) photo.findViewById(R.id.messageType_row)));
        // Bob's last message is from him (from 1), so no tick shows; the counter reads 2, matching
        // his two messages.
        assertEquals(View.GONE, visibility(photo, R.id.readStatus_row));
        assertEquals("2", text(photo, R.id.counter));
        assertEquals(View.VISIBLE, visibility(photo, R.id.counter));
        assertEquals(Color.RED, colorOf((ImageView) photo.findViewById(R.id.profile_photo_row_imageview)));

        View textRow = row(list, 2);
        assertEquals("hi there", text(textRow, R.id.last_message_row));
        assertEquals(R.drawable.v_2_blues, tick(textRow));
        assertEquals(View.INVISIBLE, visibility(textRow, R.id.counter));
        assertEquals(R.drawable.avatar, resourceOf((ImageView) textRow.findViewById(R.id.profile_photo_row_imageview)));

        View empty = row(list, 3);
        assertEquals("Dee", text(empty, R.id.name_text_row));
        // With no messages, the last-message line is removed from the layout.
        assertEquals(View.GONE, visibility(empty, R.id.last_message_row));
    }

    @Test
    public void deleteRemovesChatAndItsMessages() throws Exception {
        ListView list = chats();
        // Position 2 is Ann, chat 1.
        longPress(list, 2, DialogAction.POSITIVE);
        assertEquals(3, list.getCount());
        for (ChatsResult chat : db.getAllProfile())
            assertTrue(!chat.getName().equals("Ann"));
        // One entry remains, not none: the list getAllMessages returns holds the same leading
        // non-message entry that ChatPage shows as row 0.
        assertEquals(1, db.getAllMessages(1).size());
    }

    @Test
    public void middleButtonFlipsUnread() throws Exception {
        ListView list = chats();
        // The neutral button flips the unread mark: one press hides the counter, and a second
        // shows it again.
        longPress(list, 1, DialogAction.NEUTRAL);
        assertEquals(View.INVISIBLE, visibility(row(list, 1), R.id.counter));
        longPress(list, 1, DialogAction.NEUTRAL);
        assertEquals(View.VISIBLE, visibility(row(list, 1), R.id.counter));
        // The test reads index 1 as Bob, in the list's order; after two flips his flag is back at
        // 1, the value that goes with a visible counter.
        assertEquals(1, db.getAllProfile().get(1).getIsRead());
    }

    @Test
    public void editSavesProfileKeepsDateAndDeletes() throws Exception {
        ListView list = chats();
        // The negative button opens EditProfile for Ann, prefilled with her name and status.
        longPress(list, 2, DialogAction.NEGATIVE);
        EditProfile edit = AppTest.<EditProfile>follow(main.get()).get();
        EditText name = (EditText) edit.findViewById(R.id.name_editText);
        assertEquals("Ann", name.getText().toString());
        assertEquals("busy", text(edit.findViewById(R.id.coordinatorLayout), R.id.status_editText));

        name.setText("Anna");
        edit.findViewById(R.id.profile_photo_imageview).performClick();
        pick(edit, image("anna.png", Color.BLUE));
        tap(edit, "Save");
        assertTrue(edit.isFinishing());

        HashMap<String, String> profile = db.getProfile(1);
        assertEquals("Anna", profile.get("Name"));
        // Editing leaves the conversation date Ann was created with unchanged.
        assertEquals("1", profile.get("ConcvDate"));
        // Ann keeps position 2 because her last message is unchanged, and she now shows as Anna
        // with the blue photo.
        View row = row(backToList(), 2);
        assertEquals("Anna", text(row, R.id.name_text_row));
        assertEquals(Color.BLUE, colorOf((ImageView) row.findViewById(R.id.profile_photo_row_imageview)));

        longPress(list, 2, DialogAction.NEGATIVE);
        tap(AppTest.<EditProfile>follow(main.get()).get(), "Delete");
        assertEquals(3, backToList().getCount());
    }
}
