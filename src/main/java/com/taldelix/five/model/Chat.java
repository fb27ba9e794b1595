/*
 * Holds one chat as read from JSON, with the last message text, total and unread counts, and
 * creation and change stamps, all read-only through getters. As an AbstractModel it supplies the
 * bundle key "chat".
 */
package com.taldelix.five.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class Chat extends AbstractModel {

    @JsonProperty("id")
    private int id;

    @JsonProperty("externalChatId")
    private int externalChatId;

    @JsonProperty("targetClientId")
    private int targetClientId;

    @JsonProperty("lastMessageText")
    private String message;

    @JsonProperty("messagesQuantity")
    private int messagesCount;

    @JsonProperty("unreadMessagesQuantity")
    private int unreadMessagesCount;

    @JsonProperty("createdAt")
    private long createdAt;

    @JsonProperty("modifiedAt")
    private long modifiedAt;

    public int getId() {
        return id;
    }

    public int getExternalChatId() {
        return externalChatId;
    }

    public int getTargetClientId() {
        return targetClientId;
    }

    public String getMessage() {
        return message;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    @Override
    protected String getBundleKey() {
        return "chat";
    }

    /**
     * modifiedAt is multiplied by 1000 to give the milliseconds Date expects, treating it as
     * seconds; 90 becomes 90000 ms after the epoch.
     */
    public Date getModifiedTime() {
        return new Date(modifiedAt * 1000);
    }

    /**
     * Returns the chat id itself, not a separate modification id.
     */
    public int getModifiedId() {
        return id;
    }

}
