/*
 * Connects a LoginFragment to its layout through ButterKnife. bind creates an InnerUnbinder, whose
 * constructor stores the two text fields and the video view in the fragment and attaches debounced
 * click listeners that call the fragment's handlers. editText1, editText2 and video_view must be
 * present. cancel, buttonLoginUser and restore are optional and are wired only when found. Each
 * view that gets a listener is kept so unbind can remove it, after which the fragment's fields are
 * nulled and the unbinder cannot be used again.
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

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // All views are looked up and wired at once, and the returned unbinder is the only way to undo
    // it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoginFragment> implements Unbinder {
    protected T target;

    /**
     * These view fields exist only so unbind can detach the click listeners later.
     */
    private View editText1View;

    private View editText2View;

    private View cancelView;

    private View buttonLoginUserView;

    private View restoreView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup fails through ButterKnife if editText1 is missing, and the text names
      // the field in that error.
      view = finder.findRequiredView(source, R.id.editText1, "field 'editText1'");
      target.editText1 = finder.castView(view, R.id.editText1, "field 'editText1'");
      editText1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPhoneTextClick();
        }
      });
      // The password field gets its own listener, so a tap on it calls onPassTextClick rather than
      // the phone handler.
      view = finder.findRequiredView(source, R.id.editText2, "field 'editText2'");
      target.editText2 = finder.castView(view, R.id.editText2, "field 'editText2'");
      editText2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPassTextClick();
        }
      });
      // video_view gets no listener, so only the fragment field refers to it and no extra view
      // field is kept.
      target.videoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
      // When the layout lacks cancel the lookup returns null, no listener is set and cancelView
      // stays null for unbind to skip.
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
      // The login button is optional in the layout, and without it buttonLoginUser is never called
      // from a click.
      view = finder.findOptionalView(source, R.id.buttonLoginUser);
      if (view != null) {
        buttonLoginUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.buttonLoginUser();
          }
        });
      }
      // The restore link is wired the same way and calls onRestoreClick, which moves to
      // RestoreFragment.
      view = finder.findOptionalView(source, R.id.restore);
      if (view != null) {
        restoreView = view;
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
      // Calling unbind again after it has finished throws, because target was cleared at the end
      // of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.editText1 = null;
      target.editText2 = null;
      target.videoView = null;

      // The two required views are always set by the constructor, so they need no null checks,
      // unlike the three optional ones.
      editText1View.setOnClickListener(null);
      editText1View = null;
      editText2View.setOnClickListener(null);
      editText2View = null;
      if (cancelView != null) {
        cancelView.setOnClickListener(null);
        cancelView = null;
      }
      if (buttonLoginUserView != null) {
        buttonLoginUserView.setOnClickListener(null);
        buttonLoginUserView = null;
      }
      if (restoreView != null) {
        restoreView.setOnClickListener(null);
        restoreView = null;
      }

      // Clearing target last marks this binding as spent for the check at the top.
      this.target = null;
    }
  }
}
