/*
 * Runs whole registration paths from the launched app. These cover choosing genders in the
 * register dialog, accepting the agreement, and recording or picking a video. After that, a path
 * either enters a phone number or signs in with a VK account. Each test checks both the screen
 * changes and what `backend` stored for the client. The social test also signs in a second time
 * with cleared preferences, to check that a known account goes straight to MainActivity and gets
 * its profile back.
 */
package com.taldelix.five;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.taldelix.five.model.User;
import com.taldelix.five.view.activity.CameraActivity;
import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.dialog.DialogSelectRegisterParams;
import com.taldelix.five.view.fragment.AgreementFragment;
import com.taldelix.five.view.fragment.EnterCodeFragment;
import com.taldelix.five.view.fragment.EnterPhoneFragment;
import com.taldelix.five.view.fragment.MakeVideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.Backend;
import stubs.host.AppHost;
import stubs.social.SocialSignInActivity;

public class RegistrationTest extends AppTestBase {

    @Test
    public void genderDialogAsksForBothSexesThenStoresThemAndOpensVideoStep() throws Exception {
        // With the agreement already accepted, the video step opens directly, instead of the
        // AgreementFragment that agree() waits for.
        ThePreference.get().agreementAccepted();
        Activity activity = AppHost.launch();
        tap(activity.findViewById(R.id.post_profile));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with nothing chosen must first ask for the user's own sex; after that is
        // chosen, it must ask for the sex they look for.
        tap(dialog.findViewById(R.id.post_profile));
        assertEquals(activity.getString(R.string.your_sex), alertMessage());
        choose(dialog, R.id.my_sex, 1);
        tap(dialog.findViewById(R.id.post_profile));
        assertEquals(activity.getString(R.string.with_who_you_go), alertMessage());
        choose(dialog, R.id.search_sex, 0);
        tap(dialog.findViewById(R.id.post_profile));

        SharedPreferences prefs = activity.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // Each stored gender is the list position plus one: item 1 for my_sex gives 2, and item 0
        // for search_sex gives 1.
        assertEquals(2, prefs.getInt("userGender", 0));
        assertEquals(1, prefs.getInt("lookGender", 0));
        waitFor(() -> shown(activity) instanceof MakeVideoFragment);
        // The looked-for gender also reaches the video step, inside the serialized User argument.
        assertEquals(1, ((User) shown(activity).getArguments().getSerializable("user")).getLookUpGender());
    }

    @Test
    public void phoneRegistrationUploadsTheVideoRecordedAfterTheAgreement() throws Exception {
        // Camera permission is granted up front, and tapping create_video must then start
        // CameraActivity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = AppHost.launch();
        pickGenders(activity);
        agree(activity);

        tap(activity.findViewById(R.id.create_video));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File video = video(activity, "recorded.mp4");
        // The camera result carries the file path in the video_path extra, and the phone screen
        // must receive that same path as its argument.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("video_path", video.getPath()));
        assertTrue(shown(activity) instanceof EnterPhoneFragment);
        assertEquals(video.getPath(), shown(activity).getArguments().getString("video_path"));

        EditText phone = activity.findViewById(R.id.editText);
        tap(phone);
        // The remainder of System.nanoTime() is printed as eight zero-padded digits, so 1234567
        // gives "+447701234567" and each run submits a different number.
        phone.setText(String.format("+4477%08d", System.nanoTime() % 100_000_000));
        tap(activity.findViewById(R.id.buttonPlaceProfile));
        waitFor(() -> shown(activity) instanceof EnterCodeFragment);
        // The upload must match the file byte for byte, here the bytes of the name "recorded.mp4".
        assertArrayEquals(Files.readAllBytes(video.toPath()), backend.client(ThePreference.get().getClientId()).video);
    }

    @Test
    public void unknownSocialAccountRegistersWithItsGenderAndThenSignsInStraightAway() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The timestamp suffix gives an account name that `backend` has not seen before.
        String account = "vk" + System.nanoTime();
        Activity activity = AppHost.launch();
        signIn(activity, account, SocialSignInActivity.ID_FEMALE);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogSelectRegisterParams);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView mySex = dialog.findViewById(R.id.my_sex);
        // The sex from the social account shows as female and is locked. The dialog is then
        // submitted without choosing any sex.
        assertEquals(activity.getString(R.string.female), mySex.getText().toString());
        assertFalse(mySex.isEnabled());
        tap(dialog.findViewById(R.id.post_profile));
        agree(activity);

        tap(activity.findViewById(R.id.upload_video));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File video = video(activity, "picked.mp4");
        // A picked video comes back as a file Uri in the result data, not as a path extra.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // For a social account, the finished upload leads straight to MainActivity, with no phone
        // or code step.
        assertTrue(opensMain(activity));
        Backend.Client client = backend.client(ThePreference.get().getClientId());
        assertEquals(account, client.socialAccounts.get("vk"));
        // ID_FEMALE is stored as gender 2, with lookUpGender 1.
        assertEquals(2, client.gender);
        assertEquals(1, client.lookUpGender);
        assertArrayEquals(Files.readAllBytes(video.toPath()), client.video);

        // Both ThePreference and the mypref store are cleared, so the second sign-in starts with
        // no client id and no stored gender.
        ThePreference.get().clear();
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().clear().commit();
        Activity again = AppHost.launch();
        // Passing 0 taps no sex button, yet the known account must still lead straight to
        // MainActivity.
        signIn(again, account, 0);
        assertTrue(opensMain(again));
        destroy(again); // the profile answer comes after the finished screen is gone
        // The gender and client id come back from the profile answer. They must still be saved
        // after the screen that asked for them was destroyed.
        waitFor(() -> activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("userGender", 0) == 2);
        assertEquals(client.id, ThePreference.get().getClientId());
    }

    /**
     * Taps a dialog field to open its choice list, then clicks the item at the given position.
     */
    private static void choose(Dialog dialog, int field, int item) {
        tap(dialog.findViewById(field));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Male, looking for a woman. */
    private static void pickGenders(Activity activity) {
        tap(activity.findViewById(R.id.post_profile));
        Dialog dialog = ShadowDialog.getLatestDialog();
        choose(dialog, R.id.my_sex, 0);
        choose(dialog, R.id.search_sex, 1);
        tap(dialog.findViewById(R.id.post_profile));
    }

    /** The video step shows the agreement first; agreeing returns to it. */
    private static void agree(Activity activity) {
        waitFor(() -> shown(activity) instanceof AgreementFragment);
        tap(activity.findViewById(R.id.agree));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MakeVideoFragment);
        assertTrue(ThePreference.get().isAgreementAccepted());
    }

    /** A video file whose content is its name. */
    private static File video(Activity activity, String name) throws Exception {
        // Files go in the activity's files directory. Writing the name as the content gives each
        // video its own bytes to compare after upload.
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    /** Signs in with VK on the stand-in screen; gender is its male or female choice, or 0. */
    private static void signIn(Activity activity, String account, int gender) {
        tap(activity.findViewById(R.id.vk));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The sign-in screen is built from the intent the app started. Its result code and result
        // intent are then handed back to the app as the activity result.
        Activity screen = Robolectric.buildActivity(SocialSignInActivity.class, request).setup().get();
        ((EditText) screen.findViewById(SocialSignInActivity.ID_USER)).setText(account);
        // gender is a view id on the sign-in screen, and 0 leaves the sex unset.
        if (gender != 0) {
            tap(screen.findViewById(gender));
        }
        tap(screen.findViewById(SocialSignInActivity.ID_SIGN_IN));
        shadowOf(activity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Waits until the activity finishes, then tells whether the last one it started is MainActivity. */
    private static boolean opensMain(Activity activity) {
        waitFor(activity::isFinishing);
        Intent last = shadowOf(activity).getNextStartedActivity();
        return MainActivity.class.getName().equals(last.getComponent().getClassName());
    }
}
