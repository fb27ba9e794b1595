/*
 * Binds RestoreFragment's phone field and video view and wires click handlers to the phone field
 * and to three more views that are attached only when the layout contains them. The phone field
 * lookup is required, while cancel, send-code and restore are optional, so one binder serves
 * layouts that lack some of them. Each clicked view is kept in a field so unbind can detach its
 * listener; optional ones stay null when absent, and unbind skips them. A second unbind throws
 * because the target has already been cleared.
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

public class RestoreFragment$$ViewBinder<T extends RestoreFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RestoreFragment> implements Unbinder {
    protected T target;

    private View view2131624099;

    private View view2131624047;

    private View view2131624117;

    private View view2131624102;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.editText1, "field 'editText1'");
      // castView turns the already-found view into the field's declared type, naming the field if
      // the cast fails, so one lookup serves both the field and the click listener.
      target.editText1 = finder.castView(view, R.id.editText1, "field 'editText1'");
      view2131624099 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onEnterPhoneTextClick();
        }
      });
      target.videoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
      // Returns null when the layout has no such id; the listener and its field are then skipped,
      // which is why unbind checks these three views for null.
      view = finder.findOptionalView(source, R.id.cancel);
      if (view != null) {
        view2131624047 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onCancelClick();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.buttonSendCode);
      if (view != null) {
        view2131624117 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.buttonSendCodeForUser();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.restore);
      if (view != null) {
        view2131624102 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onRestoreClick();
          }
        });
      }
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, since this.target is nulled at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.editText1 = null;
      target.videoView = null;

      // The phone field was a required lookup, so it is always set and needs no null check.
      view2131624099.setOnClickListener(null);
      view2131624099 = null;
      if (view2131624047 != null) {
        view2131624047.setOnClickListener(null);
        view2131624047 = null;
      }
      if (view2131624117 != null) {
        view2131624117.setOnClickListener(null);
        view2131624117 = null;
      }
      if (view2131624102 != null) {
        view2131624102.setOnClickListener(null);
        view2131624102 = null;
      }

      // Cleared last so the fragment is released and any later unbind hits the guard.
      this.target = null;
    }
  }
}
