/*
 * Renders one row per Chat, keeping a Holder as each row view's tag so that recycled rows skip the
 * view lookups. Each bind sets the unread badge, message text and relative time at once. It also
 * starts a client lookup for the avatar, and every row shares one CompositeSubscription.
 */
package com.taldelix.five.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldelix.five.R;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.model.Chat;
import com.taldelix.five.model.Client;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import rx.subscriptions.CompositeSubscription;

public class ChatListAdapter extends ArrayAdapter<Chat> {

    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    public ChatListAdapter(Context context) {
        // Resource 0 is passed because getView always inflates its own layout, so ArrayAdapter's
        // default row view is never used.
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_list, parent, false);
            convertView.setTag(new Holder(convertView));
        }
        final Holder holder = (Holder) convertView.getTag();
        Chat chat = getItem(position);
        // The avatar comes from a client lookup made on every bind. This adapter keeps no client
        // cache. The tag names the client the row shows now, so a late reply for a reused row is
        // dropped.
        holder.avatarImageView.setTag(chat.getTargetClientId());
        RequestManager.get()
                .clientInfo(compositeSubscription, chat.getTargetClientId(), new RemoteServiceCallbackAdapter<Client>() {
                    @Override
                    public void onSuccess(Client result) {
                        super.onSuccess(result);
                        // The tag holds a boxed Integer, so the id is boxed and compared with
                        // equals; for example, tag 1000 and id 1000 match even though they are
                        // different Integer objects.
                        if (!Integer.valueOf(chat.getTargetClientId()).equals(holder.avatarImageView.getTag())) {
                            return;
                        }
                        // The image is resized to the view's current size; a corner radius of 1000
                        // rounds a square avatar into a circle.
                        Picasso.with(getContext()).load(result.getAvatarImageUrl()).resize(holder.avatarImageView.getWidth(), holder.avatarImageView.getHeight()).transform(new RoundedCornersTransformation(1000, 0)).into(holder.avatarImageView);
                    }
                });
        // The badge is hidden for counts of zero or below. Its text is still set, so a reused row
        // never keeps an old number.
        holder.unreadCount.setVisibility(chat.getUnreadMessagesCount() > 0 ? View.VISIBLE : View.GONE);
        holder.unreadCount.setText(String.valueOf(chat.getUnreadMessagesCount()));
        holder.messageView.setText(chat.getMessage());
        // The modified time in milliseconds becomes a relative label such as "5 minutes ago".
        holder.timeView.setText(DateUtils.getRelativeTimeSpanString(getContext(), chat.getModifiedTime().getTime()));

        return convertView;
    }

    protected class Holder {

        @BindView(R.id.avatar)
        ImageView avatarImageView;


        @BindView(R.id.message)
        TextView messageView;


        @BindView(R.id.time)
        TextView timeView;

        @BindView(R.id.unread_count)
        TextView unreadCount;

        public Holder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
