package com.taldelix.five.view.fragment;

public class UpdateSearchParamFragment extends SearchParamFragment {
}
