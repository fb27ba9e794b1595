/*
 * Concrete message that reads its sender from the "senderClientId" key into its own field. The
 * four-argument constructor fills both this field and the base one.
 */
package com.taldelix.five.model.message;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Message extends BaseMessage {

    @JsonProperty("senderClientId")
    private int senderId;

    public Message() {
    }

    public Message(int id) {
        super(id);
    }

    public Message(int id, int senderId, String text, int createdAt) {
        super(id, senderId, text, createdAt);
        this.senderId = senderId;
    }

    @Override
    public int getSenderId() {
        return senderId;
    }
}
