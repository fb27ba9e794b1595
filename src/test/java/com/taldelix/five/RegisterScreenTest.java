/*
 * Base for tests that show one registration fragment in a newly built RegisterActivity and then
 * act on that screen's views by id.
 */
package com.taldelix.five;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.view.activity.RegisterActivity;
import com.taldelix.five.view.fragment.LoginFragment;

import org.robolectric.Robolectric;

/** Opens the registration screens inside RegisterActivity as the previous screen does. */
public abstract class RegisterScreenTest extends AppTestBase {

    protected Activity activity;

    /**
     * Each call builds a new RegisterActivity and replaces activity. Every helper below then acts
     * on the screen that was opened last.
     */
    protected void open(Class<? extends Fragment> fragment, Bundle arguments) {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Switcher.obtainSwitcher(RegisterActivity.class).switchTo(fragment, arguments);
    }

    protected Fragment shown() {
        return shown(activity);
    }

    protected EditText field(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        tap(activity.findViewById(id));
    }

    protected void waitForAlert(int message) {
        waitFor(() -> activity.getString(message).equals(alertMessage()));
    }

    /** Skips other started intents, such as the location permission request. */
    protected void waitForStart(Class<? extends Activity> started) {
        // Each poll drains the queue of started intents. Intents without a component, such as
        // implicit ones, are skipped. Any non-matching intent taken off the queue is no longer
        // there for later checks.
        waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(started.getName())) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The phone is typed with a leading plus, so callers pass digits only: "79990003344" is typed
     * as "+79990003344".
     */
    protected void logIn(String phone, String password) {
        open(LoginFragment.class, null);
        field(R.id.editText1).setText("+" + phone);
        field(R.id.editText2).setText(password);
        click(R.id.buttonLoginUser);
    }
}
