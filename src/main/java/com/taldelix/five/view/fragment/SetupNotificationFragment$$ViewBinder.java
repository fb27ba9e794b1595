/*
 * Connects a SetupNotificationFragment to its views. Three TextView fields are filled, and each of
 * those views also gets a click handler; the back icon gets only a click handler. The
 * InnerUnbinder constructor does all lookups and listener setup. unbind reverses them by nulling
 * the fragment's fields, clearing the four listeners and finally target, so it may run only once.
 */
package com.taldelix.five.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.taldelix.five.R;

public class SetupNotificationFragment$$ViewBinder<T extends SetupNotificationFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SetupNotificationFragment> implements Unbinder {
    protected T target;

    private View view2131624129;

    private View view2131624130;

    private View view2131624131;

    private View view2131624080;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A single lookup serves both the field and the click binding, so the description names both
      // in case the view is missing.
      view = finder.findRequiredView(source, R.id.joint_sympathy, "field 'jointSympathy' and method 'onJointSympathyClick'");
      // castView checks that the view fits the field's declared type and fails with an error
      // naming the field if it does not.
      target.jointSympathy = finder.castView(view, R.id.joint_sympathy, "field 'jointSympathy'");
      view2131624129 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onJointSympathyClick();
        }
      });
      view = finder.findRequiredView(source, R.id.review, "field 'review' and method 'onReviewClick'");
      target.review = finder.castView(view, R.id.review, "field 'review'");
      view2131624130 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onReviewClick();
        }
      });
      view = finder.findRequiredView(source, R.id.sympathy, "field 'sympathy' and method 'onSympathyClick'");
      target.sympathy = finder.castView(view, R.id.sympathy, "field 'sympathy'");
      view2131624131 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSympathyClick();
        }
      });
      // The back icon has no field in the fragment, so only the view is stored, for unbind to
      // release.
      view = finder.findRequiredView(source, R.id.ic_back, "method 'onBackClick'");
      view2131624080 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackClick();
        }
      });
    }

    @Override
    public void unbind() {
      // Copied to a local so the fragment's fields can be cleared while this.target stays set; the
      // field is nulled only at the end.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The fragment's view fields are cleared first, so it keeps no references to views after
      // unbinding.
      target.jointSympathy = null;
      target.review = null;
      target.sympathy = null;

      view2131624129.setOnClickListener(null);
      view2131624129 = null;
      view2131624130.setOnClickListener(null);
      view2131624130 = null;
      view2131624131.setOnClickListener(null);
      view2131624131 = null;
      view2131624080.setOnClickListener(null);
      view2131624080 = null;

      this.target = null;
    }
  }
}
