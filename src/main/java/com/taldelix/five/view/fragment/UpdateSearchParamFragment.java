package com.taldelix.five.view.fragment;

import com.taldelix.five.R;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.model.User;
import com.taldelix.five.view.CallbackAdapter;
import com.taldelix.five.view.annotation.Layout;

import java.util.List;

/**
 * The search filter: plays the user's own video ("video_path"), and the genders chosen in the
 * dialog are sent with updateSearchParams instead of going on to registration, then it goes back.
 * Its layout has only the video, the dialog button and cancel: no sign-up or sign-in buttons.
 */
@Layout(R.layout.fragment_update_search_param)
public class UpdateSearchParamFragment extends SearchParamFragment {

    @Override
    protected void onPostClick(int mGender, int tGender) {
        User user = new User();
        user.setGender(mGender);
        user.setLookUpGender(tGender);
        RequestManager.get().updateSearchParams(getCompositeSubscription(), user, new CallbackAdapter<List>(getActivity()) {
            @Override
            public void onSuccess(List result) {
                getActivity().onBackPressed();
            }
        });
    }
}
