/*
 * Drives CameraActivity under Robolectric's shadow camera and recorder, moving the paused main
 * looper clock by hand to check the time limits on a recording, the accept, skip and cancel
 * results, and what happens when the activity is paused while recording. Each test registers
 * camera infos and a high-quality camcorder profile per camera id before building the activity,
 * because setup() opens a camera and prepares the recorder from them. Taps go through
 * AppTestBase.tap, and idle() runs the timed callbacks that a real clock would fire.
 */
package com.taldelix.five;

import static com.taldelix.five.AppTestBase.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;

import com.taldelix.five.view.activity.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.lang.reflect.Field;
import java.time.Duration;

public class CameraActivityTest extends AppTestBase {

    @Test
    public void recordsThreeToTwelveSecondsThenAcceptSkipOrCancel() {
        // One back-facing camera at id 0 with a high-quality profile for that id; both must be
        // registered before setup() builds the activity.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(12, CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        View record = camera.findViewById(R.id.start_record);
        View video = camera.findViewById(R.id.video_layout);

        // A tap at one second leaves the preview hidden; after 3.1 seconds in all, the third tap
        // shows it, so the preview appears only once three seconds of recording have passed.
        tap(record);
        idle(1000);
        tap(record);
        assertEquals(View.GONE, video.getVisibility());
        idle(2100);
        tap(record);
        assertEquals(View.VISIBLE, video.getVisibility());

        // Skipping returns to the camera layout; the next recording then runs with no further tap
        // and is still hidden at 11.9 seconds but shown at 12.1, so it stops by itself at the
        // twelve-second limit.
        tap(camera.findViewById(R.id.skip_video));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_layout).getVisibility());
        tap(record);
        idle(11900);
        assertEquals(View.GONE, video.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, video.getVisibility());

        // Accepting finishes with RESULT_OK and the path of video.mp4 in the files directory under
        // "video_path"; a second activity cancelled before any recording finishes with
        // RESULT_CANCELED.
        tap(camera.findViewById(R.id.accept_video));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(camera.getFilesDir() + "/video.mp4", shadowOf(camera).getResultIntent().getStringExtra("video_path"));

        Activity cancelled = Robolectric.buildActivity(CameraActivity.class).setup().get();
        tap(cancelled.findViewById(R.id.cancel));
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void frontCameraRecordsWithItsOwnProfileAndLeavingMidRecordingDropsIt() throws Exception {
        // The front camera is id 0 and the back id 1, each with its own profile: bit rate 1000000
        // and encoder 2 for the front, 8000000 and 5 for the back, so the recorder's settings show
        // which profile it was given.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(12, CamcorderProfile.QUALITY_HIGH, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(12, CamcorderProfile.QUALITY_HIGH, 2, 5, 8000000, 30, 1920, 1080, 3, 96000, 44100, 1));
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        // The camera opened first is id 0, the front one.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        View record = camera.findViewById(R.id.start_record);
        tap(record);
        // The recorder is read from the private field by reflection; its shadow is kept and
        // checked again after resume, which only passes if the same MediaRecorder object is
        // reused.
        Field field = CameraActivity.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(camera));
        assertEquals(1000000, recorder.getVideoEncodingBitRate());
        assertEquals(2, recorder.getVideoEncoder());

        // Pausing while recording puts the recorder back in its initial state, and the preview is
        // still hidden 13 seconds later, past the twelve-second limit, so the dropped recording is
        // never offered.
        controller.pause();
        idle(13000);
        assertEquals(View.GONE, camera.findViewById(R.id.video_layout).getVisibility());
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());
        // After resume, a tap starts recording again on the same recorder.
        controller.resume();
        tap(record);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
    }

    /**
     * Moves the paused main looper clock on and runs every task that falls due in that span, so
     * delayed callbacks fire without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
