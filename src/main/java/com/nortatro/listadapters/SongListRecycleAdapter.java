/*
 * Binds a list of SongModel entries to RecyclerView rows, showing a null entry as a loading row
 * and any other entry as a song row. For song rows, populateNormalView picks an album-art source
 * from the stream flag, the local art value and the API level. It then wires a row click that
 * passes the whole list and the tapped position to the database, SongsProvider, shared preferences
 * and MusicService. The overflow popup's menu depends on the WhatSongsMenu value given at
 * construction, and every menu helper logs a Firebase event under one shared event name first.
 */
package com.nortatro.listadapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddSongToCustomPLDialog;
import com.nortatro.listadapters.viewholders.SongItemLoadingViewHolder;
import com.nortatro.listadapters.viewholders.SongItemViewHolder;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.album.AlbumDetailsActivity;
import com.nortatro.musicplayer.artist.ArtistDetailsActivity;
import com.nortatro.musicplayer.artistaudius.ArtistAudiusDetailsActivity;
import com.nortatro.utils.Enums;
import com.nortatro.utils.GlideApp;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SongListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder compares against the literal
     * 0, which has to stay equal to VIEW_TYPE_NORMAL.
     */
    private final int VIEW_TYPE_NORMAL = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Backing list; a null element marks a loading row, and this same list is what a row click
     * hands to the database and SongsProvider.
     */
    private ArrayList<SongModel> songs = new ArrayList<>();
    private Context context;
    /**
     * Chooses which popup menu the overflow button inflates, or with noMenu hides the button
     * holder entirely.
     */
    private Enums.WhatSongsMenu songsMenu;

    /**
     * Loaded once in the constructor and reused as the placeholder background in every fallback
     * branch of populateNormalView.
     */
    private Drawable noCoverDrawable;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Requested thumbnail size for ContentResolver.loadThumbnail on the newer-API art path; the
     * result is then corner-rounded with radius 10.
     */
    private Size thumbSize;
    /**
     * Event name passed to logEvent by every menu helper; the bundle key "menu_item_pressed" tells
     * the actions apart.
     */
    private String fireBaseActivityTitle = "song_recycle_adapter";



    /**
     * Keeps a reference to the caller's list instead of copying it, so later changes the caller
     * makes to that list show up here after a notify call; a null list gives an item count of 0.
     */
    public SongListRecycleAdapter(ArrayList<SongModel> songs, Context context, Enums.WhatSongsMenu songsFrom) {
        this.context = context;
        this.songs = songs;
        this.songsMenu = songsFrom;
        //firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        thumbSize = new Size(100, 100);

        noCoverDrawable = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.no_cover_bck, null);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the loading layout, so the two layouts line up with the
        // two values getItemViewType returns.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_song, parent, false);
            return new SongItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_song_loadin, parent, false);
            return new SongItemLoadingViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null elements act as placeholders, for example a trailing null while more songs are
        // being fetched, and get the loading layout.
        if (songs.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_NORMAL;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // dataItem may be null here; only a SongItemViewHolder dereferences it, and that holder
        // type is created only for non-null entries.
        SongModel dataItem = songs.get(position);

        if (holder instanceof SongItemViewHolder) {
            populateNormalView((SongItemViewHolder) holder, dataItem, position);
        } else if (holder instanceof SongItemLoadingViewHolder) {
            populateLoadingView((SongItemLoadingViewHolder) holder, dataItem);
        }
    }


    @Override
    public int getItemCount() {
        if (songs == null) {
            return 0;
        }
        return songs.size();
    }

    /**
     * Sets the text, then the album art, then the click handlers. Every binding sets each handler
     * again because holders are recycled across positions.
     */
    private void populateNormalView(final SongItemViewHolder holder, SongModel song, int position) {
        holder.getSongTitle().setText(song.getTitle());
        holder.getSongArtist().setText(song.getArtist());
        holder.getMoreButton().setVisibility(View.VISIBLE);

        try {
            // A stream song with an empty art URL does not stop here and falls through to the
            // local-art checks below.
            if (song.isStreamSong() && !song.getAlbumArtURL().equals("")) {
                Picasso.get()
                        .load(song.getAlbumArtURL())
                        .transform(new PicassoRoundedCorners(0, 10, Color.BLACK))
                        .fit()
                        .into(holder.getAlbumImage());
                // Stream songs with remote art lose the overflow button, so their favorites and
                // ringtone actions are out of reach.
                holder.getMoreButton().setVisibility(View.GONE);
            } else if (song.getAlbumArtLocal() == null || song.getAlbumArtLocal().equals("")) {
                // No local art: the placeholder drawable is shown as the background with the
                // no_cover image centered inside it.
                holder.getAlbumImage().setBackground(noCoverDrawable);
                GlideApp.with(holder.getAlbumImage().getContext())
                        .load(R.drawable.no_cover)
                        .centerInside()
                        .into(holder.getAlbumImage());
            } else {
                // Strictly greater than Q, so API 29 still takes the Glide file branch and only
                // API 30 and later use loadThumbnail; for example, API 29 loads new File(path) and
                // API 30 parses the same value as a Uri.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    try {
                        // remove image background
                        holder.getAlbumImage().setBackgroundResource(0);
                        // Padding is cleared so the rounded thumbnail fills the whole image view.
                        holder.getAlbumImage().setPadding(0, 0, 0, 0);

                        // On this branch the stored local art value is treated as a content Uri
                        // rather than as a file path.
                        Uri fileUri = Uri.parse(song.getAlbumArtLocal());

                        final Bitmap bm = Utils.getRoundedCornerBitmap(MusicPlayer.getContext().getContentResolver().loadThumbnail(fileUri, thumbSize, null), 10);
                        holder.getAlbumImage().setImageBitmap(bm);
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.getAlbumImage().setBackground(noCoverDrawable);
                        GlideApp.with(holder.getAlbumImage().getContext())
                                .load(R.drawable.no_cover)
                                .centerInside()
                                .into(holder.getAlbumImage());
                    }
                } else {
                    //Za sve prethodne API-e
                    GlideApp.with(holder.getAlbumImage().getContext())
                            .load(new File(song.getAlbumArtLocal()))
                            .error(R.drawable.no_cover)
                            .listener(new RequestListener<Drawable>() {
                                // Returning false from both callbacks lets Glide go on and set the
                                // error drawable or the loaded image on the target itself.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // On failure the placeholder background is added behind the
                                    // no_cover error image.
                                    holder.getAlbumImage().setBackground(noCoverDrawable);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(holder.getAlbumImage());

                }
            }
        } catch (Exception e) {
            // An exception while choosing art is only printed; binding continues, so the click and
            // menu handlers below are still attached.
            e.printStackTrace();
        }

        // The lambda captures the position it was bound at, so it reads whatever song sits at that
        // index of the list when tapped.
        holder.getHolder().setOnClickListener(v -> {
            // Only local songs are written to the database: the selected-songs table is emptied
            // and refilled with this whole list, and the tapped song gets a now-playing date.
            if (!songs.get(position).isStreamSong()) {
                DatabaseHandler handler = new DatabaseHandler(this.context);
                handler.deleteAllSelectedSongs();
                handler.addSelectedSongs(songs);
                handler.addNowPlayDate(songs.get(position));
                handler.close();
            }
            // Stream songs still reach the player through SongsProvider, which receives the same
            // list and index.
            SongsProvider.getInstance().setSelectedSongs(songs, position);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("musicservicesongposition", position);
            edit.putBoolean("issongloaded", true);
            edit.apply();

            Intent intent = new Intent(context, MusicService.class);
            intent.setAction("PLAY_FROM_START");
            // startForegroundService with the PLAY_FROM_START action starts playback of the tapped
            // song.
            context.startForegroundService(intent);
        });

        // With noMenu the whole holder is hidden and no listener is attached; in every other case
        // the popup is built fresh on each tap.
        if (songsMenu == Enums.WhatSongsMenu.noMenu) {
            holder.getMoreButtonHolder().setVisibility(View.GONE);
        } else {
            holder.getMoreButtonHolder().setOnClickListener(v -> {
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater = popup.getMenuInflater();

                // The albums menu leaves out "go to album", and the artist menu below leaves out
                // "go to artist", since the user is already on that screen.
                if (songsMenu == Enums.WhatSongsMenu.albumsSongs) {
                    inflater.inflate(R.menu.songs_list_menu_albums, popup.getMenu());
                    popup.setOnMenuItemClickListener(item -> {
                        int itemId = item.getItemId();
                        if (itemId == R.id.add_remove_from_favorites_menu_albums) {
                            addToFavorites(songs.get(position).getSongPath());
                        } else if (itemId == R.id.add_to_playlist_menu_albums) {
                            addToCustomPlaylist(songs.get(position).getSongPath());
                        } else if (itemId == R.id.go_to_artist_menu_albums) {
                            goToArtist(songs.get(position).getArtist());
                        } else if (itemId == R.id.set_as_ringtone) {
                            setAsRingtone(songs.get(position));
                        }
                        // Returning true marks the click as handled, including clicks on item ids
                        // none of the branches match.
                        return true;
                    });

                } else if (songsMenu == Enums.WhatSongsMenu.artistSongs) {
                    inflater.inflate(R.menu.songs_list_menu_artist, popup.getMenu());
                    popup.setOnMenuItemClickListener(item -> {
                        int itemId = item.getItemId();
                        if (itemId == R.id.add_remove_from_favorites_menu_artist) {
                            addToFavorites(songs.get(position).getSongPath());
                        } else if (itemId == R.id.add_to_playlist_menu_artist) {
                            addToCustomPlaylist(songs.get(position).getSongPath());
                        } else if (itemId == R.id.go_to_album_menu_artist) {
                            goToAlbum(songs.get(position).getAlbum());
                        } else if (itemId == R.id.set_as_ringtone) {
                            setAsRingtone(songs.get(position));
                        }
                        return true;
                    });

                } else if (songsMenu == Enums.WhatSongsMenu.nowPlay || songsMenu == Enums.WhatSongsMenu.songs) {
                    inflater.inflate(R.menu.now_playing_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(item -> {
                        int itemId = item.getItemId();
                        if (itemId == R.id.add_remove_from_favorites_now_playing) {
                            addToFavorites(songs.get(position).getSongPath());
                        } else if (itemId == R.id.add_to_playlist_now_playing) {
                            addToCustomPlaylist(songs.get(position).getSongPath());
                        } else if (itemId == R.id.go_to_album_now_playing) {
                            goToAlbum(songs.get(position).getAlbum());
                        } else if (itemId == R.id.go_to_artist_now_playing) {
                            goToArtist(songs.get(position).getArtist());
                        } else if (itemId == R.id.set_as_ringtone) {
                            setAsRingtone(songs.get(position));
                        }
                        return true;
                    });

                } else if (songsMenu == Enums.WhatSongsMenu.favorites) {
                    inflater.inflate(R.menu.favorites_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(item -> {
                        int itemId = item.getItemId();
                        if (itemId == R.id.remove_from_favorites_now_playing) {
                            removeFromFavorites(songs.get(position).getSongPath());
                        } else if (itemId == R.id.add_to_playlist_now_playing) {
                            addToCustomPlaylist(songs.get(position).getSongPath());
                        } else if (itemId == R.id.go_to_album_now_playing) {
                            goToAlbum(songs.get(position).getAlbum());
                        } else if (itemId == R.id.go_to_artist_now_playing) {
                            goToArtist(songs.get(position).getArtist());
                        } else if (itemId == R.id.set_as_ringtone) {
                            setAsRingtone(songs.get(position));
                        }
                        return true;
                    });
                }

                // If songsMenu matches none of the branches above, no menu resource is inflated
                // and the popup has no items.
                popup.show();
            });
        }
    }

    /**
     * Loads the stored song by path, clears its favorite flag and saves it with changeSong, then
     * broadcasts locally so open favorites views can refresh.
     */
    private void removeFromFavorites(String songPath) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "remove_from_favorites_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        DatabaseHandler db = new DatabaseHandler(context);
        SongModel song = db.getSongByPath(songPath);
        song.setIsInFavorites(false);
        db.changeSong(song, false);
        Toast.makeText(context, R.string.now_playing_activity_song_removed_from_favorites, Toast.LENGTH_SHORT).show();
        db.close();

        // The same action string is sent for both add and remove, so receivers can't tell which
        // one happened from the intent.
        Intent intent = new Intent("songaddedorremovedfromfavorites");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Mirror of removeFromFavorites that sets the flag to true; both depend on getSongByPath
     * finding a row for the path.
     */
    private void addToFavorites(String songPath) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "add_to_favorites_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        DatabaseHandler db = new DatabaseHandler(context);
        SongModel song = db.getSongByPath(songPath);
        song.setIsInFavorites(true);
        db.changeSong(song, false);
        Toast.makeText(context, R.string.now_playing_activity_song_added_to_favorites, Toast.LENGTH_SHORT).show();
        db.close();

        Intent intent = new Intent("songaddedorremovedfromfavorites");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * The chosen playlist is picked and saved inside AddSongToCustomPLDialog, which gets only the
     * song path.
     */
    private void addToCustomPlaylist(String songPath) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "add_to_custom_pl_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        AddSongToCustomPLDialog dialog = new AddSongToCustomPLDialog(context, songPath);
        dialog.setTitle(context.getResources().getString(R.string.now_playing_activity_select_custom_playlist));
        dialog.show();
    }

    /**
     * Receives the song's album name and opens album details with it as ALBUMS_TITLE and an empty
     * STARTED_FROM.
     */
    private void goToAlbum(String musicTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "go_to_album_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        Intent intent = new Intent(context, AlbumDetailsActivity.class);
        intent.putExtra("STARTED_FROM", "");
        intent.putExtra("ALBUMS_TITLE", musicTitle);
        context.startActivity(intent);
    }

    /**
     * Receives the artist name; the target activity depends on whether Utils reports Audius mode,
     * and both get the same extras.
     */
    private void goToArtist(String musicTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "go_to_artist_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        Intent intent;
        if (Utils.getInstance().isAudius()) {
            intent = new Intent(context, ArtistAudiusDetailsActivity.class);
        } else {
            intent = new Intent(context, ArtistDetailsActivity.class);
        }
        intent.putExtra("STARTED_FROM", "");
        intent.putExtra("ARTIST_TITLE", musicTitle);
        context.startActivity(intent);
    }


    /**
     * Builds a MediaStore audio row marked as a ringtone, with the app name stored as its artist,
     * the song title and the file's size and MIME type. Below API 29 only the analytics event
     * runs.
     */
    public void setAsRingtone(SongModel song) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "set_as_ringtone_item");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        File songFile = new File(song.getSongPath());

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
        // The MIME type comes from the path's extension; an extension with no mapping puts a null
        // type.
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMIMEType(songFile.getAbsolutePath()));
        values.put(MediaStore.MediaColumns.SIZE, songFile.length());
        values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Inserts a new entry, then streams the file's bytes into it. If the copy fails, the
            // half-created entry is deleted and the method returns before any ringtone is set.
            Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                // The whole file is read into one array sized from its length cast to int, so
                // memory use grows with the song's size.
                int size = (int) songFile.length();
                byte[] bytes = new byte[size];
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(songFile));
                buf.read(bytes, 0, bytes.length);
                buf.close();
                outputStream.write(bytes);
                outputStream.close();
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                if (uri != null) {
                    context.getContentResolver().delete(uri, null, null);
                }
                return;
            }

            // If context is not an Activity, the cast in the permission branch throws, and that
            // exception is caught and printed here.
            try {
                // Setting the default ringtone needs the WRITE_SETTINGS grant. Without it, the new
                // entry's uri is kept in MainActivity.songUri and the grant screen is opened; the
                // screen's result for that request sets the ringtone once writing is allowed.
                if (Settings.System.canWrite(context)) {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);

                    Toast.makeText(context, context.getResources().getString(R.string.ringtone_changed), Toast.LENGTH_SHORT).show();
                } else {

                    Intent grantPermissionIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    grantPermissionIntent.setData(Uri.parse("package:" + context.getPackageName()));
                    MainActivity.songUri = uri;
                    ((android.app.Activity) context).startActivityForResult(grantPermissionIntent, MainActivity.REQUEST_WRITE_SETTINGS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static helper using the platform map: a path such as "/music/a.mp3" gives extension "mp3"
     * and type "audio/mpeg".
     */
    public static String getMIMEType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /**
     * Loading rows need no data; they show the inflated list_item_song_loadin layout as is.
     */
    private void populateLoadingView(SongItemLoadingViewHolder holder, SongModel song) {
    }


}
