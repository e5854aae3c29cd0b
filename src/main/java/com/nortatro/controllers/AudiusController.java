/*
 * Holds shared state for talking to Audius: a pool of endpoint URLs, one of them picked at random,
 * and cached lists of artists, playlists, songs and tracks. getInstance hands out a single shared
 * object, and isAudiusEndpointValid only turns true once setAudiusEndpoints has chosen an
 * endpoint. Getters return the stored lists themselves, so callers share them and can change them
 * in place.
 */
package com.nortatro.controllers;

import com.nortatro.model.ArtistModel;
import com.nortatro.model.PlaylistModel;
import com.nortatro.model.SongModel;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudiusController {

    /**
     * Starts with "&", so it reads as a further query parameter after others.
     */
    private String appName = "&app_name=YOUR_APP_NAME";
    /**
     * Empty until setAudiusEndpoints picks an entry; isAudiusEndpointValid tests for this empty
     * value.
     */
    private String selectedAudiusEndpoint = "";
    private ArrayList<ArtistModel> selectedArtists;
    private ArrayList<PlaylistModel> selectedPlaylist;
    private ArrayList<SongModel> selectedSongs;
    private ArrayList<SongModel> selectedTracks;
    private ArrayList<SongModel> selectedArtistsTracks;
    private ArrayList<String> audiusEndpoints;

    private static AudiusController instance;

    private AudiusController() {
        audiusEndpoints = new ArrayList<>();
        selectedTracks = new ArrayList<>();
        selectedPlaylist = new ArrayList<>();
        selectedSongs = new ArrayList<>();
        selectedArtists = new ArrayList<>();
        selectedArtistsTracks = new ArrayList<>();
        instance = this;
    }

    public static AudiusController getInstance() {
        if (instance == null) {
            instance = new AudiusController();
        }
        return instance;
    }

    /**
     * Appends every entry of the "data" array to the existing pool, so repeated calls accumulate
     * and keep duplicates, then picks one uniformly. A missing or malformed "data" array throws
     * inside the try; entries added before the failure remain, and no new endpoint is chosen.
     */
    public void setAudiusEndpoints(JSONObject jsonObject) {
        try {
            JSONArray savedChannelsJsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < savedChannelsJsonArray.length(); i++) {
                audiusEndpoints.add(savedChannelsJsonArray.getString(i));
            }
            // Needed because nextInt(0) throws; with three entries nextInt(3) yields 0, 1 or 2.
            if (audiusEndpoints.size() > 0) {
                Random random = new Random();
                int randomAudiusEndpointIndex = random.nextInt(audiusEndpoints.size());
                selectedAudiusEndpoint = audiusEndpoints.get(randomAudiusEndpointIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loaded means non-empty, so an empty result looks the same as never loaded.
     */
    public boolean areTracksLoaded() {
        return selectedTracks.size() != 0;
    }

    public boolean arePlaylistsLoaded() {
        return selectedPlaylist.size() != 0;
    }

    /**
     * Linear search by id; when nothing matches it returns a new empty ArtistModel, not null, so
     * callers must check the id.
     */
    public ArtistModel getArtist(String ArtistID) {
        ArtistModel artist = new ArtistModel();

        for (int i = 0; i < selectedArtists.size(); i++) {
            if (ArtistID.equals(selectedArtists.get(i).getId())) {
                artist = selectedArtists.get(i);
                break;
            }
        }

        return artist;
    }

    public boolean isAudiusEndpointValid() {
        return !selectedAudiusEndpoint.equals("");
    }

    public String getAppName() {
        return appName;
    }

    public ArrayList<String> getAudiusEndpoints() {
        return audiusEndpoints;
    }

    public ArrayList<ArtistModel> getSelectedArtists() {
        return selectedArtists;
    }

    public ArrayList<SongModel> getSelectedArtistsTracks() {
        return selectedArtistsTracks;
    }

    public String getSelectedAudiusEndpoint() {
        return selectedAudiusEndpoint;
    }

    public ArrayList<PlaylistModel> getSelectedPlaylist() {
        return selectedPlaylist;
    }

    public ArrayList<SongModel> getSelectedSongs() {
        return selectedSongs;
    }

    public ArrayList<SongModel> getSelectedTracks() {
        return selectedTracks;
    }

    /**
     * Setters swap the list reference, so lists handed out earlier stop reflecting the stored
     * state.
     */
    public void setSelectedArtists(ArrayList<ArtistModel> selectedArtists) {
        this.selectedArtists = selectedArtists;
    }

    public void setSelectedArtistsTracks(ArrayList<SongModel> selectedArtistsTracks) {
        this.selectedArtistsTracks = selectedArtistsTracks;
    }

    public void setSelectedPlaylist(ArrayList<PlaylistModel> selectedPlaylist) {
        this.selectedPlaylist = selectedPlaylist;
    }

    public void setSelectedSongs(ArrayList<SongModel> selectedSongs) {
        this.selectedSongs = selectedSongs;
    }

    public void setSelectedTracks(ArrayList<SongModel> selectedTracks) {
        this.selectedTracks = selectedTracks;
    }
}
