package com.taldelix.five;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's ShadowActivity answers getCurrentFocus() with only what a test set through
 * setCurrentFocus(), never the window's focused view; the register screens read it, so this gives
 * the focused view as a device does.
 */
@Implements(Activity.class)
public class FocusedActivityShadow extends ShadowActivity {

    @Implementation
    protected View getCurrentFocus() {
        return realActivity.getWindow().getDecorView().findFocus();
    }
}
