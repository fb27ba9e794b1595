package com.taldelix.five.controller.auth;

public class SocialNetworkAuthorizer {
    public interface LoginCallback {
        void onSuccess(SocialNetworkType type, LoginResult result);
        void onError(SocialNetworkType type, Throwable throwable);
    }
}
