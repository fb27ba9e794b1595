/*
 * Stores session data and settings as key-value pairs in the private preferences file "five": the
 * auth token and client id, the push token, three notification switches, the last location, the
 * own Client as JSON, a video path and two flags. Each get() builds a new wrapper over that same
 * file through TheApplication, so it works only after the application's onCreate has run. Writes
 * use apply(), which updates memory at once and disk in the background. The Client is written and
 * read with ServiceApiBuilder's field-only mapper, so both directions agree on field names.
 */
package com.taldelix.five;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.taldelix.five.core.ServiceApiBuilder;
import com.taldelix.five.core.model.Token;
import com.taldelix.five.model.Client;

import java.io.IOException;

/**
 * The app's own settings store, kept in the application's shared preferences.
 */
public class ThePreference {

    private static final String TAG = "ThePreference";

    private final SharedPreferences preferences;

    private ThePreference(Context context) {
        preferences = context.getSharedPreferences("five", Context.MODE_PRIVATE);
    }

    public static ThePreference get() {
        return new ThePreference(TheApplication.getInstance());
    }

    public void setToken(Token token) {
        // Both keys go into one edit, so the token and client id are written together.
        preferences.edit()
                .putInt("authClientId", token.getAuthClientId())
                .putString("authToken", token.getAuthToken())
                .apply();
    }

    public String getToken() {
        // Null when no token was saved or after clear().
        return preferences.getString("authToken", null);
    }

    public int getClientId() {
        // 0 when no client id is stored.
        return preferences.getInt("authClientId", 0);
    }

    public String getGcmToken() {
        return preferences.getString("gcmToken", null);
    }

    public void setGcmToken(String gcmToken) {
        preferences.edit().putString("gcmToken", gcmToken).apply();
    }

    public boolean getJointSympathyNotification() {
        // Each notification switch reads as on until the user turns it off.
        return preferences.getBoolean("jointSympathyNotification", true);
    }

    public void setJointSympathyNotification(boolean value) {
        preferences.edit().putBoolean("jointSympathyNotification", value).apply();
    }

    public boolean getReviewNotification() {
        return preferences.getBoolean("reviewNotification", true);
    }

    public void setReviewNotification(boolean value) {
        preferences.edit().putBoolean("reviewNotification", value).apply();
    }

    public boolean getSympathyNotification() {
        return preferences.getBoolean("sympathyNotification", true);
    }

    public void setSympathyNotification(boolean value) {
        preferences.edit().putBoolean("sympathyNotification", value).apply();
    }

    public float getLatitude() {
        // 0 when no location was stored yet; setLocation narrows the double coordinates to float.
        return preferences.getFloat("latitude", 0);
    }

    public float getLongitude() {
        return preferences.getFloat("longitude", 0);
    }

    /**
     * Keeps the device's last known location; a null location changes nothing.
     */
    public void setLocation(Location location) {
        if (location != null) {
            preferences.edit()
                    .putFloat("latitude", (float) location.getLatitude())
                    .putFloat("longitude", (float) location.getLongitude())
                    .apply();
        }
    }

    public void saveMyClient(Client client) {
        try {
            // A failed serialization is only logged, and any client stored earlier stays.
            preferences.edit().putString("myClient", ServiceApiBuilder.provideObjectMapper().writeValueAsString(client)).apply();
        } catch (IOException e) {
            Log.e(TAG, "saveMyClient: ", e);
        }
    }

    public Client getMyClient() {
        String json = preferences.getString("myClient", null);
        try {
            // Null when nothing is stored, and also when the stored JSON cannot be read into
            // Client.
            return json == null ? null : ServiceApiBuilder.provideObjectMapper().readValue(json, Client.class);
        } catch (IOException e) {
            Log.e(TAG, "getMyClient: ", e);
            return null;
        }
    }

    public String getVideoPath() {
        return preferences.getString("videoPath", null);
    }

    public void setVideoPath(String videoPath) {
        preferences.edit().putString("videoPath", videoPath).apply();
    }

    public void agreementAccepted() {
        preferences.edit().putBoolean("agreementAccepted", true).apply();
    }

    public boolean isAgreementAccepted() {
        return preferences.getBoolean("agreementAccepted", false);
    }

    /**
     * Sets the "bought" flag that a finished sign-in or registration records.
     */
    public void buy() {
        preferences.edit().putBoolean("bought", true).apply();
    }

    public void clear() {
        // Removes every key, including the agreement flag and notification switches, so each falls
        // back to its default.
        preferences.edit().clear().apply();
    }
}
