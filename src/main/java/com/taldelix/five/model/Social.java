/*
 * Bundles the sign-in data from a social network: network type, token, client id and email, all
 * set in the constructor. Only email can be changed later, and as an AbstractModel the object
 * supplies the bundle key "social".
 */
package com.taldelix.five.model;

import com.taldelix.five.controller.auth.SocialNetworkType;

public class Social extends AbstractModel {

    private SocialNetworkType type;

    private String token;

    private String clientId;

    private String email;

    public SocialNetworkType getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getClientId() {
        return clientId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Social(SocialNetworkType type, String token, String clientId, String email) {
        this.type = type;
        this.token = token;
        this.clientId = clientId;
        this.email = email;
    }

    @Override
    protected String getBundleKey() {
        return "social";
    }
}
