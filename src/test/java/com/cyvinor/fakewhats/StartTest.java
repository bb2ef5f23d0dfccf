package com.cyvinor.fakewhats;

import android.view.View;
import android.widget.TextView;

import com.cyvinor.fakewhats.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTitleAndEmptyWarning() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView title = (TextView) activity.findViewById(R.id.app_title);
        assertEquals(title.getText().toString(), App.appTitle);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notProfile).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.chats_listView).getVisibility());
    }
}
