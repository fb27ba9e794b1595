/*
 * Keeps one SocialNetworkAuthorizer per network added to the Builder, each with its own callback,
 * and shares one Activity and one scope list among them. login hands the start of a sign-in to the
 * chosen network's authorizer; processResult offers the activity result to each authorizer in turn
 * until one claims its request code.
 */
package com.taldelix.five.controller.auth;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import java.util.EnumMap;
import java.util.Map;

/**
 * Signs in with the networks added to its Builder. The fragment that calls login must forward its
 * onActivityResult to processResult, which hands the answer to that network's callback.
 */
public class SocialNetworkLoginManager {

    private final Activity activity;
    private final Map<SocialNetworkType, SocialNetworkAuthorizer> authorizers;
    private final String[] scopes;

    private SocialNetworkLoginManager(Builder builder) {
        activity = builder.activity;
        authorizers = builder.authorizers;
        scopes = builder.scopes;
    }

    /**
     * The type must have been added with addService.
     */
    public void login(SocialNetworkType type, Fragment fragment) {
        authorizers.get(type).login(activity, fragment, scopes);
    }

    public void processResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests match no authorizer and are ignored.
        for (SocialNetworkAuthorizer authorizer : authorizers.values()) {
            if (authorizer.processResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        /**
         * EnumMap keeps the networks in declaration order; adding a type again replaces its
         * authorizer and callback.
         */
        private final Map<SocialNetworkType, SocialNetworkAuthorizer> authorizers = new EnumMap<>(SocialNetworkType.class);
        /**
         * Empty by default, so sign-in asks for no scopes unless setScopes is called.
         */
        private String[] scopes = new String[0];

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addService(SocialNetworkType type, SocialNetworkAuthorizer.LoginCallback callback) {
            authorizers.put(type, new SocialNetworkAuthorizer(type, callback));
            return this;
        }

        public Builder setScopes(String... scopes) {
            this.scopes = scopes;
            return this;
        }

        public SocialNetworkLoginManager build() {
            return new SocialNetworkLoginManager(this);
        }
    }
}
