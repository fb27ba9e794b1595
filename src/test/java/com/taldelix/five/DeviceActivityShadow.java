package com.taldelix.five;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Makes two Activity calls behave as on a device, where Robolectric's ShadowActivity differs:
 * getCurrentFocus() gives the window's focused view (the register screens read it), and
 * onBackPressed() returns to the previous fragment on the back stack before finishing.
 */
@Implements(Activity.class)
public class DeviceActivityShadow extends ShadowActivity {

    @Implementation
    protected View getCurrentFocus() {
        return realActivity.getWindow().getDecorView().findFocus();
    }

    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager manager = realActivity.getFragmentManager();
        if (manager.isStateSaved() || !manager.popBackStackImmediate()) {
            realActivity.finish();
        }
    }
}
