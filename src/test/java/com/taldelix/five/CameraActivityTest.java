package com.taldelix.five;

import static com.taldelix.five.AppTestBase.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.View;

import com.taldelix.five.view.activity.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

public class CameraActivityTest extends AppTestBase {

    @Test
    public void recordsThreeToTwelveSecondsThenAcceptSkipOrCancel() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(12, CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        View record = camera.findViewById(R.id.start_record);
        View video = camera.findViewById(R.id.video_layout);

        tap(record);
        idle(1000);
        tap(record);
        assertEquals(View.GONE, video.getVisibility());
        idle(2100);
        tap(record);
        assertEquals(View.VISIBLE, video.getVisibility());

        tap(camera.findViewById(R.id.skip_video));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_layout).getVisibility());
        tap(record);
        idle(11900);
        assertEquals(View.GONE, video.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, video.getVisibility());

        tap(camera.findViewById(R.id.accept_video));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(camera.getFilesDir() + "/video.mp4", shadowOf(camera).getResultIntent().getStringExtra("video_path"));

        Activity cancelled = Robolectric.buildActivity(CameraActivity.class).setup().get();
        tap(cancelled.findViewById(R.id.cancel));
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
