/*
 * Wraps the JSON array under "chats"; the list stays null if that key is absent.
 */
package com.taldelix.five.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Chats {

    @JsonProperty("chats")
    private List<Chat> chats;

    public List<Chat> getChats() {
        return chats;
    }

}
