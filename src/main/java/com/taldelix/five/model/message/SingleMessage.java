/*
 * Message variant that reads its sender from the "senderClient" JSON key.
 */
package com.taldelix.five.model.message;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SingleMessage extends BaseMessage {

    @JsonProperty("senderClient")
    private int senderId;

    @Override
    public int getSenderId() {
        return senderId;
    }
}
