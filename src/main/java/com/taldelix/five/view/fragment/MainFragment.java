/*
 * Shows nearby clients one at a time. Setting up the view fetches a list for the stored latitude
 * and longitude; the fetch callback, next() and the approve and reject handlers share the
 * resulting list iterator and the current client. Each step plays that client's selfie video in a
 * loop and shows the distance; approving or rejecting sends the decision for the current client
 * and advances. When no client is left, the search badge shows and a refetch is posted on the
 * handler, which onDestroyView clears; the settings and chat buttons switch MainActivity's screen.
 */
package com.taldelix.five.view.fragment;

import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelix.five.R;
import com.taldelix.five.ThePreference;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.model.Client;
import com.taldelix.five.model.Clients;
import com.taldelix.five.utils.GenericUtils;
import com.taldelix.five.view.CallbackAdapter;
import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.annotation.Layout;

import java.util.List;
import java.util.ListIterator;

@Layout(R.layout.fragment_main)
public class MainFragment extends AbstractFragment {

    @BindView(R.id.video_view)
    protected VideoView videoView;

    @BindView(R.id.distance)
    protected TextView distance;

    @BindView(R.id.search_badge)
    protected LinearLayout searchBadge;

    @BindView(R.id.action_layout)
    protected LinearLayout actionLayout;

    @BindView(R.id.progress)
    protected ProgressBar progressBar;

    /**
     * Created in onCreate so it exists before next() can post a refetch to it.
     */
    private Handler handler;
    /**
     * Null until the first fetch succeeds; each successful fetch replaces it together with
     * listIterator.
     */
    private List<Client> clientList;
    /**
     * The client on screen, which approve and reject send to the server; it stays null until
     * next() takes one.
     */
    private Client current;
    private ListIterator<Client> listIterator;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    protected void initView(final View view) {
        super.initView(view);

        // The starting state matches next()'s empty case: badge and spinner visible, video,
        // distance and action buttons hidden until a client arrives.
        videoView.setVisibility(View.GONE);
        searchBadge.setVisibility(View.VISIBLE);
        distance.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        // Tints the indeterminate spinner by multiplying its drawable with the given ARGB value.
        progressBar.getIndeterminateDrawable().setColorFilter(0xCCEC0D51, PorterDuff.Mode.MULTIPLY);

        requestList();
    }

    final void requestList() {
        // Latitude and longitude are read on each call, so every refetch uses the latest stored
        // location.
        RequestManager.get().list(getCompositeSubscription(), ThePreference.get().getLatitude(), ThePreference.get().getLongitude(), new CallbackAdapter<Clients>(getActivity()) {
            @Override
            public void onSuccess(final Clients clients) {
                clientList = clients.getClients();
                listIterator = clientList.listIterator();
                // The response can arrive after the fragment is detached; the list is still
                // stored, but next() touches views and the handler, so it only runs while added.
                if (isAdded()) {
                    next();
                }
            }
        });
    }

    private void next() {
        // A null iterator, before any fetch has succeeded, counts the same as an exhausted one.
        final boolean notEmpty = listIterator != null && listIterator.hasNext();

        searchBadge.setVisibility(notEmpty ? View.GONE : View.VISIBLE);
        distance.setVisibility(notEmpty ? View.VISIBLE : View.GONE);
        actionLayout.setVisibility(notEmpty ? View.VISIBLE : View.GONE);

        if (notEmpty) {
            current = listIterator.next();
            final String path = current.getSelfieVideoUrl();
            // With an empty URL the spinner stays visible and the video view stays hidden, as
            // initView or the approve and reject handlers left it; only the distance and action
            // buttons update.
            if (!TextUtils.isEmpty(path)) {
                progressBar.setVisibility(View.GONE);
                videoView.setVideoPath(path);
                videoView.requestFocus();
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
                // Restarting on completion loops the clip; the listener is set again for each
                // client.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoView.start();
                    }
                });
            }
            distance.setText(current.getDistance());
        } else {
            // refetch at once when the list was used up, otherwise retry later
            handler.postDelayed(this::requestList, GenericUtils.isEmpty(clientList) ? 30 * 1000 : 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending post, including a queued refetch, so requestList and
        // next() do not run after the views are gone.
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.settings)
    void onSettingsClick() {
        Switcher.obtainSwitcher(MainActivity.class).switchTo(SettingsFragment.class);
    }

    @OnClick(R.id.btn_chat)
    void onChatClick() {
        Switcher.obtainSwitcher(MainActivity.class).switchTo(ChatListFragment.class);
    }

    @OnClick(R.id.reject)
    void onReject() {
        videoView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // current is passed before next() replaces it, so the decision goes to the client that was
        // on screen; the spinner shown above stays until next() finds a client with a video.
        RequestManager.get().rejectRelation(getCompositeSubscription(), current, new CallbackAdapter<>(getActivity()));
        next();
    }

    @OnClick(R.id.approve)
    void onApproveClick() {
        videoView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Same flow as onReject with an approve request; the request runs asynchronously while
        // next() advances at once.
        RequestManager.get().approveRelation(getCompositeSubscription(), current, new CallbackAdapter<>(getActivity()));
        next();
    }
}
