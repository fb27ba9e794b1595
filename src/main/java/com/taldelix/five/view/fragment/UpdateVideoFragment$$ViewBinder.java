/*
 * Binds the fragment's two buttons through Butterknife. bind wraps the target in an InnerUnbinder,
 * whose constructor finds the create and upload views in source and attaches debounced click
 * listeners that call onCreateVideo and onUploadVideo. unbind detaches both listeners and drops
 * all references, and may run only once.
 */
package com.taldelix.five.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.taldelix.five.R;

public class UpdateVideoFragment$$ViewBinder<T extends UpdateVideoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UpdateVideoFragment> implements Unbinder {
    protected T target;

    private View createVideoView;

    private View uploadVideoView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when this id is missing from source, and the string names the bound
      // method in that failure message.
      view = finder.findRequiredView(source, R.id.create_video, "method 'onCreateVideo'");
      createVideoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCreateVideo();
        }
      });
      view = finder.findRequiredView(source, R.id.upload_video, "method 'onUploadVideo'");
      uploadVideoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onUploadVideo();
        }
      });
    }

    @Override
    public void unbind() {
      // target doubles as the bound flag, so a second unbind throws instead of touching the
      // already nulled view fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      createVideoView.setOnClickListener(null);
      createVideoView = null;
      uploadVideoView.setOnClickListener(null);
      uploadVideoView = null;

      target = null;
    }
  }
}
