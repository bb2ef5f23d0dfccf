/*
 * Holds one message's values and carries them between activities as a Parcelable; writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.cyvinor.fakewhats.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored message. Passed to the message editors as the "editMessage" extra.
 */
public class MsgResult implements Parcelable {
    private int chatID, chatType, from, status;
    private String message, photo, record, time;

    /**
     * Arguments put the strings message, photo and record before from, then time before status.
     * ChatPage passes 0 for chatID, fills message, photo or record for chatType 0, 1 or 2, and
     * passes from 0 for my own messages.
     */
    public MsgResult(int chatID, int chatType, String message, String photo, String record, int from, String time, int status) {
        this.chatID = chatID;
        this.chatType = chatType;
        this.message = message;
        this.photo = photo;
        this.record = record;
        this.from = from;
        this.time = time;
        this.status = status;
    }

    protected MsgResult(Parcel in) {
        // Reads ints and strings back in exactly the order writeToParcel wrote them; swapping two
        // reads of the same type would silently swap those fields.
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(),
                in.readInt(), in.readString(), in.readInt());
    }

    public static final Creator<MsgResult> CREATOR = new Creator<MsgResult>() {
        @Override
        public MsgResult createFromParcel(Parcel in) {
            return new MsgResult(in);
        }

        @Override
        public MsgResult[] newArray(int size) {
            return new MsgResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatID);
        dest.writeInt(chatType);
        dest.writeString(message);
        dest.writeString(photo);
        dest.writeString(record);
        dest.writeInt(from);
        dest.writeString(time);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getChatID() {
        return chatID;
    }

    public int getChatType() {
        return chatType;
    }

    public String getMessage() {
        return message;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRecord() {
        return record;
    }

    public int getFrom() {
        return from;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}
