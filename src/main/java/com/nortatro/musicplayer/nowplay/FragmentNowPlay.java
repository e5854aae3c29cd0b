/*
 * Shows a compact bar for the song selected in SongsProvider, with album art, title, artist and
 * play/pause, next and share buttons. onViewCreated hides the bar's contents and then calls
 * updateUI. updateUI fills them from the selected song, or hides the whole bar when there is none.
 * A local broadcast with action "musicservicetonaowplaying" repeats that refresh until
 * onDestroyView unregisters it. Each button handler first logs an analytics event under one event
 * name, then acts on MusicService, the database, the shared preferences or another activity.
 */
package com.nortatro.musicplayer.nowplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.share.ShareActivity;
import com.nortatro.utils.GlideApp;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * The widgets are bound in onViewCreated and read by updateUI and the click handlers, so those
 * must not run before the view exists.
 */
public class FragmentNowPlay extends Fragment {
    private LinearLayout holder;
    private TextView songTitle, songArtist;
    private ImageView shareButton;
    private ImageView playPauseButton, ffButton;
    private ImageView albumArt;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Single event name under which every button press is logged; which button was pressed goes in
     * the "button_pressed" parameter.
     */
    private String fireBaseActivityTitle = "now_play_fragment";

    /**
     * Hands the layout to the Fragment constructor, but onCreateView is overridden and inflates
     * the same layout itself, so that override decides the view.
     */
    public FragmentNowPlay() {
        super(R.layout.fragment_now_play);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_now_play, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Analytics comes from the application context returned by MusicPlayer.getContext(), not
        // from the fragment's host.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        // Link all UI elements
        holder = view.findViewById(R.id.now_play_fragment);
        // A tap anywhere on the bar opens the full now-playing screen; the buttons inside handle
        // their own taps.
        holder.setOnClickListener(view1 -> startNowPlayActivity());
        albumArt = view.findViewById(R.id.album_art_now_play_fragment);
        playPauseButton = view.findViewById(R.id.play_pause_button_now_play_fragment);
        playPauseButton.setOnClickListener(view1 -> playPauseFunc());
        ffButton = view.findViewById(R.id.fast_forward_button_now_play_fragment);
        ffButton.setOnClickListener(view1 -> ffFunc());
        shareButton = view.findViewById(R.id.share_button_now_play_fragment);
        shareButton.setOnClickListener(view1 -> shareFunc());
        songTitle = view.findViewById(R.id.song_title_now_play_fragment);
        songArtist = view.findViewById(R.id.song_artist_now_play_fragment);

        // The contents start hidden so nothing empty shows before updateUI decides; updateUI
        // reveals them only when a song exists.
        albumArt.setVisibility(View.INVISIBLE);
        playPauseButton.setVisibility(View.INVISIBLE);
        ffButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        songTitle.setVisibility(View.INVISIBLE);
        songArtist.setVisibility(View.INVISIBLE);
        // First UI updates
        SongModel selectedSong = SongsProvider.getInstance().getSelectedSong();
        // Initial refresh, because the receiver registered below only reacts to changes announced
        // later.
        updateUI(selectedSong);

        //Assign broadcast receiver for updating this fragment UI info
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so a gone view is no longer updated.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    /**
     * This broadcast receiver is used by the MusicService
     * to tell the fragment UI to be updated
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; the selected song is read again from
            // SongsProvider on each broadcast.
            SongModel selectedSong = SongsProvider.getInstance().getSelectedSong();
            updateUI(selectedSong);
        }
    };


    /**
     * Skips to the next song. The event is logged before the activity check, so a press counts
     * even while the fragment is detached.
     */
    private void ffFunc() {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "fast_forward_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The pause icon is shown at once, since playback is started below; it is shown even when
        // getNextSong returns null and nothing starts.
        Picasso.get().load(R.mipmap.ic_full_pause).into(playPauseButton);
        // Get next song
        SongModel nextSong = SongsProvider.getInstance().getNextSong();
        if (nextSong != null) {
            // add song to songs history
            DatabaseHandler databaseHandler = new DatabaseHandler(activity);
            databaseHandler.addNowPlayDate(nextSong);
            databaseHandler.incrementSongsPlayCounter(nextSong);
            // The handler is closed right after the two writes, one history date and one
            // play-count increment per skip.
            databaseHandler.close();
            // set new song values inside shared preferences
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = prefs.edit();
            // Both keys get the same position, read after getNextSong has advanced it, so they
            // refer to the song just chosen.
            editor.putInt("musicservicesongposition", SongsProvider.getInstance().getSongPosition());
            editor.putInt("songpositionnowplaying", SongsProvider.getInstance().getSongPosition());
            // Marks playback as on, so the next play/pause press reads true and sends PAUSE.
            editor.putBoolean("issongplayinggeneral", true);
            editor.apply();

            // Call music service begin playing this song
            Intent intent = new Intent(activity, MusicService.class);
            intent.setAction("PLAY_FROM_START");
            activity.startForegroundService(intent);
        }
    }

    /**
     * Logs a fast-backward press, then hands the rest to Utils.fbAction with the host activity and
     * the play/pause button.
     */
    private void fbFunc() {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "fast_backward_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        Utils.getInstance().fbAction(getActivity(), playPauseButton);
    }

    /**
     * Toggles playback from the stored "issongplayinggeneral" flag rather than from the song
     * model. A stored true sends PAUSE and stores false. A stored false, or a missing key, sends
     * PLAY and stores true. The icon is then set to match the new state.
     */
    private void playPauseFunc() {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "play_pause_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MusicService.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean isSongPlaying = prefs.getBoolean("issongplayinggeneral", false);
        final SharedPreferences.Editor editor = prefs.edit();
        if (isSongPlaying) {
            intent.setAction("PAUSE");
            activity.startForegroundService(intent);
            editor.putBoolean("issongplayinggeneral", false);
            Picasso.get().load(R.mipmap.ic_full_play_icon).into(playPauseButton);
        } else {
            intent.setAction("PLAY");
            activity.startForegroundService(intent);
            editor.putBoolean("issongplayinggeneral", true);
            Picasso.get().load(R.mipmap.ic_full_pause).into(playPauseButton);
        }
        // A single apply after either branch writes the flipped flag asynchronously.
        editor.apply();
    }

    /**
     * Opens the full player only when a song is selected; otherwise the tap is just logged.
     */
    private void startNowPlayActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "start_now_play");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        SongModel song = SongsProvider.getInstance().getSelectedSong();
        if (song != null) {
            Utils.getInstance().startNowPlay(getActivity());
        }
    }

    /**
     * Copies the selected song's title, artist, small, large and local album art and its stream
     * flag into named extras, then starts ShareActivity.
     */
    private void shareFunc() {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "share_button");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        SongModel songModel = SongsProvider.getInstance().getSelectedSong();
        Intent in = new Intent(MusicPlayer.getContext(), ShareActivity.class);
        in.putExtra("transfer_song_title_share_activity", songModel.getTitle());
        in.putExtra("transfer_song_artist_share_activity", songModel.getArtist());
        in.putExtra("transfer_song_url_share_activity", songModel.getAlbumArtURL());
        in.putExtra("transfer_song_url_large_share_activity", songModel.getAlbumArtURLLarge());
        in.putExtra("transfer_song_url_local_share_activity", songModel.getAlbumArtLocal());
        in.putExtra("transfer_song_is_stream_share_activity", songModel.isStreamSong());
        startActivity(in);
    }

    /**
     * Reach all fragment widgets and set new song values
     *
     * @param song -   new song selected
     */
    private void updateUI(final SongModel song) {
        // A null song hides the holder with GONE, so the bar takes no space, and returns before
        // any child widget is touched.
        if (song == null) {
            holder.setVisibility(View.GONE);
            return;
        } else {
            holder.setVisibility(View.VISIBLE);
        }
        // Initialize play/pause button from the song playing state
        if (song.IsSongPlaying()) {
            Picasso.get().load(R.mipmap.ic_full_pause).into(playPauseButton);

        } else {
            Picasso.get().load(R.mipmap.ic_full_play_icon).into(playPauseButton);
        }

        // Reveals the children hidden in onViewCreated; only the holder was made visible above.
        albumArt.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
        ffButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        songTitle.setVisibility(View.VISIBLE);
        songArtist.setVisibility(View.VISIBLE);

        songTitle.setText(song.getTitle());
        songArtist.setText(song.getArtist());

        // The art source depends on song type and path. A local song with a path loads the file or
        // content item. A stream song with a URL loads it remotely. Either kind with an empty
        // string shows the no_cover drawable.
        try {
            // Load UI album art
            if (!song.isStreamSong()) {
                if (!song.getAlbumArtLocal().equals("")) {
                    // Above API 29 (Q) the stored value is parsed as a content Uri, and
                    // ContentResolver.loadThumbnail returns a 120 by 120 bitmap. That bitmap is
                    // rounded with radius 10 through Utils before display. A failure is printed
                    // and the previous image stays.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        try {
                            final Size size = new Size(120, 120);
                            Uri contentUriAlbumPath = Uri.parse(song.getAlbumArtLocal());
                            Bitmap albumArtBitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(contentUriAlbumPath, size, null);
                            albumArtBitmap = Utils.getRoundedCornerBitmap(albumArtBitmap, 10);
                            albumArt.setImageBitmap(albumArtBitmap);
                        } catch (Exception e) {
                            // FIXME:: add a drawable no cover
                            e.printStackTrace();
                        }
                    } else {
                        // At API 29 and below the value is treated as a file path; Glide shows
                        // no_cover if loading fails.
                        GlideApp.with(this.requireContext())
                                .load(new File(song.getAlbumArtLocal()))
                                .error(R.drawable.no_cover)
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(albumArt);
                    }
                } else {
                    GlideApp.with(this.requireContext())
                            .load(R.drawable.no_cover)
                            .centerInside()
                            .into(albumArt);
                }
            } else {
                if (!song.getAlbumArtURL().equals("")) {
                    // Picasso loads the remote URL and rounds it with
                    // RoundedCornersTransformation(10, 10), meaning radius 10 and margin 10.
                    Picasso.get()
                            .load(song.getAlbumArtURL())
                            .transform(new RoundedCornersTransformation(10, 10))
                            .into(albumArt);
                } else {
                    GlideApp.with(this.requireContext())
                            .load(R.drawable.no_cover)
                            .centerInside()
                            .into(albumArt);
                }
            }
        } catch (Exception e) {
            // Anything thrown in the art branches, such as requireContext on a detached fragment,
            // is printed here. Title and artist are already set, and the art keeps its previous
            // image.
            e.printStackTrace();
        }

    }

}
