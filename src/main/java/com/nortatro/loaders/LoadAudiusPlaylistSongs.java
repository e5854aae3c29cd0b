/*
 * Loads one Audius playlist's tracks in the background into AudiusController's selected songs,
 * then calls FragmentPlaylistDetails.setPlaylistAudiusSongs on the UI thread. The selection is
 * reset to a new empty list before anything else, so no network, an invalid endpoint, an empty id,
 * a non-200 status or an exception leaves it empty rather than holding a previous playlist. The
 * controller is given the growing list after each parsed item, and a bad item stops the loop with
 * earlier items kept.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.playlist.FragmentPlaylistDetails;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAudiusPlaylistSongs extends AsyncTask<Void, Void, String> {

    private FragmentPlaylistDetails fragment;
    private String playlistID;

    public LoadAudiusPlaylistSongs(FragmentPlaylistDetails fragment, String playlistID)
    {
        this.fragment = fragment;
        this.playlistID = playlistID;
    }
    @Override
    protected String doInBackground(Void... voids) {
        // The reset happens before the network check so that every early return still clears songs
        // from a previous playlist.
        AudiusController.getInstance().setSelectedSongs(new ArrayList<SongModel>());
        if(Utils.getInstance().isNetworkAvailable()) {
            try {
                if (AudiusController.getInstance().isAudiusEndpointValid()) {
                    // An empty id returns without a request. A null id throws inside the try block
                    // and is logged by the outer catch.
                    if (!this.playlistID.equals(""))
                    {
                        // The app name string forms the whole query string after "?".
                        URL url = new URL(AudiusController.getInstance().getSelectedAudiusEndpoint()
                                + "/v1/playlists/" + this.playlistID
                                + "/tracks?"
                                + AudiusController.getInstance().getAppName());
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        try
                        {
                        urlConnection.setRequestMethod("GET");
                        // A non-200 response returns "" with the selection still empty, and the
                        // connection is still closed in finally.
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                            String inputLine;
                            StringBuffer response = new StringBuffer();
                            try
                            {
                                while ((inputLine = in.readLine()) != null) {
                                    response.append(inputLine);
                                }
                            }
                            finally
                            {
                                in.close();
                            }

                            // 多數邏輯render在此
                            JSONObject res = new JSONObject(response.toString());
                            JSONArray temp = res.getJSONArray("data");

                            ArrayList<SongModel> tempSongs = new ArrayList<SongModel>();

                            // An empty data array never calls setSelectedSongs here, so the
                            // selection stays empty.
                            for(int i = 0; i < temp.length(); i++)
                            {
                                // "id", "title" and "duration" are required; a missing one jumps
                                // to the catch below and ends the loop.
                                try
                                {
                                    SongModel songModel = new SongModel();
                                    songModel.setIsStreamSong(true);
                                    songModel.setId(temp.getJSONObject(i).getString("id"));
                                    songModel.setTitle(temp.getJSONObject(i).getString("title"));
                                    songModel.setDuration(temp.getJSONObject(i).getString("duration"));
                                    songModel.setDurationInt(temp.getJSONObject(i).getString("duration"));

                                    try
                                    {
                                        // Artwork is optional: a missing block keeps the song
                                        // without art URLs, and a missing large size keeps the
                                        // small URL.
                                        JSONObject artwork = temp.getJSONObject(i).getJSONObject("artwork");
                                        songModel.setAlbumArtURL(artwork.getString("150x150"));
                                        songModel.setAlbumArtURLLarge(artwork.getString("1000x1000"));
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    try
                                    {
                                        // Only the artist name is read here; no artist id is set
                                        // for playlist tracks.
                                        JSONObject artist = temp.getJSONObject(i).getJSONObject("user");
                                        songModel.setArtist(artist.getString("name"));
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }


                                    tempSongs.add(songModel);
                                    // The same list object is handed over after each add. For
                                    // example, if the third item lacks "title", the first two stay
                                    // selected and the loop stops.
                                    AudiusController.getInstance().setSelectedSongs(tempSongs);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    // Break, not return, so the method still returns "bingo" after
                                    // disconnecting.
                                    break;
                                }
                            }
                        }
                        else
                        {
                            return "";
                        }
                        }
                        finally
                        {
                            urlConnection.disconnect();
                        }
                    }
                    else
                    {
                        return "";
                    }

                }
                else
                {
                    return "";
                }
            }
            catch (Exception e)
            {
                // URL, IO and JSON errors are logged and fall through to "bingo", and any items
                // already added stay selected.
                e.printStackTrace();
            }

        }
        else
        {
            return "";
        }

        return "bingo";
    }

    @Override
    protected void onPostExecute(String s) {
        // This is called for every result, so the fragment reads whatever selection
        // AudiusController holds.
        this.fragment.setPlaylistAudiusSongs();
    }
}
