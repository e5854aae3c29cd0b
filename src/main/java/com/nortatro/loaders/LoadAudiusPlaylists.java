/*
 * Searches the selected Audius endpoint for playlists on a background thread, turns each entry of
 * the JSON "data" array into a PlaylistModel, and stores the list in the AudiusController
 * singleton. onPostExecute then tells the fragment to read playlists from the controller. It does
 * so even when the fetch failed, so the fragment sees whatever list the controller already held.
 * No network, an invalid endpoint, a non-200 response or any parse error all end without storing a
 * new list.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayer.library.FragmentAudiusPlaylist;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAudiusPlaylists extends AsyncTask<Void, Void, String> {

    private FragmentAudiusPlaylist fragment;
    public LoadAudiusPlaylists(FragmentAudiusPlaylist fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... strings)
    {
        boolean internet = Utils.getInstance().isNetworkAvailable();
        if(!internet) {
            // The returned string is ignored by onPostExecute, so this only skips the request.
            return "";
        }

        HttpURLConnection conn = null;
        BufferedReader in = null;
        try {
            if(!AudiusController.getInstance().isAudiusEndpointValid())
            return "";

            // The query text is fixed and already percent-encoded, and getAppName() is appended
            // with no separator added here.
            URL url = new URL(  AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/playlists/search?query=Hot%20%26%20New" +
                            AudiusController.getInstance().getAppName());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();



            if (responseCode != HttpURLConnection.HTTP_OK) {
                return "";
            }

            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            while ((inputLine = in.readLine()) != null)
                response.append(inputLine);
            // The finally block closes the reader again; a second close on a BufferedReader has no
            // effect.
            in.close();

            // Parse the JSON response
            JSONObject obj = new JSONObject(response.toString());
            JSONArray arr = obj.getJSONArray("data");

            ArrayList<PlaylistModel> playlists = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                PlaylistModel model = new PlaylistModel();
                // id, description and playlist_name are required: a missing key jumps to the outer
                // catch, and no list is stored at all.
                model.setStringId(arr.getJSONObject(i).getString("id"));
                model.setDescription(arr.getJSONObject(i).getString("description"));
                model.setName(arr.getJSONObject(i).getString("playlist_name"));
                // Artwork is optional; when it or its 150x150 key is missing, the error is logged
                // and artWorkUrl keeps the constructor's "".
                try {
                    model.setArtWorkUrl(arr.getJSONObject(i).getJSONObject("artwork").getString("150x150"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                playlists.add(model);

            }

            AudiusController.getInstance().setSelectedPlaylist(playlists);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null)
                conn.disconnect();
        }
        // Returned after failures too, so the fragment is always notified.
        return "bingo";
    }

    @Override
    protected void onPostExecute(String result)
    {
        // Runs on the UI thread after doInBackground, once the controller's list has been set or
        // left unchanged.
        fragment.setPlaylistsFromAudius();
    }
}
