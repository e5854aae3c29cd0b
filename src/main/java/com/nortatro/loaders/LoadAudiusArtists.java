/*
 * Downloads the trending tracks listing from the selected Audius endpoint in the background and
 * passes the raw response text to ViewModelAudiusArtists.parseJSONArtists on the UI thread. No
 * parsing happens here. On no network, an invalid endpoint, a non-200 status or an exception, the
 * buffer stays empty, or partly filled if reading fails midway, and the view model still receives
 * it.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.musicplayer.library.viewmodels.ViewModelAudiusArtists;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadAudiusArtists extends AsyncTask<Void, Void, StringBuffer> {
    private ViewModelAudiusArtists viewModelAudiusArtists;

    public LoadAudiusArtists(ViewModelAudiusArtists viewModelAudiusArtists)
    {
        this.viewModelAudiusArtists = viewModelAudiusArtists;
    }

    @Override
    protected StringBuffer doInBackground(Void... voids) {
        // The buffer is created before any check, so every failure path returns a non-null,
        // possibly empty buffer.
        StringBuffer response = new StringBuffer();
        if(Utils.getInstance().isNetworkAvailable())
        {
            try {
                if(AudiusController.getInstance().isAudiusEndpointValid())
                {
                    // Only the endpoint and the app name query vary; the path always targets the
                    // trending tracks list.
                    URL url = new URL(AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/tracks/trending?" + AudiusController.getInstance().getAppName());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try
                    {
                    urlConnection.setRequestMethod("GET");
                    if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        // The try-with-resources block closes the reader, and the outer finally
                        // block closes the connection.
                        try (BufferedReader in = new BufferedReader(
                                new InputStreamReader(urlConnection.getInputStream()))) {
                        String inputLine;

                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        }

                    }
                    }
                    finally
                    {
                        urlConnection.disconnect();
                    }
                }
            }
            catch (Exception e)
            {
                // An exception after a partial read leaves the lines already appended in the
                // buffer that is returned.
                e.printStackTrace();
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(StringBuffer stringBuffer) {
        this.viewModelAudiusArtists.parseJSONArtists(stringBuffer);
    }
}
