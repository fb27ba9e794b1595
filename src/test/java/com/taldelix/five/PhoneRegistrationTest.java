/*
 * Drives the phone-number registration screens inside RegisterActivity and checks what reaches
 * `backend`. The first test stores a video file and gender preferences, gets two bad numbers
 * rejected, then submits a good one and checks the stored client. The second test enters a wrong
 * SMS code and then a resent one, and finally leaves the code screen while a resend is still
 * pending.
 */
package com.taldelix.five;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.fragment.EnterCodeFragment;
import com.taldelix.five.view.fragment.EnterPhoneFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.Backend;

public class PhoneRegistrationTest extends RegisterScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneNumberUploadsSelfieAndOpensCodeEntry() throws Exception {
        // With SIM country "gb" the phone field starts out as "+44", which the first assertion
        // below checks.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("gb");
        File video = File.createTempFile("selfie", ".mp4");
        Files.write(video.toPath(), new byte[]{7, 8, 9});
        // The upload reads the video path and genders from these preferences. The stored 1 and 2
        // come back as the client's gender and lookUpGender.
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("userVideo", video.getPath())
                .putInt("userGender", 1).putInt("lookGender", 2).commit();
        Bundle arguments = new Bundle();
        arguments.putString("video_path", video.getPath());
        open(EnterPhoneFragment.class, arguments);
        assertEquals("+44", field(R.id.editText).getText().toString());

        // Each wrong number must raise the phone_invalid alert. The alert is dismissed each time,
        // so the next check reads a new dialog.
        for (String wrong : new String[]{"+44abcdefgh", "+4412345"}) { // not a phone; too short
            field(R.id.editText).setText(wrong);
            click(R.id.buttonPlaceProfile);
            assertEquals(activity.getString(R.string.phone_invalid), alertMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }

        field(R.id.editText).setText("+447700900123");
        click(R.id.buttonPlaceProfile);
        waitFor(() -> shown() instanceof EnterCodeFragment);
        Backend.Client client = backend.client(ThePreference.get().getClientId());
        // The client keeps the number without its leading plus: "+447700900123" is stored as
        // "447700900123".
        assertEquals("447700900123", client.phone);
        // The uploaded video must hold exactly the three bytes written to the temporary file.
        assertArrayEquals(new byte[]{7, 8, 9}, client.video);
        assertEquals(1, client.gender);
        assertEquals(2, client.lookUpGender);
    }

    @Test
    public void smsCodeLogsInAndResendSendsANewOne() {
        String phone = "79990003344";
        backend.register(phone, "secret", 1, 2, 55.7f, 37.6f, new byte[]{1});
        // The code screen is opened with no arguments, so the phone it confirms comes only from
        // the userPhone preference.
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("userPhone", phone).commit();
        open(EnterCodeFragment.class, null);

        field(R.id.editText).setText("0000");
        click(R.id.buttonEnterProfile);
        waitForAlert(R.string.pass_invalid);

        click(R.id.resendButton);
        waitForAlert(R.string.new_pass_send);
        // The code that lastSms reads back from the resend must be accepted and must start
        // MainActivity.
        field(R.id.editText).setText(backend.lastSms(phone));
        click(R.id.buttonEnterProfile);
        waitForStart(MainActivity.class);
        assertTrue(activity.isFinishing());

        open(EnterCodeFragment.class, null);
        click(R.id.resendButton);
        destroy(activity); // left before the answer comes
        // settle lets the pending resend answer run after the activity is destroyed; the test
        // passes as long as nothing throws.
        settle();
    }
}
