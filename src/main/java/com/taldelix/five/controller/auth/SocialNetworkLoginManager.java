package com.taldelix.five.controller.auth;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

public class SocialNetworkLoginManager {
    public void login(SocialNetworkType type, Fragment fragment) {}
    public void processResult(int requestCode, int resultCode, Intent data) {}

    public static class Builder {
        public Builder(Activity activity) {}
        public Builder addService(SocialNetworkType type, SocialNetworkAuthorizer.LoginCallback callback) { return this; }
        public Builder setScopes(String... scopes) { return this; }
        public SocialNetworkLoginManager build() { return new SocialNetworkLoginManager(); }
    }
}
