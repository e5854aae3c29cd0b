/*
 * Constructs a SongManager for the activity off the main thread. On success it calls
 * MainActivity.songsAreLoaded on the UI thread. Any exception is only logged and returns false, so
 * no callback runs.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.SongManager;
import com.nortatro.musicplayer.MainActivity;

public class LoadAllSongs extends AsyncTask<Void, Void, Boolean> {
    private MainActivity activity;

    public LoadAllSongs(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {

            // Instantiate to load all songs
            new SongManager(this.activity);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // A false result skips the callback entirely, so the activity is never told that loading
        // failed.
        if(aBoolean)
        {
            this.activity.songsAreLoaded();
        }

    }
}
