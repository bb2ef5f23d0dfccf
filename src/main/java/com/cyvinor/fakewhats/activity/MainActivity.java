package com.cyvinor.fakewhats.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cyvinor.fakewhats.App;
import com.cyvinor.fakewhats.R;
import com.cyvinor.fakewhats.fragments.Chats;

/**
 * The launcher screen: the app's title, which CallPage reads back through App.appTitle, over the
 * chats list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView title = findViewById(R.id.app_title);
        App.appTitle = title.getText().toString();

        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new Chats()).commit();
    }
}
