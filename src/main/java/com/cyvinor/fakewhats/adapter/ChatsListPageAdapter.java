/*
 * Shows one row per chat profile in a list: for each position it reads that profile's last message
 * and full message list from the shared Database, then fills in the name, a preview, a time, a
 * read-status icon, a message-type icon, a counter and a profile photo. The preview follows the
 * first non-null of the last message's text, photo and record. Its direction (getFrom()) decides
 * between the read-status icon and the counter. The counter is the number of trailing messages
 * whose getFrom() is 1.
 */
package com.cyvinor.fakewhats.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvinor.fakewhats.R;
import com.cyvinor.fakewhats.helper.Database;
import com.cyvinor.fakewhats.model.ChatsResult;
import com.cyvinor.fakewhats.model.MsgResult;
import com.cyvinor.fakewhats.utils.Utils;
import com.vanniktech.emoji.EmojiTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatsListPageAdapter extends BaseAdapter {


    /**
     * Singleton obtained from Database.getInstance; every getView call runs two queries on it for
     * the row's profile id.
     */
    private Database db;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list, held by reference; getCount, getItem and getView all index into it, so
     * positions must stay below its size.
     */
    private List<ChatsResult> ChatsList;

    public ChatsListPageAdapter(Activity activity, List<ChatsResult> ChatsList) {
        this.activity = activity;
        this.ChatsList = ChatsList;
        this.db = Database.getInstance(activity);

    }

    @Override
    public int getCount() {
        return ChatsList.size();
    }

    @Override
    public Object getItem(int location) {
        return ChatsList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Both the item id and the view type are simply the position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the activity on the first getView call and reused on later
        // calls.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A new row is inflated on every call and the recycled convertView is not reused, so every
        // view starts from the chats_list_row layout defaults.
        convertView = inflater.inflate(R.layout.chats_list_row, null);

        EmojiTextView LastMessageTW = convertView.findViewById(R.id.last_message_row);
        TextView date = convertView.findViewById(R.id.date_row);
        TextView counter = convertView.findViewById(R.id.counter);
        ImageView profilePhoto = convertView.findViewById(R.id.profile_photo_row_imageview);
        ImageView readStatus = convertView.findViewById(R.id.readStatus_row);
        ImageView messageType = convertView.findViewById(R.id.messageType_row);

        TextView name = convertView.findViewById(R.id.name_text_row);
        name.setText(String.valueOf(ChatsList.get(position).getName()));

        // Keeps the preview view's layout text colours, so the date can be reset to them wherever
        // it is not highlighted.
        ColorStateList oldColors = LastMessageTW.getTextColors();

        // The last message drives the preview and icons; the full list below only feeds the
        // counter.
        MsgResult lastMessage = db.getLastMessage(ChatsList.get(position).getId());

        List<MsgResult> messagesList = db.getAllMessages(ChatsList.get(position).getId());
        int count = messagesList.size();

        int messagesCounter = 0;

        // count the trailing run of incoming messages
        for (int i = count - 1; i >= 0; i--) {
            // Walks back from the end and stops at the first message whose getFrom() is not 1. For
            // example, getFrom() values 0,1,1 in list order give 2, values 1,0 give 0, and an
            // empty list gives 0.
            if (messagesList.get(i).getFrom() == 1)
                messagesCounter++;
            else
                break;
        }

        // With no last message, the else branch below hides the preview and icons and leaves the
        // date text at its layout default.
        if (lastMessage != null) {

            // Text is checked first, then photo, then record, so when several are set the first
            // non-null one wins.
            if (lastMessage.getMessage() != null) {
                LastMessageTW.setVisibility(View.VISIBLE);
                LastMessageTW.setText(lastMessage.getMessage());

                // getFrom() 0 shows the read-status icon and hides the counter. Any other value
                // hides the icon and shows the counter only when the profile's getIsRead() returns
                // 1.
                if (lastMessage.getFrom() == 0) {
                    readStatus.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.INVISIBLE);
                    date.setTextColor(oldColors);

                    // Status 0, 1 and 3 select a drawable; any other value leaves the layout's
                    // default image in place.
                    if (lastMessage.getStatus() == 0)
                        readStatus.setImageResource(R.drawable.v_2_blues);
                    else if (lastMessage.getStatus() == 1)
                        readStatus.setImageResource(R.drawable.v_2_gray);
                    else if (lastMessage.getStatus() == 3)
                        readStatus.setImageResource(R.drawable.v_1_gray);

                } else {
                    readStatus.setVisibility(View.GONE);
                    if (ChatsList.get(position).getIsRead() == 1) {
                        counter.setVisibility(View.VISIBLE);
                        counter.setText(String.valueOf(messagesCounter));
                        // The date takes a fixed highlight colour only while the counter is
                        // visible.
                        date.setTextColor(Color.parseColor("#05D364"));
                    } else {
                        counter.setVisibility(View.INVISIBLE);
                        date.setTextColor(oldColors);
                    }

                }
                // Text previews carry no type icon.
                messageType.setVisibility(View.GONE);

            } else {

                // Photo messages use the same status and counter rules, but the preview shows the
                // R.string.image text with a camera icon.
                if (lastMessage.getPhoto() != null) {

                    if (lastMessage.getFrom() == 0) {
                        readStatus.setVisibility(View.VISIBLE);
                        counter.setVisibility(View.INVISIBLE);
                        date.setTextColor(oldColors);

                        if (lastMessage.getStatus() == 0)
                            readStatus.setImageResource(R.drawable.v_2_blues);
                        else if (lastMessage.getStatus() == 1)
                            readStatus.setImageResource(R.drawable.v_2_gray);
                        else if (lastMessage.getStatus() == 3)
                            readStatus.setImageResource(R.drawable.v_1_gray);

                    } else {
                        readStatus.setVisibility(View.GONE);

                        if (ChatsList.get(position).getIsRead() == 1) {
                            counter.setVisibility(View.VISIBLE);
                            counter.setText(String.valueOf(messagesCounter));
                            date.setTextColor(Color.parseColor("#05D364"));
                        } else {
                            counter.setVisibility(View.INVISIBLE);
                            date.setTextColor(oldColors);
                        }
                    }
                    messageType.setImageResource(R.drawable.camera);
                    LastMessageTW.setText(activity.getString(R.string.image));
                    LastMessageTW.setVisibility(View.VISIBLE);
                    messageType.setVisibility(View.VISIBLE);
                } else {

                    // For records, the icon drawable depends on direction (voice_mic when
                    // getFrom() is 0, voice_mic_green otherwise), and the preview shows the record
                    // value itself.
                    if (lastMessage.getRecord() != null) {

                        if (lastMessage.getFrom() == 0) {
                            readStatus.setVisibility(View.VISIBLE);
                            counter.setVisibility(View.INVISIBLE);
                            date.setTextColor(oldColors);

                            if (lastMessage.getStatus() == 0)
                                readStatus.setImageResource(R.drawable.v_2_blues);
                            else if (lastMessage.getStatus() == 1)
                                readStatus.setImageResource(R.drawable.v_2_gray);
                            else if (lastMessage.getStatus() == 3)
                                readStatus.setImageResource(R.drawable.v_1_gray);

                            messageType.setImageResource(R.drawable.voice_mic);
                        } else {
                            readStatus.setVisibility(View.GONE);

                            if (ChatsList.get(position).getIsRead() == 1) {
                                counter.setVisibility(View.VISIBLE);
                                counter.setText(String.valueOf(messagesCounter));
                                date.setTextColor(Color.parseColor("#05D364"));
                            } else {
                                counter.setVisibility(View.INVISIBLE);
                                date.setTextColor(oldColors);
                            }

                            messageType.setImageResource(R.drawable.voice_mic_green);
                        }
                        LastMessageTW.setText(lastMessage.getRecord());

                    } else {
                        // With no text, photo or record, only the preview and icons are hidden;
                        // the counter and date colour keep their layout defaults.
                        LastMessageTW.setText("");
                        LastMessageTW.setVisibility(View.GONE);
                        readStatus.setVisibility(View.GONE);
                        messageType.setVisibility(View.GONE);
                    }

                }

            }
            if (lastMessage.getTime() != null) {
                // The time string is read as epoch milliseconds and shown as HH:mm in the device's
                // default time zone, for example "0" becomes "00:00" in UTC. A non-numeric value
                // makes Long.valueOf throw NumberFormatException.
                date.setText(new SimpleDateFormat("HH:mm").format(new Date(Long.valueOf(lastMessage.getTime()))));
            } else {
                date.setText("");
            }

        } else {
            // With no message at all, the counter is hidden and the date keeps its original colour
            // and layout text.
            LastMessageTW.setText("");
            LastMessageTW.setVisibility(View.GONE);
            readStatus.setVisibility(View.GONE);
            messageType.setVisibility(View.GONE);
            counter.setVisibility(View.INVISIBLE);
            date.setTextColor(oldColors);
        }

        // A stored photo is handed to Utils with a 100 by 100 target; without one, the avatar
        // drawable is shown.
        if (ChatsList.get(position).getPhoto() != null) {

            profilePhoto.setImageBitmap(Utils.decodeSampledBitmapFromResource(ChatsList.get(position).getPhoto(), 100, 100));
        } else {
            profilePhoto.setImageResource(R.drawable.avatar);
        }
        return convertView;

    }


}
