/*
 * Screen where a user enters a phone number to receive a restore code. The field is pre-filled
 * with "+" and the calling code matched from the SIM's country, a background video loops, and once
 * the video is prepared the phone field takes focus and the keyboard is forced open. Sending
 * strips "+", shows a blocking dialog and requests an SMS; success moves RegisterActivity's screen
 * to RestorePassFragment, failure shows an error dialog. The video comes from the "video_path"
 * argument or else the bundled intro, and the keyboard is hidden on pause.
 */
package com.taldelix.five.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.taldelix.five.R;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.view.activity.RegisterActivity;
import com.taldelix.five.view.annotation.Layout;
import com.taldelix.five.view.dialog.BlockerDialog;

import java.util.List;
import java.util.Locale;

@Layout(R.layout.fragment_restore)
public class RestoreFragment extends AbstractFragment {

    @BindView(R.id.editText1)
    protected EditText editText1;

    @BindView(R.id.video_view)
    protected VideoView videoView;
    protected BlockerDialog blockerDialog;
    /**
     * Null when there are no arguments or no "video_path" key, which selects the bundled intro
     * clip.
     */
    private String video;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            video = getArguments().getString("video_path");
        }
    }

    @Override
    protected void initView(final View view) {
        // For a SIM country "gb" and an entry "44,GB" the field starts as "+44"; with no match it
        // starts as just "+".
        final String code = getCountryCallingCode();
        final String plus = "+" + code;
        editText1.setText(plus, TextView.BufferType.EDITABLE);
        final int textLength = editText1.getText().length();
        // Puts the caret after the prefix so the user's typing follows the calling code.
        editText1.setSelection(textLength, textLength);
        super.initView(view);
        if (video == null) {
            // An android.resource URI with the package name and raw resource id addresses the
            // intro clip bundled in the app.
            final String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.intro;
            videoView.setVideoURI(Uri.parse(path));
        } else {
            videoView.setVideoPath(video);
        }

        videoView.requestFocus();
        // Playback and focus wait until the player is prepared; onVideoPrepared starts the video
        // then.
        videoView.setOnPreparedListener(this::onVideoPrepared);
    }

    void onVideoPrepared(final MediaPlayer mp) {
        // Looping on the player repeats the clip without a completion listener.
        mp.setLooping(true);
        videoView.start();
        editText1.requestFocus();
        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is toggled against the focused window, the phone field just focused;
        // SHOW_FORCED keeps it open until hidden explicitly, as sending and onPause do.
        inputMethodManager.toggleSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @OnClick(R.id.editText1)
    @Optional
    protected void onEnterPhoneTextClick() {
        editText1.requestFocus();
    }

    @OnClick(R.id.cancel)
    @Optional
    protected void onCancelClick() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.buttonSendCode)
    @Optional
    protected void buttonSendCodeForUser() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
        // Each send creates a new dialog; the field holds the latest one, which both callbacks
        // dismiss.
        blockerDialog = new BlockerDialog(getActivity());
        blockerDialog.show();

        // Every "+" is removed and nothing else, so "+447700" becomes "447700" while spaces or
        // dashes the user typed stay.
        final String phone = editText1.getText().toString().replace("+", "");
        RequestManager.get().sendCodeSms(getCompositeSubscription(), phone, new RemoteServiceCallbackAdapter<List>() {
            @Override
            public void onSuccess(final List message) {
                blockerDialog.dismiss();
                // The response list is not used; success only dismisses the dialog and switches
                // screens.
                Switcher.obtainSwitcher(RegisterActivity.class).switchTo(RestorePassFragment.class);
            }

            @Override
            public void onError(final String message) {
                blockerDialog.dismiss();
                // The server's error text is not shown; the user always sees the fixed
                // incorrect-input string.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.incorrect);
                builder.setNeutralButton("OK", null);
                builder.create().show();
            }
        });
    }

    @OnClick(R.id.restore)
    @Optional
    void onRestoreClick() {
        // Opens the fixed page in whatever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/terms/")));
    }

    /**
     * Each CountryCodes entry is "calling code,ISO", so "44,GB" yields "44". Returns "" when no
     * entry matches. Every entry needs a comma, or entry[1] throws.
     */
    public String getCountryCallingCode() {
        String callingCode = "";
        final TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        //get country code
        final String countryIso = manager.getSimCountryIso().toUpperCase(Locale.ROOT);
        final String[] entries = this.getResources().getStringArray(R.array.CountryCodes);
        //loop all countries
        for (int i = 0; i < entries.length; i++) {
            //get the country code that matches country code of the user
            final String[] entry = entries[i].split(",");
            if (entry[1].trim().equals(countryIso.trim())) {
                //get the calling code
                callingCode = entry[0];
                // The first matching entry wins; later entries with the same ISO code are ignored.
                break;
            }
        }
        return callingCode;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard on pause.
        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard forced open in onVideoPrepared so it does not stay up over another
        // screen or app.
        inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
    }
}
