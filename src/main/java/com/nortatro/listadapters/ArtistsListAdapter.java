/*
 * Binds each ArtistModel into an artist row showing a name, album and song counts, artwork and a
 * shuffle button, and starts shuffled playback of that artist's songs when the button is tapped.
 * getView inflates or reuses a row through ViewHolder, restyles it with setTheme from the
 * "apptheme" preference, then fills in the text and artwork. In Audius mode, as reported by Utils,
 * artwork is a single profile picture URL; otherwise it is up to four local image strings shown as
 * a block of four tiles. The shuffle handler resolves a song list, hands it to SongsProvider,
 * saves a random start index and the shuffle flag in default SharedPreferences, then starts
 * MusicService and NowPlayingActivity.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.NowPlayingActivity;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

//custom adapter for showing artists list items
public class ArtistsListAdapter extends BaseAdapter {

    /**
     * An Activity rather than a plain Context because getView needs getLayoutInflater, and the
     * click handler starts a service and an activity from it.
     */
    private final Activity context;
    /**
     * Held by reference and indexed directly by position, so getCount, getView and the click
     * handler all read the list as it is at the time of the call.
     */
    private final ArrayList<ArtistModel> artistList;

    public ArtistsListAdapter(Activity context, ArrayList<ArtistModel> artistList) {
        super();
        this.context = context;
        this.artistList = artistList;
    }

    @Override
    public int getCount() {
        return artistList.size();
    }

    @Override
    public Object getItem(int i) {
        return artistList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are looked up once and cached in a ViewHolder stored as the view's tag.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // With a null root the attachToRoot flag is ignored, and the returned view is the
            // layout's own root.
            view = inflater.inflate(R.layout.artist_list_view_item, null, true);
            viewHolder = new ViewHolder();
            viewHolder.artistImage = (ImageView) view.findViewById(R.id.artist_image_artist_item_view);
            viewHolder.artistImage_1 = (ImageView) view.findViewById(R.id.artist_image_artist_item_view_1);
            viewHolder.artistImage_2 = (ImageView) view.findViewById(R.id.artist_image_artist_item_view_2);
            viewHolder.artistImage_3 = (ImageView) view.findViewById(R.id.artist_image_artist_item_view_3);
            viewHolder.artistImage_4 = (ImageView) view.findViewById(R.id.artist_image_artist_item_view_4);

            viewHolder.title = (TextView) view.findViewById(R.id.artist_title_artist_item_view);
            viewHolder.numOfAlbums = (TextView) view.findViewById(R.id.number_of_albums_artist_item_view);
            viewHolder.numOfSongs = (TextView) view.findViewById(R.id.number_of_songs_artist_item_view);



            viewHolder.numOfAlbums.setTypeface(Utils.getInstance().getFont());
            viewHolder.numOfSongs.setTypeface(Utils.getInstance().getFont());
            viewHolder.title.setTypeface(Utils.getInstance().getFont());


            viewHolder.shuffleButton = (ImageView) view.findViewById(R.id.shuffle_all_artist_item_view);
            viewHolder.artistInfoBackground = (RelativeLayout) view.findViewById(R.id.albums_card_view);
            setTheme(viewHolder.artistInfoBackground, viewHolder.title, viewHolder.numOfAlbums, viewHolder.numOfSongs, viewHolder.shuffleButton);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // Recycled rows are restyled on every bind, and setTheme rereads SharedPreferences
            // each time, so a changed theme reaches a row when it is next bound.
            setTheme(viewHolder.artistInfoBackground, viewHolder.title, viewHolder.numOfAlbums, viewHolder.numOfSongs, viewHolder.shuffleButton);
        }


        ArtistModel currentArtist = artistList.get(position);

        viewHolder.title.setText(currentArtist.getTitle());

        // With 3 albums the text is "3", a space, then the albums_activity_title string.
        String artistAlbums = currentArtist.getNumberOfAlbums() + " " + context.getResources().getString(R.string.albums_activity_title);
        viewHolder.numOfAlbums.setText(artistAlbums);

        String artistSongs = currentArtist.getNumberOfSongs() + " " + context.getResources().getString(R.string.songs_activity_title);
        viewHolder.numOfSongs.setText(artistSongs);

        // All five image views are reset to visible first, because the previous artist bound to a
        // recycled row may have hidden some of them in the branches below.
        viewHolder.artistImage.setVisibility(View.VISIBLE);
        viewHolder.artistImage_1.setVisibility(View.VISIBLE);
        viewHolder.artistImage_2.setVisibility(View.VISIBLE);
        viewHolder.artistImage_3.setVisibility(View.VISIBLE);
        viewHolder.artistImage_4.setVisibility(View.VISIBLE);
        // Any exception while choosing or loading artwork is printed and swallowed, so the row is
        // still returned with its text set and with whatever images were set before the failure.
        try {
            if (Utils.getInstance().isAudius()) {
                // Shuffle is hidden for Audius artists. The four tile views stay visible here, and
                // only artistImage is loaded.
                viewHolder.shuffleButton.setVisibility(View.GONE);
                // A null or empty URL falls back to the bundled no_cover drawable, without the
                // rounded transform.
                if (currentArtist.getProfilePicture640URL() == null || currentArtist.getProfilePicture640URL().equals("")) {
                    Picasso.with(context).load(R.drawable.no_cover).into(viewHolder.artistImage);
                } else {
                    Picasso.with(context).
                            load(currentArtist.getProfilePicture640URL()).
                            transform(new PicassoRoundedCorners(0, 100, Color.BLACK)).
                            fit().
                            into(viewHolder.artistImage);
                }
            } else {
                // The row collapses to a single placeholder only when all four image strings are
                // empty. If any one is set, the four-tile layout is used and each empty slot gets
                // the placeholder. The strings are compared with equals directly, so a null one
                // throws here and ends in the outer catch.
                if (currentArtist.getArtistImage().equals("") &&
                        currentArtist.getArtistImage_1().equals("") &&
                        currentArtist.getArtistImage_2().equals("") &&
                        currentArtist.getArtistImage_3().equals("")) {
                    Picasso.with(context).load(R.drawable.no_cover).into(viewHolder.artistImage);
                    viewHolder.artistImage_1.setVisibility(View.GONE);
                    viewHolder.artistImage_2.setVisibility(View.GONE);
                    viewHolder.artistImage_3.setVisibility(View.GONE);
                    viewHolder.artistImage_4.setVisibility(View.GONE);
                } else {
                    // Thumbnails requested from the ContentResolver are bounded to 100 by 100
                    // pixels.
                    Size thumbSize = new Size(100, 100);
                    // The single image is hidden in favour of the tiles, which are offset by one:
                    // image strings 0 through 3 go to artistImage_1 through artistImage_4.
                    viewHolder.artistImage.setVisibility(View.GONE);
                    if (!artistList.get(position).getArtistImage().equals("")) {
                        // Above API 29 (Q) the string is treated as a content URI and decoded
                        // synchronously by loadThumbnail on the calling thread. On API 29 and
                        // below it is treated as a file path and loaded by Picasso.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            try {
                                Uri albumUri = Uri.parse(currentArtist.getArtistImage());
                                Bitmap thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                        albumUri, thumbSize, null);
                                viewHolder.artistImage_1.setImageBitmap(thumbnail);
                            } catch (Exception e) {
                                // If the URI fails to parse or resolve, this tile gets the
                                // placeholder through PicassoRoundedCorners(0, 10, BLACK) instead
                                // of the (0, 5, BLACK) used for file loads.
                                e.printStackTrace();
                                Picasso.with(context).
                                        load(R.drawable.no_cover).
                                        transform(new PicassoRoundedCorners(0, 10, Color.BLACK)).
                                        fit().
                                        into(viewHolder.artistImage_1);
                            }
                        } else {
                            Picasso.with(context).
                                    load(new File(currentArtist.getArtistImage())).
                                    transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).
                                    fit().
                                    into(viewHolder.artistImage_1);
                        }
                    } else {
                        // An empty first string gives this tile the placeholder with no transform.
                        Picasso.with(context).load(R.drawable.no_cover).into(viewHolder.artistImage_1);
                    }
                    // second part of artists
                    if (!currentArtist.getArtistImage_1().equals("")) {
                        // The same decision as the first tile, applied to the second image string
                        // and artistImage_2.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            try {
                                Uri albumUri = Uri.parse(currentArtist.getArtistImage_1());
                                Bitmap thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                        albumUri, thumbSize, null);
                                viewHolder.artistImage_2.setImageBitmap(thumbnail);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Picasso.with(context).
                                        load(R.drawable.no_cover).
                                        transform(new PicassoRoundedCorners(0, 10, Color.BLACK)).
                                        fit().
                                        into(viewHolder.artistImage_2);
                            }
                        } else {
                            Picasso.with(context).
                                    load(new File(currentArtist.getArtistImage_1())).
                                    transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).
                                    fit().
                                    into(viewHolder.artistImage_2);
                        }
                    } else {
                        Picasso.with(context).load(R.drawable.no_cover).into(viewHolder.artistImage_2);
                    }

                    // The third image string fills artistImage_3 by the same rules.
                    if (!currentArtist.getArtistImage_2().equals("")) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            try {
                                Uri albumUri = Uri.parse(currentArtist.getArtistImage_2());
                                Bitmap thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                        albumUri, thumbSize, null);
                                viewHolder.artistImage_3.setImageBitmap(thumbnail);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Picasso.with(context)
                                        .load(R.drawable.no_cover)
                                        .transform(new PicassoRoundedCorners(0, 10, Color.BLACK))
                                        .fit()
                                        .into(viewHolder.artistImage_3);
                            }
                        } else {
                            Picasso.with(context)
                                    .load(new File(currentArtist.getArtistImage_2()))
                                    .transform(new PicassoRoundedCorners(0, 5, Color.BLACK))
                                    .fit()
                                    .into(viewHolder.artistImage_3);
                        }
                    } else {
                        Picasso.with(context).
                                load(R.drawable.no_cover).
                                into(viewHolder.artistImage_3);
                    }

                    // The fourth image string fills artistImage_4 by the same rules.
                    if (!currentArtist.getArtistImage_3().equals("")) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            try {
                                Uri albumUri = Uri.parse(currentArtist.getArtistImage_3());
                                Bitmap thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                        albumUri, thumbSize, null);
                                viewHolder.artistImage_4.setImageBitmap(thumbnail);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Picasso.with(context)
                                        .load(R.drawable.no_cover)
                                        .transform(new PicassoRoundedCorners(0, 10, Color.BLACK))
                                        .fit()
                                        .into(viewHolder.artistImage_4);
                            }
                        } else {
                            Picasso.with(context).
                                    load(new File(currentArtist.getArtistImage_3())).
                                    transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).
                                    fit().
                                    into(viewHolder.artistImage_4);
                        }
                    } else {
                        Picasso.with(context).
                                load(R.drawable.no_cover).
                                into(viewHolder.artistImage_4);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A new listener is attached on every bind, replacing the one from the row's previous use,
        // so it refers to the position bound last. It is also set in Audius mode, where the button
        // is hidden.
        viewHolder.shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<SongModel> mSongsList = new ArrayList<>();
                // Songs come from AudiusController only in Audius mode with no network. In every
                // other case, including Audius mode with a network, they are read from the local
                // database by the artist's title.
                if (Utils.getInstance().isAudius() && !Utils.getInstance().isNetworkAvailable()) {
                    mSongsList = AudiusController.getInstance().getSelectedArtistsTracks();
                } else {
                    DatabaseHandler databaseHandler = new DatabaseHandler(context);
                    mSongsList = databaseHandler.getAllSongsByArtist(artistList.get(position).getTitle(), "artistsongssortbytitle");
                    // A non-empty result replaces the whole selected-songs table. An empty one
                    // leaves the table as it is and reuses the earlier selection, so shuffle then
                    // plays whatever was selected before.
                    if (mSongsList.size() != 0) {
                        databaseHandler.deleteAllSelectedSongs();
                        databaseHandler.addSelectedSongs(mSongsList);
                    } else {
                        mSongsList = databaseHandler.getAllSelectedSongs();
                    }
                    // Closed before playback starts, because the list already holds the rows that
                    // were read.
                    databaseHandler.close();
                }
                // Nothing happens when neither source yields a song.
                if (mSongsList.size() != 0) {
                    // The list is handed to SongsProvider before either intent is sent.
                    SongsProvider.getInstance().setSelectedSongs(mSongsList);
                    // pick a random start position for shuffle playback
                    Random rng = new Random();
                    int randomValue = 0;
                    // nextInt(size) returns 0 to size-1, for example 0 through 4 for five songs. A
                    // single song keeps index 0.
                    if (mSongsList.size() > 1) {
                        randomValue = rng.nextInt(mSongsList.size());
                    }
                    // The start index and shuffle flag are written with apply, which writes to
                    // disk asynchronously.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                    editor.putInt("musicservicesongposition", randomValue);
                    editor.putBoolean("nowplayingisshuffleengaged", true);
                    editor.apply();
                    Intent musicServiceIntent = new Intent(context, MusicService.class);
                    Intent nowPlayingActivityIntent = new Intent(context, NowPlayingActivity.class);
                    musicServiceIntent.setAction("PLAY_FROM_START");
                    // Index 0 takes the else branch, which sends the first song and position 0,
                    // the same values the first branch would give.
                    if (randomValue > 0) {
                        musicServiceIntent.putExtra("SONG", mSongsList.get(randomValue));
                        nowPlayingActivityIntent.putExtra("SONG_POSITION", randomValue);
                    } else {
                        musicServiceIntent.putExtra("SONG", mSongsList.get(0));
                        nowPlayingActivityIntent.putExtra("SONG_POSITION", 0);
                    }
                    // From API 26 the service is started as a foreground service, which obliges
                    // MusicService to call startForeground shortly after it starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        context.startForegroundService(musicServiceIntent);
                    else
                        context.startService(musicServiceIntent);
                    nowPlayingActivityIntent.putExtra("IS_LIST_VISIBLE", true);
                    nowPlayingActivityIntent.putExtra("IS_SONG_PLAYING", true);
                    nowPlayingActivityIntent.putExtra("REGULAR_GO_BACK", true);
                    // The activity is launched after the service start request and carries the
                    // same start index the service receives.
                    context.startActivity(nowPlayingActivityIntent);
                }

            }
        });

        return view;
    }

    /**
     * Reads "apptheme" (default "pinktheme") on each call, sets a white title and the white
     * shuffle icon as defaults, then overrides the background and count colors per theme.
     * "pinktheme" sets no background, and an unrecognised value keeps only the defaults, so the
     * background already on the view stays.
     */
    private void setTheme(RelativeLayout artistInfoPaymentMethodView, TextView artistTitlePaymentMethodView, TextView numOfAlbumsPaymentMethodView, TextView numOfSongsPaymentMethodView, ImageView shuffleImageViewPaymentMethodView) {
        SharedPreferences priority = PreferenceManager.getDefaultSharedPreferences(context);
        String theme = priority.getString("apptheme", "pinktheme");

        artistTitlePaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        // Loaded through Picasso, so the icon appears asynchronously.
        Picasso.with(context).load(R.mipmap.ic_shuffle_white).into(shuffleImageViewPaymentMethodView);
        switch (theme) {
            case "graytheme":
                artistInfoPaymentMethodView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_material_900_50_present));
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.gray_material_300));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.gray_material_300));
                break;
            case "blacktheme":
                artistInfoPaymentMethodView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_color_50_precent));
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.black_lighter));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.black_lighter));
                break;
            // This case turns the title black and loads the black shuffle icon. Picasso replaces
            // the white icon request made above for the same ImageView with this one.
            case "whitteme":
                artistInfoPaymentMethodView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_color_50_present));
                artistTitlePaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.white_darker));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                Picasso.with(context).load(R.mipmap.ic_shuffle_black).into(shuffleImageViewPaymentMethodView);
                break;
            case "greentheme":
                artistInfoPaymentMethodView.setBackgroundColor(ContextCompat.getColor(context, R.color.green_material_900_50_present));
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.green_material_300));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.green_material_300));
                break;
            case "bluegraytheme":
                artistInfoPaymentMethodView.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_gray_material_900_50_present));
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.blue_gray_material_300));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.blue_gray_material_300));

                break;
            case "pinktheme":
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.pink_material_300));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.pink_material_300));
                break;
            case "yellowtheme":
                artistInfoPaymentMethodView.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_material_900_50_present));
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.yellow_material_300));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.yellow_material_300));

                break;
            case "bluepinktheme":
                artistInfoPaymentMethodView.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_material_900_50_precent));
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.blue_material_300));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.blue_material_300));

                break;
            case "purpletheme":
                artistInfoPaymentMethodView.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_material_900_50_present));
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.purple_material_300));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.purple_material_300));
                break;
            case "redtheme":
                artistInfoPaymentMethodView.setBackgroundColor(ContextCompat.getColor(context, R.color.red_material_900_50_present));
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.red_material_300));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.red_material_300));
                break;
            case "tealtheme":
                artistInfoPaymentMethodView.setBackgroundColor(ContextCompat.getColor(context, R.color.teal_material_900_50_precent));
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.teal_material_300));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.teal_material_300));
                break;
            case "limetheme":
                artistInfoPaymentMethodView.setBackgroundColor(ContextCompat.getColor(context, R.color.lime_material_900_50_present));
                numOfSongsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.lime_material_300));
                numOfAlbumsPaymentMethodView.setTextColor(ContextCompat.getColor(context, R.color.lime_material_300));

                break;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById. artistImage is the
     * single-image view, and artistImage_1 to artistImage_4 are the four tiles.
     */
    static class ViewHolder {
        private ImageView artistImage, artistImage_1,
                artistImage_2, artistImage_3, artistImage_4;
        private TextView title;
        private TextView numOfSongs;
        private TextView numOfAlbums;
        private RelativeLayout artistInfoBackground;
        private ImageView shuffleButton;
    }
}
