/*
 * Holds streamed tracks parsed from a JSON response, plus a loading flag, as LiveData.
 * Construction calls startLoadTracks, which sets the flag and runs a LoadAudiusTracks task that is
 * given this view model. parseJSONTracks builds SongModel objects, publishes the list and clears
 * the flag with setValue, so it must run on the main thread.
 */
package com.nortatro.musicplayer.library.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nortatro.loaders.LoadAudiusTracks;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewModelAudiusTracks extends ViewModel {
    private MutableLiveData<ArrayList<SongModel>> tracks;
    private MutableLiveData<Boolean> isLoading;

    public ViewModelAudiusTracks(){
        tracks = new MutableLiveData<>();
        isLoading = new MutableLiveData<>();
        startLoadTracks();
    }

    public void startLoadTracks(){
        // Without a network the method returns before touching either LiveData, so the flag stays
        // unset rather than false and no list is published.
        if(!Utils.getInstance().isNetworkAvailable()){return;}

        isLoading.setValue(true);
        LoadAudiusTracks getTracks = new LoadAudiusTracks(this);
        getTracks.execute();
    }

    public void parseJSONTracks(StringBuffer json){
        ArrayList<SongModel> tracksL = new ArrayList<>();
        try {
            JSONObject mainJSONObject = new JSONObject(json.toString());
            JSONArray dataArray = mainJSONObject.getJSONArray("data");
            for(int i=0;i<dataArray.length();i++){
                SongModel songModel = new SongModel();
                // Every parsed track is flagged as a stream, and the same "duration" string feeds
                // both duration setters.
                songModel.setIsStreamSong(true);

                songModel.setId(dataArray.getJSONObject(i).getString("id"));
                songModel.setTitle(dataArray.getJSONObject(i).getString("title"));
                songModel.setDuration(dataArray.getJSONObject(i).getString("duration"));
                songModel.setDurationInt(dataArray.getJSONObject(i).getString("duration"));
                // Artwork and user are optional: a failure here is caught and the track is still
                // added. A missing id, title or duration ends the loop instead, keeping only the
                // earlier tracks.
                try{
                    JSONObject artWorkObj = dataArray.getJSONObject(i).getJSONObject("artwork");
                    songModel.setAlbumArtURL(artWorkObj.getString("150x150"));
                    songModel.setAlbumArtURLLarge(artWorkObj.getString("1000x1000"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    JSONObject userObj = dataArray.getJSONObject(i).getJSONObject("user");
                    songModel.setArtist(userObj.getString("name"));
                    songModel.setArtistID(userObj.getString("id"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                tracksL.add(songModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLoading.setValue(false);
        }
        tracks.setValue(tracksL);
        isLoading.setValue(false);
    }

    public LiveData<Boolean> getIsLoading(){ return this.isLoading; }
    public LiveData<ArrayList<SongModel>> getTracks(){ return this.tracks; }
}
