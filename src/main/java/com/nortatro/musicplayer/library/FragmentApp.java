/*
 * Builds the app menu tab: buttons that open the music-source, search, settings, contact and about
 * screens, plus a native ad. onViewCreated initializes the ads SDK and prepares one AdLoader whose
 * callback puts each loaded ad into the template view. It also wires each button to a helper that
 * logs an analytics event and starts an activity. Every onResume sends a new ad request through
 * that loader, or hides the template when offline. The music source chosen in Utils decides which
 * search screen the search button opens.
 */
package com.nortatro.musicplayer.library;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.about.AboutActivity;
import com.nortatro.musicplayer.emailsend.SendEmailActivity;
import com.nortatro.musicplayer.search.SearchActivity;
import com.nortatro.musicplayer.searchaudius.SearchAudiusActivity;
import com.nortatro.musicplayer.settings.SettingsActivity;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

public class FragmentApp extends Fragment {

    /**
     * Set in onViewCreated; logFirebaseEvent does nothing while it is null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Used as the analytics event name for every button on this screen, with the button named in a
     * parameter.
     */
    private String fireBaseActivityTitle="app_fragment";
    private AdLoader adLoader;
    private TemplateView template;
    /**
     * The ad currently in the template, kept so it can be destroyed when a different ad replaces
     * it.
     */
    private NativeAd currentNativeAd;

    private RelativeLayout musicSourceButton;
    private RelativeLayout searchButton;
    private MaterialTextView searchButtonText;
    private RelativeLayout settingsButton;
    private RelativeLayout contactUsButton;
    private RelativeLayout aboutButton;


    public FragmentApp(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        // Marks this screen as main tab 0 in the shared MusicPlayer state.
        MusicPlayer.getInstance().setCurrentMainTab(0);

        // The completion callback is empty, so nothing here waits for initialization before
        // building or loading ads.
        MobileAds.initialize(MusicPlayer.getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        template = view.findViewById(R.id.native_template_view_app_fragment);

        // Built once per view but loaded on every resume. The ad unit id comes from a string
        // resource.
        adLoader = new AdLoader.Builder(MusicPlayer.getContext(), getString(R.string.admob_native_home_fragment))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    // Never assigned, so the style is always built with a null main background
                    // color.
                    private ColorDrawable background = null;

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        // Destroys the previous ad once it is replaced. The identity check avoids
                        // destroying the ad that was just placed in the template.
                        if (currentNativeAd != null && currentNativeAd != nativeAd)
                            currentNativeAd.destroy();
                        currentNativeAd = nativeAd;
                    }
                }).build();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        musicSourceButton = view.findViewById(R.id.select_music_source_button_app_fragment);
        musicSourceButton.setOnClickListener(view2 -> reloadApp());

        searchButton = view.findViewById(R.id.search_button_app_fragment);
        searchButtonText = view.findViewById(R.id.search_label_app_fragment);

        // If the source is neither local nor audius, the button keeps its layout text and gets no
        // click listener.
        if (Utils.getInstance().getMusicSourceSelected() == Enums.MusicSourceSelected.local) {
            searchButtonText.setText(getString(R.string.search_activity_title));
            searchButton.setOnClickListener(view1 -> startSearchActivity());
        } else if (Utils.getInstance().getMusicSourceSelected() == Enums.MusicSourceSelected.audius) {
            searchButtonText.setText(getString(R.string.search_audius_activity_title));
            searchButton.setOnClickListener(view1 -> startSearchAudiusActivity());
        }

        settingsButton = view.findViewById(R.id.settings_button_app_fragment);
        settingsButton.setOnClickListener(view2 -> startSettingsActivity());

        contactUsButton = view.findViewById(R.id.email_us_button_app_fragment);
        contactUsButton.setOnClickListener(view3 -> emailUs());

        aboutButton = view.findViewById(R.id.about_button_app_fragment);
        aboutButton.setOnClickListener(view4 -> startAboutActivity());

    }


    @Override
    public void onResume() {
        super.onResume();

        buildAndShowAdd();

    }

    /**
     * Logs "reload_app" and starts MainActivity with no extra flags.
     */
    private void reloadApp(){
        logFirebaseEvent("reload_app");
        Intent mainIntent = new Intent(MusicPlayer.getContext(), MainActivity.class);
        startActivity(mainIntent);
    }

    private void startSettingsActivity() {
        logFirebaseEvent("start_settings");
        Intent settingsActivityIntent = new Intent(MusicPlayer.getContext(), SettingsActivity.class);
        startActivity(settingsActivityIntent);
    }

    private void emailUs(){
        logFirebaseEvent("email_us");
        Intent emailActivityIntent = new Intent(MusicPlayer.getContext(), SendEmailActivity.class);
        startActivity(emailActivityIntent);
    }

    private void startSearchActivity(){
        logFirebaseEvent("search_activity");
        Intent searchActivityIntent = new Intent(MusicPlayer.getContext(), SearchActivity.class);
        startActivity(searchActivityIntent);
    }

    private void startSearchAudiusActivity() {
        logFirebaseEvent("search_audius_activity");
        Intent searchAudiusActivityIntent = new Intent(MusicPlayer.getContext(), SearchAudiusActivity.class);
        startActivity(searchAudiusActivityIntent);
    }

    private void startAboutActivity() {
        logFirebaseEvent("about_activity");
        Intent aboutActivity = new Intent(MusicPlayer.getContext(), AboutActivity.class);
        startActivity(aboutActivity);
    }

    /**
     * Each call logs one event named "app_fragment" whose "button_pressed" value names the tapped
     * button, for example "email_us".
     */
    private void logFirebaseEvent(String button) {
        if (mFirebaseAnalytics == null) return;
        Bundle params = new Bundle();
        params.putString("button_pressed", button);
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);
    }

    /**
     * Relies on adLoader and template, which are set in onViewCreated, and onViewCreated runs
     * before onResume. Offline, the template is hidden and no request is made.
     */
    private void buildAndShowAdd(){
        if (!Utils.getInstance().isNetworkAvailable())
            template.setVisibility(View.GONE);
        else {
            template.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }
    }

}
