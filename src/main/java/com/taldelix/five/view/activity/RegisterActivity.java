/*
 * Registration screen that opens on SearchParamFragment inside R.id.fragment_container and creates
 * no error handler.
 */
package com.taldelix.five.view.activity;

import com.taldelix.five.R;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.view.annotation.Layout;
import com.taldelix.five.view.fragment.SearchParamFragment;

@Layout(R.layout.activity_register)
public class RegisterActivity extends AbstractActivity {
    @Override
    protected void initView() {
        super.initView();
        Switcher.obtainSwitcher(this).switchTo(SearchParamFragment.class);
    }

    @Override
    protected void createErrorHandler() {

    }

    @Override
    protected int getMainFragmentContainerRes() {
        return R.id.fragment_container;
    }
}
