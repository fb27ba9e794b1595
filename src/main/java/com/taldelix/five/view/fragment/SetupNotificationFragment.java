/*
 * Screen that toggles three notification settings, each shown as a row with a checkmark when it is
 * on. Each click flips the stored flag in ThePreference, redraws all three rows from the
 * preferences through update, and then sends the settings to the server. initView calls update
 * once so the marks match the stored state when the screen opens.
 */
package com.taldelix.five.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelix.five.R;
import com.taldelix.five.ThePreference;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.view.CallbackAdapter;
import com.taldelix.five.view.annotation.Layout;

@Layout(R.layout.fragment_setup_notification)
public class SetupNotificationFragment extends AbstractFragment {

    @BindView(R.id.joint_sympathy)
    protected TextView jointSympathy;
    @BindView(R.id.review)
    protected TextView review;
    @BindView(R.id.sympathy)
    protected TextView sympathy;

    @OnClick(R.id.ic_back)
    protected void onBackClick() {
        getActivity().onBackPressed();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        update();
    }

    protected void update() {
        // A drawable id of 0 means no drawable, so a false flag removes the checkmark; only the
        // right-hand position is ever set.
        jointSympathy.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThePreference.get().getJointSympathyNotification() ? R.drawable.ic_checkmark : 0, 0);
        review.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThePreference.get().getReviewNotification() ? R.drawable.ic_checkmark : 0, 0);
        sympathy.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThePreference.get().getSympathyNotification() ? R.drawable.ic_checkmark : 0, 0);
    }

    @OnClick(R.id.joint_sympathy)
    protected void onJointSympathyClick() {
        // The flag is saved and update runs before the request, so the checkmark changes without
        // waiting for the server's answer.
        boolean checked = ThePreference.get().getJointSympathyNotification();

        ThePreference.get().setJointSympathyNotification(!checked);

        update();

        // updateNotification receives no flag values here, only the subscription and a callback
        // built on the activity.
        RequestManager.get().updateNotification(getCompositeSubscription(), new CallbackAdapter<>(getActivity()));

    }

    @OnClick(R.id.review)
    protected void onReviewClick() {
        boolean checked = ThePreference.get().getReviewNotification();

        ThePreference.get().setReviewNotification(!checked);

        update();

        RequestManager.get().updateNotification(getCompositeSubscription(), new CallbackAdapter<>(getActivity()));
    }

    @OnClick(R.id.sympathy)
    protected void onSympathyClick() {
        boolean checked = ThePreference.get().getSympathyNotification();

        ThePreference.get().setSympathyNotification(!checked);

        update();

        RequestManager.get().updateNotification(getCompositeSubscription(), new CallbackAdapter<>(getActivity()));
    }

}
