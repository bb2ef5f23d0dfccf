package com.cyvinor.fakewhats.activity;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.cyvinor.fakewhats.R;

/**
 * Creates a chat profile on the same screen EditProfile edits with. Nothing is stored until
 * saved; the conversation date is now, in epoch milliseconds.
 */
public class CreateChatProfile extends EditProfile {

    @Override
    public void saveButton(View v) {
        String _name = name_et.getText().toString();

        if (_name.length() > 0) {
            db.createChat(_name, selectedImagePath, isOnline, isTyping, status_et.getText().toString(),
                    String.valueOf(System.currentTimeMillis()));
            db.close();
            finish();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.enter_name_warning), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void deleteButton(View v) {
        finish();
    }
}
