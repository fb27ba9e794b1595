package com.taldelix.five.view.fragment;

public class ChatListFragment extends AbstractFragment {
}
