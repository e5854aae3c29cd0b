/*
 * Fetches the list of Audius hosts in the background and passes the parsed JSON object to
 * AudiusController.setAudiusEndpoints. Then, on the UI thread, it selects main tab 1 and starts
 * the library activity with the Audius source. Navigation happens whether or not the fetch
 * succeeded, which is why the other Audius loaders here check isAudiusEndpointValid before making
 * requests.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.utils.Enums;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LoadAudiusHost extends AsyncTask<Void, Void, String> {
    private MainActivity activity;

    public LoadAudiusHost(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {

        try {
            // The system property "audius.base.url" replaces the constant base URL when it is set.
            URL url = new URL(System.getProperty("audius.base.url", com.nortatro.utils.Constants.AudiusConsts.BASE_URL));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
            urlConnection.setRequestMethod("GET");
            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                try {
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                } finally {
                    in.close();
                }

                // The whole body is parsed as one JSON object; a parse failure is caught below,
                // and the endpoints are then not set.
                JSONObject res = new JSONObject(response.toString());
                AudiusController.getInstance().setAudiusEndpoints(res);
            }
            else
            {
                // A non-200 status skips setting the endpoints but still disconnects in finally
                // and still leads to onPostExecute.
                return "";
            }
            } finally {
                urlConnection.disconnect();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "bingo";
    }

    @Override
    protected void onPostExecute(String s) {
        // Audius source selected
        MusicPlayer.getInstance().setCurrentMainTab(1);
        // The result string is ignored, so the library opens on both success and failure.
        this.activity.startLibraryActivity(Enums.MusicSourceSelected.audius);
    }
}
