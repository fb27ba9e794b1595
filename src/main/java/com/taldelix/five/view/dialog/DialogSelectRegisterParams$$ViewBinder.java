/*
 * Binds the registration-params dialog's two sex text views and three buttons, and undoes that
 * later. bind hands the work to InnerUnbinder. Its constructor looks up each view by id, casts the
 * two text views into the dialog's fields, and sets debouncing click listeners that call the
 * dialog's methods. unbind reverses all of this exactly once.
 */
package com.taldelix.five.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.taldelix.five.R;

public class DialogSelectRegisterParams$$ViewBinder<T extends DialogSelectRegisterParams> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DialogSelectRegisterParams> implements Unbinder {
    protected T target;

    private View mySexBoundView;

    private View searchSexBoundView;

    /**
     * post_profile has no field on the dialog, so this reference is the only handle unbind has for
     * removing its listener.
     */
    private View postProfileBoundView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws instead of returning null when the layout lacks my_sex, so the
      // lines after it can use view without a check.
      view = finder.findRequiredView(source, R.id.my_sex, "field 'mySexView' and method 'onMySexClick'");
      target.mySexView = (TextView) finder.castView(view, R.id.my_sex, "field 'mySexView'");
      mySexBoundView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onMySexClick();
        }
      });
      view = finder.findRequiredView(source, R.id.search_sex, "field 'searchSexView' and method 'onPartnerSexClick'");
      target.searchSexView = (TextView) finder.castView(view, R.id.search_sex, "field 'searchSexView'");
      searchSexBoundView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPartnerSexClick();
        }
      });
      // This is a click binding only: the dialog declares no field for post_profile, so nothing is
      // cast or assigned.
      view = finder.findRequiredView(source, R.id.post_profile, "method 'validateAndFinish'");
      postProfileBoundView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.validateAndFinish();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws here, because the first one nulls target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mySexView = null;
      target.searchSexView = null;

      // Listeners are removed before the references are dropped, so the views can no longer call
      // back into a dialog that has been unbound.
      mySexBoundView.setOnClickListener(null);
      mySexBoundView = null;
      searchSexBoundView.setOnClickListener(null);
      searchSexBoundView = null;
      postProfileBoundView.setOnClickListener(null);
      postProfileBoundView = null;

      this.target = null;
    }
  }
}
