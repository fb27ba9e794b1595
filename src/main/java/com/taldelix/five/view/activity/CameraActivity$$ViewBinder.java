/*
 * Binds a CameraActivity's views. It looks up each required view in the source by its id, stores
 * it in the matching activity field and wires four clickable views to the activity's handlers
 * through debounced listeners. unbind later clears those fields and listeners and can run once per
 * binding.
 */
package com.taldelix.five.view.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.taldelix.five.R;

public class CameraActivity$$ViewBinder<T extends CameraActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each call builds a new unbinder, and all lookups happen in its constructor, so the views
    // must already be present in the source.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CameraActivity> implements Unbinder {
    protected T target;

    /**
     * These four fields keep the clickable views so that unbind can detach their listeners.
     */
    private View view2131624048;

    private View view2131624052;

    private View view2131624053;

    private View view2131624047;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.sv = finder.findRequiredViewAsType(source, R.id.camera_view, "field 'sv'", SurfaceView.class);
      target.videoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
      View view;
      // One lookup serves the record button both as a field, after a cast to ImageView, and as the
      // source of its click handler.
      view = finder.findRequiredView(source, R.id.start_record, "field 'btnRecord' and method 'onStartRecordClick'");
      target.btnRecord = (ImageView) finder.castView(view, R.id.start_record, "field 'btnRecord'");
      view2131624048 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onStartRecordClick();
        }
      });
      target.cameraLayout = finder.findRequiredViewAsType(source, R.id.camera_layout, "field 'cameraLayout'", FrameLayout.class);
      target.videoLayout = finder.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", FrameLayout.class);
      target.recordTime = finder.findRequiredViewAsType(source, R.id.record_time, "field 'recordTime'", TextView.class);
      // The accept, skip and cancel views only get handlers; the activity keeps no field for them.
      view = finder.findRequiredView(source, R.id.accept_video, "method 'onAcceptClick'");
      view2131624052 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAcceptClick();
        }
      });
      view = finder.findRequiredView(source, R.id.skip_video, "method 'onSkipClick'");
      view2131624053 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSkipClick();
        }
      });
      view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
      view2131624047 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCancelClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws instead of touching views that are already
      // cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.sv = null;
      target.videoView = null;
      target.btnRecord = null;
      target.cameraLayout = null;
      target.videoLayout = null;
      target.recordTime = null;

      // The listeners are removed so these views no longer call into the activity once its fields
      // are null.
      view2131624048.setOnClickListener(null);
      view2131624048 = null;
      view2131624052.setOnClickListener(null);
      view2131624052 = null;
      view2131624053.setOnClickListener(null);
      view2131624053 = null;
      view2131624047.setOnClickListener(null);
      view2131624047 = null;

      this.target = null;
    }
  }
}
