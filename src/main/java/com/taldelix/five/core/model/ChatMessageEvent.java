/*
 * Reads a chat message event from JSON, mapping the snake_case keys chat_message_id, client_id and
 * chat_id to int fields that only have getters.
 */
package com.taldelix.five.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChatMessageEvent {

    @JsonProperty("chat_message_id")
    private int messageId;

    @JsonProperty("client_id")
    private int clientId;

    @JsonProperty("chat_id")
    private int chatId;

    public int getMessageId() {
        return messageId;
    }

    public int getClientId() {
        return clientId;
    }

    public int getChatId() {
        return chatId;
    }

}
