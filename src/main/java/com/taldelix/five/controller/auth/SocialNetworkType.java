package com.taldelix.five.controller.auth;

/**
 * The networks the app signs in with: VKontakte, Facebook and Instagram. The lower-case name is
 * the network code the backend expects.
 */
public enum SocialNetworkType {
    VK, FB, IN
}
