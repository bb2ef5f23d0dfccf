/*
 * Drives chat creation through the screens. The floating button or the empty-list warning opens
 * CreateChatProfile. Save with a blank name shows a warning and keeps the screen open with nothing
 * stored, while a filled-in Save stores a profile that then appears in the launcher's list. A
 * second test checks that Delete closes the screen without writing. Results are read back through
 * db, the store the activities write to.
 */
package com.cyvinor.fakewhats;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvinor.fakewhats.activity.CreateChatProfile;
import com.cyvinor.fakewhats.activity.MainActivity;
import com.cyvinor.fakewhats.model.ChatsResult;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CreateChatTest extends AppTest {

    @Test
    public void floatingButtonCreatesChatsAndEmptyNameWarns() throws Exception {
        MainActivity list = launch();
        list.findViewById(R.id.fab).performClick();
        // follow hands back a controller for the activity that the click just started; the
        // explicit type argument fixes which class get() returns.
        CreateChatProfile create = AppTest.<CreateChatProfile>follow(list).get();
        tap(create, "Save");
        assertTrue(shows(create, "Please enter a name"));
        assertFalse(create.isFinishing());
        // A count of zero shows that the blank-name path stops before any insert.
        assertEquals(0, db.getRowCount());

        ((EditText) create.findViewById(R.id.name_editText)).setText("Ann");
        ((EditText) create.findViewById(R.id.status_editText)).setText("at work");
        // One click turns online on, which is read back as isOnline 1; typing is never touched, so
        // it stays 0.
        create.findViewById(R.id.online_switch).performClick();
        tap(create, "Save");
        assertTrue(create.isFinishing());
        ListView chats = backToList();
        assertEquals("Ann", text(row(chats, 0), R.id.name_text_row));
        ChatsResult ann = db.getAllProfile().get(0);
        assertEquals(1, ann.getIsOnline());
        assertEquals(0, ann.getIsTyping());
        assertEquals("at work", ann.getStatus());
        // parseLong would throw if no numeric date had been stored, and a value above zero shows
        // that one was set at save.
        assertTrue(Long.parseLong(db.getConsvDate(ann.getId())) > 0);

        // The empty-list warning view opens the same create screen as the floating button.
        list.findViewById(R.id.notProfile).performClick();
        create = AppTest.<CreateChatProfile>follow(list).get();
        ((EditText) create.findViewById(R.id.name_editText)).setText("Bob");
        create.findViewById(R.id.profile_photo_imageview).performClick();
        // pick answers the image request with a green file, so the saved picture can be checked by
        // its colour.
        pick(create, image("bob.png", Color.GREEN));
        tap(create, "Save");
        chats = backToList();
        assertEquals(2, chats.getCount());
        // Bob is at index 1, after Ann, and his row shows the picked green image.
        assertEquals(Color.GREEN, colorOf((ImageView) row(chats, 1).findViewById(R.id.profile_photo_row_imageview)));
    }

    @Test
    public void deleteDiscardsUnsavedChat() throws Exception {
        MainActivity list = launch();
        list.findViewById(R.id.fab).performClick();
        CreateChatProfile create = AppTest.<CreateChatProfile>follow(list).get();
        ((EditText) create.findViewById(R.id.name_editText)).setText("Ann");
        tap(create, "Delete");
        assertTrue(create.isFinishing());
        // Zero rows shows that Delete on an unsaved chat discards what was typed.
        assertEquals(0, db.getRowCount());
    }
}
