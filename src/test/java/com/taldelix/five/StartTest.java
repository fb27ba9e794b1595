/*
 * Launches the app and checks that its first screen shows SearchParamFragment in the fragment
 * container and displays the sign-up text somewhere in its views.
 */
package com.taldelix.five;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldelix.five.view.fragment.SearchParamFragment;

import org.junit.Test;

import stubs.host.AppHost;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsRegistrationStart() throws Exception {
        Activity activity = AppHost.launch();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof SearchParamFragment);
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.sign_up)));
    }
}
