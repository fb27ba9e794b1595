package com.taldelix.five.core.fsm;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.taldelix.five.view.activity.AbstractActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows fragments in an activity's main container. Every switch after the first goes on the back
 * stack, so Back returns to the previous fragment and leaves the activity from the first one.
 */
public class Switcher {

    private static final Map<Class<? extends Activity>, Switcher> switchers = new HashMap<>();

    private final AbstractActivity activity;

    private Switcher(AbstractActivity activity) {
        this.activity = activity;
    }

    public static Switcher obtainSwitcher(AbstractActivity activity) {
        Switcher switcher = switchers.get(activity.getClass());
        if (switcher == null || switcher.activity != activity) {
            switcher = new Switcher(activity);
            switchers.put(activity.getClass(), switcher);
        }
        return switcher;
    }

    public static Switcher obtainSwitcher(Class<? extends AbstractActivity> activityClass) {
        return switchers.get(activityClass);
    }

    public static void release(AbstractActivity activity) {
        Switcher switcher = switchers.get(activity.getClass());
        if (switcher != null && switcher.activity == activity) {
            switchers.remove(activity.getClass());
        }
    }

    public void switchTo(Class<? extends Fragment> fragmentClass) {
        switchTo(fragmentClass, null);
    }

    /**
     * Without arguments, a fragment of this class that is already on the back stack is returned
     * to, keeping the arguments it was opened with.
     */
    public void switchTo(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        FragmentManager manager = activity.getFragmentManager();
        String tag = fragmentClass.getName();
        if (arguments == null && manager.popBackStackImmediate(tag, 0)) {
            return;
        }
        Fragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        fragment.setArguments(arguments);
        boolean first = manager.findFragmentById(activity.getFragmentContainer()) == null;
        android.app.FragmentTransaction transaction = manager.beginTransaction()
                .replace(activity.getFragmentContainer(), fragment, tag);
        if (!first) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }
}
