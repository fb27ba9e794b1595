/*
 * Connects an EnterPhoneFragment to its layout through ButterKnife. bind hands off to
 * InnerUnbinder, whose constructor looks up the views, stores them in the fragment's fields and
 * attaches debounced click listeners that call the fragment's handlers. editText and video_view
 * must be present, while cancel and buttonPlaceProfile are optional and get a listener only when
 * the layout has them. InnerUnbinder keeps each clicked view so unbind can detach the listeners
 * and clear the fragment's fields, and each binding can be unbound only once.
 */
package com.taldelix.five.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.taldelix.five.R;

public class EnterPhoneFragment$$ViewBinder<T extends EnterPhoneFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // All lookup and wiring happens right away in the constructor, and the returned object is the
    // only handle for undoing it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EnterPhoneFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener, since the fragment's field holds the same
     * view typed as EditText.
     */
    private View editTextView;

    private View cancelView;

    private View buttonPlaceProfileView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup makes ButterKnife fail when the id is absent, and the description string
      // names the field in that error.
      view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
      target.editText = finder.castView(view, R.id.editText, "field 'editText'");
      editTextView = view;
      // The debouncing listener drops extra clicks that come right after the first, so one tap
      // cannot run the handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPhoneTextClick();
        }
      });
      target.videoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
      // An optional lookup returns null when the layout has no cancel view; then no listener is
      // set and cancelView stays null, which unbind checks.
      view = finder.findOptionalView(source, R.id.cancel);
      if (view != null) {
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onCancelClick();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.buttonPlaceProfile);
      if (view != null) {
        buttonPlaceProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.buttonPlaceProfile();
          }
        });
      }
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds target already null and throws, so callers must unbind exactly once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.editText = null;
      target.videoView = null;

      // editTextView came from a required lookup and is always set here, unlike the two optional
      // views below.
      editTextView.setOnClickListener(null);
      editTextView = null;
      if (cancelView != null) {
        cancelView.setOnClickListener(null);
        cancelView = null;
      }
      if (buttonPlaceProfileView != null) {
        buttonPlaceProfileView.setOnClickListener(null);
        buttonPlaceProfileView = null;
      }

      // Clearing target last marks the binding as spent for the check at the top.
      this.target = null;
    }
  }
}
