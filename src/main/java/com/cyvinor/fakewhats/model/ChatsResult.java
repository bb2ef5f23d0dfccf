/*
 * Holds one chat profile's values, set once by the constructor and only read afterwards through
 * getters.
 */
package com.cyvinor.fakewhats.model;

/**
 * One chat profile as listed by Database.getAllProfile.
 */
public class ChatsResult {
    private int id, isOnline, isTyping, isRead;
    private String name, photo, status;

    /**
     * Takes name and photo before the three int flags and status last, not in field declaration
     * order, so callers must pass arguments in this order.
     */
    public ChatsResult(int id, String name, String photo, int isOnline, int isTyping, int isRead, String status) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.isOnline = isOnline;
        this.isTyping = isTyping;
        this.isRead = isRead;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getIsTyping() {
        return isTyping;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getStatus() {
        return status;
    }
}
