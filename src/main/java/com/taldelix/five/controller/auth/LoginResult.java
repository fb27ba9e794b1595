package com.taldelix.five.controller.auth;

/**
 * The account a social network's sign-in returned: its access token, the user's id there, email
 * and gender (1 male, 2 female, -1 when the network does not tell).
 */
public class LoginResult {
    private final String token;
    private final String userId;
    private final String email;
    private final int gender;

    public LoginResult(String token, String userId, String email, int gender) {
        this.token = token;
        this.userId = userId;
        this.email = email;
        this.gender = gender;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }
}
