package com.nortatro.musicplayer;

import android.app.Application;
import android.content.Context;

/**
 * Application class named in the manifest. It is created before any activity or service, so
 * getContext() can be used from anywhere, Utils included.
 */
public class MusicPlayer extends Application {

    private static MusicPlayer instance;
    private static Context context;

    /**
     * Index of the main tab last shown. It lives in memory only and starts at 0 on every launch.
     */
    private int currentMainTab = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }

    public static MusicPlayer getInstance() {
        return instance;
    }

    /**
     * The application context, not an activity context.
     */
    public static Context getContext() {
        return context;
    }

    public int getCurrentMainTab() {
        return currentMainTab;
    }

    public void setCurrentMainTab(int currentMainTab) {
        this.currentMainTab = currentMainTab;
    }
}
