/*
 * Downloads the trending-tracks response as raw JSON text and passes the buffer to the view model,
 * which parses it in onPostExecute. When the controller has no endpoint list yet, it first fetches
 * one from a base URL, stores it with setAudiusEndpoints, and only then selects an endpoint. The
 * base URL is the "audius.base.url" system property or a constant default. Any failure returns an
 * empty or partly filled buffer, and parseJSONTracks receives that buffer either way.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.musicplayer.library.viewmodels.ViewModelAudiusTracks;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LoadAudiusTracks extends AsyncTask<Void, Void, StringBuffer> {

    private ViewModelAudiusTracks viewModel;
    public LoadAudiusTracks(ViewModelAudiusTracks viewModel)
    {
        this.viewModel = viewModel;
    }

    @Override
    protected StringBuffer doInBackground(Void... strings) {
        boolean internet = Utils.getInstance().isNetworkAvailable();
        if (!internet) {
            return new StringBuffer();
        }

        StringBuffer response = new StringBuffer();

        try {

            // for first run
            if (AudiusController.getInstance().getAudiusEndpoints().size() == 0) {
                URL url = new URL(System.getProperty("audius.base.url", com.nortatro.utils.Constants.AudiusConsts.BASE_URL));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();


                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // Returns before any endpoints are stored, so the next run tries discovery
                    // again.
                    return new StringBuffer();
                }

                StringBuffer response_ = new StringBuffer();
                // try-with-resources closes the reader, and the finally block below disconnects
                // even on an early return.
                try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String inputLine;

                while ((inputLine = in.readLine()) != null)
                    response_.append(inputLine);
                }

                // Parse the JSON response
                JSONObject obj = new JSONObject(response_.toString());
                AudiusController.getInstance().setAudiusEndpoints(obj);
                } finally {
                    conn.disconnect();
                }
            }

            // Checked after discovery so that a first run can use the list it has just fetched.
            if (!AudiusController.getInstance().isAudiusEndpointValid())
                return new StringBuffer();

            URL url = new URL(AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/tracks/trending?" +
                            AudiusController.getInstance().getAppName());

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();


            if (responseCode != HttpURLConnection.HTTP_OK) {
                return new StringBuffer();
            }

            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            String inputLine;

            while ((inputLine = in.readLine()) != null)
                response.append(inputLine);
            }
            } finally {
                conn.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after an exception, so text read before the failure is still passed on.
        return response;
    }

    @Override
    protected void onPostExecute(StringBuffer result)
    {
        viewModel.parseJSONTracks(result);
    }
}
