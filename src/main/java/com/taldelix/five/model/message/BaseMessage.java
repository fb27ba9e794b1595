/*
 * Holds a chat message as Jackson maps it from JSON, with an id, sender, text and creation time in
 * Unix seconds, and turns that time into a day string used for grouping. asFake builds a marker
 * message whose text is such a day string, and each subclass decides which JSON key supplies the
 * sender.
 */
package com.taldelix.five.model.message;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseMessage {
    public static final String PATTERN = "dd/M/yyyy";
    /**
     * Every message shares this one formatter. It uses the default time zone, so a message's day
     * can change with the device's zone.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PATTERN);

    @JsonProperty("id")
    private int id;

    @JsonIgnore
    private String createdAtString;

    @JsonIgnore
    private boolean isFake;

    @JsonProperty("senderClientId")
    private int senderId;

    @JsonProperty("text")
    private String text;

    @JsonProperty("createdAt")
    private int createdAt; // unix time

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public String getCreatedAtString() {
        return createdAtString;
    }

    public boolean isFake() {
        return isFake;
    }

    public BaseMessage() {
    }

    public BaseMessage(int id) {
        this.id = id;
    }

    public BaseMessage(int id, int senderId, String text, int createdAt) {
        this.id = id;
        this.senderId = senderId;
        this.text = text;
        this.createdAt = createdAt;
    }

    /**
     * Returns a Message flagged as fake, with the given day string as its text. isFake is left out
     * of JSON, and its id and createdAt stay 0.
     */
    public static BaseMessage asFake(String date) {
        BaseMessage message = new Message();
        message.text = date;
        message.isFake = true;
        return message;
    }

    public void prepareDate() {
        // createdAt is widened to long before multiplying because seconds times 1000 overflows int
        // for any time past about 2,147,483 seconds.
        long date = ((long) createdAt) * 1000;
        createdAtString = simpleDateFormat.format(new Date(date));
    }

    public abstract int getSenderId();
}
