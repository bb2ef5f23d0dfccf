/*
 * Stores chat profiles and their messages in a local SQLite database, kept in two tables where
 * each chats row points to its profile through PID. getInstance hands out one shared helper, and
 * each method opens the database, runs one statement or query and, in many cases, closes it before
 * returning. Reads turn rows into string maps or into MsgResult and ChatsResult objects by column
 * position, so the column order set in onCreate must stay in step with every index used below. No
 * foreign key links the tables, so deleteProfile and resetTables clear chats rows themselves.
 */
package com.cyvinor.fakewhats.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvinor.fakewhats.model.ChatsResult;
import com.cyvinor.fakewhats.model.MsgResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Database extends SQLiteOpenHelper {

    /**
     * The single shared helper, created on the first getInstance call and returned on every later
     * call.
     */
    private static Database instance = null;

    //database version
    private static final int DATABASE_VERSION = 1;

    //database name
    private static final String DATABASE_NAME = "fake_chat";

    //profile or chat table name
    private static final String PROFILE_TABLE_NAME = "profiles";
    private static final String CHAT_TABLE_NAME = "chats";

    //table columns
    private static String PROFILE_ID = "ID";
    /**
     * These names double as the HashMap keys returned by getProfile, so callers look values up
     * with the same spellings.
     */
    private static String PROFILE_NAME = "Name";
    private static String PROFILE_ONLINE = "isOnline";
    private static String PROFILE_TYPING = "isTyping";
    private static String PROFILE_ISREAD = "isRead";
    private static String PROFILE_STATUS = "Status";
    private static String PROFILE_PHOTO = "Photo";
    private static String PROFILE_CONSV_DATE = "ConcvDate";

    /**
     * Both tables use a column called ID; each query picks the table, so the shared name causes no
     * clash.
     */
    private static String CHAT_ID = "ID";
    private static String CHAT_PROFILE_ID = "PID";
    private static String CHAT_MESSAGE = "Message";
    private static String CHAT_TYPE = "Type";
    private static String CHAT_PHOTO = "Photo";
    private static String CHAT_RECORD = "Record";
    private static String CHAT_STATUS = "Status";
    private static String CHAT_TIME = "SentTime";
    private static String CHAT_FROM = "toFrom";


    /**
     * Locks on the class, so two threads calling at once still get the same helper; the context
     * given on the first call is the one kept.
     */
    public static synchronized Database getInstance(Context context) {
        synchronized (Database.class) {
            if (instance == null) {
                instance = new Database(context);
            }
            return instance;
        }
    }


    public Database(Context context) {
        // The helper is opened with schema version 3, and SQLiteOpenHelper runs onCreate the first
        // time the file does not yet exist.
        super(context, DATABASE_NAME, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column positions here are 0 ID, 1 Name, 2 Photo, 3 isOnline, 4 isTyping, 5 isRead, 6
        // Status, 7 ConcvDate; the readers below depend on this order.
        String CREATE_PROFILE_TABLE = "CREATE TABLE " + PROFILE_TABLE_NAME + "("
                + PROFILE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PROFILE_NAME + " TEXT,"
                + PROFILE_PHOTO + " TEXT,"
                + PROFILE_ONLINE + " INTEGER,"
                + PROFILE_TYPING + " INTEGER,"
                + PROFILE_ISREAD + " INTEGER,"
                + PROFILE_STATUS + " TEXT,"
                + PROFILE_CONSV_DATE + " TEXT)";

        // Positions are 0 ID, 1 PID, 2 Type, 3 Message, 4 Photo, 5 Record, 6 toFrom, 7 SentTime, 8
        // Status; SentTime is TEXT, so sorting on it compares strings.
        String CREATE_CHAT_TABLE = "CREATE TABLE " + CHAT_TABLE_NAME + "("
                + CHAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CHAT_PROFILE_ID + " INTEGER,"
                + CHAT_TYPE + " INTEGER,"
                + CHAT_MESSAGE + " TEXT,"
                + CHAT_PHOTO + " TEXT,"
                + CHAT_RECORD + " TEXT,"
                + CHAT_FROM + " INTEGER,"
                + CHAT_TIME + " TEXT,"
                + CHAT_STATUS + " INTEGER)";

        String[] tables = {CREATE_PROFILE_TABLE, CREATE_CHAT_TABLE};

        // Both tables are created in the same onCreate call, so a fresh database always has both.
        for (String table : tables) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //------------------------------
    //  database manage

    public void deleteMessage(int chatID) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes at most one row, since ID is the primary key; an unknown ID deletes nothing.
        db.delete(CHAT_TABLE_NAME, CHAT_ID + " = ?",
                new String[]{String.valueOf(chatID)});
        db.close();
    }

    public void deleteProfile(int profileID) {
        SQLiteDatabase db = getWritableDatabase();
        // The profile row goes first and then every message whose PID matches, so no orphan
        // messages remain for that profile.
        db.delete(PROFILE_TABLE_NAME, PROFILE_ID + " = ?",
                new String[]{String.valueOf(profileID)});
        db.delete(CHAT_TABLE_NAME, CHAT_PROFILE_ID + " = ?",
                new String[]{String.valueOf(profileID)});
        db.close();
    }

    //-------------------------------
    //  create chat

    public void createChat(String profileName, String profilePhoto, int isOnline, int isTyping, String status, String concvDate) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PROFILE_NAME, profileName);
        values.put(PROFILE_PHOTO, profilePhoto);
        values.put(PROFILE_ONLINE, isOnline);
        values.put(PROFILE_TYPING, isTyping);
        // New profiles start with isRead 0; only setUnReadProfile changes it afterwards.
        values.put(PROFILE_ISREAD, 0);
        values.put(PROFILE_STATUS, status);
        values.put(PROFILE_CONSV_DATE, concvDate);

        // AUTOINCREMENT assigns the new profile ID; the row ID that insert returns is not passed
        // back to the caller.
        db.insert(PROFILE_TABLE_NAME, null, values);
        db.close();
    }

    public void createMessage(int profileID, MsgResult messages) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The profile ID is stored as given, without checking that such a profile exists.
        values.put(CHAT_PROFILE_ID, profileID);
        values.put(CHAT_TYPE, messages.getChatType());
        values.put(CHAT_MESSAGE, messages.getMessage());
        values.put(CHAT_PHOTO, messages.getPhoto());
        values.put(CHAT_RECORD, messages.getRecord());
        values.put(CHAT_FROM, messages.getFrom());
        values.put(CHAT_TIME, messages.getTime());
        values.put(CHAT_STATUS, messages.getStatus());

        db.insert(CHAT_TABLE_NAME, null, values);
        db.close();
    }

    //-------------------------------
    //    get profile or message by id

    public HashMap<String, String> getProfile(int profileID) {
        HashMap<String, String> profile = new HashMap<String, String>();
        // The lowercase id matches the ID column because SQLite column names ignore case.
        String selectQuery = "SELECT * FROM " + PROFILE_TABLE_NAME + " WHERE id=" + profileID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        // When no profile has this ID, the map is returned empty.
        if (cursor.getCount() > 0) {
            // Values come back as strings, for example an isOnline of 1 becomes "1"; ID at 0 and
            // isRead at 5 are not copied into the map.
            profile.put(PROFILE_NAME, cursor.getString(1));
            profile.put(PROFILE_PHOTO, cursor.getString(2));
            profile.put(PROFILE_ONLINE, cursor.getString(3));
            profile.put(PROFILE_TYPING, cursor.getString(4));
            profile.put(PROFILE_STATUS, cursor.getString(6));
            profile.put(PROFILE_CONSV_DATE, cursor.getString(7));
        }

        cursor.close();
        db.close();
        return profile;
    }

    public String getConsvDate(int profileID) {
        String selectQuery = "SELECT " + PROFILE_CONSV_DATE + " FROM " + PROFILE_TABLE_NAME + " WHERE id=" + profileID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();

        // The profile must exist: with no row the cursor has no current position and getString
        // throws.
        String data = cursor.getString(0);

        cursor.close();
        db.close();

        return data;
    }

    public void setConsvDate(int profileID, String concvDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(PROFILE_CONSV_DATE, concvDate);

        // Only ConcvDate is written; the other columns of that profile keep their values.
        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?",
                new String[]{String.valueOf(profileID)});
    }

    public void setUnReadProfile(int profileID, int isRead) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(PROFILE_ISREAD, isRead);

        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?",
                new String[]{String.valueOf(profileID)});
    }

    public HashMap<String, String> getMessage(int messageID) {
        HashMap<String, String> message = new HashMap<String, String>();
        String selectQuery = "SELECT * FROM " + CHAT_TABLE_NAME + " WHERE id=" + messageID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            // The message's own ID is not put in the map; only PID and the columns after it are.
            message.put(CHAT_PROFILE_ID, cursor.getString(1));
            message.put(CHAT_TYPE, cursor.getString(2));
            message.put(CHAT_MESSAGE, cursor.getString(3));
            message.put(CHAT_PHOTO, cursor.getString(4));
            message.put(CHAT_RECORD, cursor.getString(5));
            message.put(CHAT_FROM, cursor.getString(6));
            message.put(CHAT_TIME, cursor.getString(7));
            message.put(CHAT_STATUS, cursor.getString(8));
        }

        cursor.close();
        db.close();

        // return message
        return message;
    }

    public MsgResult getMessages(int messageID) {
        MsgResult allMessage = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + CHAT_TABLE_NAME + " WHERE id=" + messageID, null);

        // ID is the primary key, so at most one row comes back and the loop runs once; with no row
        // the method returns null.
        if (cursor.moveToFirst()) {
            do {
                // PID at index 1 is skipped; every integer column read here must hold a value,
                // since Integer.valueOf rejects a null string.
                allMessage = new MsgResult(
                        Integer.valueOf(cursor.getString(0)),//chatID
                        Integer.valueOf(cursor.getString(2)),//type
                        cursor.getString(3),//message
                        cursor.getString(4),//photo
                        cursor.getString(5),//record
                        Integer.valueOf(cursor.getString(6)),//from
                        cursor.getString(7),//time
                        Integer.valueOf(cursor.getString(8))//status
                );
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return allMessage;
    }

    public List<MsgResult> getAllMessages(int profileID) {
        List<MsgResult> messageList = new ArrayList<MsgResult>();
        // The list always begins with this entry of zeros and empty strings, so a profile with two
        // messages yields a list of three with real messages at indexes 1 and 2.
        messageList.add(new MsgResult(0, 0, "", "", "", 0, "", 0));
        SQLiteDatabase db = this.getReadableDatabase();

        // Messages sort by SentTime as text and then by ID, so two messages with the same time
        // stay in insertion order.
        Cursor cursor = db.rawQuery("SELECT * FROM " + CHAT_TABLE_NAME + " WHERE PID=" + profileID + " ORDER BY " + CHAT_TIME + " ASC, " + CHAT_ID + " ASC", null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MsgResult message = new MsgResult(
                        Integer.valueOf(cursor.getString(0)),//chatID
                        Integer.valueOf(cursor.getString(2)),//type
                        cursor.getString(3),//message
                        cursor.getString(4),//photo
                        cursor.getString(5),//record
                        Integer.valueOf(cursor.getString(6)),//from
                        cursor.getString(7),//time
                        Integer.valueOf(cursor.getString(8))//status
                );
                messageList.add(message);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return messageList;
    }

    public List<ChatsResult> getAllProfile() {
        List<ChatsResult> ChatsList = new ArrayList<ChatsResult>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Each profile gets ord, the largest SentTime among its messages; profiles with no
        // messages get NULL, which SQLite sorts last in a descending order, so chats with the
        // newest message come first.
        String sql = "SELECT * FROM (" +
                " SELECT p.*, " +
                "( SELECT max(SentTime) FROM chats c WHERE c.PID = p.ID ) as ord" +
                " FROM profiles p" +
                " ) ORDER BY ord DESC";
        Cursor cursor = db.rawQuery(sql, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Only columns 0 to 6 are passed in; ConcvDate at 7 and ord at 8 are read by the
                // query but not used here.
                ChatsResult chats = new ChatsResult(
                        Integer.valueOf(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        Integer.valueOf(cursor.getString(3)),
                        Integer.valueOf(cursor.getString(4)),
                        Integer.valueOf(cursor.getString(5)),
                        cursor.getString(6)
                );
                ChatsList.add(chats);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return ChatsList;
    }

    public MsgResult getLastMessage(int profileId) {
        // Latest means highest ID, that is the last inserted row, not the largest SentTime; null
        // is returned when the profile has no messages.
        String selectQuery = "SELECT * FROM " + CHAT_TABLE_NAME + " WHERE PID=" + profileId + " ORDER BY " + CHAT_ID + " DESC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();

        MsgResult returnData = null;
        if (cursor.getCount() > 0) {
            returnData = new MsgResult(
                    Integer.valueOf(cursor.getString(0)),//chatID
                    Integer.valueOf(cursor.getString(2)),//type
                    cursor.getString(3),//message
                    cursor.getString(4),//photo
                    cursor.getString(5),//record
                    Integer.valueOf(cursor.getString(6)),//from
                    cursor.getString(7),//time
                    Integer.valueOf(cursor.getString(8))//status
            );
        }

        cursor.close();
        db.close();

        return returnData;
    }

    //--------------------------------
    //  update profile or message//

    public void profileUpdate(int profileID, String profileName, String profilePhoto, int isOnline, int isTyping, String status, String concvDate) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // isRead is left out, so a full profile update keeps the profile's current read flag.
        values.put(PROFILE_NAME, profileName);
        values.put(PROFILE_PHOTO, profilePhoto);
        values.put(PROFILE_ONLINE, isOnline);
        values.put(PROFILE_TYPING, isTyping);
        values.put(PROFILE_STATUS, status);
        values.put(PROFILE_CONSV_DATE, concvDate);

        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?",
                new String[]{String.valueOf(profileID)});
    }

    public int messageUpdate(int chatID, int chatType, String message, String photo, String record, int from, String time, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(CHAT_TYPE, chatType);
        values.put(CHAT_MESSAGE, message);
        values.put(CHAT_PHOTO, photo);
        values.put(CHAT_RECORD, record);
        values.put(CHAT_FROM, from);
        values.put(CHAT_TIME, time);
        values.put(CHAT_STATUS, status);

        // Returns the number of rows changed: 1 when the chat exists, 0 when no chat has that ID.
        return db.update(CHAT_TABLE_NAME, values, CHAT_ID + " = ?",
                new String[]{String.valueOf(chatID)});
    }

    //------------------------------------------
    //    get profile list count

    public int getRowCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts profiles by fetching every row and reading the cursor's size.
        String countQuery = "SELECT  * FROM " + PROFILE_TABLE_NAME;
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();

        // return row count
        return rowCount;
    }

    //---------------------------------------
    // reset tables

    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete all profile rows, and their chats with them
        db.delete(PROFILE_TABLE_NAME, null, null);
        // Messages are cleared along with profiles; AUTOINCREMENT keeps its counters, so new IDs
        // continue after the highest ever used.
        db.delete(CHAT_TABLE_NAME, null, null);
        db.close();
    }
}
