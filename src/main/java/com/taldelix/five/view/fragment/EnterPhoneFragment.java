/*
 * Registration screen where the user types a phone number over a looping background video.
 * onCreate reads an optional video path from the arguments. initView prefills the field with "+"
 * and the calling code for the SIM country, then starts the video. buttonPlaceProfile checks the
 * number, builds a User from the "mypref" preferences and ThePreference, and sends it with
 * RequestManager.createPhone. On success the RegisterActivity switcher moves to EnterCodeFragment,
 * and on failure an alert is shown.
 */
package com.taldelix.five.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.taldelix.five.R;
import com.taldelix.five.ThePreference;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.core.model.Token;
import com.taldelix.five.model.User;
import com.taldelix.five.view.CallbackAdapter;
import com.taldelix.five.view.activity.RegisterActivity;
import com.taldelix.five.view.annotation.Layout;
import com.taldelix.five.view.dialog.BlockerDialog;

import java.io.File;
import java.util.Locale;

@Layout(R.layout.fragment_enter_phone)
public class EnterPhoneFragment extends AbstractFragment {

    @BindView(R.id.editText)
    protected EditText editText;

    /**
     * Created in buttonPlaceProfile just before a request is sent, and dismissed by whichever
     * callback runs.
     */
    protected BlockerDialog blockerDialog;

    @BindView(R.id.video_view) protected VideoView videoView;

    /**
     * Path from the "video_path" argument; null means the bundled intro video plays instead.
     */
    private String video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!= null){
            video = getArguments().getString("video_path");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // For example, a SIM country "us" and a CountryCodes entry "1,US" make the field start as
        // "+1"; with no match it holds just "+".
        String code = getCountryCallingCode();
        String plus = "+"+code;
        editText.setText(plus, TextView.BufferType.EDITABLE);
        // Moving the cursor to the end lets typing continue after the prefix.
        int pos = editText.getText().length();
        editText.setSelection(pos, pos);
        if(video == null) {
            // bundled raw video resource
            String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.intro;
            videoView.setVideoURI(Uri.parse(path));
        } else {
            videoView.setVideoPath(video);
        }
        videoView.requestFocus();
        // Looping, playback and the keyboard wait until the player is prepared, so the keyboard
        // opens only once the video is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.start();
                editText.requestFocus();
                // toggleSoftInputFromWindow flips the keyboard's visibility rather than forcing a
                // state.
                InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The token comes from whatever view has focus at this moment, which is editText
                // after the line above.
                inputMgr.toggleSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }
        });
    }


    @OnClick(R.id.editText)
    @Optional
    protected void onPhoneTextClick() {
        editText.requestFocus();
    }

    @OnClick(R.id.cancel)
    @Optional
    protected void onCancelClick() {
        getActivity().onBackPressed();
    }

    /**
     * Scans the CountryCodes string array, splitting each entry on commas into the calling code
     * (first part) and a country ISO code (second part). The SIM's ISO code is uppercased with
     * Locale.ROOT so the match does not depend on the device locale. The first matching entry
     * wins, and an empty string is returned when none matches.
     */
    public String getCountryCallingCode(){
        String callingCode="";

        TelephonyManager manager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso= manager.getSimCountryIso().toUpperCase(Locale.ROOT);
        String[] entries=this.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<entries.length;i++){
            String[] entry=entries[i].split(",");
            if(entry[1].trim().equals(countryIso.trim())){
                callingCode=entry[0];
                break;
            }
        }
        return callingCode;
    }

    @OnClick(R.id.buttonPlaceProfile)
    @Optional
    protected void buttonPlaceProfile() {

        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        // Only "+" characters are removed, so "+15551234567" becomes "15551234567". Spaces or
        // dashes stay and are judged by the pattern check below.
        String phone = editText.getText().toString().replace("+", "");

        User usr = new User();


        // Missing values default to gender 0 and an empty selfie video path.
        final SharedPreferences prefs = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();

        int my = prefs.getInt("userGender", 0);
        int look = prefs.getInt("lookGender", 0);
        String vid = prefs.getString("userVideo", "");

        usr.setGender(my);
        usr.setLookUpGender(look);
        usr.setLatitude(ThePreference.get().getLatitude());
        usr.setLongitude(ThePreference.get().getLongitude());
        usr.setSelfieVideo(vid);

        // Both handlers dismiss blockerDialog first, so the blocking dialog goes away on either
        // outcome.
        CallbackAdapter<Token> callback = new CallbackAdapter<Token>(getActivity(), blockerDialog) {
            @Override
            public void onSuccess(Token t) {
                blockerDialog.dismiss();

                Switcher.obtainSwitcher(RegisterActivity.class).switchTo(EnterCodeFragment.class);

            }

            @Override
            public void onError(String error) {
                blockerDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.error_title2);
                builder.setNeutralButton("OK", null);
                AlertDialog alert = builder.create();
                alert.show();

            }
        };
        // The request is sent only if Patterns.PHONE matches the whole string and the length is 9
        // to 13 characters. "15551234567" (11 characters) passes, while "12345678" (8) gets the
        // phone_invalid alert.
        if (Patterns.PHONE.matcher(phone).matches()) {

            if(phone.length() >= 9 && phone.length() <= 13) {

                blockerDialog = new BlockerDialog(getActivity());
                blockerDialog.show();

                // The number is stored under userPhone before the request goes out, so it stays
                // saved even if the request fails.
                edit.putString("userPhone", phone);
                edit.apply();

                // The request is registered on the fragment's composite subscription, and the
                // selfie path read from preferences is wrapped in a File.
                RequestManager.get().createPhone(getCompositeSubscription(), usr, phone, true, new File(usr.getSelfieVideo()), callback);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.phone_invalid);
                builder.setNeutralButton("OK", null);
                AlertDialog alert = builder.create();
                alert.show();
            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.phone_invalid);
            builder.setNeutralButton("OK", null);
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Hiding the keyboard on pause keeps it from staying open after the screen is left.
     */
    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
