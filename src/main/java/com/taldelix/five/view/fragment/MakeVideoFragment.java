package com.taldelix.five.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.taldelix.five.ThePreference;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.model.Social;
import com.taldelix.five.model.User;
import com.taldelix.five.view.activity.RegisterActivity;

/**
 * Registration video step. The user (genders) and any social sign-in come in the arguments from
 * SearchParamFragment. The agreement is shown first until it is accepted. The video is recorded or
 * picked as in UpdateVideoFragment, whose layout this step shares; then a social sign-in is
 * registered there with createSocial, and a phone registration goes on to EnterPhoneFragment.
 */
public class MakeVideoFragment extends UpdateVideoFragment {

    private boolean agreementShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (User) getArguments().getSerializable("user");
        social = (Social) getArguments().getSerializable("social");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (!ThePreference.get().isAgreementAccepted()) {
            // Posted, since the view is made inside a fragment transaction. A return here without
            // acceptance is Back from the agreement, which leaves this step too.
            boolean back = agreementShown;
            agreementShown = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (back) {
                    getActivity().onBackPressed();
                } else {
                    Switcher.obtainSwitcher(RegisterActivity.class).switchTo(AgreementFragment.class);
                }
            });
        }
    }

    @Override
    protected void nextStep() {
        if (social != null) {
            super.nextStep();
            return;
        }
        if (user.getSelfieVideo() == null)
            return;

        // EnterPhoneFragment reads the video to upload from "mypref".
        SharedPreferences sharedPref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        sharedPref.edit().putString("userVideo", user.getSelfieVideo()).commit();
        Bundle arg = new Bundle();
        arg.putString("video_path", user.getSelfieVideo());
        Switcher.obtainSwitcher(RegisterActivity.class).switchTo(EnterPhoneFragment.class, arg);
    }
}
