/*
 * Records a short front-camera video and returns the path to its file. The camera opens on resume
 * and is released on pause, and the surface callback sets the preview size and orientation. The
 * record button sets up the shared recorder and starts a Timer that allows stopping after 3
 * seconds and stops by itself at 12. After a stop, the layouts swap to loop the file: accept
 * returns its path, skip goes back to the camera and cancel finishes without a result.
 */
package com.taldelix.five.view.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taldelix.five.R;
import com.taldelix.five.utils.GenericUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CameraActivity extends Activity {
    private static final String TAG = CameraActivity.class.getSimpleName();

    @BindView(R.id.camera_view)
    protected SurfaceView sv;
    @BindView(R.id.video_view)
    protected VideoView videoView;
    @BindView(R.id.start_record)
    protected ImageView btnRecord;
    @BindView(R.id.camera_layout)
    protected FrameLayout cameraLayout;
    @BindView(R.id.video_layout)
    protected FrameLayout videoLayout;
    @BindView(R.id.record_time)
    protected TextView recordTime;

    /**
     * Set on each start and null until the first recording, which onCancelClick checks for.
     */
    private Timer timer;
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * One recorder serves the whole activity. It is reset before each recording and when the screen
     * pauses mid-recording, and released on accept or cancel.
     */
    private MediaRecorder mediaRecorder = new MediaRecorder();
    /**
     * True from a successful start until a stop, cancel or pause. The record button starts or
     * stops depending on it.
     */
    private boolean isRecording = false;
    private String outputFile;
    /**
     * Id of the front camera, found on resume; 0 when the device has none.
     */
    private int cameraId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.UNKNOWN);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);

        holder = sv.getHolder();
        holder.addCallback(new HolderCallback());
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        outputFile = getFilesDir().getAbsolutePath() + "/video.mp4";

        // The screen starts on the camera layout; the playback layout only appears after a
        // recording stops.
        cameraLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.accept_video)
    protected void onAcceptClick() {
        final Intent intent = new Intent();
        intent.putExtra("video_path", outputFile);
        setResult(RESULT_OK, intent);
        mediaRecorder.release();
        this.finish();
    }

    @OnClick(R.id.skip_video)
    protected void onSkipClick() {
        // Playback stops and the camera layouts return. The file stays and the next recording
        // overwrites it.
        videoView.stopPlayback();
        sv.setVisibility(View.VISIBLE);
        cameraLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.cancel)
    protected void onCancelClick() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            isRecording = false;
        }
        // timer is null if nothing was ever recorded.
        if (timer != null) {
            timer.cancel();
        }
        this.finish();
    }

    @OnClick(R.id.start_record)
    protected void onStartRecordClick() {
        if (!isRecording) {
            // Reset returns the recorder to its initial state so it can be configured again after
            // an earlier recording or a pause.
            mediaRecorder.reset();
            List<Camera.Size> supportedSize= camera.getParameters().getSupportedVideoSizes();
            // The camera has to be unlocked before setCamera so that the recorder can drive it.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setPreviewDisplay(holder.getSurface());
            // Both sources are set before the output format, and the encoders, rate and size after
            // it, in the order MediaRecorder requires.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            // This is the QUALITY_HIGH profile of the opened camera. Frame rate, bitrate, codec
            // and size come from it.
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
            mediaRecorder.setOutputFile(outputFile);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
            mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            mediaRecorder.setVideoEncoder(profile.videoCodec);

            // When the camera reports no separate video sizes, a fixed size is used instead of the
            // profile's.
            if (supportedSize != null) {
                mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            } else {
                mediaRecorder.setVideoSize(484, 840);
            }

            // The file is tagged with a 270-degree rotation for players; the frames themselves are
            // not rotated.
            mediaRecorder.setOrientationHint(270);
            try {
                // If prepare throws an IOException, only the stack trace is printed. isRecording
                // stays false, so the next press tries again.
                mediaRecorder.prepare();
                mediaRecorder.start();
                isRecording = true;
                timer = new Timer();
                timer.start();
                // The button stays dimmed and disabled until Timer.onTick enables it at 3 seconds,
                // so a recording can't be stopped earlier by the button.
                btnRecord.setImageResource(R.drawable.ic_stop_record);
                btnRecord.setAlpha(0.4f);
                btnRecord.setEnabled(false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            onStopRecord();
        }
    }

    /**
     * Reached from a second press of the record button or when the Timer runs out at 12 seconds.
     */
    private void onStopRecord() {
        isRecording = false;
        timer.cancel();
        mediaRecorder.stop();
        recordTime.setText(null);
        btnRecord.setImageResource(R.drawable.ic_start_record);

        sv.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);

        videoView.setVideoPath(outputFile);

        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.start();
            }
        });
    }

    /**
     * Counts down 12,000 ms in 100 ms ticks, showing the elapsed time and unlocking the stop
     * button.
     */
    public class Timer extends CountDownTimer {
        public final static int MAX_TIME = 12000;

        public Timer() {
            super(MAX_TIME, 100);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: with 8,800 ms left, elapsed is 3,200 ms and toSeconds gives 3. The button
            // is enabled and the label reads 3.20, with the decimal separator of the default
            // locale.
            long elapsedMillis = MAX_TIME - millisUntilFinished;
            if (!btnRecord.isEnabled() && TimeUnit.MILLISECONDS.toSeconds(elapsedMillis) >= 3) {
                btnRecord.setAlpha(1f);
                btnRecord.setEnabled(true);
            }
            recordTime.setText(String.format("%.2f", (elapsedMillis / 1000f)));
        }

        @Override
        public void onFinish() {
            onStopRecord();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // camera is null on the first resume and after every pause, since onPause releases it.
        if (camera == null) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                // Each front camera found overwrites cameraId, so with several the last one wins.
                for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                    Camera.getCameraInfo(id, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) cameraId = id;
                }
                camera = Camera.open(cameraId);

                camera.setPreviewDisplay(sv.getHolder());
                camera.startPreview();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isRecording) {
            // A recording cut short by leaving is dropped before its camera goes; back on the
            // screen, the user records again.
            isRecording = false;
            timer.cancel();
            mediaRecorder.reset();
            recordTime.setText(null);
            btnRecord.setImageResource(R.drawable.ic_start_record);
            btnRecord.setAlpha(1f);
            btnRecord.setEnabled(true);
        }
        // Release frees the camera for other apps; setting it to null makes onResume open it
        // again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Sizes the SurfaceView to the preview's aspect ratio, either fitted inside the screen or,
     * with fullScreen, covering it. Example: a 1080x2160 portrait screen and a 1920x1080 preview
     * give rectPreview 1080x1920. Fitted, the scale is 1 and it stays 1080x1920. Full screen, the
     * display-to-preview scale of about 0.889 is inverted to 1.125, giving 1215x2160.
     */
    void setPreviewSize(boolean fullScreen) {

        // получаем размеры экрана
        Display display = getWindowManager().getDefaultDisplay();
        // Preview sizes are given in landscape, so width and height are swapped below when the
        // screen is taller than it is wide.
        boolean widthIsMax = display.getWidth() > display.getHeight();

        // определяем размеры превью камеры
        Size size = camera.getParameters().getPreviewSize();

        RectF rectDisplay = new RectF();
        RectF rectPreview = new RectF();

        // RectF экрана, соотвествует размерам экрана
        rectDisplay.set(0, 0, display.getWidth(), display.getHeight());

        // RectF первью
        if (widthIsMax) {
            // превью в горизонтальной ориентации
            rectPreview.set(0, 0, size.width, size.height);
        } else {
            // превью в вертикальной ориентации
            rectPreview.set(0, 0, size.height, size.width);
        }

        Matrix matrix = new Matrix();
        // подготовка матрицы преобразования
        if (!fullScreen) {
            // если превью будет "втиснуто" в экран
            matrix.setRectToRect(rectPreview, rectDisplay,
                    Matrix.ScaleToFit.START);
        } else {
            // если экран будет "втиснут" в превью
            matrix.setRectToRect(rectDisplay, rectPreview,
                    Matrix.ScaleToFit.START);
            // Inverting turns the display-to-preview scale into a preview-to-display one, which
            // enlarges the preview until it covers the screen.
            matrix.invert(matrix);

        }
        // преобразование
        matrix.mapRect(rectPreview);

        // установка размеров surface из получившегося преобразования
        sv.getLayoutParams().height = (int) rectPreview.bottom;
        sv.getLayoutParams().width = (int) rectPreview.right;
    }

    private class HolderCallback implements SurfaceHolder.Callback {
        private boolean orientationSet = false;

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(sv.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            if (camera != null) {
                // The preview is stopped before its size changes and started again afterwards,
                // since the camera API asks for a stop before a new preview size is set.
                camera.stopPreview();
                try {
                    List<Size> allSizes = camera.getParameters().getSupportedPreviewSizes();
                    if (!GenericUtils.isEmpty(allSizes)) {
                        // Picks the widest supported size. With widths 640, 1920 and 1280 it takes
                        // 1920, and when widths are equal the first one listed stays.
                        Size size = allSizes.get(0);
                        for (int index = 0; index < allSizes.size(); ++index) {
                            if (allSizes.get(index).width > size.width) size = allSizes.get(index);
                        }
                        change(size.width, size.height);

                        camera.setPreviewDisplay(sv.getHolder());
                        camera.startPreview();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        }

        private void change(int w, int h) {
            // Sets the chosen preview size and turns the display 90 degrees at rotation 0 or 180
            // degrees at rotation 270. Other rotations keep the current display orientation.
            Camera.Parameters parameters = camera.getParameters();

            WindowManager windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            parameters.setPreviewSize(w, h);
            if (display.getRotation() == Surface.ROTATION_0) {
                camera.setDisplayOrientation(90);
            }
            if (display.getRotation() == Surface.ROTATION_90) {
                parameters.setPreviewSize(w, h);
            }
            if (display.getRotation() == Surface.ROTATION_180) {

            }
            if (display.getRotation() == Surface.ROTATION_270) {
                camera.setDisplayOrientation(180);
            }

            camera.setParameters(parameters);
        }
    }
}
