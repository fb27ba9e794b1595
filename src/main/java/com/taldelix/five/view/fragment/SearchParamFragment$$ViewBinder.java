/*
 * Wires a SearchParamFragment's views for ButterKnife: bind returns an InnerUnbinder whose
 * constructor looks up each view in the source through the Finder, stores the button and video
 * view into the fragment's fields, and attaches click listeners that call the fragment's handlers.
 * The post_profile view is required, so binding fails if it is absent, while the other five
 * clickable views are optional and are wired only when found. Each wired view is kept in its own
 * field so unbind can later detach its listener, and unbind may run only once per binding.
 */
package com.taldelix.five.view.fragment;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.taldelix.five.R;

public class SearchParamFragment$$ViewBinder<T extends SearchParamFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // A new unbinder is built on each call, and all lookups and listener wiring happen in its
    // constructor, so the returned object already holds the finished binding.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and each view that got a listener, which is the state unbind needs to undo
   * the binding.
   */
  protected static class InnerUnbinder<T extends SearchParamFragment> implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    protected T target;

    /**
     * Always set by the constructor because post_profile is required; the other view fields stay
     * null when their optional view is missing.
     */
    private View view2131624074;

    private View view2131624120;

    private View view2131624076;

    private View view2131624121;

    private View view2131624122;

    private View view2131624123;

    private View view2131624047;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if post_profile is missing from the source, and the description
      // string names the field and method in that error.
      view = finder.findRequiredView(source, R.id.post_profile, "field 'buttonAccept' and method 'updateSearchGender'");
      target.buttonAccept = finder.castView(view, R.id.post_profile, "field 'buttonAccept'");
      view2131624074 = view;
      // The debouncing listener ignores a click that arrives while an earlier one is still
      // pending, so a double tap calls updateSearchGender only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.updateSearchGender();
        }
      });
      // The video view gets no listener, so it has no view field of its own to clean up later.
      target.videoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
      // findOptionalView returns null instead of throwing, and the null check then skips both the
      // listener and the stored field for that view.
      view = finder.findOptionalView(source, R.id.enter_userprofile);
      if (view != null) {
        view2131624120 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            android.view.View p0
          ) {
            target.enterUser();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.agreement);
      if (view != null) {
        view2131624076 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            android.view.View p0
          ) {
            target.onAgreementClick();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.vk);
      if (view != null) {
        view2131624121 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            android.view.View p0
          ) {
            target.onVKClick();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.fb);
      if (view != null) {
        view2131624122 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            android.view.View p0
          ) {
            target.onFBClick();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.in);
      if (view != null) {
        view2131624123 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            android.view.View p0
          ) {
            target.onInstaClick();
          }
        });
      }
      view = finder.findOptionalView(source, R.id.cancel);
      if (view != null) {
        view2131624047 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(
            android.view.View p0
          ) {
            target.onCancelClick();
          }
        });
      }
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds target null and throws, so each binding must be unbound exactly once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.buttonAccept = null;
      target.videoView = null;

      // No null check is needed here because the required view was stored during construction.
      view2131624074.setOnClickListener(null);
      view2131624074 = null;
      // Optional views are cleared only if they were found when the binding was made.
      if (view2131624120 != null) {
        view2131624120.setOnClickListener(null);
        view2131624120 = null;
      }
      if (view2131624076 != null) {
        view2131624076.setOnClickListener(null);
        view2131624076 = null;
      }
      if (view2131624121 != null) {
        view2131624121.setOnClickListener(null);
        view2131624121 = null;
      }
      if (view2131624122 != null) {
        view2131624122.setOnClickListener(null);
        view2131624122 = null;
      }
      if (view2131624123 != null) {
        view2131624123.setOnClickListener(null);
        view2131624123 = null;
      }
      if (view2131624047 != null) {
        view2131624047.setOnClickListener(null);
        view2131624047 = null;
      }

      // Cleared last so the guard at the top rejects any later call.
      this.target = null;
    }
  }
}
