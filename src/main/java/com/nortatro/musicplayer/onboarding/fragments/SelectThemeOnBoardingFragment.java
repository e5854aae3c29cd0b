/*
 * Onboarding page that lets the user pick one of ten app colour themes by tapping its swatch. Each
 * tap, and each creation of the view, goes through writeThemeToSP. That method stores the theme
 * string under the "apptheme" preference, copies it into the shared Utils holder, sends a local
 * "changethemeonboarding" broadcast, and then tints the explanation text to match. The swatch
 * listeners are final fields set up during construction, so they already exist when onViewCreated
 * attaches them.
 */
package com.nortatro.musicplayer.onboarding.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textview.MaterialTextView;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class SelectThemeOnBoardingFragment extends Fragment {
    /**
     * Tappable colour swatches; each gets exactly one listener that writes a fixed theme string,
     * and none of these fields is read again after onViewCreated.
     */
    private RelativeLayout blueGrayButton;
    private RelativeLayout pinkButton;
    private RelativeLayout blueButton;
    private RelativeLayout grayButton;
    private RelativeLayout tealButton;
    private RelativeLayout redButton;
    private RelativeLayout purpleButton;
    private RelativeLayout greenButton;
    private RelativeLayout limeButton;
    private RelativeLayout yellowButton;
    /**
     * Text recoloured by setTheme; it is looked up first in onViewCreated because the write at the
     * end of that method already calls setTheme on it.
     */
    private MaterialTextView explanation;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_select_theme, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        explanation = view.findViewById(R.id.explanation_select_theme_onboarding_fragment);

        blueGrayButton = view.findViewById(R.id.blue_gray_button_select_theme_onboarding_fragment);
        blueGrayButton.setOnClickListener(blueGrayClickListener);

        pinkButton = view.findViewById(R.id.pink_button_select_theme_onboarding_fragment);
        pinkButton.setOnClickListener(pinkClickListener);

        blueButton = view.findViewById(R.id.blue_button_select_theme_onboarding_fragment);
        blueButton.setOnClickListener(blueClickListener);

        grayButton = view.findViewById(R.id.gray_button_select_theme_onboarding_fragment);
        grayButton.setOnClickListener(grayClickListener);

        tealButton = view.findViewById(R.id.teal_button_select_theme_onboarding_fragment);
        tealButton.setOnClickListener(tealClickListener);

        redButton = view.findViewById(R.id.red_button_select_theme_onboarding_fragment);
        redButton.setOnClickListener(redClickListener);

        purpleButton = view.findViewById(R.id.purple_button_select_theme_onboarding_fragment);
        purpleButton.setOnClickListener(purpleClickListener);

        greenButton = view.findViewById(R.id.green_button_select_theme_onboarding_fragment);
        greenButton.setOnClickListener(greenClickListener);

        limeButton = view.findViewById(R.id.lime_button_select_theme_onboarding_fragment);
        limeButton.setOnClickListener(limeClickListener);

        yellowButton = view.findViewById(R.id.yellow_button_select_theme_onboarding_fragment);
        yellowButton.setOnClickListener(yellowClickListener);
        // Re-applies the saved theme each time the view is created, so the explanation colour
        // matches and a broadcast goes out. With no saved value it falls back to "bluepinktheme",
        // the same string the blue swatch writes, and stores it.
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        writeThemeToSP(myPrefs.getString("apptheme", "bluepinktheme"));


    }

    /**
     * Each listener ignores the tapped view and passes a constant theme key; these strings must
     * match the cases in setTheme or the text colour is left unchanged.
     */
    private final View.OnClickListener blueGrayClickListener = view -> writeThemeToSP("bluegraytheme");

    private final View.OnClickListener pinkClickListener = view -> writeThemeToSP("pinktheme");

    private final View.OnClickListener blueClickListener = view -> writeThemeToSP("bluepinktheme");

    private final View.OnClickListener grayClickListener = view -> writeThemeToSP("graytheme");

    private final View.OnClickListener tealClickListener = view -> writeThemeToSP("tealtheme");

    private final View.OnClickListener redClickListener = view -> writeThemeToSP("redtheme");

    private final View.OnClickListener purpleClickListener = view -> writeThemeToSP("purpletheme");

    private final View.OnClickListener greenClickListener = view -> writeThemeToSP("greentheme");

    private final View.OnClickListener limeClickListener = view -> writeThemeToSP("limetheme");

    private final View.OnClickListener yellowClickListener = view -> writeThemeToSP("yellowtheme");

    /**
     * The order is persist, update the in-memory holder, notify receivers, then recolour locally.
     * Tapping the swatch that is already selected still runs every step, including the broadcast.
     */
    private void writeThemeToSP(String theme) {
        SharedPreferences mySPrefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = mySPrefs.edit();
        editor.putString("apptheme", theme);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following read of "apptheme" already sees the new value.
        editor.apply();
        // setTheme reads the theme from this holder, not from the argument, so this must run
        // before the setTheme call below.
        Utils.getInstance().getSharedPrefVars().setTheme(theme);
        // The local broadcast stays inside this app's process; only receivers registered for this
        // action string are notified, and nothing here waits for them.
        LocalBroadcastManager.getInstance(MusicPlayer.getContext().getApplicationContext())
                .sendBroadcast(new Intent("changethemeonboarding"));
        setTheme();
    }

    /**
     * Maps the stored theme key to its matching *_material_100 colour resource, e.g. "tealtheme"
     * gives teal_material_100, while "bluepinktheme" uses plain blue.
     */
    private void setTheme() {
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "bluegraytheme":
                explanation.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_gray_material_100));
                break;
            case "bluepinktheme":
                explanation.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_material_100));
                break;
            case "graytheme":
                explanation.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_100));
                break;
            case "greentheme":
                explanation.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.green_material_100));
                break;
            case "redtheme":
                explanation.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.red_material_100));
                break;
            case "yellowtheme":
                explanation.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.yellow_material_100));
                break;
            case "pinktheme":
                explanation.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.pink_material_100));
                break;
            case "tealtheme":
                explanation.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.teal_material_100));
                break;
            case "purpletheme":
                explanation.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.purple_material_100));
                break;
            case "limetheme":
                explanation.setTextColor(ContextCompat.getColor(MusicPlayer.getContext(), R.color.lime_material_100));
                break;
            // An unknown key leaves the text colour as it was, so a stale or misspelled preference
            // value fails quietly rather than throwing.
            default:
                break;
        }
    }
}
