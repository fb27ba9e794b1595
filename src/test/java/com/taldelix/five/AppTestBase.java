package com.taldelix.five;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taldelix.five.core.model.Token;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/**
 * Starts the backend stand-in before anything loads RequestManager, and waits for answers that
 * arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;

    /** A crash on the main thread, which Robolectric only prints. */
    private final AtomicReference<Throwable> crash = new AtomicReference<>();

    @Before
    public void startBackend() {
        backend = Backend.start();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash.compareAndSet(null, e));
    }

    @After
    public void failOnCrash() throws Throwable {
        Thread.currentThread().setUncaughtExceptionHandler(null);
        if (crash.get() != null) {
            throw crash.get();
        }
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

    /** Pauses and destroys the activity, as the system does once it is finished or left. */
    public static void destroy(Activity activity) {
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnDestroy(activity);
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

    /** As waitFor, moving the (paused) clock on 100 ms a round, as Picasso's batched results need. */
    public static void waitWithClock(BooleanSupplier condition) {
        waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper and the clock for half a second, so that answers on their way arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitWithClock(() -> System.currentTimeMillis() > end);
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
