package com.taldelix.five.view.fragment;

public class MakeVideoFragment extends AbstractFragment {
}
