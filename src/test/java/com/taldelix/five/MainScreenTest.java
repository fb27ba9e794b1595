/*
 * Covers MainActivity's main flows against the backend: startup work, the profile list with
 * approve and reject, the retry after an empty list, settings with feedback and account deletion,
 * notification toggles, video upload and the search filter. Each test signs a client in, adjusts
 * the backend or Robolectric's shadows, starts the activity with start() and drives it by taps
 * through click(). alone() rejects the clients of earlier tests so that a list holds only the
 * current test's clients, and video() reads the path the video view plays, which tells which
 * profile or video is on screen.
 */
package com.taldelix.five;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.taldelix.five.core.billing.BillingService;
import com.taldelix.five.view.activity.CameraActivity;
import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.activity.RegisterActivity;
import com.taldelix.five.view.fragment.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import stubs.backend.Backend;
import stubs.host.AppHost;

public class MainScreenTest extends AppTestBase {

    /**
     * Video bytes given to every client registered for the lists.
     */
    private static final byte[] VIDEO = {1, 2, 3};

    @Test
    public void startSavesProfileRegistersPushBindsBillingAndSendsLocation() {
        Backend.Client client = backend.client(signedIn("+7 900 550 0001", 1, 2));
        // Two push flags are turned off in the backend, to check that startup copies them into the
        // preferences.
        client.pushNotificationSendNewProfiles = false;
        client.pushNotificationSympathy = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A binder registered for the billing component lets the billing bindService call connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), new Binder());
        // A last known GPS location the activity can read once fine location is granted.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Startup is done once the profile is saved, a push token is registered and a latitude
        // above 48 has reached the backend.
        waitFor(() -> ThePreference.get().getMyClient() != null && client.androidPushToken != null && client.latitude > 48);

        // The preferences follow the backend flags: joint sympathy is on, while review follows
        // pushNotificationSendNewProfiles and sympathy follows pushNotificationSympathy, both off.
        assertTrue(ThePreference.get().getJointSympathyNotification());
        assertFalse(ThePreference.get().getReviewNotification());
        assertFalse(ThePreference.get().getSympathyNotification());
        assertEquals(ThePreference.get().getGcmToken(), client.androidPushToken);
        assertEquals(48.85, ThePreference.get().getLatitude(), 0.001);
        assertEquals(2.35, client.longitude, 0.001);
        // The billing connection is bound and connected while the activity lives, and unbound once
        // it is destroyed.
        ServiceConnection billing = BillingService.getInstance().getServiceConnection();
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(billing));
        assertTrue(BillingService.getInstance().getIsConnected().get());
        controller.destroy();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(billing));
    }

    @Test
    public void profilesOfLookedUpGenderShowOneAtATimeUntilSearching() {
        // Two clients of gender 2 looking for 1, and one of gender 1 looking for 2, which is not
        // of the looked-up gender and must not be shown.
        int me = alone(signedIn("+7 900 550 0002", 1, 2));
        int near = backend.register("+7 900 550 0003", "x", 2, 1, 1f, 1f, VIDEO);
        int far = backend.register("+7 900 550 0004", "x", 2, 1, 2f, 2f, VIDEO);
        backend.register("+7 900 550 0005", "x", 1, 2, 0.5f, 0.5f, VIDEO);
        MainActivity activity = start();
        // Profile videos are served under "/video/<id>-", so the path tells which client is shown:
        // near first, with its distance in km.
        waitFor(() -> video(activity).contains("/video/" + near + "-"));
        assertEquals("157 km", ((TextView) activity.findViewById(R.id.distance)).getText().toString());

        // Approving moves on to far at once, before any wait.
        click(activity, R.id.approve);
        assertTrue(video(activity).contains("/video/" + far + "-"));
        // Registered only now, so the list already loaded lacks it; rejecting the last profile
        // shows the search badge and the searching text until a new list brings it.
        int next = backend.register("+7 900 550 0006", "x", 2, 1, 0.1f, 0.1f, VIDEO);
        click(activity, R.id.reject);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_badge).getVisibility());
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.searching)));
        // Both choices reach the backend as relations: far rejected and near approved.
        waitFor(() -> video(activity).contains("/video/" + next + "-")
                && Integer.valueOf(Backend.REJECT).equals(backend.client(me).relations.get(far)));
        assertEquals(Backend.APPROVE, (int) backend.client(me).relations.get(near));
    }

    @Test
    public void anEmptyListIsAskedAgainThirtySecondsLater() {
        alone(signedIn("+7 900 550 0013", 1, 2));
        MainActivity activity = start();
        // Waits until a task is scheduled more than 29 seconds ahead, the retry for the empty
        // list; a client registered after that is shown once the clock moves 30 seconds.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() > 29_000);
        int next = backend.register("+7 900 550 0014", "x", 2, 1, 1f, 1f, VIDEO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> video(activity).contains("/video/" + next + "-"));
    }

    @Test
    public void settingsFeedbackAndDeleteAccount() {
        int me = signedIn("+7 900 550 0007", 1, 2);
        MainActivity activity = start();
        activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("userGender", 1).commit();
        click(activity, R.id.settings);
        click(activity, R.id.feedback);
        // Feedback starts a chooser wrapping an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        // Deleting asks first; the negative button closes the dialog and the client stays in the
        // backend.
        click(activity, R.id.delete_account);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.accept_remove_account), alertMessage());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertNotNull(backend.client(me));

        // Confirming deletes the client in the backend, drops the token, empties "mypref",
        // finishes the activity and starts RegisterActivity.
        click(activity, R.id.delete_account);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertNull(backend.client(me));
        assertNull(ThePreference.get().getToken());
        assertTrue(activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationTogglesFlipCheckmarksAndReachBackend() {
        Backend.Client client = backend.client(signedIn("+7 900 550 0008", 1, 2));
        MainActivity activity = start();
        waitFor(() -> ThePreference.get().getMyClient() != null && client.androidPushToken != null);
        click(activity, R.id.settings);
        click(activity, R.id.notification);
        // A setting counts as checked when its right-hand drawable is set; all three start
        // checked.
        assertTrue(checked(activity, R.id.joint_sympathy) && checked(activity, R.id.review) && checked(activity, R.id.sympathy));
        // Each toggle turns off its own flag: joint_sympathy the mutual-sympathy flag, review the
        // new-profiles flag and sympathy the sympathy flag.
        click(activity, R.id.joint_sympathy);
        waitFor(() -> !client.pushNotificationSendNewMutualSympathy);
        click(activity, R.id.review);
        waitFor(() -> !client.pushNotificationSendNewProfiles);
        click(activity, R.id.sympathy);
        waitFor(() -> !client.pushNotificationSympathy);
        assertFalse(checked(activity, R.id.joint_sympathy) || checked(activity, R.id.review) || checked(activity, R.id.sympathy));
        // Checking review again turns only its flag back on.
        click(activity, R.id.review);
        waitFor(() -> client.pushNotificationSendNewProfiles);
        assertTrue(checked(activity, R.id.review));
        assertFalse(client.pushNotificationSendNewMutualSympathy || client.pushNotificationSympathy);
    }

    @Test
    public void recordedOrPickedVideoIsUploadedAndServed() throws Exception {
        int me = signedIn("+7 900 550 0009", 1, 2);
        Backend.Client client = backend.client(me);
        // Camera and storage permissions are granted up front for the record and pick actions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = start();
        click(activity, R.id.settings);
        click(activity, R.id.edit_video);
        click(activity, R.id.create_video);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // CameraActivity's result carries the file in "video_path"; its bytes become the client's
        // video at version 2, each upload raising the version by one, and the app returns to
        // settings.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("video_path", file(4, 5, 6).getPath()));
        waitFor(() -> client.videoVersion == 2 && shown(activity) instanceof SettingsFragment);
        assertArrayEquals(new byte[]{4, 5, 6}, client.video);

        click(activity, R.id.edit_video);
        click(activity, R.id.upload_video);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picked file Uri is uploaded the same way, and the backend then serves it at
        // "media/video/<id>-<version>.mp4" beside the API path.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(7, 8, 9))));
        waitFor(() -> client.videoVersion == 3 && shown(activity) instanceof SettingsFragment);
        URL served = new URL(backend.apiUrl().replace("en/api/", "media/video/" + me + "-3.mp4"));
        assertArrayEquals(new byte[]{7, 8, 9}, served.openStream().readAllBytes());

        click(activity, R.id.edit_video);
        click(activity, R.id.upload_video);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri shared = Uri.parse("content://media.example/video/12"); // a provider that gives no file
        // The bytes are readable only through the content resolver, and they are what is uploaded
        // as version 4.
        shadowOf(activity.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(new byte[]{10, 11}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shared));
        waitFor(() -> client.videoVersion == 4);
        assertArrayEquals(new byte[]{10, 11}, client.video);
    }

    @Test
    public void searchFilterSendsGendersAndTheListFollows() {
        int me = alone(signedIn("+7 900 550 0010", 1, 2));
        int woman = backend.register("+7 900 550 0011", "x", 2, 1, 1f, 1f, VIDEO);
        int man = backend.register("+7 900 550 0012", "x", 1, 1, 1f, 1f, VIDEO);
        // The search filter screen plays the user's own video from this preference.
        ThePreference.get().setVideoPath("/sdcard/me.mp4");
        MainActivity activity = start();
        waitFor(() -> video(activity).contains("/video/" + woman + "-"));
        click(activity, R.id.settings);
        click(activity, R.id.search_filter);
        assertEquals("/sdcard/me.mp4", video(activity));

        click(activity, R.id.post_profile);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.my_sex));
        // Item 0 is chosen for both genders; after posting, the backend holds look-up gender 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        tap(dialog.findViewById(R.id.search_sex));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        tap(dialog.findViewById(R.id.post_profile));
        waitFor(() -> shown(activity) instanceof SettingsFragment);
        assertEquals(1, backend.client(me).lookUpGender);
        // Going back reloads the list, which now shows man.
        click(activity, R.id.ic_back);
        waitFor(() -> video(activity).contains("/video/" + man + "-"));
    }

    private MainActivity start() {
        // One idle pass after setup runs the work posted while the activity started.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Rejects every client registered before, so lists show only this test's clients. */
    private int alone(int me) {
        // Ids start at 1 and rise with each registration, so only clients registered before this
        // one are rejected; me is returned so the call can wrap signedIn.
        for (int id = 1; id < me; id++) {
            if (backend.client(id) != null) {
                backend.relation(me, id, Backend.REJECT);
            }
        }
        return me;
    }

    private static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static String video(Activity activity) {
        // String.valueOf turns a missing path into "null", so the contains() checks need no null
        // test.
        return String.valueOf(shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoPath());
    }

    private static boolean checked(Activity activity, int id) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, the checkmark.
        return ((TextView) activity.findViewById(id)).getCompoundDrawables()[2] != null;
    }

    private static File file(int... bytes) throws Exception {
        // A temporary .mp4 file holding the given values cast to bytes.
        File file = File.createTempFile("video", ".mp4");
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
        Files.write(file.toPath(), data);
        return file;
    }
}
