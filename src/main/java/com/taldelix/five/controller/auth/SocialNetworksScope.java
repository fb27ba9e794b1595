package com.taldelix.five.controller.auth;

public class SocialNetworksScope {
    public static final String EMAIL = "email";
}
