/*
 * Sets up the main screen: it shows MainFragment, loads the user's profile into preferences,
 * registers OneSignal push handling and binds the in-app billing service when BillingService
 * offers a connection. The profile reply stores the client and copies three push-notification
 * flags from it into ThePreference. When a push arrives, its additional data is parsed into a
 * ChatMessageEvent. The message with that id is then fetched and posted as a SingleMessage on the
 * default EventBus for any subscriber. onDestroy releases the billing binding made during
 * initView.
 */
package com.taldelix.five.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.taldelix.five.R;
import com.taldelix.five.TheApplication;
import com.taldelix.five.ThePreference;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.ServiceApiBuilder;
import com.taldelix.five.core.billing.BillingService;
import com.taldelix.five.core.event.IRemoteServiceCallback;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.core.model.ChatMessageEvent;
import com.taldelix.five.core.model.Fail;
import com.taldelix.five.model.Client;
import com.taldelix.five.model.message.Message;
import com.taldelix.five.model.message.SingleMessage;
import com.taldelix.five.view.annotation.Layout;
import com.taldelix.five.view.fragment.MainFragment;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

@Layout(R.layout.activity_main)
public class MainActivity extends AbstractActivity {

    private static final String TAG = "MainActivity";

    @Override
    protected void initView() {
        super.initView();
        // MainFragment is shown before any request starts; the profile reply below only writes
        // preferences and does not touch the view.
        Switcher.obtainSwitcher(this).switchTo(MainFragment.class);

        // load user profile
        RequestManager
                .get()
                .getMyInfo(new CompositeSubscription(), ThePreference.get().getClientId(), new RemoteServiceCallbackAdapter<Client>() {
                    @Override
                    public void onSuccess(Client client) {
                        ThePreference.get().saveMyClient(client);
                        // These three settings are overwritten from the server profile every time
                        // this activity sets up its view, replacing any value stored locally.
                        ThePreference.get().setJointSympathyNotification(client.isPushNotificationSendNewMutualSympathy());
                        ThePreference.get().setReviewNotification(client.isPushNotificationSendNewProfiles());
                        ThePreference.get().setSympathyNotification(client.isPushNotificationSympathy());

                    }
                });


        // The registration id is saved as the token before updateNotification runs, so anything
        // reading it from preferences during that request sees the new value. The result and both
        // failure callbacks are ignored.
        OneSignal.idsAvailable((userId, registrationId) -> {
            ThePreference.get().setGcmToken(registrationId);
            RequestManager.get().updateNotification(new CompositeSubscription(), new IRemoteServiceCallback<List>() {
                @Override
                public void onSuccess(List result) {

                }

                @Override
                public void onError(String errorMessage) {

                }

                @Override
                public void onFail(Fail fail) {

                }

            });
        });
        // Handlers are attached before init() so they are in place for pushes delivered after
        // initialisation.
        OneSignal.startInit(TheApplication.getInstance())
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .init();
        // Binding only happens when BillingService returns a connection; onDestroy makes the same
        // null check before unbinding.
        ServiceConnection serviceConnection = BillingService.getInstance().getServiceConnection();
        if (serviceConnection != null) {
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // BIND_AUTO_CREATE starts the service if needed and keeps it alive while this binding
            // exists.
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServiceConnection serviceConnection = BillingService.getInstance().getServiceConnection();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * No error handler is created for this screen.
     */
    @Override
    protected void createErrorHandler() {

    }

    @Override
    protected int getMainFragmentContainerRes() {
        return R.id.fragment_container;
    }

    /**
     * Opening a notification triggers no action here.
     */
    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
        }
    }

    private class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification) {
            final OSNotificationPayload payload = notification.payload;
            // A push with no payload or no additional data is dropped without logging.
            if (payload == null) {

                return;
            }
            final JSONObject additionalData = payload.additionalData;
            if (additionalData == null) {

                return;
            }
            ObjectMapper objectMapper = ServiceApiBuilder.provideObjectMapper();
            try {
                // The additional data is turned back into a JSON string and read as a
                // ChatMessageEvent; a parse failure is logged and the push is dropped.
                final ChatMessageEvent chatMessageEvent = objectMapper.readValue(additionalData.toString(), ChatMessageEvent
                        .class);
                queryMessageObject(chatMessageEvent);
            } catch (IOException e) {
                Log.e(TAG, "notificationReceived: ", e);
            }
        }

        /**
         * Only the message id from the push is used; the full message comes from the server.
         * Failures are logged and nothing is posted.
         */
        private void queryMessageObject(ChatMessageEvent chatMessageEvent) {
            RequestManager.get()
                    .message(new CompositeSubscription(), new Message(chatMessageEvent.getMessageId()), new RemoteServiceCallbackAdapter<SingleMessage>() {
                        @Override
                        public void onSuccess(SingleMessage singleMessage) {
                            super.onSuccess(singleMessage);
                            EventBus.getDefault().post(singleMessage);
                        }

                        @Override
                        public void onFail(Fail fail) {
                            super.onFail(fail);
                            Log.e(TAG, "onFail: ", fail.getException());

                        }

                        @Override
                        public void onError(String errorMessage) {
                            super.onError(errorMessage);
                            Log.e(TAG, "onError: " + errorMessage);

                        }
                    });
        }
    }
}
