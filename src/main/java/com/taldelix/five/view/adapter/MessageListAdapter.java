/*
 * Shows a chat thread that mixes real messages with fake date items. Every change to the list
 * reorders it through ChatMessageDateManager.order and redraws the whole list. getItemViewType
 * chooses one of three layouts: date items, your own messages and other people's messages. Avatars
 * of other senders are fetched once per id and kept in a SparseArray for the adapter's life. An
 * optional OnBindListener receives the message at the end of the list whenever that position is
 * bound.
 */
package com.taldelix.five.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taldelix.five.R;
import com.taldelix.five.ThePreference;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.model.Client;
import com.taldelix.five.model.message.BaseMessage;
import com.taldelix.five.model.message.Message;
import com.taldelix.five.utils.ChatMessageDateManager;
import com.taldelix.five.view.adapter.holder.MessageHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import rx.subscriptions.CompositeSubscription;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view types are returned by getItemViewType and are the only values onCreateViewHolder
     * accepts.
     */
    public static final int FAKE = 3;
    public static final int OTHER = 1;
    public static final int MY = 2;
    /**
     * Null until setMessageList runs; getItemCount treats null as empty, but addMessage and
     * addOldMessages need it set first.
     */
    private List<BaseMessage> messageList;

    /**
     * Keyed by client id and never cleared.
     */
    private SparseArray<Client> cache = new SparseArray<>();

    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * Read once at construction, so a client saved to preferences later is not seen here.
     */
    private Client myClient = ThePreference.get().getMyClient();
    private OnBindListener bindListener;

    public void setMessageList(List<Message> list) {
        // The caller's list is copied, so later changes to it do not reach the adapter.
        messageList = ChatMessageDateManager.order(new ArrayList<>(list));
        notifyDataSetChanged();
    }

    public void setBindListener(OnBindListener bindListener) {
        this.bindListener = bindListener;
    }

    public void addMessage(BaseMessage msg) {
        messageList.add(msg);
        // The list is reordered after every add, so where msg was appended does not matter.
        messageList = ChatMessageDateManager.order(messageList);
        notifyDataSetChanged();
    }


    public void addOldMessages(List<Message> list) {
        messageList.addAll(list);
        // An empty batch leaves the order unchanged and skips the redraw.
        if (!list.isEmpty()) {
            messageList = ChatMessageDateManager.order(messageList);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageHolder holder;
        switch (viewType) {
            case OTHER:
                holder = new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_message, parent, false));
                break;
            case MY:
                holder = new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_message, parent, false));
                break;
            case FAKE:
                holder = new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fake_date, parent, false));
                break;
            default:
                throw new IllegalArgumentException("Unknown type " + viewType);
        }
        return holder;
    }

    private void bindFakeHolder(MessageHolder messageHolder, BaseMessage baseMessage) {
        // Date items use the same MessageHolder, so the avatar is cleared and only the text is
        // shown.
        messageHolder.avatar.setImageDrawable(null);
        messageHolder.text.setText(baseMessage.getText());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MessageHolder messageHolder = (MessageHolder) holder;
        final BaseMessage message = messageList.get(position);
        if (message.isFake()) {
            bindFakeHolder(messageHolder, message);
            // a trailing date item reports the message before it
            if (position == messageList.size() - 1 && bindListener != null) {
                bindListener.onLastElementBind(messageList.get(position - 1));
            }
        } else {
            messageHolder.text.setText(message.getText());
            // Your own messages, sender 0 included as in getItemViewType, use the stored client with
            // no request. Other senders come from the cache or from clientInfo. The tag names the
            // sender the holder shows now, so a late reply for a recycled holder is dropped.
            messageHolder.avatar.setTag(message.getSenderId());
            if (myClient != null && (myClient.getId() == message.getSenderId() || message.getSenderId() == 0)) {
                setupClient(myClient, messageHolder);
            } else {
                Client client = cache.get(message.getSenderId());
                // On a miss every bind starts its own request, so several rows from one sender may
                // each request before the first reply fills the cache.
                if (client == null) {
                    RequestManager.get().clientInfo(compositeSubscription, message.getSenderId(), new RemoteServiceCallbackAdapter<Client>() {
                        @Override
                        public void onSuccess(Client result) {
                            super.onSuccess(result);
                            // The cache is keyed by the id in the reply, so later binds for this
                            // sender draw at once.
                            cache.put(result.getId(), result);
                            if (Integer.valueOf(message.getSenderId()).equals(messageHolder.avatar.getTag())) {
                                setupClient(result, messageHolder);
                            }
                        }
                    });
                } else {
                    setupClient(client, messageHolder);
                }
            }
            // For example, with 20 items, binding position 19 reports this message.
            if (position == messageList.size() - 1 && bindListener != null) {
                bindListener.onLastElementBind(message);
            }
        }
    }

    private void setupClient(Client result, MessageHolder messageHolder) {
        // Avatars are cropped to a fixed 80x80 pixels, then rounded into a circle.
        Picasso.with(messageHolder.avatar.getContext()).
                load(result.getAvatarImageUrl())
                .resize(80, 80)
                .centerCrop()
                .transform(new RoundedCornersTransformation(1000, 0))
                .into(messageHolder.avatar);
    }

    @Override
    public int getItemCount() {
        return messageList != null ? messageList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        final BaseMessage message = messageList.get(position);
        if (message.isFake()) {
            return FAKE;
        }
        // Sender 0 counts as your own, the same rule onBindViewHolder applies. Other ids are
        // compared with the client id read from preferences at each call.
        final boolean zeroSender = message.getSenderId() == 0;
        return zeroSender ? MY :
                (message.getSenderId() == ThePreference.get().getClientId() ? MY : OTHER);
    }

    public interface OnBindListener {
        void onLastElementBind(BaseMessage message);
    }
}
