package com.cyvinor.fakewhats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.cyvinor.fakewhats.utils.Utils;

/**
 * Opens the gallery at once and keeps the picked image as my own profile photo, which my voice
 * messages show (Utils.getMyPP).
 */
public class AutoChangeProfilePhoto extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.openGallery(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(Utils.MY_PROFILE_PHOTO, Utils.getPath(getBaseContext(), data.getData()))
                    .apply();
        }
        finish();
    }
}
