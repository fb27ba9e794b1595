/*
 * The layout lookup walks up the superclasses until one carries @Layout, so a subclass such as
 * MakeVideoFragment uses its parent's layout. Views bound in onCreateView are unbound in
 * onDestroyView, while subscriptions live until onDestroy, across view recreation.
 */
package com.taldelix.five.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taldelix.five.view.annotation.Layout;

import rx.subscriptions.CompositeSubscription;

/**
 * Inflates the layout named by @Layout (on this class or a superclass), binds its views, then
 * runs initView. Requests added to getCompositeSubscription() stop when the fragment is destroyed.
 */
public abstract class AbstractFragment extends Fragment {

    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Class<?> type = getClass();
        // With no @Layout anywhere in the chain, getSuperclass reaches null and this loop throws.
        while (!type.isAnnotationPresent(Layout.class)) {
            type = type.getSuperclass();
        }
        View view = inflater.inflate(type.getAnnotation(Layout.class).value(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    protected void initView(View view) {
    }

    protected CompositeSubscription getCompositeSubscription() {
        return compositeSubscription;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A CompositeSubscription that has been unsubscribed unsubscribes anything added later at
        // once, so this instance starts no new requests after onDestroy.
        compositeSubscription.unsubscribe();
    }
}
