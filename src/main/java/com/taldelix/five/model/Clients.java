/*
 * Wraps the JSON array under "clients"; the list stays null if that key is absent.
 */
package com.taldelix.five.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Clients {

    @JsonProperty("clients")
    private List<Client> clients;

    public List<Client> getClients() {
        return clients;
    }

}
