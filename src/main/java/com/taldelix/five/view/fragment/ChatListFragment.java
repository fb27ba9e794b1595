/*
 * Loads the chats each time its view is built and fills a ChatListAdapter with them. A tap goes
 * through the Switcher registered for MainActivity, so this fragment must be shown inside
 * MainActivity. The back icon acts like the system Back key.
 */
package com.taldelix.five.view.fragment;

import android.view.View;
import android.widget.ListView;

import com.taldelix.five.R;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.model.Chats;
import com.taldelix.five.view.CallbackAdapter;
import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.adapter.ChatListAdapter;
import com.taldelix.five.view.annotation.Layout;

/**
 * The own chats from chatList; a tap opens ChatFragment with the tapped Chat in its arguments.
 */
@Layout(R.layout.fragment_chat_list)
public class ChatListFragment extends AbstractFragment {

    private ChatListAdapter adapter;

    @Override
    protected void initView(View view) {
        super.initView(view);
        adapter = new ChatListAdapter(getActivity());
        ListView listView = view.findViewById(R.id.chat_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) ->
                Switcher.obtainSwitcher(MainActivity.class).switchTo(ChatFragment.class, adapter.getItem(position).toBundle()));
        view.findViewById(R.id.ic_back).setOnClickListener(v -> getActivity().onBackPressed());

        // Tied to the fragment's subscriptions, so an answer arriving after onDestroy is not
        // delivered.
        RequestManager.get().chatList(getCompositeSubscription(), new CallbackAdapter<Chats>(getActivity()) {
            @Override
            public void onSuccess(Chats chats) {
                // The answer replaces the list.
                adapter.clear();
                adapter.addAll(chats.getChats());
            }
        });
    }
}
