/*
 * Lets the user pick their own sex and the sex they are looking for during registration, then
 * passes both to a listener as numbers. Each pick comes from a list dialog and ends in
 * onMySexSelected or onTargetSexSelected. Those set the shown text, the string that validation
 * checks and the 1-based code. A preselected gender locks the user's own sex and sets the search
 * sex to the other one. validateAndFinish closes the dialog and calls the listener only when both
 * strings are set.
 */
package com.taldelix.five.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelix.five.R;
import com.taldelix.five.model.Gender;
import com.taldelix.five.view.annotation.Layout;

/**
 * Params selection dialog for user registration
 */
@Layout(R.layout.dialog_register_params)
public class DialogSelectRegisterParams extends AbstractDialog {

    /**
     * -1 means there is no preset; any other value is read as a 1-based code, as the mSex - 1 in
     * onCreate shows.
     */
    private int preselectGender = -1;

    @BindView(R.id.my_sex)
    protected TextView mySexView;
    @BindView(R.id.search_sex)
    protected TextView searchSexView;

    /**
     * These are 1-based codes: list index 0 becomes 1 and index 1 becomes 2. Both stay 0 until a
     * choice is made.
     */
    protected int mSex, sSex;
    private CharSequence[] mySexSet;
    private CharSequence[] searchSexSet;
    private String mySex;
    private String searchSex;

    private IParamsSelected listener;

    public DialogSelectRegisterParams(Activity context, int preselectGender,
                                      IParamsSelected listener) {
        super(context);
        this.preselectGender = preselectGender;
        this.listener = listener;

        // Array order matters: the index chosen in the list, plus one, is the code the listener
        // receives.
        mySexSet = new CharSequence[]{
                getString(R.string.male),
                getString(R.string.female)
        };

        searchSexSet = new CharSequence[]{
                getString(R.string.with_male),
                getString(R.string.with_female)
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: with preselectGender 2, onMySexSelected(1) shows mySexSet[1]. If 2 equals
        // Gender.FEMALE's code, the search side gets MALE's code minus one; otherwise it gets
        // FEMALE's. This relies on super.onCreate having bound mySexView and searchSexView.
        if (preselectGender != -1) {
            mSex = preselectGender;
            onMySexSelected(mSex - 1);
            // Disabling the view, together with the preset check in onMySexClick, keeps a preset
            // sex from being changed.
            mySexView.setEnabled(false);

            if (mSex == Gender.FEMALE.toIntGender()) {
                onTargetSexSelected(Gender.MALE.toIntGender() - 1);

            } else {
                onTargetSexSelected(Gender.FEMALE.toIntGender() - 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private CharSequence getString(@StringRes int resId) {
        return activity.getString(resId);
    }

    @OnClick(R.id.my_sex)
    protected void onMySexClick() {
        // When a preset exists, a click does nothing.
        if (preselectGender == -1) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.choose_my_sex)
                    .setItems(mySexSet,
                            (dialog, which) -> onMySexSelected(which))
                    .create()
                    .show();
        }
    }

    private void onMySexSelected(int i) {
        mySexView.setText(mySexSet[i]);
        // checkParams tests this string, while mSex is what the listener receives.
        mySex = String.valueOf(mySexSet[i]);
        mSex = i + 1;
    }

    @OnClick(R.id.search_sex)
    protected void onPartnerSexClick() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.go_with)
                .setItems(searchSexSet,
                        (dialog, which) -> onTargetSexSelected(which))
                .create()
                .show();
    }

    private void onTargetSexSelected(int i) {
        searchSexView.setText(searchSexSet[i]);
        searchSex = String.valueOf(searchSexSet[i]);
        sSex = i + 1;
    }

    /**
     * The user's own sex is checked first, so with both missing only its message appears. The
     * method returns true only when both strings are set.
     */
    protected boolean checkParams() {
        boolean result = false;
        if (mySex == null) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.your_sex)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show();
        } else {
            if (searchSex == null) {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.with_who_you_go)
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show();
            } else {
                result = true;
            }
        }
        return result;
    }

    @OnClick(R.id.post_profile)
    public void validateAndFinish() {
        // dismiss runs before the listener, so the listener is called with the dialog already
        // closed.
        if (checkParams()) {
            dismiss();
            listener.onSelected(mSex, sSex);
        }
    }

    public interface IParamsSelected {
        void onSelected(int mySex, int searchSex);
    }

}
