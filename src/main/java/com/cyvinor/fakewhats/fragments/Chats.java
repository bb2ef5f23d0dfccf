/*
 * Lists every chat profile from the Database and lets the user open, create, delete, edit or
 * toggle the read flag of one. onCreateView finds the list and the empty-state warning. onResume
 * then gets the Database, calls refresh and attaches click listeners. refresh reloads all
 * profiles, replaces the adapter and shows either the list or the warning. Each dialog action that
 * changes data clears the current list and calls refresh, so the rows always mirror the database.
 */
package com.cyvinor.fakewhats.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvinor.fakewhats.R;
import com.cyvinor.fakewhats.activity.ChatPage;
import com.cyvinor.fakewhats.activity.CreateChatProfile;
import com.cyvinor.fakewhats.activity.EditProfile;
import com.cyvinor.fakewhats.adapter.ChatsListPageAdapter;
import com.cyvinor.fakewhats.helper.Database;
import com.cyvinor.fakewhats.model.ChatsResult;

import java.util.List;

public class Chats extends Fragment {
    /**
     * Assigned only in onResume, so it stays null until the fragment first resumes.
     */
    private Database db;

    private ChatsListPageAdapter adapter;
    /**
     * Replaced by a fresh list on every refresh; the listeners read this field when a row is
     * tapped, not when they are registered.
     */
    private List<ChatsResult> chatsList;
    private FloatingActionButton fab;
    private TextView notProfileWarning;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chats, container, false);
        listView = rootView.findViewById(R.id.chats_listView);
        notProfileWarning = rootView.findViewById(R.id.notProfile);
        // The empty-state warning and the fab below both open CreateChatProfile.
        notProfileWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),CreateChatProfile.class));
            }
        });

        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CreateChatProfile.class));
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // listView and notProfileWarning come from onCreateView, which runs before onResume, so
        // refresh can use them here.
        db = Database.getInstance(getContext());
        // refresh must run before notifyDataSetChanged below, because the adapter is only created
        // inside refresh.
        refresh();

        // Listeners are set again on each resume, replacing the ones from the previous resume.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                Intent i = new Intent(getActivity(), ChatPage.class);
                // These six extras keys are the ones ChatPage receives; the Edit action sends the
                // same keys to EditProfile.
                b.putInt("PID", chatsList.get(position).getId());
                b.putString("Name", chatsList.get(position).getName());
                b.putString("ProfilePhoto", chatsList.get(position).getPhoto());
                b.putInt("isOnline", chatsList.get(position).getIsOnline());
                b.putInt("isTyping", chatsList.get(position).getIsTyping());
                b.putString("Status",chatsList.get(position).getStatus());
                i.putExtras(b);
                startActivity(i);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positive deletes the profile, neutral toggles its read flag, and negative opens
                // the editor.
                new MaterialDialog.Builder(getActivity())
                        .title("Option")
                        .positiveText("Delete")
                        .positiveColorRes(R.color.colorPrimary)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                db.deleteProfile(chatsList.get(position).getId());
                                // Clearing empties the list the old adapter still holds, before
                                // refresh swaps in a new list and a new adapter.
                                chatsList.clear();
                                refresh();
                            }
                        })
                        .neutralText((chatsList.get(position).getIsRead()==1)?getString(R.string.read):getString(R.string.unread))
                        .neutralColorRes(R.color.colorPrimary)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                               // Writes 0 when the flag is 1 and 1 otherwise, so 0 or any other
                               // value becomes 1.
                               db.setUnReadProfile(chatsList.get(position).getId(),(chatsList.get(position).getIsRead()==1)?0:1);
                                chatsList.clear();
                                refresh();
                            }
                        })
                        .negativeText("Edit")
                        .negativeColorRes(R.color.colorPrimary)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Bundle b = new Bundle();
                                Intent i = new Intent(getActivity(), EditProfile.class);
                                b.putInt("PID", chatsList.get(position).getId());
                                b.putString("Name", chatsList.get(position).getName());
                                b.putString("ProfilePhoto", chatsList.get(position).getPhoto());
                                b.putInt("isOnline", chatsList.get(position).getIsOnline());
                                b.putInt("isTyping", chatsList.get(position).getIsTyping());
                                b.putString("Status", chatsList.get(position).getStatus());
                                i.putExtras(b);
                                startActivity(i);
                            }
                        })
                        .show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        // Acts on the adapter that refresh has just set on the list.
        adapter.notifyDataSetChanged();
    }


    /**
     * A new adapter is built on each call rather than updating the old one, so rows re-query the
     * database when they are drawn.
     */
    private void refresh() {
        chatsList = db.getAllProfile();
        adapter = new ChatsListPageAdapter(getActivity(), chatsList);
        listView.setAdapter(adapter);

        // The list's count equals the number of profiles returned, so zero profiles swaps the list
        // for the warning.
        if (listView.getCount() == 0) {
            listView.setVisibility(View.GONE);
            notProfileWarning.setVisibility(View.VISIBLE);
        } else {
            notProfileWarning.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

    }
}
