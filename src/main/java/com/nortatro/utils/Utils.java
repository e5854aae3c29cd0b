/*
 * Shared helpers for a music player, kept in one lazily created singleton: time and progress
 * conversions for a seek bar, a blurred and theme-tinted background image for the current song,
 * opening the now-playing screen, stepping back one track, interstitial ad loading, and bitmap
 * blur and corner rounding. The first getInstance call builds the object, which gets Firebase
 * Analytics, starts an asynchronous ad load and creates the SharedPrefVars holder, so
 * MusicPlayer.getContext() must already be usable by then. setBlurredImage picks an image source
 * per song, falls back to loadRandomBackground, and then applies the theme tint through setTheme.
 * fbAction updates SongsProvider and the default SharedPreferences before asking MusicService to
 * play, and every tenth call shows the ad that loadAd cached.
 */
package com.nortatro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.renderscript.RSRuntimeException;
import android.util.Size;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.Genre;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.nowplay.NowPlayingActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.internal.FastBlur;
import jp.wasabeef.picasso.transformations.internal.RSBlur;

public class Utils {
    /**
     * Single shared object; getInstance creates it on first use without locking, so the first call
     * is expected to come from one thread.
     */
    private static Utils instance = null;
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    /**
     * Holds the last ad that loaded; the ad callbacks in loadAd set it to null once it is
     * dismissed or fails to show, so showInterstitial never shows the same ad twice.
     */
    private InterstitialAd interstitialAd;
    private int fastForwardCounter;
    private int fastBackwardCounter;
    /**
     * Used as the Firebase event name for every button-press event logged here, with the pressed
     * button stored under the "button_pressed" bundle key.
     */
    private String fireBaseActivityTitle = "utils";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Starts as null until setMusicSourceSelected is called, and isAudius reads null as not
     * Audius.
     */
    private Enums.MusicSourceSelected musicSourceSelected;

    private SharedPrefVars sharedPrefVars;

    public SharedPrefVars getSharedPrefVars() {
        return sharedPrefVars;
    }


    /**
     * Order matters: the analytics handle and the ad request both use the application context, and
     * loadAd only starts an asynchronous request, so interstitialAd stays null until its callback
     * runs.
     */
    private Utils() {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        loadAd();
        sharedPrefVars = new SharedPrefVars();
        instance = this;


    }

    public static Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }


    /**
     * True only for the audius value; local, null and any other enum value all give false.
     */
    public boolean isAudius(){
        if(musicSourceSelected == Enums.MusicSourceSelected.audius)
            return true;
        else if (musicSourceSelected == Enums.MusicSourceSelected.local)
            return false;

        return false;
    }

    /**
     * Builds an "h:m:ss" or "m:ss" string in which only the seconds are zero-padded. Example:
     * 3,725,000 ms gives hours 1, minutes 125,000 / 60,000 = 2 and seconds 5, so the result is
     * "1:2:05"; 65,000 ms gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString;
        String timerString;
        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) ((milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000));

        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        timerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return timerString;
    }

    /**
     * Truncates both values to whole seconds before dividing, then drops the fraction. Example:
     * 90,500 of 181,000 ms gives 90 / 181 = 49.72, returned as 49. If totalDuration is under 1,000
     * ms, the double division gives NaN (0 / 0), which intValue turns into 0, or Infinity, which
     * becomes Integer.MAX_VALUE.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double)0;
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        // calculating percentage
        percentage = (((double) currentSeconds / totalSeconds) * 100);
        // return percentage
        return percentage.intValue();
    }

    /**
     * Inverse of getProgressPercentage: it maps a 0 to 100 seek-bar value to a position in
     * milliseconds at whole-second resolution. Example: progress 50 with 181,500 ms gives 181
     * seconds, 90.5 truncated to 90, and a result of 90,000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * Uses the deprecated NetworkInfo API: no active network gives false, otherwise the result is
     * whether that network reports being connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) MusicPlayer.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * Fills the background view for a song. A null song gets a random default background. A stream
     * song uses its large album-art URL. On API levels above Q, a local song loads a 500 x 500
     * thumbnail from its content URI. Below that, a local song loads its album-art file path
     * through Picasso. An empty art reference falls back to a random background. Blur is applied
     * when isBckImageBlurred() returns false, and the unblurred image is used when it returns
     * true.
     */
    public void setBlurredImage(Activity activity,ImageView blurredImage, SongModel songModel) {

        if (songModel == null) {
            loadRandomBackground(blurredImage);
        } else {

            try {

            // Any exception from the branches below is caught and only printed, so the view may
            // keep its previous image; the theme tint is still applied afterwards.
            if (songModel.isStreamSong()) {
                // The emptiness check reads getAlbumArtURL, but the image that loads comes from
                // getAlbumArtURLLarge.
                if(!songModel.getAlbumArtURL().equals("")) {
                    String path = songModel.getAlbumArtURLLarge();
                    // The else below belongs to the inner if, so when isUseTransparency() is true
                    // nothing loads and the view keeps its current drawable.
                    if (!getSharedPrefVars().isUseTransparency())
                        if (!getSharedPrefVars().isBckImageBlurred()) {

                            Transformation transformation = new BlurTransformation(activity, 90, 1);

                            // Using the current drawable as the placeholder keeps the old
                            // background on screen until the new one arrives, instead of flashing
                            // blank.
                            Picasso.get()
                                    .load(path)
                                    .placeholder(blurredImage.getDrawable())
                                    .transform(transformation)
                                    .fit()
                                    .into(blurredImage);
                        } else {
                            Picasso.get()
                                    .load(path)
                                    .placeholder(blurredImage.getDrawable())
                                    .fit()
                                    .into(blurredImage);
                        }
                }
                else {
                    loadRandomBackground(blurredImage);
                }
            } else {
                if(!songModel.getAlbumArtLocal().equals("")) {
                    // This branch ignores isUseTransparency, unlike the stream and older-API
                    // branches, and decodes the image on the calling thread.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

                        final int THUMBSIZE = 500;

                        Size size = new Size(THUMBSIZE, THUMBSIZE);
                        Bitmap bitmap = null;
                        try {
                            Uri uri = Uri.parse(songModel.getAlbumArtLocal());
                            bitmap = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size, null);
                            if (!getSharedPrefVars().isBckImageBlurred()){
                                // transform recycles the thumbnail it is given, so only the
                                // returned blurred bitmap may be shown; sampling 1 keeps the full
                                // 500 x 500 size.
                                Bitmap blurredBitmap = transform(bitmap, 50, 1, activity);
                                blurredImage.setImageBitmap(blurredBitmap);
                            }

                            else {
                                blurredImage.setImageBitmap(bitmap);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A thumbnail that cannot be loaded, for example from a bad URI or a
                            // missing file, falls back to a random default background.
                            loadRandomBackground(blurredImage);
                        }
                    } else {
                        // Before API 30 the album-art value is treated as a file path rather than
                        // a content URI.
                        String path = songModel.getAlbumArtLocal();
                        if (!getSharedPrefVars().isUseTransparency())
                            if (!getSharedPrefVars().isBckImageBlurred()) {
                                Transformation transformation = new BlurTransformation(activity, 90, 1);
                                Picasso.get()
                                        .load(new File(path))
                                        .placeholder(blurredImage.getDrawable())
                                        .transform(transformation)
                                        .into(blurredImage, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                // Only the blurred path has an error callback; the
                                                // unblurred load below leaves the view unchanged
                                                // when the file can't be read.
                                                loadRandomBackground(blurredImage);
                                            }
                                        });
                            } else {
                                Picasso.get()
                                        .load(new File(path))
                                        .into(blurredImage);
                            }

                    }
                }
                else {
                    loadRandomBackground(blurredImage);
                }

            }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        // Runs after every branch, so even a random default background gets the theme color
        // multiplied over it.
        setTheme(blurredImage);

    }


    /**
     * Only local songs update the database: the now-playing date and play counter are written,
     * then the handler is closed; stream songs are skipped.
     */
    private void incrementSongData(SongModel currentSong,Activity activity){
        if(!currentSong.isStreamSong()) {
            DatabaseHandler db = new DatabaseHandler(activity);
            db.addNowPlayDate(currentSong);
            db.incrementSongsPlayCounter(currentSong);
            db.close();
        }
    }

    /**
     * Opens the now-playing screen at the position and playing state last saved in the default
     * SharedPreferences; with nothing saved it opens at position 0 and marks playback as stopped.
     */
    public void startNowPlay(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "open_now_play");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean isSongPlaying = pref.getBoolean("issongplayinggeneral", false);
        int position = pref.getInt("songpositionnowplaying",0);

        Intent intent = new Intent(activity, NowPlayingActivity.class);
        intent.putExtra("SONG_POSITION", position);
        intent.putExtra("IS_LIST_VISIBLE", true);
        intent.putExtra("IS_SONG_PLAYING", isSongPlaying);
        intent.putExtra("REGULAR_GO_BACK", true);

        activity.startActivity(intent);
    }

    /**
     * Steps back one track in SongsProvider's selected list, wrapping from the first song to the
     * last. Example: with 5 songs and saved position 0, the position becomes -1 and is then reset
     * to 4.
     */
    public void fbAction(Activity activity,ImageView nowPlayButton) {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "fast_backward");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        // The counter lives on the singleton, so presses are counted across screens; every tenth
        // press resets it and shows an ad, but only if one has finished loading.
        fastBackwardCounter = fastBackwardCounter + 1;
        if (fastBackwardCounter == 10) {
            fastBackwardCounter = 0;
            showInterstitial(activity);
        }
        // The button shows the pause icon before the new song is known to exist, including when
        // the error toast below is shown.
        Picasso.get().load(R.mipmap.ic_full_pause).into(nowPlayButton);
        ArrayList<SongModel> songs = SongsProvider.getInstance().getSelectedSongs();
       int songPosition =  PreferenceManager.getDefaultSharedPreferences(activity).getInt("songpositionnowplaying",0);
       songPosition--;

        if(songs.size() > 0){
            if(songPosition < 0 || songPosition >= songs.size()){
                songPosition = songs.size() - 1;
            }

            if(songs.size() == 1){
                songPosition = 0;
            }

        }
        // With an empty list, finalSong is null and songPosition stays at the decremented saved
        // value, which is still passed to setSelectedSongs below.
        SongModel finalSong = songs.size() > 0 ? songs.get(songPosition) : null;


        SongsProvider.getInstance().setSelectedSongs(songs,songPosition);

        if (finalSong != null) {


            incrementSongData(finalSong,activity);

            // Both position keys and the playing flag are stored before the service intent is
            // sent; apply() updates the in-memory preferences immediately and writes them to disk
            // later.
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
            edit.putInt("musicservicesongposition", songPosition);
            edit.putInt("songpositionnowplaying", songPosition);
            edit.putBoolean("issongplayinggeneral", true);
            edit.apply();

            Intent playIntent = new Intent(activity, MusicService.class);
            playIntent.setAction("PLAY_FROM_START");
            // The PLAY_FROM_START action is sent to MusicService through startForegroundService.
            activity.startForegroundService(playIntent);
        } else {
            Toast.makeText(activity, R.string.now_playing_activity_song_play_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks one of the five bundled default backgrounds, since nextInt(5) returns 0 to 4 and each
     * value has a case, then blurs it with the same radius and sampling as the album-art path.
     */
    public void loadRandomBackground(ImageView blurredImage) {
        Transformation transformation = new BlurTransformation(MusicPlayer.getContext(), 90, 1);
        Random random = new Random();
        int randomNum = random.nextInt(5);
        int defBck = R.drawable.defbck1;
        switch (randomNum) {
            case 0:
                defBck = R.drawable.defbck1;
                break;
            case 1:
                defBck = R.drawable.defbck2;
                break;
            case 2:
                defBck = R.drawable.defbck3;
                break;
            case 3:
                defBck = R.drawable.defbck4;
                break;
            case 4:
                defBck = R.drawable.defbck5;
                break;

        }

        Picasso.get()
                .load(defBck)
                .placeholder(blurredImage.getDrawable())
                .transform(transformation)
                .into(blurredImage);

    }
    /**
     * Same random choice as loadRandomBackground, but the blur is followed by
     * PicassoRoundedCorners in list order and the image is fitted to the view. No placeholder is
     * set, so the view may be blank while loading.
     */
    public void loadRandomBackgroundRoundCorners(ImageView blurredImage) {
        Transformation transformation = new BlurTransformation(MusicPlayer.getContext(), 90, 1);
        Transformation transformation_two = new PicassoRoundedCorners(0,20, Color.BLACK);
        List<Transformation> myList = new ArrayList<Transformation>();
        myList.add(transformation);
        myList.add(transformation_two);

        Random random = new Random();
        int randomNum = random.nextInt(5);
        int defBck = R.drawable.defbck1;
        switch (randomNum) {
            case 0:
                defBck = R.drawable.defbck1;
                break;
            case 1:
                defBck = R.drawable.defbck2;
                break;
            case 2:
                defBck = R.drawable.defbck3;
                break;
            case 3:
                defBck = R.drawable.defbck4;
                break;
            case 4:
                defBck = R.drawable.defbck5;
                break;

        }

        Picasso.get()
                .load(defBck)
                .transform(myList)
                .fit()
                .into(blurredImage);

    }

    /**
     * Multiplies a theme color over the image; an unrecognized theme name leaves any earlier color
     * filter in place rather than clearing it.
     */
    private void setTheme(ImageView bck) {
        String currentTheme = getSharedPrefVars().getTheme();
        switch (currentTheme) {
            case "redtheme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.red_material_200), PorterDuff.Mode.MULTIPLY);
                break;
            case "yellowtheme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.yellow_material_200), PorterDuff.Mode.MULTIPLY);
                break;
            case "tealtheme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.teal_material_200), PorterDuff.Mode.MULTIPLY);
                break;
            case "purpletheme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.purple_material_200), PorterDuff.Mode.MULTIPLY);
                break;
            case "pinktheme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.pink_material_200), PorterDuff.Mode.MULTIPLY);
                break;
            case "limetheme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.lime_material_200), PorterDuff.Mode.MULTIPLY);
                break;
            case "graytheme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_200), PorterDuff.Mode.MULTIPLY);
                break;
            case "bluegraytheme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_gray_material_200), PorterDuff.Mode.MULTIPLY);
                break;
            case "greentheme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.green_material_200), PorterDuff.Mode.MULTIPLY);
                break;

            case "bluepinktheme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_material_200), PorterDuff.Mode.MULTIPLY);
                break;

            case "blacktheme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_lighter), PorterDuff.Mode.MULTIPLY);
                break;

            case "whitteme":
                bck.setColorFilter(ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_darker), PorterDuff.Mode.MULTIPLY);
                break;

            default:
                break;
        }
    }


    /**
     * Requests one interstitial asynchronously; within this class it is only called from the
     * constructor, so after an ad is shown or fails to show, interstitialAd stays null until
     * loadAd runs again.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(MusicPlayer.getContext(), AD_UNIT_ID, adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Utils.this.interstitialAd = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Utils.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Utils.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Inside the load callback this name refers to the enclosing Utils field,
                        // so a failed load leaves no ad to show.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Does nothing when no ad is loaded, so callers never wait on an ad.
     */
    private void showInterstitial(Activity activity) {
        if (interstitialAd != null) interstitialAd.show(activity);
    }

    /**
     * Draws the source scaled down by sampling, then blurs it with RenderScript, falling back to
     * FastBlur if RenderScript throws. Example: 1000 x 800 with sampling 2 gives a 500 x 400
     * bitmap. sampling must be at least 1, because 0 divides by zero. The source is recycled, so
     * callers must not use it afterwards.
     */
    public Bitmap transform(Bitmap source, int radius, int sampling, Context context) {
        int scaledWidth = source.getWidth() / sampling;
        int scaledHeight = source.getHeight() / sampling;
        Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        try{
            bitmap = RSBlur.blur(context,bitmap,radius);            }
        catch(RSRuntimeException e) {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }
        source.recycle();
        return bitmap;
    }

    /**
     * Returns a new bitmap the same size as the input with transparent rounded corners of the
     * given radius; the input is not changed or recycled.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(output);
        // Starts from fully transparent pixels so the area outside the rounded rectangle stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the source pixels only where the opaque rounded rectangle was drawn, so the
        // paint's own color does not appear in the output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    /**
     * Builds a new list on each call with fixed ids 1 to 20 in this order; only the names come
     * from string resources, so they follow the device language.
     */
    public ArrayList<Genre> getGenres(){
        ArrayList<Genre> genreList = new ArrayList<>();
        genreList.add(new Genre(1, MusicPlayer.getContext().getString(R.string.genre_pop)));
        genreList.add(new Genre(2, MusicPlayer.getContext().getString(R.string.genre_rock)));
        genreList.add(new Genre(3, MusicPlayer.getContext().getString(R.string.genre_hip_hop)));
        genreList.add(new Genre(4, MusicPlayer.getContext().getString(R.string.genre_rap)));
        genreList.add(new Genre(5, MusicPlayer.getContext().getString(R.string.genre_r_and_b)));
        genreList.add(new Genre(6, MusicPlayer.getContext().getString(R.string.genre_electronic)));
        genreList.add(new Genre(7, MusicPlayer.getContext().getString(R.string.genre_folk)));
        genreList.add(new Genre(8, MusicPlayer.getContext().getString(R.string.genre_country)));
        genreList.add(new Genre(9, MusicPlayer.getContext().getString(R.string.genre_jazz)));
        genreList.add(new Genre(10, MusicPlayer.getContext().getString(R.string.genre_classical)));
        genreList.add(new Genre(11, MusicPlayer.getContext().getString(R.string.genre_reggae)));
        genreList.add(new Genre(12, MusicPlayer.getContext().getString(R.string.genre_alternative)));
        genreList.add(new Genre(13, MusicPlayer.getContext().getString(R.string.genre_punk)));
        genreList.add(new Genre(14, MusicPlayer.getContext().getString(R.string.genre_metal)));
        genreList.add(new Genre(15, MusicPlayer.getContext().getString(R.string.genre_blues)));
        genreList.add(new Genre(16, MusicPlayer.getContext().getString(R.string.genre_soul)));
        genreList.add(new Genre(17, MusicPlayer.getContext().getString(R.string.genre_gospel)));
        genreList.add(new Genre(18, MusicPlayer.getContext().getString(R.string.genre_dance)));
        genreList.add(new Genre(19, MusicPlayer.getContext().getString(R.string.genre_indie)));
        genreList.add(new Genre(20, MusicPlayer.getContext().getString(R.string.genre_latin)));

        return genreList;
    }

    public Enums.MusicSourceSelected getMusicSourceSelected() {
        return musicSourceSelected;
    }

    public void setMusicSourceSelected(Enums.MusicSourceSelected musicSourceSelected) {
        this.musicSourceSelected = musicSourceSelected;
    }
}
