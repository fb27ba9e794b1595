package com.taldelix.five;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's ShadowActivity finishes the activity on onBackPressed(); a device first returns to
 * the previous fragment on the back stack, which the screens' back buttons and "go back after
 * saving" rely on. This does what Activity.onBackPressed does, finishing when nothing is left.
 */
@Implements(Activity.class)
public class ActivityBackShadow extends ShadowActivity {

    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager manager = realActivity.getFragmentManager();
        if (manager.isStateSaved() || !manager.popBackStackImmediate()) {
            realActivity.finish();
        }
    }
}
