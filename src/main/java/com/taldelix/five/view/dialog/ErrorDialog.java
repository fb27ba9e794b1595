package com.taldelix.five.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.taldelix.five.R;

/**
 * Shows a title and a cause with one button; without a listener the button only closes it.
 */
public class ErrorDialog extends AlertDialog {

    private View.OnClickListener listener = view -> dismiss();

    public ErrorDialog(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok),
                (dialog, which) -> listener.onClick(getButton(BUTTON_POSITIVE)));
    }

    public ErrorDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public ErrorDialog setCause(String cause) {
        setMessage(cause);
        return this;
    }

    public ErrorDialog setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }
}
