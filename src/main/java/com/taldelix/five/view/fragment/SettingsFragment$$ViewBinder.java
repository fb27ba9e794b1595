/*
 * Connects six clickable views of a SettingsFragment to its click handlers and later disconnects
 * them. bind creates an InnerUnbinder. Its constructor looks up each view in source through the
 * Finder, stores the view in a field and installs a debouncing listener that calls the matching
 * handler on target. unbind may run only once: it clears each listener, drops the stored views and
 * then nulls target, so a second call throws.
 */
package com.taldelix.five.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.taldelix.five.R;

/**
 * Has no fields, so each bind call just returns a fresh unbinder, and each binding of a fragment
 * is undone on its own.
 */
public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and every view that received a listener, so unbind can reach them again
   * without another lookup.
   */
  protected static class InnerUnbinder<T extends SettingsFragment> implements Unbinder {
    protected T target;

    private View view2131624125;

    private View view2131624126;

    private View view2131624127;

    private View view2131624096;

    private View view2131624080;

    private View view2131624128;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with an error quoting the description string when source lacks the
      // view, so all six ids must exist in the bound layout.
      view = finder.findRequiredView(source, R.id.search_filter, "method 'onSearchFilterClick'");
      view2131624125 = view;
      // The listener calls the constructor parameter target, not the field, so nulling the field
      // in unbind does not reach it; only removing the listener stops the calls.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSearchFilterClick();
        }
      });
      view = finder.findRequiredView(source, R.id.edit_video, "method 'onEditVideoClick'");
      view2131624126 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onEditVideoClick();
        }
      });
      view = finder.findRequiredView(source, R.id.notification, "method 'onNotificationClick'");
      view2131624127 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onNotificationClick();
        }
      });
      view = finder.findRequiredView(source, R.id.feedback, "method 'onFeedbackClick'");
      view2131624096 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFeedbackClick();
        }
      });
      view = finder.findRequiredView(source, R.id.ic_back, "method 'onBackClick'");
      view2131624080 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackClick();
        }
      });
      view = finder.findRequiredView(source, R.id.delete_account, "method 'onDeleteAccountClick'");
      view2131624128 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDeleteAccountClick();
        }
      });
    }

    @Override
    public void unbind() {
      // A null target marks a finished unbind, so a second call stops here before dereferencing
      // the already-nulled view fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Listeners are removed before the references are dropped, so views that outlive this object
      // stop calling into the fragment.
      view2131624125.setOnClickListener(null);
      view2131624125 = null;
      view2131624126.setOnClickListener(null);
      view2131624126 = null;
      view2131624127.setOnClickListener(null);
      view2131624127 = null;
      view2131624096.setOnClickListener(null);
      view2131624096 = null;
      view2131624080.setOnClickListener(null);
      view2131624080 = null;
      view2131624128.setOnClickListener(null);
      view2131624128 = null;
      // Cleared last, so the guard above only trips after every view has been released.
      target = null;
    }
  }
}
