/*
 * Fills a list view with one row per MsgResult, building each row by inflating a layout chosen
 * from the message's chat type and sender. Messages with from = 0 use the user layouts, which
 * carry a read-status tick, and all others use the friend layouts. The child views of the row
 * being built are kept in shared fields, so each getView assigns them before helpers such as
 * isRead read them. Row 0 is always a blank, invisible placeholder. On each later row, a spacer is
 * hidden when the message before it came from the same sender.
 */
package com.cyvinor.fakewhats.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvinor.fakewhats.R;
import com.cyvinor.fakewhats.activity.AutoChangeProfilePhoto;
import com.cyvinor.fakewhats.model.MsgResult;
import com.cyvinor.fakewhats.utils.Utils;
import com.vanniktech.emoji.EmojiTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatPageAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<MsgResult> messageList;
    /**
     * Read for the "textSize" preference each time a text row is built.
     */
    private SharedPreferences sharedPreferences;
    /**
     * The friend's photo path, used only on friend voice rows; null falls back to the default
     * avatar.
     */
    private String profilePhoto;
    //chat page
    private ImageView readStatus, msgPicture;
    private TextView timeTW, recordVoice;
    private EmojiTextView messageTW;
    private View topView;


    public ChatPageAdapter(Activity activity, List<MsgResult> messageList, String profilePhoto) {
        this.activity = activity;
        this.messageList = messageList;
        this.profilePhoto = profilePhoto;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public int getCount() {
        // Counts every message, including the one at index 0, which is drawn as the placeholder
        // row.
        return messageList.size();
    }

    @Override
    public Object getItem(int location) {
        return messageList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are simply positions, so they change if the list is reordered.
        return position;
    }

    /**
     * Reads the shared readStatus field, so it must run after getView has looked up readStatus for
     * this row; status 0 gives the blue double tick, 1 the grey double tick and any other value
     * the single grey tick.
     */
    private void isRead(int position) {
        if (messageList.get(position).getStatus() == 0) {
            readStatus.setImageResource(R.drawable.v_2_blues);
        } else if (messageList.get(position).getStatus() == 1) {
            readStatus.setImageResource(R.drawable.v_2_gray);
        } else {
            readStatus.setImageResource(R.drawable.v_1_gray);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on first use and then reused.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a fresh layout and replaces convertView, so passed-in rows are never
        // reused.
        if (position == 0) {
            convertView = inflater.inflate(R.layout.conversation_user, null);
            LinearLayout rootRL = convertView.findViewById(R.id.rootRL);
            // INVISIBLE keeps the row's height while hiding its content, so the first entry takes
            // up space but the message at index 0 is never shown.
            rootRL.setVisibility(View.INVISIBLE);
            topView = convertView.findViewById(R.id.topView);
            topView.setVisibility(View.GONE);
        } else {
            // chat type 0 is text, 1 is picture, anything else is voice
            if (messageList.get(position).getChatType() == 0) {
                if (messageList.get(position).getFrom() == 0) {
                    convertView = inflater.inflate(R.layout.conversation_user, null);
                    messageTW = convertView.findViewById(R.id.msgTextView);
                    timeTW = convertView.findViewById(R.id.timeTextView);
                    readStatus = convertView.findViewById(R.id.readStatus);
                    topView = convertView.findViewById(R.id.topView);
                    // From index 2 on, the spacer shows only when the sender changes: user
                    // messages at 2 and 3 hide it on row 3, and a friend message at 4 shows it.
                    // Row 1 always shows it.
                    if (position > 1) {
                        int before = messageList.get(position - 1).getFrom();
                        int next = messageList.get(position).getFrom();
                        if (before == next) {
                            topView.setVisibility(View.GONE);
                        } else {
                            topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        topView.setVisibility(View.VISIBLE);
                    }
                    // The read tick is set only on the user's own rows; friend branches never look
                    // up readStatus.
                    isRead(position);
                } else {
                    convertView = inflater.inflate(R.layout.conversation_friend, null);
                    messageTW = convertView.findViewById(R.id.msgTextView);
                    timeTW = convertView.findViewById(R.id.timeTextView);
                    topView = convertView.findViewById(R.id.topView);
                    if (position > 1) {
                        int before = messageList.get(position - 1).getFrom();
                        int next = messageList.get(position).getFrom();
                        if (before == next) {
                            topView.setVisibility(View.GONE);
                        } else {
                            topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        topView.setVisibility(View.VISIBLE);
                    }
                }
                //Text Size
                if (Utils.getData(sharedPreferences, "textSize").isEmpty()) {
                    messageTW.setTextSize(16);
                } else {
                    messageTW.setTextSize(Float.valueOf(Utils.getData(sharedPreferences, "textSize")));
                }
                messageTW.setText(messageList.get(position).getMessage());
            } else if (messageList.get(position).getChatType() == 1) {
                if (messageList.get(position).getFrom() == 0) {
                    convertView = inflater.inflate(R.layout.conversation_user_picture, null);
                    msgPicture = convertView.findViewById(R.id.msgPicture);
                    timeTW = convertView.findViewById(R.id.timeTextView);
                    readStatus = convertView.findViewById(R.id.readStatus);
                    topView = convertView.findViewById(R.id.topView);
                    if (position > 1) {
                        int before = messageList.get(position - 1).getFrom();
                        int next = messageList.get(position).getFrom();
                        if (before == next) {
                            topView.setVisibility(View.GONE);
                        } else {
                            topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        topView.setVisibility(View.VISIBLE);
                    }
                    isRead(position);
                } else {
                    convertView = inflater.inflate(R.layout.conversation_friend_picture, null);
                    msgPicture = convertView.findViewById(R.id.msgPicture);
                    timeTW = convertView.findViewById(R.id.timeTextView);
                    topView = convertView.findViewById(R.id.topView);
                    if (position > 1) {
                        int before = messageList.get(position - 1).getFrom();
                        int next = messageList.get(position).getFrom();
                        if (before == next) {
                            topView.setVisibility(View.GONE);
                        } else {
                            topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        topView.setVisibility(View.VISIBLE);
                    }
                }
                // Picture rows decode the message's photo path with a requested size of 500 by
                // 500.
                msgPicture.setImageBitmap(
                        Utils.decodeSampledBitmapFromResource(messageList.get(position).getPhoto(), 500, 500));
            } else {
                if (messageList.get(position).getFrom() == 0) {
                    convertView = inflater.inflate(R.layout.conversation_user_voice, null);
                    msgPicture = convertView.findViewById(R.id.msgPicture);
                    timeTW = convertView.findViewById(R.id.timeTextView);
                    recordVoice = convertView.findViewById(R.id.voice_record_time);
                    readStatus = convertView.findViewById(R.id.readStatus);
                    topView = convertView.findViewById(R.id.topView);
                    if (position > 1) {
                        int before = messageList.get(position - 1).getFrom();
                        int next = messageList.get(position).getFrom();
                        if (before == next) {
                            topView.setVisibility(View.GONE);
                        } else {
                            topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        topView.setVisibility(View.VISIBLE);
                    }
                    isRead(position);
                    //My photo
                    final String myProfilPhoto = Utils.getMyPP(PreferenceManager.getDefaultSharedPreferences(activity));
                    if (myProfilPhoto.equals("")) {
                        msgPicture.setImageResource(R.drawable.avatar);
                    } else {
                        msgPicture.setImageBitmap(
                                Utils.decodeSampledBitmapFromResource(myProfilPhoto, 500, 500));
                    }
                    RelativeLayout photolay = convertView.findViewById(R.id.voice_my_profile_photo);
                    // Tapping the user's avatar on a voice row opens AutoChangeProfilePhoto.
                    photolay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.startActivity(new Intent(activity, AutoChangeProfilePhoto.class));
                        }
                    });
                } else {
                    convertView = inflater.inflate(R.layout.conversation_friend_voice, null);
                    msgPicture = convertView.findViewById(R.id.msgPicture);
                    timeTW = convertView.findViewById(R.id.timeTextView);
                    recordVoice = convertView.findViewById(R.id.voice_record_time);
                    topView = convertView.findViewById(R.id.topView);
                    if (position > 1) {
                        int before = messageList.get(position - 1).getFrom();
                        int next = messageList.get(position).getFrom();
                        if (before == next) {
                            topView.setVisibility(View.GONE);
                        } else {
                            topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        topView.setVisibility(View.VISIBLE);
                    }
                    //Friend photo
                    if (profilePhoto != null) {
                        msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 500, 500));
                    } else {
                        msgPicture.setImageResource(R.drawable.avatar);
                    }
                }
                // Both voice branches assign recordVoice above, so this line works for either
                // sender.
                recordVoice.setText(messageList.get(position).getRecord());
            }
            // For every chat type, getTime holds epoch milliseconds as a string, shown as 24-hour
            // HH:mm such as "14:05"; each branch has set timeTW before this runs.
            timeTW.setText(new SimpleDateFormat("HH:mm").format(new Date(Long.valueOf(messageList.get(position).getTime()))));
        }
        return convertView;
    }
}
