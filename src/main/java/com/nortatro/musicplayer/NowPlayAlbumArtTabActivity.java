/*
 * Shows the artist, title and album art of one song from SongsProvider's selected songs, picked by
 * a saved position. onCreate reads that position from preferences and registers a local broadcast
 * receiver for "musicservicetonaowplaying". onCreateView then finds the views, sets their font and
 * title colour and draws the song. Each later broadcast carries a "songPosition" extra that
 * replaces the stored position and redraws the views. onDestroy unregisters the same receiver
 * instance.
 */
package com.nortatro.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.controllers.SongsProvider;
import com.nortatro.model.SongModel;
import com.nortatro.utils.PicassoRoundedCorners;
import com.squareup.picasso.Picasso;

import java.io.File;

public class NowPlayAlbumArtTabActivity extends Fragment {

    /**
     * Assigned in onCreateView, so the getter below returns null if called before the view is
     * created.
     */
    private ImageView nowPlayingAlbumArt;
    private TextView nowPlayingArtist, nowNowPlayingSongTitle;
    /**
     * Index into SongsProvider's selected songs, 0 until onCreate loads it from preferences and
     * replaced by each broadcast.
     */
    private int songPosition = 0;


    public ImageView getNowPlayingAlbumArt(){

        return nowPlayingAlbumArt;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //store and return the view to display
        View v = inflater.inflate(R.layout.now_play_album_art_tab_activity, container, false);

        // get layout UI elements and store them in variable
        nowPlayingAlbumArt = (ImageView) v.findViewById(R.id.album_art_now_playing);
        nowPlayingArtist = (TextView) v.findViewById(R.id.artist_title_now_playing);
        nowNowPlayingSongTitle = (TextView) v.findViewById(R.id.songs_title_now_playing);

        // set the song title as selected text, this makes the text scrollable
        nowNowPlayingSongTitle.setSelected(true);

        // set the fonts
        Typeface typeFaceRobotoLight = Typeface.createFromAsset(getLifecycleActivity().getAssets(),"Roboto-Light.ttf");
        // One typeface object is created per view creation and shared by both text views.
        nowNowPlayingSongTitle.setTypeface(typeFaceRobotoLight);
        nowPlayingArtist.setTypeface(typeFaceRobotoLight);

        //get shared preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        //get the theme from shared preferences
        String theme = sharedPref.getString("apptheme","pinktheme");
        //if not set fall back to pinktheme
        if(theme == null)
            theme = "pinktheme";

        //the white theme gets a black title, every other theme a white one
        if(!theme.equals("whitteme")){
            // Any theme other than "whitteme", including the "pinktheme" default, gives a white
            // title.
            nowNowPlayingSongTitle.setTextColor(getResources().getColor(R.color.white_color));
        }else {
            nowNowPlayingSongTitle.setTextColor(getResources().getColor(R.color.black_color));
        }

        // onCreate runs before onCreateView, so this first draw already uses the position loaded
        // from preferences.
        displayNowPlayingSongData(songPosition);

        return v;
    }

    @Override
    public void onCreate(Bundle savedstu){

        super.onCreate(savedstu);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        // The song list tab writes this key when an item is played, so this tab opens on that
        // song; 0 when nothing is stored.
        songPosition = settings.getInt("songpositionnowplaying",0);

        // register the activity as listener for Broadcast Manager
        // To be notified of changes in UI elements
        LocalBroadcastManager.getInstance(getLifecycleActivity()).registerReceiver(mMessageReceiver,new IntentFilter("musicservicetonaowplaying"));
    }

    /**
     * Unregistering in onDestroy pairs with the registration in onCreate, and both use the same
     * mMessageReceiver instance.
     */
    @Override
    public void onDestroy(){

        // stop listening for Broadcast Manager updates
        LocalBroadcastManager.getInstance(getLifecycleActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    // Broadcast Manager class
    // BroadcastReceiver to receive info from MusicService
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Bundle.getInt returns 0 when the key is missing, so such a broadcast shows the first
            // song.
            songPosition = intent.getExtras().getInt("songPosition");
            displayNowPlayingSongData(songPosition);
        }
    };


    //method to display the album art, artist and song title
    private void displayNowPlayingSongData(int position){

        // Nothing is drawn while getLifecycleActivity returns null.
        if(getLifecycleActivity() != null) {
            int selectedSongsCount = SongsProvider.getInstance().getSelectedSongs().size();

            // With no selected songs the views keep whatever they showed before.
            if(selectedSongsCount > 0) {

                SongModel songModel = null;

                // The position is clamped to the list: with 5 songs, position 7 shows index 0,
                // position 5 shows index 4 and position 2 shows index 2; a one-song list always
                // shows index 0.
                if(selectedSongsCount == 1 || position > selectedSongsCount){

                    songModel = SongsProvider.getInstance().getSelectedSongs().get(0);
                }else if(position == selectedSongsCount){

                    songModel = SongsProvider.getInstance().getSelectedSongs().get(position-1);
                }else{

                    songModel = SongsProvider.getInstance().getSelectedSongs().get(position);
                }

                if(songModel != null) {
                    nowPlayingArtist.setText(songModel.getArtist());
                    nowNowPlayingSongTitle.setText(songModel.getTitle());
                    try {
                        // Stream songs with a non-empty art URL are loaded from that URL, with
                        // rounded corners and scaled to the view's size by fit().
                        if (songModel != null && songModel.isStreamSong() && songModel.getAlbumArtURL() != null && !songModel.getAlbumArtURL().equals("")) {
                            //set the album art to an image view
                            Picasso.with(getLifecycleActivity())
                                    .load(songModel.getAlbumArtURL())
                                    .transform(new PicassoRoundedCorners(0, 5,Color.BLACK))
                                    .fit()
                                    .into(nowPlayingAlbumArt);
                        } else if (!songModel.isStreamSong() && songModel.getAlbumArtLocal() != null && !songModel.getAlbumArtLocal().equals("")) {

                            // From SDK 30 up the local art string is parsed as a content Uri and
                            // decoded as a 500x500 thumbnail; older versions read it as a file
                            // path through Picasso.
                            if(Build.VERSION.SDK_INT > 29){
                                //load the thumbnail through the content resolver
                                Size mArtSize = new Size(500, 500);
                                try{
                                    Uri artworkUri = Uri.parse(songModel.getAlbumArtLocal());
                                    Bitmap mArt = MusicPlayer.getContext().getContentResolver().loadThumbnail(artworkUri, mArtSize, null);
                                    nowPlayingAlbumArt.setImageBitmap(mArt);

                                }catch (Exception e){
                                    // If the thumbnail can't be loaded, the gray placeholder is
                                    // shown with the same rounded-corner transform.
                                    e.printStackTrace();
                                    Picasso.with(getLifecycleActivity())
                                            .load(R.drawable.no_album_cover_gray)
                                            .transform(new PicassoRoundedCorners(0, 5,Color.BLACK))
                                            .fit()
                                            .into(nowPlayingAlbumArt);
                                }

                            }else {
                                // Picasso handles loading and caching
                                Picasso.with(getLifecycleActivity())
                                        .load(new File(songModel.getAlbumArtLocal()))
                                        .transform(new PicassoRoundedCorners(0, 5,Color.BLACK))
                                        .fit()
                                        .into(nowPlayingAlbumArt);

                            }

                        } else {
                            // Songs with no usable art get the no_cover drawable, without the
                            // rounded-corner transform.
                            Picasso.with(getLifecycleActivity())
                                    .load(R.drawable.no_cover)
                                    .into(nowPlayingAlbumArt);
                        }
                    } catch (Exception e) {
                        // Text was set before the try block, so a failed image load still leaves
                        // the artist and title in place.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
