/*
 * Sends requests whose answers take different shapes and checks which callback each one becomes.
 * The shapes are a failed result, a validation error, an HTTP error and a refused connection.
 * Every callback writes a tagged string to outcome, so one comparison checks both the callback and
 * its message.
 */
package com.taldelix.five;

import static org.junit.Assert.assertEquals;

import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.ServiceApiBuilder;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.core.model.Fail;

import org.junit.Test;

import java.net.ServerSocket;

import rx.subscriptions.CompositeSubscription;

/** The answer shapes ResponseHandler turns into callbacks, from the backend stand-in. */
public class ResponseHandlerTest extends AppTestBase {

    /**
     * Stays null until a callback runs; each test gets a new instance, so it starts out null.
     */
    private String outcome;

    private <T> RemoteServiceCallbackAdapter<T> record() {
        return new RemoteServiceCallbackAdapter<T>() {
            @Override
            public void onSuccess(T data) {
                outcome = "success";
            }

            @Override
            public void onError(String message) {
                outcome = "error: " + message;
            }

            @Override
            public void onFail(Fail fail) {
                outcome = "fail: " + fail.getMessage();
            }
        };
    }

    private String answer() {
        waitFor(() -> outcome != null);
        return outcome;
    }

    @Test
    public void failedResultGivesItsMessage() {
        // An unknown phone with a wrong password gives a failed result, and its message reaches
        // onError.
        RequestManager.get().loginPhoneNumber(new CompositeSubscription(), "79990004455", "nope", record());
        assertEquals("error: Wrong phone or password", answer());
    }

    @Test
    public void validationFailureGivesTheFieldMessage() {
        // The two new passwords differ, so the field's validation message is passed to onError.
        RequestManager.get().setNewPassword(new CompositeSubscription(), "123456", "one", "two", record());
        assertEquals("error: Passwords do not match", answer());
    }

    @Test
    public void httpErrorGivesItsMessage() {
        // Asking for profile data with no login is rejected with an HTTP error, and its message
        // also arrives through onError.
        RequestManager.get().getMyInfo(new CompositeSubscription(), 1, record());
        assertEquals("error: Wrong authClientId or authToken", answer());
    }

    @Test
    public void noConnectionFailsWithAnEmptyMessage() throws Exception {
        int closedPort;
        // Binding port 0 gets a free loopback port; closing it at once leaves a port where
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        RequestManager.get(); // the app's own instance keeps the stand-in's address
        System.setProperty(ServiceApiBuilder.API_URL_SETTING, "http://127.0.0.1:" + closedPort + "/en/api/");
        RequestManager offline = new RequestManager();
        // The setting is restored right after construction, so later RequestManager instances use
        // `backend` again while offline keeps the closed port.
        System.setProperty(ServiceApiBuilder.API_URL_SETTING, backend.apiUrl());
        offline.loginPhoneNumber(new CompositeSubscription(), "79990004455", "nope", record());
        // A refused connection goes to onFail, with an empty message.
        assertEquals("fail: ", answer());
    }
}
