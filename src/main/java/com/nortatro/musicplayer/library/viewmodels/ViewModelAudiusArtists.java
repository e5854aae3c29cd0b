/*
 * Holds a list of artists parsed from a JSON response, plus a loading flag, as LiveData for the
 * UI. Construction starts a load at once: the flag goes true and a LoadAudiusArtists task is given
 * this view model and executed. parseJSONArtists turns the response into ArtistModel objects,
 * publishes the list and clears the flag. Both values are set with setValue, so that call must run
 * on the main thread.
 */
package com.nortatro.musicplayer.library.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nortatro.loaders.LoadAudiusArtists;
import com.nortatro.model.ArtistModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewModelAudiusArtists extends ViewModel {

    private MutableLiveData<ArrayList<ArtistModel>> artists;
    private MutableLiveData<Boolean> isLoading;

    public ViewModelAudiusArtists (){
        artists = new MutableLiveData<>();
        isLoading = new MutableLiveData<>();
        startLoadingArtists();
    }

    public void startLoadingArtists(){
        isLoading.setValue(true);
        LoadAudiusArtists loadAudiusArtists = new LoadAudiusArtists(this);
        loadAudiusArtists.execute();
    }

    /**
     * Expects an object whose "data" array holds entries that each have a "user" object. A bad
     * entry stops the loop, but the list still holds the earlier entries and is still published:
     * if entry 2 lacks "bio", entries 0 and 1 are published.
     */
    public void parseJSONArtists(StringBuffer json){
        ArrayList<ArtistModel> artistsL = new ArrayList<>();
        try {
            JSONObject mainJSONObject = new JSONObject(json.toString());
            JSONArray dataArray = mainJSONObject.getJSONArray("data");
            for(int i=0;i<dataArray.length();i++){
                JSONObject userObj = dataArray.getJSONObject(i).getJSONObject("user");
                ArtistModel artistModel = new ArtistModel();

                artistModel.setId(userObj.getString("id"));
                artistModel.setBio(userObj.getString("bio"));
                artistModel.setTitle(userObj.getString("name"));
                artistModel.setLocation(userObj.getString("location"));
                artistModel.setNumberOfAlbums(Integer.parseInt(userObj.getString("album_count")));
                artistModel.setNumberOfSongs(Integer.parseInt(userObj.getString("track_count")));
                // Images are optional: a missing picture object is caught here and the artist is
                // still added without that URL.
                try{
                    JSONObject coverPhotoObj = userObj.getJSONObject("cover_photo");
                    artistModel.setCoverPhoto480URL(coverPhotoObj.getString("640x"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    JSONObject profilePictObj = userObj.getJSONObject("profile_picture");
                    artistModel.setProfilePicture640URL(profilePictObj.getString("480x480"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                artistsL.add(artistModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLoading.setValue(false);
        }
        artists.setValue(artistsL);
        isLoading.setValue(false);
    }

    public LiveData<ArrayList<ArtistModel>> getArtists(){ return this.artists; }
    public LiveData<Boolean> getIsLoading(){ return this.isLoading; }
}
