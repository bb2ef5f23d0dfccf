/*
 * Checks the call screen, reached the way a user reaches it: from the launcher's first chat
 * through its Call action. It checks the name, the title MainActivity stored, the default avatar,
 * a timer that runs only while the screen lives, both close controls, and a chat photo that loads
 * in the background.
 */
package com.cyvinor.fakewhats;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvinor.fakewhats.activity.CallPage;
import com.cyvinor.fakewhats.activity.ChatPage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallPageTest extends AppTest {
    /**
     * Kept so a test can take the call screen through pause, stop and destroy itself.
     */
    private ActivityController<CallPage> calling;

    /** Opens the launcher's first chat and taps its Call action. */
    private CallPage call() throws Exception {
        ListView chats = (ListView) launch().findViewById(R.id.chats_listView);
        chats.performItemClick(row(chats, 0), 0, 0);
        ChatPage chat = AppTest.<ChatPage>follow(main.get()).get();
        tap(chat, "Call");
        calling = AppTest.<CallPage>follow(chat);
        return calling.get();
    }

    @Test
    public void callShowsNameTitleAvatarAndRunningTimerUntilClosed() throws Exception {
        // The chat has no photo, so the call screen falls back to its own avatar drawable.
        db.createChat("Ann", null, 0, 0, "", "1");
        CallPage call = call();
        View screen = call.getWindow().getDecorView();
        assertEquals("Ann", text(screen, R.id.call_page_name));
        assertEquals("FAKE CHAT VOICE CALL", text(screen, R.id.call_page_title));
        assertEquals(R.drawable.call_profile_avatar, resourceOf((ImageView) call.findViewById(R.id.call_page_profile_photo)));
        assertEquals(View.GONE, call.findViewById(R.id.call_icon).getVisibility());

        // 64 seconds of looper clock bring the timer text to 01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
        assertEquals("01:05", text(screen, R.id.call_page_time));

        call.findViewById(R.id.call_page_close).performClick();
        assertTrue(call.isFinishing());
        // Once the closed screen is gone, its timer stops.
        calling.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("01:05", text(screen, R.id.call_page_time));
        // A second launch and call, to tap the other close control.
        call = call();
        call.findViewById(R.id.call_page_close_bg).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void callShowsTheChatPhoto() throws Exception {
        db.createChat("Ann", image("ann.png", Color.MAGENTA), 0, 0, "", "1");
        ImageView photo = (ImageView) call().findViewById(R.id.call_page_profile_photo);
        // Picasso loads on its own threads, which wait for the clock, and hands the image over on
        // the main looper.
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Color.MAGENTA, colorOf(photo));
    }
}
