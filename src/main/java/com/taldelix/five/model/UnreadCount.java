/*
 * Reads one unread-message total from the JSON key unreadMessagesQuantity; it stays 0 when
 * missing.
 */
package com.taldelix.five.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UnreadCount {

    @JsonProperty("unreadMessagesQuantity")
    private int unreadMessagesQuantity;

    public int getUnreadMessagesQuantity() {
        return unreadMessagesQuantity;
    }

}
