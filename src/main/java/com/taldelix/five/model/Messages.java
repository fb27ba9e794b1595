/*
 * Jackson fills the list from the "messages" key; it stays null when an answer lacks that key.
 */
package com.taldelix.five.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.taldelix.five.model.message.Message;

import java.util.List;

/**
 * Wrapper for the "messages" array.
 */
public class Messages {

    @JsonProperty("messages")
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }
}
