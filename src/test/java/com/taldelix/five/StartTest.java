package com.taldelix.five;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taldelix.five.view.fragment.SearchParamFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsRegistrationStart() throws Exception {
        Activity activity = AppHost.launch();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof SearchParamFragment);
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.sign_up)));
    }
}
