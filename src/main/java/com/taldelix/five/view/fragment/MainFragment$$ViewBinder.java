/*
 * Binds MainFragment's five view fields to views looked up in the given source and wires four
 * click views to its handler methods, then undoes both on unbind. bind only builds an
 * InnerUnbinder, whose constructor does every lookup and keeps each clicked view so unbind can
 * later detach its listener. All lookups here are required ones, so a layout lacking any of these
 * ids fails at bind time rather than leaving a null field. unbind may run once; it clears the
 * target reference, so a second call throws IllegalStateException.
 */
package com.taldelix.five.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.taldelix.five.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The source is handed to the finder unchanged; the finder decides how ids are looked up in
    // it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the settings click listener; the next three fields do the
     * same for chat, reject and approve.
     */
    private View view2131624103;

    private View view2131624106;

    private View view2131624109;

    private View view2131624110;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.videoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
      target.distance = finder.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
      target.searchBadge = finder.findRequiredViewAsType(source, R.id.search_badge, "field 'searchBadge'", LinearLayout.class);
      target.actionLayout = finder.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", LinearLayout.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
      // One local is reused for all four click views, so each must be stored in its field before
      // the next lookup overwrites it.
      View view;
      view = finder.findRequiredView(source, R.id.settings, "method 'onSettingsClick'");
      view2131624103 = view;
      // The debouncing listener suppresses rapid repeat clicks, so a quick double tap calls
      // onSettingsClick once rather than switching screens twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSettingsClick();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_chat, "method 'onChatClick'");
      view2131624106 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onChatClick();
        }
      });
      view = finder.findRequiredView(source, R.id.reject, "method 'onReject'");
      view2131624109 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onReject();
        }
      });
      view = finder.findRequiredView(source, R.id.approve, "method 'onApproveClick'");
      view2131624110 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onApproveClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, since this.target is nulled at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.videoView = null;
      target.distance = null;
      target.searchBadge = null;
      target.actionLayout = null;
      target.progressBar = null;

      // All four views were found unconditionally in the constructor, so they are non-null here
      // and need no check, unlike optional bindings.
      view2131624103.setOnClickListener(null);
      view2131624103 = null;
      view2131624106.setOnClickListener(null);
      view2131624106 = null;
      view2131624109.setOnClickListener(null);
      view2131624109 = null;
      view2131624110.setOnClickListener(null);
      view2131624110 = null;

      // Cleared last so the fragment is no longer referenced and any later unbind hits the guard
      // above.
      this.target = null;
    }
  }
}
