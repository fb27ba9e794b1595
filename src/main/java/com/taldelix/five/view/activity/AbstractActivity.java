/*
 * onCreate runs in a fixed order: the layout, then createErrorHandler, then initView, then the
 * location step, so initView can find views but the location may not be stored yet. On destroy the
 * activity drops its Switcher entry.
 */
package com.taldelix.five.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.IdRes;

import com.taldelix.five.ThePreference;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.view.annotation.Layout;

/**
 * Sets the content view named by @Layout, then runs createErrorHandler and initView, and keeps the
 * device's last known location in ThePreference (asking for the permission where it is missing).
 */
public abstract class AbstractActivity extends Activity {

    private static final int REQUEST_LOCATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this class is checked, so a subclass without its own @Layout gets null here and
        // fails.
        setContentView(getClass().getAnnotation(Layout.class).value());
        createErrorHandler();
        initView();
        // When the permission is missing, the location is stored only after the user grants it.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            storeLastLocation();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since exactly one permission was asked for.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            storeLastLocation();
        }
    }

    /**
     * Stores the newest last known location of the enabled providers.
     */
    @SuppressLint("MissingPermission")
    private void storeLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location newest = null;
        // Example: with a gps fix at time 1000 and a network fix at 2000, the network fix is kept.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        // If no provider has a fix, newest stays null and the stored location is left as it was.
        ThePreference.get().setLocation(newest);
    }

    protected void initView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release removes the entry only if it still maps to this instance, so a newer activity of
        // the same class keeps its Switcher.
        Switcher.release(this);
    }

    protected abstract void createErrorHandler();

    @IdRes
    protected abstract int getMainFragmentContainerRes();

    /**
     * The container that the Switcher shows fragments in.
     */
    public final int getFragmentContainer() {
        return getMainFragmentContainerRes();
    }
}
