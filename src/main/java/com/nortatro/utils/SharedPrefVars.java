package com.nortatro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortatro.musicplayer.MusicPlayer;

/**
 * In-memory copy of the preferences that the screens read on every theme or window setup. The
 * screens that change a preference write it to the default shared preferences and then call the
 * matching setter here; MainActivity copies them again on every onStart.
 */
public class SharedPrefVars {

    private String theme = "pinktheme";
    private boolean bckImageBlurred = false;
    private boolean useTransparency = false;
    private boolean awakeGeneral = false;
    private boolean awakeNowPlay = false;
    private int counterRating = 0;

    /**
     * Starts from the stored preferences, so the values are right even before MainActivity's
     * onStart has run (awakenowplay is otherwise only copied when Settings is opened).
     */
    public SharedPrefVars() {
        Context context = MusicPlayer.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        theme = preferences.getString(Constants.SharedPreferencesConsts.APP_THEME, "pinktheme");
        bckImageBlurred = preferences.getBoolean(Constants.SettingsVariables.REMOVE_BCK_IMAGE_BLUR_VALUE, false);
        useTransparency = preferences.getBoolean(Constants.SettingsVariables.USE_TRANSPARENCY_VALUE, false);
        awakeGeneral = preferences.getBoolean(Constants.SettingsVariables.AWAKE_GENERAL, false);
        awakeNowPlay = preferences.getBoolean(Constants.SettingsVariables.AWAKE_NOWPLAY, false);
        counterRating = preferences.getInt(Constants.SharedPreferencesConsts.ASK_TO_RATE_COUNT, 0);
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public boolean isBckImageBlurred() {
        return bckImageBlurred;
    }

    public void setBckImageBlurred(boolean bckImageBlurred) {
        this.bckImageBlurred = bckImageBlurred;
    }

    public boolean isUseTransparency() {
        return useTransparency;
    }

    public void setUseTransparency(boolean useTransparency) {
        this.useTransparency = useTransparency;
    }

    public boolean isAwakeGeneral() {
        return awakeGeneral;
    }

    public void setAwakeGeneral(boolean awakeGeneral) {
        this.awakeGeneral = awakeGeneral;
    }

    public boolean isAwakeNowPlay() {
        return awakeNowPlay;
    }

    public void setAwakeNowPlay(boolean awakeNowPlay) {
        this.awakeNowPlay = awakeNowPlay;
    }

    public int getCounterRating() {
        return counterRating;
    }

    public void setCounterRating(int counterRating) {
        this.counterRating = counterRating;
    }
}
