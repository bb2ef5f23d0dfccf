/*
 * Launches the app with no chats stored and checks the title, which is also kept in App.appTitle,
 * and that the no-chats warning shows while the chat list is hidden.
 */
package com.cyvinor.fakewhats;

import android.view.View;

import com.cyvinor.fakewhats.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsTitleAndWarningWithoutChats() {
        MainActivity main = launch();
        assertEquals("Fake Chat", text(main.getWindow().getDecorView(), R.id.app_title));
        assertEquals("Fake Chat", App.appTitle);
        assertEquals(View.VISIBLE, main.findViewById(R.id.notProfile).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.chats_listView).getVisibility());
    }
}
