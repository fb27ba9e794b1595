/*
 * Drives the first registration screen: it plays a looping video, lets the user pick genders in a
 * dialog, and offers login through one of three social network services. A successful social login
 * saves the returned id, token, email and network type in the "mypref" preferences, keeps a Social
 * object, and asks the server through RequestManager.checkSocial. On success it fetches the client
 * profile and opens MainActivity; on error it shows the gender dialog. The gender dialog, whether
 * opened by the accept button or after a failed check, calls onPostClick, which saves both genders
 * and moves the RegisterActivity switcher to MakeVideoFragment. onActivityResult must forward
 * results to the current login manager so the social login can finish.
 */
package com.taldelix.five.view.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.taldelix.five.R;
import com.taldelix.five.TheApplication;
import com.taldelix.five.ThePreference;
import com.taldelix.five.controller.auth.LoginResult;
import com.taldelix.five.controller.auth.SocialNetworkAuthorizer;
import com.taldelix.five.controller.auth.SocialNetworkLoginManager;
import com.taldelix.five.controller.auth.SocialNetworkType;
import com.taldelix.five.controller.auth.SocialNetworksScope;
import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.core.fsm.Switcher;
import com.taldelix.five.core.model.Token;
import com.taldelix.five.model.Client;
import com.taldelix.five.model.Social;
import com.taldelix.five.model.User;
import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.activity.RegisterActivity;
import com.taldelix.five.view.annotation.Layout;
import com.taldelix.five.view.dialog.DialogSelectRegisterParams;

import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

/**
 * Views bound below must exist in this layout; post_profile and video_view are required by the
 * binder, the other clickable views are optional.
 */
@Layout(R.layout.fragment_search_param)
public class SearchParamFragment extends AbstractFragment {

    @BindView(R.id.post_profile)
    protected Button buttonAccept;
    @BindView(R.id.video_view)
    protected VideoView videoView;
    /**
     * Looked up by hand in initView only to swap their images; each stays null if the layout lacks
     * its view.
     */
    protected ImageButton imgVk;
    protected ImageButton imgFb;
    protected ImageButton imgIg;
    /**
     * Replaced on every social button click, so onActivityResult always feeds the manager built
     * last.
     */
    private SocialNetworkLoginManager socialNetworkLoginManager;
    /**
     * Set only after a social login succeeds; onPostClick adds its bundle to the registration
     * arguments when it is non-null.
     */
    private Social social;
    private User user;
    /**
     * Path taken from the "video_path" argument; null selects the bundled intro video instead.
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
     * On API 24 and above it returns the first entry of the configuration's locale list, and below
     * that the single legacy locale field.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (video == null) {
            // Bundled default video resource
            String videoPath = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.intro;
            videoView.setVideoURI(Uri.parse(videoPath));
        } else {
            videoView.setVideoPath(video);
        }
        videoView.requestFocus();
        // Playback starts only once the media is prepared, and looping is set on the MediaPlayer
        // so the video repeats without a restart.
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            videoView.start();
        });
        imgVk = view.findViewById(R.id.vk);
        imgFb = view.findViewById(R.id.fb);
        imgIg = view.findViewById(R.id.in);
        Locale locale = getCurrentLocale();
        if (locale != null) {
            // The country code is lowercased and matched as a substring; for example a locale with
            // country RU gives "ru" and selects the localized button images.
            if (locale.getCountry().toLowerCase().contains("ru")) {
                // The imgVk check gates all three updates, so the three buttons are handled as a
                // set.
                if (imgVk != null) {
                    imgVk.setImageResource(R.drawable.button_gray_vk_ru);
                    imgFb.setImageResource(R.drawable.button_fb_ru);
                    imgIg.setImageResource(R.drawable.button_ig_ru);
                }
            }
        }
    }

    @OnClick(R.id.post_profile)
    protected  void updateSearchGender() {
        // Opened with -1 where the social paths pass the gender from the login result; the dialog
        // hands both chosen genders to onPostClick.
        DialogSelectRegisterParams dialogSelectRegisterParams = new DialogSelectRegisterParams(getActivity(), -1,
                (mSex, tSex) -> onPostClick(mSex, tSex));
        dialogSelectRegisterParams.show();
    }

    @OnClick(R.id.enter_userprofile)
    @Optional
    protected  void enterUser() {
        // Navigation goes through the RegisterActivity switcher, which shows LoginFragment.
        Switcher.obtainSwitcher(RegisterActivity.class).switchTo(LoginFragment.class);
    }

    @OnClick(R.id.agreement)
    @Optional
    void onAgreementClick() {
        // The page opens in whatever app handles ACTION_VIEW for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://app.example/terms/"));
        startActivity(intent);
    }

    @OnClick(R.id.vk)
    @Optional
    void onVKClick() {
        // A new manager is built on each click with only the VK service and the EMAIL scope, and
        // it is stored in the field so onActivityResult can pass it the login result.
        socialNetworkLoginManager = new SocialNetworkLoginManager.Builder(getActivity())
                .addService(SocialNetworkType.VK, new SocialNetworkAuthorizer.LoginCallback() {
                    @Override
                    public void onSuccess(SocialNetworkType type, LoginResult result) {
                        social = new Social(SocialNetworkType.VK, result.getToken(), result.getUserId(), result.getEmail());
                        // The keys socUser, socToken and socMail hold the login result, and
                        // socType records which network was used, here "VK".
                        SharedPreferences sharedPref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("socUser", result.getUserId());
                        editor.putString("socToken", result.getToken());
                        editor.putString("socMail", result.getEmail());
                        editor.putString("socType", "VK");
                        // commit writes synchronously, so the values are stored before the server
                        // check starts.
                        editor.commit();

                        // Each request gets a new CompositeSubscription; a Token response means
                        // the account is known, while an error sends the user on through the
                        // gender dialog, given the gender reported by the login result.
                        RequestManager.get().checkSocial(new CompositeSubscription(), user, social, new RemoteServiceCallbackAdapter<Token>() {
                            @Override
                            public void onSuccess(Token response) {
                                fetchUser();
                                ThePreference.get().buy();
                                startActivity(new Intent(getActivity(), MainActivity.class));
                                // Finishing the activity removes the registration screens from the
                                // back stack after MainActivity has been started.
                                getActivity().finish();
                            }

                            @Override
                            public void onError(String response) {
                                DialogSelectRegisterParams dialogSelectRegisterParams = new DialogSelectRegisterParams(getActivity(), result.getGender(),
                                        (mSex, tSex) -> onPostClick(mSex, tSex));
                                dialogSelectRegisterParams.show();
                            }
                        });
                    }

                    @Override
                    public void onError(SocialNetworkType type, Throwable throwable) {

                    }
                })
                .setScopes(SocialNetworksScope.EMAIL)
                .build();
        socialNetworkLoginManager.login(SocialNetworkType.VK, this);
    }

    @OnClick(R.id.fb)
    @Optional
    void onFBClick() {
        // Same flow as onVKClick, with FB as the service and as the stored socType.
        socialNetworkLoginManager = new SocialNetworkLoginManager.Builder(getActivity())
                .addService(SocialNetworkType.FB, new SocialNetworkAuthorizer.LoginCallback() {
                    @Override
                    public void onSuccess(SocialNetworkType type, LoginResult result) {
                        social = new Social(SocialNetworkType.FB, result.getToken(), result.getUserId(), result.getEmail());
                        SharedPreferences sharedPref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("socUser", result.getUserId());
                        editor.putString("socToken", result.getToken());
                        editor.putString("socMail", result.getEmail());
                        editor.putString("socType", "FB");
                        editor.commit();

                        RequestManager.get().checkSocial(new CompositeSubscription(), user, social, new RemoteServiceCallbackAdapter<Token>() {
                            @Override
                            public void onSuccess(Token response) {
                                fetchUser();
                                ThePreference.get().buy();
                                startActivity(new Intent(getActivity(), MainActivity.class));
                                getActivity().finish();
                            }

                            @Override
                            public void onError(String response) {
                                DialogSelectRegisterParams dialogSelectRegisterParams = new DialogSelectRegisterParams(getActivity(), result.getGender(),
                                        (mSex, tSex) -> onPostClick(mSex, tSex));
                                dialogSelectRegisterParams.show();
                            }
                        });
                    }

                    @Override
                    public void onError(SocialNetworkType type, Throwable throwable) {

                    }
                })
                .setScopes(SocialNetworksScope.EMAIL)
                .build();
        socialNetworkLoginManager.login(SocialNetworkType.FB, this);
    }

    @OnClick(R.id.in)
    @Optional
    void onInstaClick() {
        // Same flow as onVKClick, with IN as the service and as the stored socType.
        socialNetworkLoginManager = new SocialNetworkLoginManager.Builder(getActivity())
                .addService(SocialNetworkType.IN, new SocialNetworkAuthorizer.LoginCallback() {
                    @Override
                    public void onSuccess(SocialNetworkType type, LoginResult result) {
                        social = new Social(SocialNetworkType.IN, result.getToken(), result.getUserId(), result.getEmail());
                        SharedPreferences sharedPref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("socUser", result.getUserId());
                        editor.putString("socToken", result.getToken());
                        editor.putString("socMail", result.getEmail());
                        editor.putString("socType", "IN");
                        editor.commit();

                        RequestManager.get().checkSocial(new CompositeSubscription(), user, social, new RemoteServiceCallbackAdapter<Token>() {
                            @Override
                            public void onSuccess(Token response) {
                                fetchUser();
                                ThePreference.get().buy();
                                startActivity(new Intent(getActivity(), MainActivity.class));
                                getActivity().finish();
                            }

                            @Override
                            public void onError(String response) {
                                DialogSelectRegisterParams dialogSelectRegisterParams = new DialogSelectRegisterParams(getActivity(), result.getGender(),
                                        (mSex, tSex) -> onPostClick(mSex, tSex));
                                dialogSelectRegisterParams.show();
                            }
                        });
                    }

                    @Override
                    public void onError(SocialNetworkType type, Throwable throwable) {

                    }
                })
                .setScopes(SocialNetworksScope.EMAIL)
                .build();
        socialNetworkLoginManager.login(SocialNetworkType.IN, this);
    }

    @OnClick(R.id.cancel)
    @Optional
    protected  void onCancelClick() {
        // Delegates to the activity's own back handling, so whatever back does there applies here.
        getActivity().onBackPressed();
    }

    /**
     * Loads the client info for the stored client id, saves it through ThePreference, and copies
     * its gender into "userGender".
     */
    protected void fetchUser() {
        RequestManager.get().getMyInfo(new CompositeSubscription(), ThePreference.get().getClientId(), new RemoteServiceCallbackAdapter<Client>() {
            @Override
            public void onSuccess(Client response) {
                ThePreference.get().saveMyClient(response);
                // The application's context, since the activity may have finished by now.
                SharedPreferences sharedPref = TheApplication.getInstance().getSharedPreferences("mypref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("userGender", response.getGender());
                editor.commit();
            }
        });
    }

    /**
     * mGender feeds setGender and tGender feeds setLookUpGender; for example (1, 2) stores
     * userGender 1 and lookGender 2 and builds the bundle from a User with those values.
     */
    protected void onPostClick(int mGender, int tGender) {
        User user = new User();
        user.setGender(mGender);
        user.setLookUpGender(tGender);
        SharedPreferences sharedPref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("userGender", mGender);
        editor.putInt("lookGender", tGender);
        editor.commit();
        // The user bundle comes first and putAll then overlays the social keys, so a key present
        // in both bundles takes the social value.
        Bundle arg = user.toBundle();
        if (social != null) {
            arg.putAll(social.toBundle());
        }
        // MakeVideoFragment receives these arguments through the RegisterActivity switcher.
        Switcher.obtainSwitcher(RegisterActivity.class).switchTo(MakeVideoFragment.class, arg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager is null until a social button has been tapped, and in that case no result is
        // forwarded.
        if (socialNetworkLoginManager != null) {
            socialNetworkLoginManager.processResult(requestCode, resultCode, data);
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
