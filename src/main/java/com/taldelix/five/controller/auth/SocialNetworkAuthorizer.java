package com.taldelix.five.controller.auth;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import stubs.social.SocialSignInActivity;

/**
 * Signs in with one network: starts its sign-in screen for a result under a request code of its
 * own and turns the answer into a LoginResult for the callback. Here that screen is the stand-in
 * SocialSignInActivity, since the networks' SDKs cannot run.
 */
public class SocialNetworkAuthorizer {

    private static final int REQUEST_CODE_BASE = 700;

    private final SocialNetworkType type;
    private final LoginCallback callback;

    SocialNetworkAuthorizer(SocialNetworkType type, LoginCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    void login(Activity activity, Fragment fragment, String[] scopes) {
        Intent intent = new Intent(activity, SocialSignInActivity.class)
                .putExtra(SocialSignInActivity.EXTRA_NETWORK, type.name())
                .putExtra(SocialSignInActivity.EXTRA_SCOPES, scopes);
        fragment.startActivityForResult(intent, REQUEST_CODE_BASE + type.ordinal());
    }

    /**
     * Returns false when the result belongs to another request. Anything but RESULT_OK with data
     * (e.g. Back on the sign-in screen) is a failed sign-in.
     */
    boolean processResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_BASE + type.ordinal()) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onSuccess(type, new LoginResult(
                    data.getStringExtra(SocialSignInActivity.EXTRA_TOKEN),
                    data.getStringExtra(SocialSignInActivity.EXTRA_USER_ID),
                    data.getStringExtra(SocialSignInActivity.EXTRA_EMAIL),
                    data.getIntExtra(SocialSignInActivity.EXTRA_GENDER, -1)));
        } else {
            callback.onError(type, new IllegalStateException(type + " sign-in was cancelled"));
        }
        return true;
    }

    public interface LoginCallback {
        void onSuccess(SocialNetworkType type, LoginResult result);

        void onError(SocialNetworkType type, Throwable throwable);
    }
}
