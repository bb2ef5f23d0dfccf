package com.cyvinor.fakewhats.utils;

import android.net.Uri;

import com.cyvinor.fakewhats.R;

public class Constant {

    /**
     * android.resource URI that addresses the drawable by its numeric id under the app's own
     * package, where the library resources are merged.
     */
    public static String IconImageUrl
            = Uri.parse("android.resource://com.cyvinor.fakewhats/"+ R.drawable.notification_template_icon_bg)
            .toString();

    public static final String CALL_ICON_HASH = "bc885f758a01c807e3af0c750d060f9f"; // MD5 of the title that shows CallPage's call icon
}
