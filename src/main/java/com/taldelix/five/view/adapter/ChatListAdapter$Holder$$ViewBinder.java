/*
 * Fills the four view fields of ChatListAdapter.Holder by looking up their ids in the source view.
 * Each lookup throws if the view is missing or has the wrong type. The returned unbinder sets
 * those fields to null again and works once; a second unbind throws IllegalStateException.
 */
package com.taldelix.five.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.taldelix.five.R;

public class ChatListAdapter$Holder$$ViewBinder<T extends ChatListAdapter.Holder>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChatListAdapter.Holder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field name is used only in the error message when the lookup fails.
      target.avatarImageView = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImageView'", ImageView.class);
      target.messageView = finder.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
      target.timeView = finder.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
      target.unreadCount = finder.findRequiredViewAsType(source, R.id.unread_count, "field 'unreadCount'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.avatarImageView = null;
      target.messageView = null;
      target.timeView = null;
      target.unreadCount = null;

      this.target = null;
    }
  }
}
