package com.taldelix.five.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.taldelix.five.view.annotation.Layout;

/**
 * Dialog whose content is the layout named by @Layout, with its views bound in onCreate.
 */
public abstract class AbstractDialog extends Dialog {

    protected Activity activity;

    public AbstractDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getClass().getAnnotation(Layout.class).value());
        ButterKnife.bind(this);
    }
}
