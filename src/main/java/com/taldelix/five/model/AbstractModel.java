package com.taldelix.five.model;

import android.os.Bundle;

import java.io.Serializable;

/**
 * A model that travels in fragment arguments under its own bundle key.
 */
public abstract class AbstractModel implements Serializable {

    protected abstract String getBundleKey();

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(getBundleKey(), this);
        return bundle;
    }
}
