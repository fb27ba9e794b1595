/*
 * Carries the authenticated client id and auth token under JSON keys identical to the field names,
 * with setters so the pair can also be filled in by hand.
 */
package com.taldelix.five.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Token {

    @JsonProperty("authClientId")
    private int authClientId;

    @JsonProperty("authToken")
    private String authToken;

    public int getAuthClientId() {
        return authClientId;
    }

    public void setAuthClientId(int authClientId) {
        this.authClientId = authClientId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
