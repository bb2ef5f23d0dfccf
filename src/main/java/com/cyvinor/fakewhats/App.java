/*
 * Installs an iOS-style emoji provider when the app starts and holds a shared title string that
 * other screens read.
 */
package com.cyvinor.fakewhats;

import android.app.Application;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

public class App extends Application {
    /**
     * Read by CallPage, which leaves its title view unchanged while this is null.
     */
    public static String appTitle; // TextView Title value
    @Override
    public void onCreate() {
        super.onCreate();
        EmojiManager.install(new IosEmojiProvider());

    }
}
