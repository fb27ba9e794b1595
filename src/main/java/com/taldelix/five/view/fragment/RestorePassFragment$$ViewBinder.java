/*
 * Wires a RestorePassFragment to its layout: bind creates an InnerUnbinder whose constructor looks
 * up each view, stores the typed views in the fragment's fields and attaches debounced click
 * listeners that call the fragment's handlers. The unbinder keeps its own references to the
 * clicked views so that unbind can detach exactly those listeners and then null the fragment
 * fields. Calls must go bind, then unbind once; a second unbind throws.
 */
package com.taldelix.five.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.taldelix.five.R;

public class RestorePassFragment$$ViewBinder<T extends RestorePassFragment> implements  ViewBinder<T>{

  /**
   * All bindings are made here, so a required view missing from the layout makes findRequiredView
   * fail at bind time rather than at the first click.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RestorePassFragment> implements Unbinder {

    protected T target;

    /**
     * Held apart from the fragment's field so that unbind can still clear the listener after
     * target.editText1 has been nulled.
     */
    private View editText1View;

    private View editText2View;

    private View buttonSetNewPassView;

    /**
     * Stays null when the layout has no cancel view, which is why unbind checks it before
     * clearing.
     */
    private View cancelView;

    private View restoreView;

    protected InnerUnbinder(final T target, Finder finder, Object source
    ) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.editText1, "field 'editText1'");
      target.editText1 = (EditText) finder.castView(view, R.id.editText1, "field 'editText1'");
      editText1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCodeTextClick();
        }
      });
      view = finder.findRequiredView(source, R.id.editText2, "field 'editText2'");
      target.editText2 = (EditText) finder.castView(view, R.id.editText2, "field 'editText2'");
      editText2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPassTextClick();
        }
      });
      view = finder.findRequiredView(source, R.id.buttonSetNewPass, "field 'buttonSetNewPass'");
      target.buttonSetNewPass = (Button) finder.castView(view, R.id.buttonSetNewPass, "field 'buttonSetNewPass'");
      buttonSetNewPassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.buttonSetNewPassword();
        }
      });
      // The video view gets no click listener, so only the fragment field is set and no reference
      // is kept here.
      target.videoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
      // Optional lookup: a layout without a cancel or restore view still binds without error and
      // simply gets no handler.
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
      // The target is null only after an earlier unbind has finished, so this guard stops a second
      // unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.editText1 = null;
      target.editText2 = null;
      target.buttonSetNewPass = null;
      target.videoView = null;

      // Each listener captures target, so clearing them stops these views from holding the
      // fragment after unbind.
      editText1View.setOnClickListener(null);
      editText1View = null;
      editText2View.setOnClickListener(null);
      editText2View = null;
      buttonSetNewPassView.setOnClickListener(null);
      buttonSetNewPassView = null;
      if (cancelView != null) {
        cancelView.setOnClickListener(null);
        cancelView = null;
      }
      if (restoreView != null) {
        restoreView.setOnClickListener(null);
        restoreView = null;
      }
      // Cleared last, so the guard above marks this unbinder as spent.
      this.target = null;
    }
  }
}
