package com.taldelix.five.controller.auth;

public class LoginResult {
    private String token;
    private String userId;
    private String email;
    private int gender;

    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public String getEmail() { return email; }
    public int getGender() { return gender; }
}
