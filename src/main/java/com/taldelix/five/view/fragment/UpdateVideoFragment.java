/*
 * Lets the user supply a selfie video, either recorded by the camera screen or picked from the
 * device, and then sends it. On Android 6 and later each button first checks its runtime
 * permission; a grant comes back through onRequestPermissionsResult, which repeats the action, and
 * a denial shows a toast and leaves the screen. Video results arrive in onActivityResult, which
 * stores the path on user and calls nextStep. nextStep shows a blocking dialog and then either
 * updates the video alone when social is null, or creates a social account with the video, saving
 * the path and opening MainActivity on success.
 */
package com.taldelix.five.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import butterknife.OnClick;

import com.taldelix.five.R;
import com.taldelix.five.ThePreference;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.model.Token;
import com.taldelix.five.model.Social;
import com.taldelix.five.model.User;
import com.taldelix.five.utils.PathUtils;
import com.taldelix.five.view.CallbackAdapter;
import com.taldelix.five.view.activity.CameraActivity;
import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.annotation.Layout;
import com.taldelix.five.view.dialog.BlockerDialog;
import com.taldelix.five.view.dialog.ErrorDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

@Layout(R.layout.fragment_update_video)
public class UpdateVideoFragment extends AbstractFragment {

    /**
     * Activity request codes, kept distinct so onActivityResult can tell a picked video from a
     * recorded one.
     */
    private static final int SELECT_VIDEO = 10;
    private static final int CREATE_VIDEO = 11;

    protected User user;
    private BlockerDialog blockerDialog;
    /**
     * When null, nextStep only updates the video; otherwise it creates a social account together
     * with the video.
     */
    protected Social social;
    /**
     * Permission request codes read by onRequestPermissionsResult: REQUEST_CODE for the camera,
     * REQUEST_CODE_VIDEO for reading storage.
     */
    public static final int REQUEST_CODE_VIDEO = 133;
    public static final int REQUEST_CODE = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each onCreate starts a fresh User, which holds the selfie path and location until
        // nextStep sends them.
        user = new User();
    }

    @OnClick(R.id.create_video)
    void onCreateVideo() {

        // Runtime permissions exist only from API 23; below that no check is made and recording
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives asynchronously under REQUEST_CODE, and recording starts there
                // if permission is granted.
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        REQUEST_CODE);
            } else {
                startRecordActivity();
            }
        } else {
            startRecordActivity();
        }
    }

    private void startRecordActivity() {
        Intent gotoUpVideo = new Intent(getActivity(), CameraActivity.class);
        startActivityForResult(gotoUpVideo, CREATE_VIDEO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE:
                // An empty grantResults, as when the request is cancelled, is handled the same as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecordActivity();
                } else {
                    Log.d("Home", "Permission Failed");
                    Toast.makeText(getActivity().getBaseContext(),
                            "You must allow permission camera to your mobile device.", Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }
                break;
            case REQUEST_CODE_VIDEO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling onUploadVideo again passes its permission check this time and opens
                    // the picker.
                    onUploadVideo();
                } else {
                    Log.d("Home", "Permission Failed");
                    Toast.makeText(getActivity().getBaseContext(),
                            "You must allow permission external read to your mobile device.", Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }
                break;
        }

    }

    @OnClick(R.id.upload_video)
    void onUploadVideo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_VIDEO);
            } else {

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("video/*");
                startActivityForResult(intent, SELECT_VIDEO);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("video/*");
            startActivityForResult(intent, SELECT_VIDEO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored entirely, so nextStep never runs for them.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_VIDEO) {
                // The resolved path is kept only if it is non-empty and names an existing file.
                String path = PathUtils.generatePath(data.getData(), getActivity());
                // When no readable file stands behind the pick, its content is copied into a local
                // file; a pick that can't be read leaves the path null, so nothing is sent.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    // Every fallback pick overwrites the same picked.mp4 in the app's internal
                    // files directory.
                    File copy = new File(getActivity().getFilesDir(), "picked.mp4");
                    try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                         OutputStream out = new FileOutputStream(copy)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read reports end of stream; a 20,000-byte
                        // video takes reads of 8192, 8192 and 3616 bytes.
                        for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
                        path = copy.getPath();
                    } catch (IOException e) {
                        path = null;
                    }
                }
                user.setSelfieVideo(path);
            } else if (requestCode == CREATE_VIDEO) {
                // If the camera screen returns no video_path extra, the path is null and nextStep
                // returns without sending.
                user.setSelfieVideo(data.getStringExtra("video_path"));
            }

            nextStep();
        }
    }

    protected void nextStep() {
        // With no video there is nothing to send, so no dialog is shown and no request is made.
        if( user == null || user.getSelfieVideo() == null )
            return;

        // The location is taken from the stored preferences at send time, not when the video was
        // chosen.
        user.setLatitude(ThePreference.get().getLatitude());
        user.setLongitude(ThePreference.get().getLongitude());

        blockerDialog = new BlockerDialog(getActivity());
        blockerDialog.show();

        // Used only by the social branch below. It passes blockerDialog to the adapter, while
        // success dismisses the dialog here itself.
        CallbackAdapter<Token> callback = new CallbackAdapter<Token>(getActivity(), blockerDialog) {
            @Override
            public void onSuccess(Token token) {
                // The path is saved and buy is recorded before MainActivity opens; finish then
                // removes the current activity from the back stack.
                ThePreference.get().setVideoPath(user.getSelfieVideo());
                ThePreference.get().buy();

                blockerDialog.dismiss();
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        };

        if( social == null ) {
            RequestManager.get().updateVideo(getCompositeSubscription(),
                    new File(user.getSelfieVideo()),new CallbackAdapter<List>(getActivity()) {
                        @Override
                        public void onSuccess(List list) {
                            super.onSuccess(list);

                            blockerDialog.dismiss();
                            // After a plain video update the screen goes back instead of opening
                            // MainActivity.
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onError(String error) {
                            // The blocker is dismissed before the error dialog opens, so the user
                            // can read and close the message.
                            blockerDialog.dismiss();
                            new ErrorDialog(getActivity()).setTitle(error).show();
                        }
            });
        }
        else {
            // Sends user, social, its email and the video file in one request, and the Token
            // callback above handles success.
            RequestManager.get().createSocial(getCompositeSubscription(), user, social, social.getEmail(), true, new File(user.getSelfieVideo()), callback);
        }
    }
}
