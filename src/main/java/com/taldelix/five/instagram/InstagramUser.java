/*
 * Plain holder of an Instagram user's token and profile fields, all public.
 */
package com.taldelix.five.instagram;

public class InstagramUser {

    public String accessToken;

    public String id;
    public String username;
    public String fullName;
    public String profilPicture;

}
