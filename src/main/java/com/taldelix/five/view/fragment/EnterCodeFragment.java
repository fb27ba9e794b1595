/*
 * Lets the user enter the code sent by SMS while a looping video plays, then logs in with that
 * code. The video comes from the "video_path" argument or from the app's bundled intro clip. Once
 * it is prepared it loops, and the code field gets focus with the keyboard forced open.
 * Enter-profile and resend both read the phone number from the "mypref" preferences, show a
 * blocker dialog and send a request tied to the fragment's subscriptions; each callback dismisses
 * the dialog first. A successful login records the purchase and replaces this screen with the main
 * activity.
 */
package com.taldelix.five.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.taldelix.five.R;
import com.taldelix.five.ThePreference;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.core.model.Token;
import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.annotation.Layout;
import com.taldelix.five.view.dialog.BlockerDialog;

import java.util.List;

@Layout(R.layout.fragment_enter_code)
public class EnterCodeFragment extends AbstractFragment {

    @BindView(R.id.editText)
    protected EditText editText;
    @BindView(R.id.video_view)
    protected VideoView videoView;

    /**
     * Stays null when there are no arguments or no "video_path" key, and that null makes initView
     * use the bundled video.
     */
    private String video;
    protected BlockerDialog blockerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            video = getArguments().getString("video_path");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (video == null) {
            // fall back to the video bundled in the app resources
            String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.intro;
            videoView.setVideoURI(Uri.parse(path));
        } else {
            videoView.setVideoPath(video);
        }
        videoView.requestFocus();
        // Runs only once the media is prepared, so playback, focus and the keyboard all start
        // together. setLooping makes the clip restart whenever it ends.
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            videoView.start();
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus must not be null here; the editText.requestFocus just above is what
            // supplies a focused view.
            imm.toggleSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        });

    }

    @Optional
    @OnClick(R.id.editText)
    protected void onCodeTextClick() {
        editText.requestFocus();
    }

    @Optional
    @OnClick(R.id.cancel)
    protected void onCancelClick() {
        // Hands the action to the activity's back handling instead of removing the fragment here.
        getActivity().onBackPressed();
    }

    @Optional
    @OnClick(R.id.buttonEnterProfile)
    protected void buttonEnterProfile() {
        blockerDialog = new BlockerDialog(getActivity());
        blockerDialog.show();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard while the request runs.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // The typed code is sent as the password as typed; an empty field is not rejected here.
        String pass = editText.getText().toString();
        // Falls back to an empty string when no phone number was saved, and that empty number is
        // still sent.
        String phNum = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("userPhone", "");
        RequestManager.get().loginPhoneNumber(getCompositeSubscription(),
                phNum,
                pass,
                new RemoteServiceCallbackAdapter<Token>() {
                    @Override
                    public void onSuccess(Token data) {
                        // The dialog is dismissed before finish(), so it is not left attached to
                        // an activity that is closing.
                        blockerDialog.dismiss();
                        ThePreference.get().buy();
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                    }

                    @Override
                    public void onError(String message) {
                        blockerDialog.dismiss();
                        // The adapter's default error handling runs before the invalid-code alert
                        // is shown.
                        super.onError(message);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.pass_invalid);
                        builder.setNeutralButton("OK", null);
                        builder.create().show();
                    }

                });
    }

    @Optional
    @OnClick(R.id.resendButton)
    void onResendClick() {
        // Each tap creates a new dialog and overwrites this field, so any callback dismisses only
        // the most recent one.
        blockerDialog = new BlockerDialog(getActivity());
        blockerDialog.show();
        String phone = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("userPhone", "");
        // Tied to the fragment's subscriptions, so leaving the screen drops the answer.
        RequestManager.get().sendSmsAgain(getCompositeSubscription(), phone,
                new RemoteServiceCallbackAdapter<List>() {
                    @Override
                    public void onSuccess(List message) {
                        blockerDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.new_pass_send);
                        builder.setNeutralButton("OK", null);
                        builder.create().show();
                    }

                    @Override
                    public void onError(String message) {
                        // The message is not used; every failure shows the same fixed text.
                        blockerDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.new_pass_err);
                        builder.setNeutralButton("OK", null);
                        builder.create().show();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden on pause as well.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard that initView opened with SHOW_FORCED, which can otherwise stay open
        // after the user leaves this screen.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
