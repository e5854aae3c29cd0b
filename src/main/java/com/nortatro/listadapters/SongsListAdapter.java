/*
 * Binds a list of SongModel objects to ListView rows showing title, artist and album art, and
 * gives each row an overflow menu whose actions act on the song at that row's position. getView
 * reuses or inflates the row, records its ViewHolder in viewHolders keyed by song path, loads art
 * from a stream URL, a content thumbnail or a local file, then picks the typeface for the song
 * stored in shared preferences as the last clicked one. The menu handlers call addToFavorites,
 * addToCustomPlaylist, goToAlbum, goToArtist and setAsRingtone, which update the song database,
 * open a dialog, start activities or write to the MediaStore and the system ringtone setting.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddSongToCustomPLDialog;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.AlbumsSongsActivity;
import com.nortatro.musicplayer.ArtistAudiusDetailsActivity;
import com.nortatro.musicplayer.ArtistDetailsActivity;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SongsListAdapter extends BaseAdapter {

    private final Activity context;

    /**
     * One PopupMenu reference shared by all rows; it is replaced each time any row's menu button
     * is clicked.
     */
    private PopupMenu popup;
    /**
     * Held by reference and never reassigned, so the adapter always reads the list passed to the
     * constructor, including changes its owner makes before calling notifyDataSetChanged.
     */
    private final ArrayList<SongModel> songsList;
    /**
     * Holders recorded by getView, each carrying in its id the song path it was keyed to.
     */
    private ArrayList<ViewHolder> viewHolders = new ArrayList<>();

    public SongsListAdapter(Activity context, ArrayList<SongModel> songsList) {
        super();
        this.context = context;

        this.songsList = songsList;
    }

    @Override
    public int getCount() {
        return songsList.size();
    }

    @Override
    public Object getItem(int i) {
        return songsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, android.view.View view, ViewGroup viewGroup) {
        boolean viewPresent = false;
        final SongModel song = ((SongModel)getItem(position));
        ViewHolder viewHolder;

        if (view != null) {
            // A recycled row: its holder comes from the tag set when the row was inflated, and it
            // is re-themed because the preference may have changed since.
            viewHolder = (ViewHolder)view.getTag();
            setTheme(viewHolder.songArtist, viewHolder.songTitle);

            // Stops at the first tracked holder whose id equals the new song's path. For example,
            // with holders keyed "a.mp3" and "b.mp3" and the row now showing "b.mp3", viewPresent
            // becomes true on the second check.
            for (int i = 0; i < viewHolders.size(); i ++ ) {
                if (viewHolders.get(i).id.equals(song.getSongPath())) {
                    viewPresent = true;
                    break;
                }

                else {
                    continue;
                }

            }

            // A recycled holder is always re-keyed to the new song, and is added to the tracked
            // holders only when no tracked holder already carries that path.
            viewHolder.id = song.getSongPath();
            if (!viewPresent) {
                viewHolders.add(viewHolder);
            }


            // Resetting to getFont here keeps a regular typeface set for the playing song on an
            // earlier bind from carrying over to the song now shown in this row.
            viewHolder.songTitle.setTypeface(Utils.getInstance().getFont());
            viewHolder.songArtist.setTypeface(Utils.getInstance().getFont());

            viewHolders.add(viewHolder);


        }

        else {

            LayoutInflater inflater = context.getLayoutInflater();
            // With a null parent the inflated layout's own root view is returned and the true flag
            // has no effect.
            view = inflater.inflate(R.layout.songs_list_view_item, null, true);

            viewHolder = new ViewHolder();

            viewHolder.albumImage = (ImageView) view.findViewById(R.id.album_image_song_list_item);
            viewHolder.moreButton = (ImageView) view.findViewById(R.id.more_button_song_item);

            viewHolder.songTitle = (TextView) view.findViewById(R.id.song_list_view_item_title);
            viewHolder.songArtist = (TextView) view.findViewById(R.id.song_list_view_item_artist);
            viewHolder.songTitle.setTypeface(Utils.getInstance().getFont());
            viewHolder.songArtist.setTypeface(Utils.getInstance().getFont());

            setTheme(viewHolder.songArtist, viewHolder.songTitle);

            viewHolder.id = songsList.get(position).getSongPath();
            viewHolders.add(viewHolder);

            view.setTag(viewHolder);

        }


        try {

            // Only stream songs with a non-empty art URL take this branch and hide the menu
            // button; a stream song with an empty URL falls through to the local-art checks.
            if (song.isStreamSong() && !song.getAlbumArtURL().equals("")) {
                viewHolder.moreButton.setVisibility(View.GONE);
                Picasso.with(context).load(song.getAlbumArtURL()).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(viewHolder.albumImage);
            }

            else if (song.getAlbumArtLocal() != null && !song.getAlbumArtLocal().equals("")) {
                // Above Q (API 30 and up) the stored value is parsed as a content Uri, and
                // loadThumbnail returns a 100x100 bitmap directly, so the decode happens inside
                // getView.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

                    Size thumbnailSize = new Size(100, 100);

                    try {
                        Uri songUri = Uri.parse(song.getAlbumArtLocal());
                        Bitmap thumbnail =
                                MusicPlayer.getContext().getContentResolver().loadThumbnail(songUri, thumbnailSize, null);

                        viewHolder.albumImage.setImageBitmap(thumbnail);

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // If the thumbnail cannot be loaded, the gray placeholder is shown
                        // instead.
                        Picasso.with(context).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(viewHolder.albumImage);
                    }
                }

                else {
                    // On API 29 and below the same value is treated as a file path and handed to
                    // Picasso.
                    File imgFile = new File(song.getAlbumArtLocal());
                    Picasso.with(context).load(imgFile).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(viewHolder.albumImage);
                }
            }



            else {

                // No local art value at all: the plain no_cover drawable is shown.
                Picasso.with(context).load(R.drawable.no_cover).into(viewHolder.albumImage);

            }



        }

        catch (Exception e) {
            // Any exception from the art branches is printed and the row keeps the image already
            // in its view.
            e.printStackTrace();


        }
        // Read on every bind, so a change to the last clicked song shows up the next time rows are
        // drawn.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        String songPath = preferences.getString("previouslyclickedsonglistitem", "");
        boolean isGeneral = preferences.getBoolean("issongplayinggeneral", false);

        // When the flag is false, a row matching the stored path gets getFont, which it already
        // has from above. When true and a path is stored, the matching row switches to
        // getFontRegular; for example a stored "x.mp3" makes only the row keyed "x.mp3" regular.
        if (!isGeneral) {
            if (viewHolder.id.equals(songPath)) {
                viewHolder.songTitle.setTypeface(Utils.getInstance().getFont());
                viewHolder.songArtist.setTypeface(Utils.getInstance().getFont());
            }
        }

        else {
            if (!songPath.equals("")){

                    if (viewHolder.id.equals(songPath)) {
                        viewHolder.songTitle.setTypeface(Utils.getInstance().getFontRegular());
                        viewHolder.songArtist.setTypeface(Utils.getInstance().getFontRegular());
                    }
            }
        }




        viewHolder.songTitle.setText(songsList.get(position).getTitle());
        viewHolder.songArtist.setText(songsList.get(position).getArtist());
        // A new listener is set on every bind and replaces the one left on a recycled button; it
        // captures this bind's position.
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The exact class is compared, so a subclass of either activity falls through to
                // the now_playing_menu branch.
                if (context.getClass().equals(AlbumsSongsActivity.class)) {
                    popup = new PopupMenu(context,v);
                    popup.getMenuInflater().inflate(R.menu.songs_list_menu_albums, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();

                            if (id == R.id.add_remove_from_favorites_menu_albums) {
                                // The song is looked up by position when the item is clicked, not
                                // when the row was bound.
                                addToFavorites(songsList.get(position).getSongPath());
                            }

                            else if (id == R.id.add_to_playlist_menu_albums) {
                                addToCustomPlaylist(songsList.get(position).getSongPath());
                            }

                            else if (id == R.id.go_to_artist_menu_albums) {
                                goToArtist(songsList.get(position).getArtist());


                            }

                            else if (id == R.id.set_as_ringtone) {
                                setAsRingtone(songsList.get(position));
                            }

                            // true is returned for every item, matched or not, so the popup treats
                            // the click as handled.
                            return true;
                        }
                    });
                }

               else if (context.getClass().equals(ArtistDetailsActivity.class)) {
                    popup = new PopupMenu(context,v);
                    popup.getMenuInflater().inflate(R.menu.songs_list_menu_artist, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();

                            if (id == R.id.add_remove_from_favorites_menu_artist) {
                                addToFavorites(songsList.get(position).getSongPath());
                            }

                            else if (id == R.id.add_to_playlist_menu_artist) {
                                addToCustomPlaylist(songsList.get(position).getSongPath());
                            }

                            else if (id == R.id.go_to_album_menu_artist) {
                                goToAlbum(songsList.get(position).getAlbum());


                            }

                            else if (id == R.id.set_as_ringtone) {
                                setAsRingtone(songsList.get(position));
                            }


                            return true;
                        }
                    });
                }

                else {
                    popup = new PopupMenu(context,v);
                    popup.getMenuInflater().inflate(R.menu.now_playing_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();

                            if (id == R.id.add_remove_from_favorites_now_playing) {
                                addToFavorites(songsList.get(position).getSongPath());
                            }

                            else if (id == R.id.add_to_playlist_now_playing) {
                                addToCustomPlaylist(songsList.get(position).getSongPath());
                            }

                            else if (id == R.id.go_to_album_now_playing) {
                                goToAlbum(songsList.get(position).getAlbum());


                            }

                            else if (id == R.id.go_to_artist_now_playing) {
                                goToArtist(songsList.get(position).getArtist());
                            }

                            else if (id == R.id.set_as_ringtone) {
                                setAsRingtone(songsList.get(position));
                            }

                            return true;
                        }
                    });

                }
                // Shows whichever of the three popups was just built.
                popup.show();

            }
        });




        return view;
    }



    /**
     * Looks the song up by path in a new DatabaseHandler, sets its favourite flag to true and
     * writes it back with changeSong, then closes the handler and sends the
     * "songaddedorremovedfromfavorites" local broadcast so receivers in this process can refresh.
     */
    private void addToFavorites(String songPath) {
        DatabaseHandler db = new DatabaseHandler(context);
        SongModel song = db.getSongByPath(songPath);
        song.setIsInFavorites(true);
        db.changeSong(song, false);
        Toast.makeText(context, R.string.now_playing_activity_song_added_to_favorites, Toast.LENGTH_SHORT).show();
        db.close();
        Intent intent = new Intent("songaddedorremovedfromfavorites");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void addToCustomPlaylist(String songPath) {

        // The dialog receives only the song's path.
        AddSongToCustomPLDialog dialog = new AddSongToCustomPLDialog(context, songPath);
        dialog.setTitle(context.getResources().getString(R.string.now_playing_activity_select_custom_playlist));
        dialog.show();
    }

    private void goToAlbum(String album) {


        Intent intent = new Intent(context, AlbumsSongsActivity.class);
        // An empty STARTED_FROM extra is passed; the album is identified only by its title under
        // ALBUMS_TITLE.
        intent.putExtra("STARTED_FROM", "");
        intent.putExtra("ALBUMS_TITLE", album);

        context.startActivity(intent);
    }

    private void goToArtist(String artist) {

        Intent goToArtistIntent = null;

        // The Audius flag picks the artist screen; both screens receive the same two extras.
        if (Utils.getInstance().isAudius()) {
            goToArtistIntent = new Intent(context, ArtistAudiusDetailsActivity.class);
        }
        else {
            goToArtistIntent = new Intent(context, ArtistDetailsActivity.class);
        }
        goToArtistIntent.putExtra("STARTED_FROM", "");
        goToArtistIntent.putExtra("ARTIST_TITLE", artist);

        context.startActivity(goToArtistIntent);
    }


    /**
     * id is the song path the holder was last keyed to. It is the song the holder currently
     * shows.
     */
    static class ViewHolder {
        private ImageView albumImage;
        private TextView songTitle;
        private TextView songArtist;
        private ImageView moreButton;
        private String id;

    }

    /**
     * Registers the song file in the MediaStore as a ringtone, then makes the new row the default
     * ringtone when writing system settings is allowed, or opens the permission screen otherwise.
     * A failed insert or any exception thrown inside the try shows a "Could not set ringtone"
     * toast.
     */
    private void setAsRingtone(SongModel song) {

        File songFile = new File(song.getSongPath());
        ContentValues values = new ContentValues();
        // The absolute path is both the DATA value of the new row and the key that the delete
        // below matches on.
        values.put(MediaStore.MediaColumns.DATA, songFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.MediaColumns.SIZE, songFile.length());
        values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // getContentUriForPath chooses the internal or external audio table from the file's
        // location.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath());
        // Removing any row that already has this DATA path before inserting leaves a single
        // MediaStore entry for the file.
        context.getContentResolver()
                .delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{songFile.getAbsolutePath()});



        try {

            Uri newUri = context.getContentResolver().insert(uri, values);
            if (newUri == null) {
                // A null Uri means no row was created; throwing sends control to the catch, which
                // shows the failure toast.
                throw new IllegalStateException("Media store insert returned no row");
            }

            // From API 23, changing the default ringtone needs the WRITE_SETTINGS grant, checked
            // with canWrite.
            if (Build.VERSION.SDK_INT >= 23){

                if (Settings.System.canWrite(context)){
                    RingtoneManager.setActualDefaultRingtoneUri( context, RingtoneManager.TYPE_RINGTONE, newUri );
                    Toast.makeText(context, context.getResources().getString(R.string.ringtone_changed), Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // The new Uri is stored in MainActivity.songUri before the settings screen
                    // opens; the result comes back under MainActivity.REQUEST_WRITE_SETTINGS.
                    MainActivity.songUri = newUri;
                    context.startActivityForResult(intent, MainActivity.REQUEST_WRITE_SETTINGS);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not set ringtone", Toast.LENGTH_SHORT).show();
        }


    }
    private void setTheme(TextView songArtist, TextView songTitle) {
        String theme = PreferenceManager.getDefaultSharedPreferences(context).getString("apptheme", "pinktheme");
        // A stored null is treated like a missing value and falls back to the pink theme.
        if (theme == null) {
            theme = "pinktheme";
        }
        // The title is always set to white first; only "whitteme" overrides it, turning both texts
        // black.
        songTitle.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        switch (theme) {
            case "pinktheme":

                songArtist.setTextColor(ContextCompat.getColor(context, R.color.pink_material_300));

                break;
            case "bluepinktheme":
                songArtist.setTextColor(ContextCompat.getColor(context, R.color.blue_material_300));

                break;
            case "redtheme":

                songArtist.setTextColor(ContextCompat.getColor(context, R.color.red_material_300));

                break;
            case "yellowtheme":

                songArtist.setTextColor(ContextCompat.getColor(context, R.color.yellow_material_300));
                break;
            case "greentheme":

                songArtist.setTextColor(ContextCompat.getColor(context, R.color.green_material_300));
                break;
            case "tealtheme":

                songArtist.setTextColor(ContextCompat.getColor(context, R.color.teal_material_300));
                break;
            case "graytheme":

                songArtist.setTextColor(ContextCompat.getColor(context, R.color.gray_material_300));
                break;
            case "bluegraytheme":

                songArtist.setTextColor(ContextCompat.getColor(context, R.color.blue_gray_material_300));
                break;
            case "limetheme":

                songArtist.setTextColor(ContextCompat.getColor(context, R.color.lime_material_300));
                break;
            case "purpletheme":

                songArtist.setTextColor(ContextCompat.getColor(context, R.color.purple_material_300));
                break;

            case "blacktheme":

                songArtist.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                break;

            case "whitteme":

                songArtist.setTextColor(ContextCompat.getColor(context, R.color.black_color));

                songTitle.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            // An unmatched theme leaves the artist colour as it was: the layout default on a new
            // row, or the colour from its previous bind on a recycled one.
            default:

                break;
        }
    }
}
