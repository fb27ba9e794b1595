package com.taldelix.five.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.taldelix.five.R;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.model.Chat;
import com.taldelix.five.model.Messages;
import com.taldelix.five.model.message.BaseMessage;
import com.taldelix.five.model.message.Message;
import com.taldelix.five.model.message.SingleMessage;
import com.taldelix.five.view.CallbackAdapter;
import com.taldelix.five.view.adapter.MessageListAdapter;
import com.taldelix.five.view.annotation.Layout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One chat, opened with the Chat under "chat" in its arguments: the messages newest at the bottom,
 * older ones loaded when the oldest is bound, sending, and the messages pushed while it shows.
 */
@Layout(R.layout.fragment_chat)
public class ChatFragment extends AbstractFragment implements MessageListAdapter.OnBindListener {

    private Chat chat;
    private MessageListAdapter adapter;
    private EditText messageEdit;
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chat = (Chat) getArguments().getSerializable("chat");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        adapter = new MessageListAdapter();
        adapter.setBindListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.message_list);
        // Reversed: the newest message sits at the bottom and each date row above its group.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
        recyclerView.setAdapter(adapter);
        messageEdit = view.findViewById(R.id.message_edit);
        view.findViewById(R.id.send).setOnClickListener(v -> onSendClick());
        view.findViewById(R.id.ic_back).setOnClickListener(v -> getActivity().onBackPressed());

        loading = true;
        RequestManager.get().messageList(getCompositeSubscription(), chat, new CallbackAdapter<Messages>(getActivity()) {
            @Override
            public void onSuccess(Messages messages) {
                loading = false;
                adapter.setMessageList(messages.getMessages());
            }
        });
        RequestManager.get().resetUnread(getCompositeSubscription(), chat.getTargetClientId(), new RemoteServiceCallbackAdapter<>());
        EventBus.getDefault().register(this);
    }

    /**
     * The oldest message was bound: the page before it is loaded, one request at a time.
     */
    @Override
    public void onLastElementBind(BaseMessage message) {
        if (loading) {
            return;
        }
        loading = true;
        RequestManager.get().messageList(getCompositeSubscription(), chat, message, new CallbackAdapter<Messages>(getActivity()) {
            @Override
            public void onSuccess(Messages messages) {
                loading = false;
                adapter.addOldMessages(messages.getMessages());
            }
        });
    }

    private void onSendClick() {
        String text = messageEdit.getText().toString();
        RequestManager.get().sendMessage(getCompositeSubscription(), chat, text, new CallbackAdapter<>(getActivity()));
        adapter.addMessage(new Message(0, 0, text, (int) (System.currentTimeMillis() / 1000)));
        messageEdit.setText("");
    }

    /**
     * MainActivity posts each pushed message; a SingleMessage names no chat, so this chat's are
     * the ones its other client sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagePushed(SingleMessage message) {
        if (message.getSenderId() == chat.getTargetClientId()) {
            adapter.addMessage(message);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
