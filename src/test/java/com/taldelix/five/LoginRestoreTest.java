/*
 * Runs login and password reset on the register screens against the backend, then checks that
 * leaving a screen hides the keyboard and that an answer arriving after the screen is destroyed
 * raises no crash on the main thread. Fields, buttons and alerts are driven through the helpers of
 * the screen test it extends, with the current activity held in activity.
 */
package com.taldelix.five;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.activity.RegisterActivity;
import com.taldelix.five.view.fragment.EnterCodeFragment;
import com.taldelix.five.view.fragment.EnterPhoneFragment;
import com.taldelix.five.view.fragment.LoginFragment;
import com.taldelix.five.view.fragment.RestoreFragment;
import com.taldelix.five.view.fragment.RestorePassFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class LoginRestoreTest extends RegisterScreenTest {

    @Test
    public void passwordLogsInAndSavesTheProfile() {
        // Gender 2 given at registration is what must end up in the saved preferences.
        int id = backend.register("79990001122", "secret", 2, 1, 55.7f, 37.6f, new byte[]{1});
        // A wrong password gets the incorrect alert and leaves the login screen in place, so the
        // same fields take the retry.
        logIn("79990001122", "wrong");
        waitForAlert(R.string.incorrect);

        field(R.id.editText2).setText("secret");
        click(R.id.buttonLoginUser);
        waitForStart(MainActivity.class);
        destroy(activity); // the profile answer comes after the finished login screen is gone
        // The profile is saved once the stored client has this id, and userGender in "mypref" then
        // holds the registered gender 2.
        waitFor(() -> ThePreference.get().getMyClient() != null && ThePreference.get().getMyClient().getId() == id);
        assertEquals(2, activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("userGender", 0));
    }

    @Test
    public void smsCodeSetsANewPassword() {
        String phone = "79990002233";
        backend.register(phone, "old", 1, 2, 55.7f, 37.6f, new byte[]{1});
        open(LoginFragment.class, null);
        click(R.id.restore);
        assertEquals(RestoreFragment.class, shown().getClass());
        // The phone is typed with a leading "+", though it was registered without one.
        field(R.id.editText1).setText("+" + phone);
        click(R.id.buttonSendCode);
        waitFor(() -> shown() instanceof RestorePassFragment);
        assertEquals(activity.getString(R.string.hint_code), field(R.id.editText1).getHint().toString());

        // A wrong code gets the incorrect alert; the code the backend last sent to this phone then
        // sets the new password.
        field(R.id.editText1).setText("0");
        field(R.id.editText2).setText("fresh1");
        click(R.id.buttonSetNewPass);
        waitForAlert(R.string.incorrect);

        field(R.id.editText1).setText(backend.lastSms(phone));
        click(R.id.buttonSetNewPass);
        waitForAlert(R.string.success_rst_pass);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The success alert's neutral button goes back to RegisterActivity, where the new password
        // logs in.
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitForStart(RegisterActivity.class);

        logIn(phone, "fresh1");
        waitForStart(MainActivity.class);
        // No request line the backend recorded may contain "password=" in any letter case; the
        // line itself is the failure message.
        for (String line : backend.requestLines()) {
            assertFalse(line, line.toLowerCase().contains("password="));
        }
    }

    @Test
    public void leavingAScreenHidesTheKeyboardAndDropsItsPendingAnswer() {
        InputMethodManager keyboard = RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class);
        // Touch mode makes clearFocus leave no view focused instead of passing focus to the first
        // focusable one, so each screen is left with the keyboard up and nothing focused.
        new Instrumentation().setInTouchMode(true);
        for (Class<? extends Fragment> screen : Arrays.asList(LoginFragment.class, RestoreFragment.class, EnterPhoneFragment.class, EnterCodeFragment.class)) {
            open(screen, null);
            keyboard.showSoftInput(activity.getCurrentFocus(), 0);
            activity.getCurrentFocus().clearFocus(); // a touch outside the fields leaves nothing focused
            assertNull(activity.getCurrentFocus());
            // Destroying the activity must still hide the keyboard; the screen's class name is the
            // failure message.
            destroy(activity);
            assertFalse(screen.getSimpleName(), shadowOf(keyboard).isSoftInputVisible());
        }
        // Touch mode is turned off again before the last part.
        new Instrumentation().setInTouchMode(false);

        // A code request is sent and the activity destroyed at once; settling lets the answer come
        // back, and any crash it causes on the main thread is rethrown by failOnCrash.
        open(RestoreFragment.class, null);
        field(R.id.editText1).setText("+79990004455");
        click(R.id.buttonSendCode);
        destroy(activity);
        settle();
    }
}
