package com.taldelix.five.controller.auth;

public enum SocialNetworkType {
    VK, FB, IN
}
