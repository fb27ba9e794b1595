/*
 * Remote-service callback for an activity. On an error or a failure it first lets the parent
 * handle it, then dismisses the optional progress dialog and shows an error dialog whose button
 * only closes it.
 */
package com.taldelix.five.view;

import android.app.Activity;
import android.app.Dialog;

import com.taldelix.five.R;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.core.model.Fail;
import com.taldelix.five.view.dialog.ErrorDialog;

public class CallbackAdapter<T> extends RemoteServiceCallbackAdapter<T> {

    private Activity activity;
    private Dialog progressDialog;

    public CallbackAdapter(Activity activity, Dialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    /**
     * This form leaves progressDialog null, so closeProgress does nothing.
     */
    public CallbackAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        closeProgress();
        showDialog(message);
    }

    @Override
    public void onFail(Fail fail) {
        super.onFail(fail);
        closeProgress();
        showDialog(fail.getMessage());
    }

    private void closeProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showDialog(String message) {
        // A new dialog is built for each error, so two failures show two dialogs.
        final ErrorDialog dialog = new ErrorDialog(activity);
        dialog.setTitle(activity.getString(R.string.error_title));
        dialog.setCause(message);
        dialog.setListener(view -> dialog.dismiss());
        dialog.show();
    }
}
