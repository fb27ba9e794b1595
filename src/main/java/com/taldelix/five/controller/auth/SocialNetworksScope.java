package com.taldelix.five.controller.auth;

/**
 * Permissions the app asks a social network for at sign-in.
 */
public class SocialNetworksScope {
    public static final String EMAIL = "email";
}
