/*
 * Runs a track search against the selected Audius endpoint, using the first argument as the query,
 * and builds stream SongModel entries from the JSON "data" array. The entries are stored through
 * AudiusController.setSelectedTracks, and onPostExecute then tells the fragment to load them. A
 * non-200 response or any exception stores an empty list, so the fragment shows no results instead
 * of old ones. Returns taken before the request (no network, null or empty query, invalid
 * endpoint) leave the previously stored list in place.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.searchaudius.FragmentSearchAudius;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAudiusSearchTracks extends AsyncTask<String, Void, String> {

    private FragmentSearchAudius fragment;
    public LoadAudiusSearchTracks(FragmentSearchAudius fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(String... strings)
    {
        boolean internet = Utils.getInstance().isNetworkAvailable();
        if(!internet) {
            return "";
        }

        if(strings == null)
            return "";

        if(Arrays.toString(strings).isEmpty())
            return "";

        Object[] searches = Arrays.stream(strings).toArray();
        // Only the first argument is used as the query; any others are ignored.
        String search = searches[0].toString();

        if(search.isEmpty())
            return "";


        HttpURLConnection conn = null;
        BufferedReader in = null;
        try {
            if(!AudiusController.getInstance().isAudiusEndpointValid())
                return "";

            // The query is concatenated as given; this method applies no URL encoding.
            URL url = new URL(AudiusController.getInstance().getSelectedAudiusEndpoint() +
                                "/v1/tracks/search?query=" + search +
                                AudiusController.getInstance().getAppName());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();



            if (responseCode != HttpURLConnection.HTTP_OK) {
                // An empty list replaces earlier results, so the fragment shows nothing for a
                // failed search.
                AudiusController.getInstance().setSelectedTracks(new ArrayList<>());
                return "";
            }

            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            while ((inputLine = in.readLine()) != null)
                response.append(inputLine);
            in.close();

            // Parse the JSON response
            JSONObject obj = new JSONObject(response.toString());
            JSONArray arr = obj.getJSONArray("data");

            ArrayList<SongModel> songs = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                SongModel model = new SongModel();
                // Marks each result as streamed rather than local.
                model.setIsStreamSong(true);
                // id, title and duration are required. A missing key goes to the outer catch, and
                // the whole result list is dropped and an empty list is stored.
                model.setId(arr.getJSONObject(i).getString("id"));
                model.setTitle(arr.getJSONObject(i).getString("title"));
                model.setDuration(arr.getJSONObject(i).getString("duration"));
                // The same duration text feeds both the text and the numeric setter.
                model.setDurationInt(arr.getJSONObject(i).getString("duration"));

                // Artwork is optional and handled per track: if 150x150 is present but 1000x1000
                // is missing, the small URL is set and the large one is not, and the track is
                // still kept.
                try {
                    JSONObject artwork = arr.getJSONObject(i).getJSONObject("artwork");
                    model.setAlbumArtURL(artwork.getString("150x150"));
                    model.setAlbumArtURLLarge(artwork.getString("1000x1000"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // A missing user object or name leaves the artist unset, but the track is still
                // added.
                try {
                    JSONObject user = arr.getJSONObject(i).getJSONObject("user");
                    model.setArtist(user.getString("name"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                songs.add(model);
            }

            AudiusController.getInstance().setSelectedTracks(songs);

        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any failure after the request starts, including a parse error, clears the stored
            // results.
            AudiusController.getInstance().setSelectedTracks(new ArrayList<>());
        }
        finally
        {
            if (in != null) {
                try {
                    in.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (conn != null)
                conn.disconnect();
        }
        return "bingo";
    }

    @Override
    protected void onPostExecute(String result)
    {
        // Called on the UI thread in every case, including the early returns that stored nothing.
        fragment.setLoadedTracks();
    }
}
