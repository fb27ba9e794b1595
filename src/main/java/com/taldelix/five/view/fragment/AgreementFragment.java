/*
 * Shows the user agreement during registration. One button opens the terms page in a browser
 * through an ACTION_VIEW intent. The other records acceptance in preferences and tells the
 * register activity's switcher to move on to the video fragment.
 */
package com.taldelix.five.view.fragment;

import android.content.Intent;
import android.net.Uri;

import butterknife.OnClick;

import com.taldelix.five.R;
import com.taldelix.five.ThePreference;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.view.activity.RegisterActivity;
import com.taldelix.five.view.annotation.Layout;

/**
 * User agreement view, shown during registration
 */
@Layout(R.layout.fragment_agreement)
public class AgreementFragment extends AbstractFragment {

    @OnClick(R.id.agreement)
    void onAgreementClick() {
        // startActivity throws ActivityNotFoundException if no installed app can handle a VIEW
        // intent for this http URI.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/terms/"));
        startActivity(browserIntent);
    }

    @OnClick(R.id.agree)
    void onAgreeClick() {
        ThePreference.get().agreementAccepted();
        Switcher.obtainSwitcher(RegisterActivity.class).switchTo(MakeVideoFragment.class);
    }
}
