/*
 * Fetches one Audius user's tracks in the background. If the network and the selected endpoint
 * pass their checks, it GETs the user's tracks path, parses the "data" array into stream
 * SongModels and stores the list in AudiusController as the selected artist's tracks.
 * onPostExecute calls setLoadedTracks whatever the outcome, so the listener must read what
 * AudiusController holds. On a network, endpoint, HTTP or parse failure that stored list is left
 * as it was. The returned string is never read.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.loaders.interfaces.ILoadAudiusArtistsSongs;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAudiusArtistSongs extends AsyncTask<Void, Void, String>{

    private ILoadAudiusArtistsSongs iLoadAudiusArtistsSongs;
    private String artistId;

    public LoadAudiusArtistSongs(String artistId, ILoadAudiusArtistsSongs iLoadAudiusArtistsSongs)
    {
        this.iLoadAudiusArtistsSongs = iLoadAudiusArtistsSongs;
        this.artistId = artistId;
    }

    @Override
    protected String doInBackground(Void... voids) {

        if(Utils.getInstance().isNetworkAvailable())
        {
            try
            {
                if(AudiusController.getInstance().isAudiusEndpointValid())
                {
                    // The app name string is appended directly after "?" as the whole query
                    // string, and the artist id is inserted into the path as given.
                    URL url = new URL(AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/users/" + this.artistId + "/tracks?" + AudiusController.getInstance().getAppName());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try
                    {
                    urlConnection.setRequestMethod("GET");
                    // A non-200 response returns "", and the finally block still disconnects.
                    if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String inputLine;
                        StringBuffer response = new StringBuffer();
                        try
                        {
                            // readLine strips line breaks, so the body is joined into one string,
                            // which is harmless for JSON.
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

                        // Each item must carry "id", "title" and "duration"; if any is missing,
                        // the whole task stops before the list is stored.
                        for(int i = 0; i < temp.length(); i++)
                        {
                            try
                            {
                                SongModel songModel = new SongModel();
                                songModel.setIsStreamSong(true);
                                songModel.setId(temp.getJSONObject(i).getString("id"));
                                songModel.setTitle(temp.getJSONObject(i).getString("title"));
                                songModel.setDuration(temp.getJSONObject(i).getString("duration"));
                                // The same duration string feeds both setters; the int setter is
                                // expected to do its own conversion.
                                songModel.setDurationInt(temp.getJSONObject(i).getString("duration"));

                                // Artwork is optional: a failure is logged and the song is kept.
                                // Because the small URL is set first, a missing "1000x1000" still
                                // leaves "150x150" in place.
                                try
                                {
                                    JSONObject artwork = temp.getJSONObject(i).getJSONObject("artwork");
                                    songModel.setAlbumArtURL(artwork.getString("150x150"));
                                    songModel.setAlbumArtURLLarge(artwork.getString("1000x1000"));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                // The user block is optional in the same way, and the name is set
                                // before the id, so a missing id keeps the name.
                                try
                                {
                                    JSONObject artist = temp.getJSONObject(i).getJSONObject("user");
                                    songModel.setArtist(artist.getString("name"));
                                    songModel.setArtistID(artist.getString("id"));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }


                                tempSongs.add(songModel);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                // Returning here discards every item parsed so far, and
                                // AudiusController keeps its previous list.
                                return "bingo";
                            }
                        }

                        // This is reached only after every item has parsed. It replaces the stored
                        // list, and an empty "data" array stores an empty list.
                        AudiusController.getInstance().setSelectedArtistsTracks(tempSongs);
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
            catch (Exception e)
            {
                // URL, IO and JSON errors land here and fall through to "bingo" without updating
                // the controller.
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
    protected void onPostExecute(String result) {
        // This runs for every result, including "", so the listener cannot tell success from
        // failure by this call.
        this.iLoadAudiusArtistsSongs.setLoadedTracks();
    }
}
