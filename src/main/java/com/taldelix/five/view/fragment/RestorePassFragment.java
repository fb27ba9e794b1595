/*
 * Sets a new password from a reset code. Once the views are bound, it plays a looping background
 * video, focuses the code field and raises the keyboard. The set button sends the code and
 * password through RequestManager while a BlockerDialog covers the screen. On success, tapping OK
 * opens RegisterActivity and closes the current activity; on failure an error dialog appears and
 * the fields stay for another try. Cancel and restore buttons, when the layout has them, go back
 * or switch RegisterActivity to RestoreFragment.
 */
package com.taldelix.five.view.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.taldelix.five.R;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.view.activity.RegisterActivity;
import com.taldelix.five.view.annotation.Layout;
import com.taldelix.five.view.dialog.BlockerDialog;

import java.util.List;
import java.util.Locale;

@Layout(R.layout.fragment_newpassword)
public class RestorePassFragment extends AbstractFragment {

	@BindView(R.id.editText1)
	protected EditText editText1;

	@BindView(R.id.editText2)
	protected EditText editText2;

	@BindView(R.id.buttonSetNewPass)
	protected Button buttonSetNewPass;

	@BindView(R.id.video_view)
	protected VideoView videoView;

	protected BlockerDialog blockerDialog;
	/**
	 * Taken from the "video_path" argument; null means the bundled intro clip plays instead.
	 */
	private String video;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			video = getArguments().getString("video_path");
		}
	}

	/**
	 * From Android N the locales are a list and only its first entry is returned; older versions
	 * read the single locale field.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	public Locale getCurrentLocale() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? getResources().getConfiguration().getLocales().get(0)
				: getResources().getConfiguration().locale;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		if (video == null) {
			// default video bundled as an app resource
			Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.intro);
			videoView.setVideoURI(uri);
		} else videoView.setVideoPath(video);

		videoView.requestFocus();
		// Looping is set on the MediaPlayer handed to this callback, so the clip restarts with no
		// further code.
		videoView.setOnPreparedListener((MediaPlayer mp) -> {
			mp.setLooping(true);
			videoView.start();
			// The keyboard is toggled for whichever window holds focus, so the code field must
			// take focus first.
			editText1.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED raises the keyboard even though the user has not tapped a field.
			imm.toggleSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.SHOW_FORCED, 0);
		});

	}

	@OnClick(R.id.editText1)
	@Optional
	protected void onCodeTextClick() {
		editText1.requestFocus();
	}

	@OnClick(R.id.editText2)
	@Optional
	protected void onPassTextClick() {
		editText2.requestFocus();
	}

	@OnClick(R.id.cancel)
	@Optional
	protected void onCancelClick() {
		getActivity().onBackPressed();
	}

	@OnClick(R.id.buttonSetNewPass)
	@Optional
	protected void buttonSetNewPassword() {
		// A new dialog is made on each tap and kept in a field so that both callbacks below can
		// dismiss it.
		blockerDialog = new BlockerDialog(getActivity());
		blockerDialog.show();
		String code = editText1.getText().toString();
		String password = editText2.getText().toString();
	
		// The same password string fills both password slots, so this screen has no separate
		// confirmation field.
		RequestManager.get().setNewPassword(getCompositeSubscription(), code, password, password,
		new RemoteServiceCallbackAdapter<List>() {

			@Override
			public void onSuccess(List message) {
				blockerDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.success_rst_pass);

				builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Finishing the host activity after starting RegisterActivity takes this
						// screen off the back stack.
						startActivity(new Intent(getActivity(), RegisterActivity.class));
						getActivity().finish();
					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();
			}

			@Override
			public void onError(String message) {
				// Dismissed before the error dialog is built so the blocker never sits over it.
				blockerDialog.dismiss();
				super.onError(message);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.incorrect);
				builder.setNeutralButton("OK", null);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

	}

	@OnClick(R.id.restore)
	@Optional
	void onRestoreClick() {
		Switcher.obtainSwitcher(RegisterActivity.class).switchTo(RestoreFragment.class);
	}

}
