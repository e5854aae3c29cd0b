/*
 * Shows the user's custom playlists from the database and, on a tap, adds either one song (looked
 * up by its path) or a whole list of songs to the chosen playlist. The constructor decides which:
 * a non-empty songPath wins, otherwise the songs list is used. onCreate finds the views, applies
 * the saved theme, loads the playlists and wires the item click; with no playlists it shows only
 * an info message. Every tap ends by broadcasting a refresh request, dismissing the dialog and
 * closing its database handler.
 */
package com.nortatro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.PlaylistsListDialogAdapter;
import com.nortatro.model.PlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Constants;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

/**
 * Class used to display the list with playlists if there are some playlists already created or a message if there are
 * no playlists yet. In the "Now playing" activity, when the user want to add a song, from the player to another custom
 * playlist this dialog is showed.
 */
public class AddSongToCustomPLDialog extends Dialog {

    /**
     * Used for resources, database access and as the Activity that the list adapter needs, so it
     * must be an Activity whenever playlists exist.
     */
    private Context context;

    private Button cancelButton;
    private TextView infoMessageTextView;
    /**
     * Replaced by the database result in onCreate; the position of a tapped row indexes this list
     * directly.
     */
    private ArrayList<PlaylistModel> playlists;
    private ListView playListsListListView;
    private PlaylistsListDialogAdapter adapter;
    private RelativeLayout dialogBackground;
    /**
     * Empty means "no single song"; the click handler checks this before falling back to the songs
     * list.
     */
    private String songPath = "";
    /**
     * Starts empty so the single-song constructor leaves it harmless; the list constructor may set
     * it to null, which the click handler checks before use.
     */
    private ArrayList<SongModel> songs = new ArrayList<>();

    /**
     * Single-song mode: songs stays an empty list, so a tap adds only the song at songPath.
     */
    public AddSongToCustomPLDialog(Context context, String songPath) {
        super(context);
        this.context = context;
        playlists = new ArrayList<>();
        this.songPath = songPath;
    }

    /**
     * Batch mode: songPath stays "", so a tap adds every song in this list.
     */
    public AddSongToCustomPLDialog(Context context, ArrayList<SongModel> songs) {
        super(context);
        this.context = context;
        playlists = new ArrayList<>();
        this.songs = songs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_song_to_custom_playlist);
        dialogBackground = findViewById(R.id.add_songs_to_custom_playlist_dialog);
        infoMessageTextView = findViewById(R.id.no_playlists_now_playing_activity);
        playListsListListView = findViewById(R.id.custom_playlists_now_playing_activity);

        cancelButton = findViewById(R.id.cancel_now_playing_activity);
        cancelButton.setOnClickListener(view -> dismiss());
        // Must follow the findViewById calls above, because setTheme writes to infoMessageTextView
        // and dialogBackground.
        setTheme();
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        playlists = databaseHandler.getCustomPlaylists();

        if (playlists.size() != 0) {
            //Hide the info message.
            infoMessageTextView.setVisibility(View.GONE);

            // The cast throws ClassCastException if the dialog was built with a context that is
            // not an Activity.
            adapter = new PlaylistsListDialogAdapter((Activity) context, playlists);
            playListsListListView.setAdapter(adapter);

            playListsListListView.setOnItemClickListener((adapterView, view, i, l) -> {
                // A new handler is opened inside the listener because the one created in onCreate
                // is already closed by the time the user taps.
                DatabaseHandler databaseHandler1 = new DatabaseHandler(context);
                String playlistName = playlists.get(i).getName();
                if (!songPath.equals("")) {
                    SongModel songModel = databaseHandler1.getSongByPath(songPath);
                    // The song is fetched by path and its stored path is passed on; only the two
                    // result codes below produce a toast, and any other code gives the user no
                    // message.
                    int result = databaseHandler1.addSongToPlaylist(playlists.get(i).getId(), songModel.getSongPath());
                    if (result == Constants.AddSongToPlaylistMessage.SONGADDED) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(R.string.now_playing_activity_song_added_to) + " " + playlistName + " " + context.getResources().getString(R.string.now_playing_activity_playlist),
                                Toast.LENGTH_SHORT).show();
                    } else if (result == Constants.AddSongToPlaylistMessage.SONGALREADYINLIST) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(R.string.now_playing_activity_song_already_in_playlist),
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (songs != null) {
                    // Songs are added one by one and their results are not read, so one toast
                    // covers the batch: three songs give three inserts and a single "added to"
                    // message.
                    if (songs.size() != 0) {
                        for (int k = 0; k < songs.size(); k++) {
                            databaseHandler1.addSongToPlaylist(playlists.get(i).getId(), songs.get(k).getSongPath());
                        }
                        Toast.makeText(context,
                                context.getResources().getString(R.string.now_playing_activity_songs_added_to) + " " + playlistName + " " + context.getResources().getString(R.string.now_playing_activity_playlist),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Sent on every tap, even when nothing was added, so any local receiver registered
                // for this action can reload its playlist view.
                LocalBroadcastManager.getInstance(MusicPlayer.getContext().getApplicationContext()).sendBroadcast(
                        new Intent("refresh_home_playlist_adapter")
                );
                dismiss();
                databaseHandler1.close();
            });

        } else {
            //Show the we don't have custom playlists now message.
            infoMessageTextView.setVisibility(View.VISIBLE);
            playListsListListView.setVisibility(View.GONE);
        }
        // This handler is only needed to read the playlists, so it is closed here, before any tap
        // can happen.
        databaseHandler.close();
    }

    /**
     * Starts with white info text, then picks the background drawable for the saved theme name;
     * only "whitteme" also switches the text to black. A name with no matching case keeps the
     * layout's own background.
     */
    private void setTheme() {
        infoMessageTextView.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "blacktheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.black_gradient_background));
                break;
            case "whitteme":
                infoMessageTextView.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.white_gradient_background));
                break;
            case "bluegraytheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_background));
                break;
            case "graytheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.gray_gradient_background));
                break;
            case "redtheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.red_gradient_background));
                break;
            case "yellowtheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_gradient_background));
                break;
            case "bluepinktheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_gradient_background));
                break;
            case "greentheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.green_gradient_background));
                break;
            case "pinktheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.pink_gradient_background));
                break;
            case "tealtheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.teal_gradient_background));
                break;
            case "purpletheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_gradient_background));
                break;
            case "limetheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.lime_gradient_background));
                break;
        }
    }
}
