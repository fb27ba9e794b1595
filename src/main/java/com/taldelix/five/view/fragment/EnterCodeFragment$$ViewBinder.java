/*
 * Binds the code-entry fragment. The edit text and the video view are required and are stored into
 * the fragment's fields. The cancel, enter-profile and resend buttons are optional and get a
 * debouncing click listener only if the layout has them. unbind clears the fields, removes the
 * listeners from whichever views were found, then drops the target.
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

public class EnterCodeFragment$$ViewBinder<T extends EnterCodeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EnterCodeFragment> implements Unbinder {
    protected T target;

    private View editTextBoundView;

    private View cancelBoundView;

    private View enterProfileBoundView;

    private View resendBoundView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The edit text is required, so a missing editText throws. It also gets a click listener
      // that calls onCodeTextClick.
      view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
      target.editText = (EditText) finder.castView(view, R.id.editText, "field 'editText'");
      editTextBoundView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCodeTextClick();
        }
      });
      // findRequiredViewAsType looks up and casts in one step. No listener and no bound-view field
      // are kept, because there is nothing to detach later.
      target.videoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
      // findOptionalView returns null when the layout lacks this id. The button is then skipped
      // and its bound-view field stays null.
      view = finder.findOptionalView(source, R.id.cancel);
      if (view != null) {
        cancelBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onCancelClick();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.buttonEnterProfile);
      if (view != null) {
        enterProfileBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.buttonEnterProfile();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.resendButton);
      if (view != null) {
        resendBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onResendClick();
          }
        });
      }
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.editText = null;
      target.videoView = null;

      editTextBoundView.setOnClickListener(null);
      editTextBoundView = null;
      // These null checks mirror the optional lookups: a button that was absent at bind time left
      // its field null.
      if (cancelBoundView != null) {
        cancelBoundView.setOnClickListener(null);
        cancelBoundView = null;
      }
      if (enterProfileBoundView != null) {
        enterProfileBoundView.setOnClickListener(null);
        enterProfileBoundView = null;
      }
      if (resendBoundView != null) {
        resendBoundView.setOnClickListener(null);
        resendBoundView = null;
      }

      // Cleared last, so a second unbind throws at the check above.
      this.target = null;
    }
  }
}
