/*
 * Login screen where the user enters a phone number and a password over a looping background
 * video. It reads the optional video path and prefills the phone field with "+" and the SIM
 * country's calling code. buttonLoginUser sends both values through
 * RequestManager.loginPhoneNumber. On success it fetches the user's Client record into
 * preferences, calls ThePreference.buy, opens MainActivity and finishes this activity; on error it
 * shows an alert. onRestoreClick switches the RegisterActivity flow to RestoreFragment.
 */
package com.taldelix.five.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.taldelix.five.TheApplication;
import com.taldelix.five.ThePreference;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.core.model.Token;
import com.taldelix.five.model.Client;
import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.activity.RegisterActivity;
import com.taldelix.five.view.annotation.Layout;
import com.taldelix.five.view.dialog.BlockerDialog;

import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

@Layout(R.layout.fragment_login)
public class LoginFragment extends AbstractFragment {

    @BindView(R.id.editText1) protected EditText editText1;
    @BindView(R.id.editText2) protected EditText editText2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!= null){
            video = getArguments().getString("video_path");
        }
    }

    /**
     * Created just before each login request and dismissed by whichever callback runs.
     */
    protected BlockerDialog blockerDialog;

    @BindView(R.id.video_view) protected VideoView videoView;
    /**
     * Set from the "video_path" argument in onCreate; null makes initView play the bundled intro
     * video.
     */
    private String video;


    @Override
    protected void initView(View view) {
        super.initView(view);

        // With no SIM country match the code is empty and the field shows only "+".
        String code = getCountryCallingCode();
        String plus = "+"+code;

        editText1.setText(plus, TextView.BufferType.EDITABLE);
        // The cursor is placed after the prefix so typing continues from it.
        int pos = editText1.getText().length();
        editText1.setSelection(pos, pos);
        if(video == null) {
            // bundled raw video resource
            String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.intro;
            videoView.setVideoURI(Uri.parse(path));
        } else {
            videoView.setVideoPath(video);
        }
        videoView.requestFocus();
        // Once the video is ready it loops, the phone field takes focus and the keyboard is
        // toggled for the focused window.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                videoView.start();
                editText1.requestFocus();
                InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.toggleSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED, 0);

            }
        });

    }


    @OnClick(R.id.editText1)
    @Optional
    protected void onPhoneTextClick() {
        editText1.requestFocus();
    }

    @OnClick(R.id.editText2)
    @Optional
    protected void onPassTextClick() {
        editText2.requestFocus();
    }

    @OnClick(R.id.cancel)
    @Optional
    protected void onCancelClick() {
        getActivity().onBackPressed();
    }


    @OnClick(R.id.buttonLoginUser)
    @Optional
    protected void buttonLoginUser() {

        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(editText1.getWindowToken(), 0);

        // The blocking dialog is shown before the request and stays up until a callback dismisses
        // it.
        blockerDialog = new BlockerDialog(getActivity());
        blockerDialog.show();
        // The "+" is stripped, so "+15551234567" is sent as "15551234567"; the password is sent
        // exactly as typed, with no local checks.
        String login = editText1.getText().toString().replace("+", "");
        String pass = editText2.getText().toString();

        RequestManager.get().loginPhoneNumber(getCompositeSubscription(), login, pass,
                new RemoteServiceCallbackAdapter<Token>() {
                    @Override
                    public void onSuccess(Token model) {
                        blockerDialog.dismiss();
                        // fetchUser uses its own subscription, so it can still finish after this
                        // activity is finished below.
                        fetchUser();
                        ThePreference.get().buy();
                        startActivity( new Intent(
                                getActivity(),
                                MainActivity.class));
                        // Finishing takes the registration activity off the back stack, so going
                        // back from MainActivity does not return to this login screen.
                        getActivity().finish();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        blockerDialog.dismiss();
                        // The adapter's own error handling runs first, and then the alert with the
                        // incorrect message is shown.
                        super.onError(errorMessage);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.incorrect);
                        builder.setNeutralButton("OK", null);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
        );

    }

    /**
     * Loads the account for the client id held in ThePreference and stores it through
     * saveMyClient. It also copies the gender into "mypref" under userGender, the key that
     * EnterPhoneFragment reads.
     */
    protected void fetchUser() {
        RequestManager.get().getMyInfo(new CompositeSubscription(), ThePreference.get().getClientId(),
                new RemoteServiceCallbackAdapter<Client>() {
                    @Override
                    public void onSuccess(Client model) {
                        ThePreference.get().saveMyClient(model);
                        // The application's context, since this activity may have finished by now.
                        final SharedPreferences prefs = TheApplication.getInstance().getSharedPreferences("mypref", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("userGender", model.getGender());
                        // commit writes to storage before returning, unlike apply.
                        edit.commit();
                    }
                }
        );
    }

    /**
     * Hides the keyboard before switching so it does not stay open over RestoreFragment.
     */
    @OnClick(R.id.restore)
    @Optional
    void onRestoreClick() {
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
        Switcher.obtainSwitcher(RegisterActivity.class).switchTo(RestoreFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
    }


    /**
     * Scans CountryCodes for the entry whose second comma-separated part equals the SIM ISO code
     * uppercased with Locale.ROOT, and returns that entry's first part. With an entry "1,US" and
     * SIM country "us" it returns "1"; with no match it returns "".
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

}
