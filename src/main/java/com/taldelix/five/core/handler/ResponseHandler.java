/*
 * Subscribes to an Rx stream of Result values and turns each outcome into one call on the
 * IRemoteServiceCallback given at construction. onNext sends successful results to onSuccess and
 * unsuccessful ones to onError. onError sorts the throwable by type into either onError with a
 * plain message or onFail with a Fail object. onCompleted does nothing, so the callback hears only
 * about values and errors.
 */
package com.taldelix.five.core.handler;

import android.util.Log;

import com.taldelix.five.core.event.IRemoteServiceCallback;
import com.taldelix.five.core.exception.FailNetworkException;
import com.taldelix.five.core.model.Fail;
import com.taldelix.five.core.model.Result;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class ResponseHandler<V> extends Subscriber<Result<V>> {

    private static final String TAG = ResponseHandler.class.getSimpleName();

    private IRemoteServiceCallback<V> callback;

    public static final String FAIL_VALIDATION = "fail_validation";
    public static final String STATUS = "status";
    public static final String MESSAGE = "message";

    public ResponseHandler(IRemoteServiceCallback<V> callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "onError", e);

        if (e instanceof FailNetworkException) {
            FailNetworkException exception = (FailNetworkException) e;
            // A FailNetworkException with code 403 is reported as its message only; any other code
            // passes the whole Fail on.
            if (exception.getFail().getCode() == 403) {
                this.callback.onError(exception.getFail().getMessage());

            } else {
                this.callback.onFail(exception.getFail());
            }

        } else if (e instanceof HttpException) {
            final HttpException httpException = (HttpException) e;
//          Если ошибка на сервере то
            String message = null;
            try {
                // Reads the HTTP error body as JSON; any read or parse failure is caught below,
                // leaving message null, so the callback then gets onError(null).
                final JSONObject jsonObject = new JSONObject(httpException.response().errorBody().string());
                if (FAIL_VALIDATION.equals(jsonObject.getString(STATUS))) {
//                    Если это ошибка валидации
                    final JSONObject jsonObjectBody = jsonObject.getJSONObject(MESSAGE);
                    // Validation errors hold an object under "message", and only the value of the
                    // first key its iterator returns is reported.
                    message = jsonObjectBody.getString(jsonObjectBody.keys().next());
                } else {
                    message = jsonObject.getString(MESSAGE);
                }
            } catch (Exception ex) {
                Log.e(TAG, "onError: e", e);
            }
            this.callback.onError(message);
        } else if(e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SocketException) {
            // Connection-level failures go to onFail with a Fail built from a message alone, so
            // its code reads 0.
            this.callback.onFail(new Fail(""));

        } else {
            // Any other throwable reports its own getMessage, which can be null.
            this.callback.onError(e.getMessage());
        }
    }

    @Override
    public void onNext(Result<V> vResult) {
        // A delivered Result can still be unsuccessful, and then its message goes to onError
        // instead of its answer to onSuccess.
        if (vResult.isSuccess()) {
            this.callback.onSuccess(vResult.getAnswer());
        } else {
            this.callback.onError(vResult.getMessage());
        }
    }

}
