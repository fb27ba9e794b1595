/*
 * Wires the agreement fragment's two buttons to its click methods through debouncing listeners,
 * and removes them on unbind. Only click handlers are bound and no fields of the fragment are set,
 * so unbind just clears the listeners and the target.
 */
package com.taldelix.five.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.taldelix.five.R;

public class AgreementFragment$$ViewBinder<T extends AgreementFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AgreementFragment> implements Unbinder {
    protected T target;

    private View agreementBoundView;

    private View agreeBoundView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // This view is required: a layout without agreement makes binding throw rather than skip it.
      view = finder.findRequiredView(source, R.id.agreement, "method 'onAgreementClick'");
      agreementBoundView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAgreementClick();
        }
      });
      view = finder.findRequiredView(source, R.id.agree, "method 'onAgreeClick'");
      agreeBoundView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAgreeClick();
        }
      });
    }

    @Override
    public void unbind() {
      // A second unbind throws here, because target is nulled at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      agreementBoundView.setOnClickListener(null);
      agreementBoundView = null;
      agreeBoundView.setOnClickListener(null);
      agreeBoundView = null;

      // Dropping the target also lets the fragment be collected even if this unbinder is still
      // referenced.
      target = null;
    }
  }
}
