/*
 * Drives the chat screen from the launcher. It checks the header's status priority and photo, and
 * sending text, photo and voice messages from both sides. It also checks the row each kind and
 * sender gets, which editor a tap opens, and setting my own photo from a voice row.
 */
package com.cyvinor.fakewhats;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvinor.fakewhats.activity.AutoChangeProfilePhoto;
import com.cyvinor.fakewhats.activity.ChatPage;
import com.cyvinor.fakewhats.activity.EditChatMessage;
import com.cyvinor.fakewhats.activity.EditChatPhoto;
import com.cyvinor.fakewhats.activity.EditChatVoice;
import com.cyvinor.fakewhats.model.MsgResult;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatPageTest extends AppTest {

    /** Taps the chat at position in the launcher's list and opens it. */
    private ActivityController<ChatPage> open(int position) throws Exception {
        ListView chats = (ListView) launch().findViewById(R.id.chats_listView);
        // Clicks the row view itself, so the launcher's item click listener builds the intent that
        // follow then starts.
        chats.performItemClick(row(chats, position), position, position);
        return follow(main.get());
    }

    private static void send(ChatPage chat, String message) {
        ((EditText) chat.findViewById(R.id.messageEditText)).setText(message);
        tap(chat, "Send");
    }

    @Test
    public void headerShowsTypingThenOnlineThenStatus() throws Exception {
        // Ann is both typing and online, so typing wins; Bob is only online; Cid has neither and
        // shows the status text.
        db.createChat("Ann", null, 1, 1, "busy", "1");
        db.createChat("Bob", image("bob.png", Color.RED), 1, 0, "busy", "2");
        db.createChat("Cid", null, 0, 0, "busy", "3");
        String[] lines = {"typing…", "online", "busy"};
        for (int i = 0; i < 3; i++) {
            View header = open(i).get().findViewById(R.id.toolbar);
            assertEquals(new String[]{"Ann", "Bob", "Cid"}[i], text(header, R.id.chat_name));
            assertEquals(lines[i], text(header, R.id.chat_status));
        }
        ImageView photo = (ImageView) open(1).get().findViewById(R.id.chat_profile_photo);
        assertEquals(Color.RED, colorOf(photo));
    }

    @Test
    public void messagesFromBothSidesShowAndOpenTheirEditors() throws Exception {
        db.createChat("Ann", null, 0, 0, "", "1");
        ChatPage chat = open(0).get();
        send(chat, "hello");
        send(chat, "again");
        // This text is whitespace only, so nothing is stored and the Snackbar hint shows.
        send(chat, "   ");
        assertTrue(shows(chat, "Type a message"));
        // Unchecks the toggle, so "hey" and the photo come from the other side; the second click
        // makes the voice message mine again.
        chat.findViewById(R.id.who_sent_toggle).performClick();
        send(chat, "hey");
        tap(chat, "Photo");
        pick(chat, image("photo.png", Color.BLUE));
        chat.findViewById(R.id.who_sent_toggle).performClick();
        tap(chat, "Voice");

        ListView list = (ListView) chat.findViewById(R.id.chat_listView);
        // Five stored messages plus the non-message row 0 make six rows, so row 2 is "again" and
        // row 3 is "hey".
        assertEquals(6, list.getCount());
        View mine = row(list, 2);
        assertEquals("again", text(mine, R.id.msgTextView));
        assertEquals(View.GONE, mine.findViewById(R.id.topView).getVisibility());
        assertEquals(R.drawable.v_2_blues, resourceOf((ImageView) mine.findViewById(R.id.readStatus)));
        View theirs = row(list, 3);
        assertEquals("hey", text(theirs, R.id.msgTextView));
        // The other side's row has no read-status view at all, not merely a hidden one.
        assertNull(theirs.findViewById(R.id.readStatus));
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.topView).getVisibility());
        assertEquals(Color.BLUE, colorOf((ImageView) row(list, 4).findViewById(R.id.msgPicture)));
        View voice = row(list, 5);
        assertEquals("00:14", text(voice, R.id.voice_record_time));
        assertTrue(text(voice, R.id.timeTextView).matches("\\d\\d:\\d\\d"));
        // The launcher row shows the voice message's duration as the chat's last message.
        assertEquals("00:14", text(row(backToList(), 0), R.id.last_message_row));

        list.performItemClick(row(list, 0), 0, 0);
        assertNull(shadowOf(chat).getNextStartedActivity());
        Class<?>[] editors = {EditChatMessage.class, EditChatPhoto.class, EditChatVoice.class};
        // Rows 3, 4 and 5 hold chat types 0, 1 and 2, and each opens its own editor with the
        // message as extra.
        int[] positions = {3, 4, 5};
        for (int i = 0; i < 3; i++) {
            list.performItemClick(row(list, positions[i]), positions[i], positions[i]);
            Intent started = shadowOf(chat).getNextStartedActivity();
            assertEquals(editors[i].getName(), started.getComponent().getClassName());
            MsgResult message = started.getParcelableExtra("editMessage");
            assertEquals(i, message.getChatType());
        }
    }

    @Test
    public void tappingMyVoicePhotoSetsMyOwnPhoto() throws Exception {
        db.createChat("Ann", null, 0, 0, "", "1");
        // The message is stored directly as my voice message, so row 1 is its row without going
        // through ChatPage's buttons.
        db.createMessage(1, new MsgResult(0, 2, null, null, "00:14", 0, "1700000000000", 0));
        ActivityController<ChatPage> chat = open(0);
        ListView list = (ListView) chat.get().findViewById(R.id.chat_listView);
        View voice = row(list, 1);
        // No own photo is set yet, so the row shows the avatar drawable.
        assertEquals(R.drawable.avatar, resourceOf((ImageView) voice.findViewById(R.id.msgPicture)));

        voice.findViewById(R.id.voice_my_profile_photo).performClick();
        // AutoChangeProfilePhoto opens the gallery in onCreate, so pick can answer it at once; it
        // then saves the path and finishes.
        AutoChangeProfilePhoto change = AppTest.<AutoChangeProfilePhoto>follow(chat.get()).get();
        pick(change, image("me.png", Color.YELLOW));
        assertTrue(change.isFinishing());
        // Resuming rebuilds the adapter on the same ListView, so row 1 now shows the picked yellow
        // image.
        chat.pause().resume();
        assertEquals(Color.YELLOW, colorOf((ImageView) row(list, 1).findViewById(R.id.msgPicture)));
    }
}
