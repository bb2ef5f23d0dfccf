/*
 * Calls the database helper directly, with no activity. Profiles are created, read back as maps
 * and as ChatsResult lists, updated and deleted. Messages are stored per profile, listed in
 * sent-time order, edited and removed. Ids are asserted as 1, 2, 3 in creation order, so each test
 * depends on its insert order.
 */
package com.cyvinor.fakewhats;

import com.cyvinor.fakewhats.model.ChatsResult;
import com.cyvinor.fakewhats.model.MsgResult;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseTest extends AppTest {

    /**
     * Stores a text message (type 0, no photo or record) from side 1 with status 2; the leading 0
     * is not the id, because stored rows take ids 1, 2, ... in insert order.
     */
    private void message(int profileID, String text, String time) {
        db.createMessage(profileID, new MsgResult(0, 0, text, null, null, 1, time, 2));
    }

    @Test
    public void profilesAreStoredUpdatedListedAndDeleted() {
        db.createChat("Ann", "/ann.png", 1, 0, "busy", "100");
        db.createChat("Bob", null, 0, 1, "", "200");
        db.createChat("Cid", null, 0, 0, "", "300");
        // Creating a chat leaves a database file named fake_chat in the app's database directory.
        assertTrue(context.getDatabasePath("fake_chat").exists());
        assertEquals(3, db.getRowCount());

        // Values come back as strings keyed by column name; isRead is not among the keys and is
        // read only through getAllProfile.
        HashMap<String, String> ann = db.getProfile(1);
        assertEquals("Ann", ann.get("Name"));
        assertEquals("/ann.png", ann.get("Photo"));
        assertEquals("1", ann.get("isOnline"));
        assertEquals("0", ann.get("isTyping"));
        assertEquals("busy", ann.get("Status"));
        assertEquals("100", ann.get("ConcvDate"));
        assertFalse(ann.containsKey("isRead"));
        // An unknown id gives an empty map, not null.
        assertTrue(db.getProfile(9).isEmpty());

        db.setConsvDate(1, "150");
        assertEquals("150", db.getConsvDate(1));
        // Passing the current date back unchanged is why the date still reads 200 afterwards.
        db.profileUpdate(2, "Bobby", "/b.png", 1, 0, "away", db.getConsvDate(2));
        db.setUnReadProfile(2, 1);
        message(1, "old", "1000");
        message(2, "new", "2000");

        // The expected order Bobby, Ann, Cid matches neither insert order nor the dates 150, 200,
        // 300; it matches the sent times of each profile's messages: 2000, 1000, none.
        List<ChatsResult> chats = db.getAllProfile();
        assertEquals("Bobby", chats.get(0).getName());
        assertEquals("/b.png", chats.get(0).getPhoto());
        assertEquals(1, chats.get(0).getIsOnline());
        assertEquals(0, chats.get(0).getIsTyping());
        assertEquals(1, chats.get(0).getIsRead());
        assertEquals("away", chats.get(0).getStatus());
        assertEquals("200", db.getConsvDate(2));
        assertEquals("Ann", chats.get(1).getName());
        assertEquals("Cid", chats.get(2).getName());

        db.deleteProfile(1);
        assertEquals(2, db.getRowCount());
        // Deleting profile 1 also leaves it with no last message.
        assertNull(db.getLastMessage(1));
        // resetTables empties the profiles and the messages alike.
        db.resetTables();
        assertEquals(0, db.getRowCount());
        assertNull(db.getLastMessage(2));
    }

    @Test
    public void messagesAreStoredOrderedUpdatedAndDeleted() {
        db.createChat("Ann", null, 0, 0, "", "1");
        db.createChat("Bob", null, 0, 0, "", "1");
        // Messages are inserted out of time order so the listing has to sort them; the two at 2000
        // keep their insert order.
        message(1, "second", "2000");
        message(1, "first", "1000");
        message(1, "also second", "2000");
        message(2, "other chat", "500");

        List<MsgResult> all = db.getAllMessages(1);
        assertEquals(4, all.size());
        // Four entries for three messages: index 0 is an extra entry with an empty text, ahead of
        // the stored ones.
        assertEquals("", all.get(0).getMessage());
        assertEquals("first", all.get(1).getMessage());
        assertEquals("second", all.get(2).getMessage());
        assertEquals("also second", all.get(3).getMessage());
        assertEquals("also second", db.getLastMessage(1).getMessage());

        // Id 1 is the first inserted message, "second", returned with every column as a string.
        HashMap<String, String> stored = db.getMessage(1);
        assertEquals("1", stored.get("PID"));
        assertEquals("0", stored.get("Type"));
        assertEquals("second", stored.get("Message"));
        assertEquals("1", stored.get("toFrom"));
        assertEquals("2000", stored.get("SentTime"));
        assertEquals("2", stored.get("Status"));
        assertTrue(db.getMessage(99).isEmpty());
        // For an unknown id, getMessages returns null, whereas getMessage returns an empty map.
        assertNull(db.getMessages(99));

        // The return value is the number of rows changed: 1 for id 2, 0 for the missing id 99.
        assertEquals(1, db.messageUpdate(2, 2, null, null, "01:07", 0, "3000", 1));
        assertEquals(0, db.messageUpdate(99, 2, null, null, "01:07", 0, "3000", 1));
        MsgResult voice = db.getMessages(2);
        assertEquals(2, voice.getChatType());
        assertNull(voice.getMessage());
        assertEquals("01:07", voice.getRecord());
        assertEquals(0, voice.getFrom());
        assertEquals(1, voice.getStatus());
        // Message 2's time moved from 1000 to 3000, so it now sorts last: indexes 1 and 2 are the
        // two 2000 messages, and index 3 is the voice message.
        assertEquals("01:07", db.getAllMessages(1).get(3).getRecord());

        db.deleteMessage(2);
        assertEquals(3, db.getAllMessages(1).size());
        // Each list keeps its leading empty entry, so profile 1 drops from 4 to 3 and profile 2
        // shows 2 for its one message.
        assertEquals(2, db.getAllMessages(2).size());
    }
}
