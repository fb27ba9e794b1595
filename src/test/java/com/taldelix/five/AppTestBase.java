package com.taldelix.five;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taldelix.five.core.model.Token;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/**
 * Starts the backend stand-in before anything loads RequestManager, and waits for answers that
 * arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    /**
     * ButterKnife's click debounce is a static flag that a posted runnable sets again; a test that
     * ends right after a click leaves it off, which would swallow the next test's clicks.
     */
    @Before
    public void enableClicks() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A user's tap, a moment after the last one (ButterKnife ignores taps within one frame). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        if (view.isEnabled()) {
            view.performClick();
        }
    }

    /** The fragment that the activity's container shows. */
    public static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in time");
    }

    /** The message of the newest alert dialog that is showing, or null. */
    public static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Registers a client in the backend and stores its token, as a finished login does. */
    protected int signedIn(String phone, int gender, int lookUpGender) {
        int id = backend.register(phone, "secret", gender, lookUpGender, 55.75f, 37.61f, new byte[]{1, 2, 3});
        Token token = new Token();
        token.setAuthClientId(id);
        token.setAuthToken(backend.newToken(id));
        ThePreference.get().setToken(token);
        return id;
    }
}
