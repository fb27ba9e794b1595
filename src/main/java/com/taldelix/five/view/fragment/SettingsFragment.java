/*
 * Settings screen whose buttons open other screens, send feedback by email, go back or delete the
 * account. The @OnClick annotations tie each handler to a view in fragment_settings through the
 * companion binder. Navigation goes through the Switcher obtained for MainActivity. Deleting the
 * account first asks for confirmation, then calls the server, and only on success wipes local
 * preferences and opens registration.
 */
package com.taldelix.five.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import butterknife.OnClick;

import com.taldelix.five.R;
import com.taldelix.five.ThePreference;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.activity.RegisterActivity;
import com.taldelix.five.view.annotation.Layout;

import java.util.List;

@Layout(R.layout.fragment_settings)
public class SettingsFragment extends AbstractFragment {

    /**
     * MIME type set on the feedback email intent.
     */
    public static final String TEXT_HTML = "text/html";

    @OnClick(R.id.search_filter)
    protected void onSearchFilterClick() {
        Bundle bundle = new Bundle();

        // Passes the stored video path so the search parameter screen can start from it.
        bundle.putString("video_path", ThePreference.get().getVideoPath());

        Switcher.obtainSwitcher(MainActivity.class).switchTo(UpdateSearchParamFragment.class, bundle);
    }

    @OnClick(R.id.edit_video)
    protected void onEditVideoClick() {
        Switcher.obtainSwitcher(MainActivity.class).switchTo(UpdateVideoFragment.class);
    }

    @OnClick(R.id.notification)
    protected void onNotificationClick() {
        Switcher.obtainSwitcher(MainActivity.class).switchTo(SetupNotificationFragment.class);
    }

    @OnClick(R.id.feedback)
    protected void onFeedbackClick() {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType(TEXT_HTML);

        // EXTRA_EMAIL expects a String array of recipients, not a single String.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});

        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.fortyfiveandroid));

        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_from_android));

        // The chooser makes the system list every app that accepts the send action instead of
        // going straight to a default one.
        startActivity(Intent.createChooser(intent, "Send feedback email"));
    }

    @OnClick(R.id.ic_back)
    protected void onBackClick() {
        // Delegates to the activity, so this button follows the same path as the system back key.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.delete_account)
    protected void onDeleteAccountClick() {
        // Nothing is sent to the server until the user taps the positive button; the negative
        // button only dismisses the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.remove_account)
                .setMessage(R.string.accept_remove_account)
                .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The request is tied to the fragment's composite subscription; only
                        // onSuccess is overridden here, so local data is cleared only after the
                        // server reports success.
                        RequestManager.get().delete(
                                getCompositeSubscription(),
                                new RemoteServiceCallbackAdapter<List>() {
                                    @Override
                                    public void onSuccess(List data) {
                                        // Both the app's preference wrapper and a separate private
                                        // preferences file are wiped, so no account data remains
                                        // for the next registration.
                                        ThePreference.get().clear();

                                        SharedPreferences pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        // commit writes synchronously, so the stored data is gone
                                        // before the activity is finished.
                                        editor.clear().commit();

                                        // finish only schedules the activity's end, so getActivity
                                        // is still a usable Context for building the intent below.
                                        getActivity().finish();

                                        Intent intent = new Intent(getActivity(), RegisterActivity.class);

                                        startActivity(intent);
                                    }
                                }
                        );
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

}
