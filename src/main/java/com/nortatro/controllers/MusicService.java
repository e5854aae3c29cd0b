/*
 * Runs audio playback as an Android started service. Each incoming Intent action is routed in
 * onStartCommand to a process*Request method, and these drive one static MediaPlayer through the
 * Stopped, Preparing, Playing and Paused states. A song plays along the path playNextSong, then
 * asynchronous prepare, then onPrepared, then configAndStartMediaPlayer, which applies the current
 * audio focus level; onCompletion picks the following song and loops back to playNextSong. The
 * shared preference "issongplayinggeneral" records whether playback is wanted and decides the
 * notification's play/pause icon. A local "musicservicetonaowplaying" broadcast follows play,
 * pause and completion, and the foreground notification's buttons send internal actions back into
 * this same service.
 */
package com.nortatro.controllers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.interfaces.MusicFocusable;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.nowplay.NowPlayingActivity;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * Service that handles media playback. This is the Service through which we perform all the media
 * handling in our application. It waits for Intents which signal the service to perform specific
 * operations: Play, Pause, Rewind, Skip, etc.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MusicFocusable {

    /**
     * Service responsible for the playing audio files.
     */

    public static final String PLAY_PAUSE_INTERNAL = "PLAY_PAUSE_INTERNAL";
    /**
     * Action sent by the notification's fast-forward button; onStartCommand moves the provider to
     * its next song and restarts playback from that song's beginning.
     */
    public static final String NEXT_SONG_INTERNAL = "NEXT_SONG_INTERNAL";
    /**
     * Action sent by the notification's fast-rewind button; handled like NEXT_SONG_INTERNAL but
     * with the provider's previous song.
     */
    public static final String PREVIOUS_SONG_INTERNAL = "PREVIOUS_SONG_INTERNAL";
    /**
     * Id of the channel created in onCreate; every NotificationCompat.Builder here uses it, so it
     * must match that channel.
     */
    String CHANNEL_ID = "nortatro_music_player_chanel_02";
    /**
     * Set in onCreate to IMPORTANCE_LOW and used only to build the notification channel.
     */
    int importance;
    CharSequence name;
    // notification
    Intent playPauseIntent, closeNotificationIntent, ffIntent, fbIntent;
    /**
     * Built once in initializeNotificationUI and attached to the same buttons of both the small
     * and the big layout.
     */
    PendingIntent playPauseIntentPI, closeNotificationIntentPI, ffIntentPI, fbIntentPI;
    /**
     * Opens NowPlayingActivity when the notification body is tapped; stays null until
     * initializeNotificationUI succeeds.
     */
    PendingIntent openNowPlayingIntent;

    /**
     * Current song. onStartCommand reloads it from the provider's selected song on every call, and
     * the previous, next and completion paths replace it before playing. Most request handlers
     * dereference it without a null check.
     */
    private SongModel song = null;
    /**
     * Every use checks for null before reporting the play state.
     */
    private RemoteControlClientCompat mRemoteControlClientCompat;
    /**
     * Becomes true once startForeground runs in setUpAsForeground; processPlayRequest reads it to
     * choose between re-posting the notification and starting foreground again.
     */
    private boolean isStartedForeground = false;
    private NotificationManager mNotificationManager;
    /**
     * Collapsed and expanded custom layouts. initializeNotificationUI creates them lazily, and
     * both notification builders fill in title and artist.
     */
    private RemoteViews remoteViews;
    private RemoteViews remoteViewsBig;
    /**
     * Makes initializeNotificationUI run once. It stays false if that method threw, so the next
     * notification build tries again.
     */
    private boolean isNotificationInitialized = false;
    /*
     * Handles audio focus, when a AudioFocus is lost, we process it here.
     */
    AudioFocusHelper mAudioFocusHelper = null;
    // Indicates the state our service:
    enum State {
        Stopped,    // media player is stopped and not prepared to play
        Preparing,    // media player is preparing...
        Playing,    // playback active (media player ready!). (but the media player may actually be
        // paused in this state if we don't have audio focus. But we stay in this state
        // so that we know we have to resume playback once we get focus back)
        Paused        // playback paused (media player ready!)
    }

    /**
     * Moves from Stopped to Preparing in playNextSong, from Preparing to Playing in onPrepared,
     * between Playing and Paused on pause and resume, and back to Stopped on stop, error or
     * destroy.
     */
    State mState = State.Stopped;
    // Reason for pausing the playback:
    enum PauseReason {
        UserRequest,  // paused by user request
        FocusLoss,    // paused because of audio focus loss
    }

    PauseReason mPauseReason = PauseReason.UserRequest;

    /**
     * Returning null means the service cannot be bound; clients control it only through started
     * Intents.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Returning false means onRebind is never called for later binds.
     */
    public boolean onUnbind(Intent intent) {
        return false;
    }

    // do we have audio focus?
    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
        // ("ducking")
        Focused           // we have full audio focus
    }

    // These are the Intent actions that we are prepared to handle.
    public static final String ACTION_TOGGLE_PLAYBACK =
            "TOGGLE_PLAYBACK";
    public static final String ACTION_PLAY = "PLAY";
    public static final String ACTION_PAUSE = "PAUSE";
    public static final String ACTION_STOP = "STOP";
    public static final String ACTION_SKIP = "SKIP";
    public static final String ACTION_REWIND = "REWIND";
    /**
     * Expects an int extra "seekTo" in milliseconds, which is 0 when absent; MediaPlayer.seekTo
     * reads it as milliseconds.
     */
    public static final String ACTION_SEEK = "SEEK";
    /**
     * Forces the state to Stopped before playing, so the selected song is prepared from its start
     * even when something is paused.
     */
    public static final String ACTION_PLAY_FROM_START = "PLAY_FROM_START";
    // The volume we set the media player to when we lose audio focus, but are allowed to reduce
    // the volume instead of stopping playback.
    public final static float DUCK_VOLUME = 0.1f;
    /**
     * Shared by startForeground, notify and every Picasso target, so each update replaces this one
     * notification.
     */
    final int NOTIFICATION_ID = 666;
    // our media player
    private static MediaPlayer mediaPlayer;
    /**
     * Most recently built notification; Picasso targets get it so they can re-post it once an
     * image has loaded.
     */
    private Notification mNotification = null;
    /**
     * Starts without focus. tryToGetAudioFocus and onGainedAudioFocus raise it to Focused, while
     * onLostAudioFocus and giveUpAudioFocus lower it.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    private AudioManager mAudioManager;

    /**
     * MediaPlayer calls this when the prepareAsync started in playNextSong finishes. Only now may
     * start() be called, so the state moves from Preparing to Playing and
     * configAndStartMediaPlayer actually starts output at the volume the focus level allows.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        mState = State.Playing;

        if (song != null) {
            updateNotification(song);
        }

        configAndStartMediaPlayer();
    }

    /**
     * Dispatches the Intent's action to a matching handler. Every path returns START_STICKY, so
     * the system recreates the service after killing it. When that happens the Intent is null and
     * nothing is done.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                // Refreshed before dispatch so handlers act on whatever song the provider
                // currently has selected.
                song = SongsProvider.getInstance().getSelectedSong();

                if (intent.getAction() == null) {
                    return START_STICKY;
                }

                String action = intent.getAction();
                if (action == null) {
                    return START_STICKY;
                }

                // An action not listed here falls through the switch with no effect.
                switch (action) {
                    case ACTION_PLAY:
                        processPlayRequest();
                        break;
                    case ACTION_PLAY_FROM_START:
                        processPlayFromSongsActivityRequest();
                        break;
                    case ACTION_PAUSE:
                        processPauseRequest();
                        break;
                    case ACTION_SKIP:
                        processSkipRequest();
                        break;
                    case ACTION_STOP:
                        processStopRequest();
                        break;
                    case ACTION_SEEK:
                        processSeekToRequest(intent.getIntExtra("seekTo", 0));
                        break;
                    case ACTION_REWIND:
                        processRewindRequest();
                        break;
                    case ACTION_TOGGLE_PLAYBACK:
                        processTogglePlaybackRequest();
                        break;
                    case PLAY_PAUSE_INTERNAL:
                        try {
                            // This toggle decides from the stored preference rather than from
                            // mState, so it follows the state the app last recorded.
                            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                            boolean isPlaying = SP.getBoolean("issongplayinggeneral", false);
                            // With an empty selection a toast is shown and nothing else changes.
                            if (SongsProvider.getInstance().getSelectedSongs().size() == 0) {
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.song_not_playing), Toast.LENGTH_SHORT).show();
                                return START_STICKY;
                            }
                            if (isPlaying) {
                                processPauseRequest();
                            } else {
                                if (song != null) {
                                    SharedPreferences.Editor editor = SP.edit();
                                    // The flag is true for local songs, and for streamed songs
                                    // only when the network is up. For example, a streamed song
                                    // while offline stores false, and processPlayRequest then also
                                    // returns early.
                                    editor.putBoolean("issongplayinggeneral", !song.isStreamSong() || Utils.getInstance().isNetworkAvailable());
                                    // Both position keys get the same provider position.
                                    editor.putInt("musicservicesongposition", SongsProvider.getInstance().getSongPosition());
                                    editor.putInt("songpositionnowplaying", SongsProvider.getInstance().getSongPosition());
                                    editor.apply();

                                    processPlayRequest();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Something is wrong with file you trying to play.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case PREVIOUS_SONG_INTERNAL:
                        try {

                            if (SongsProvider.getInstance().getSelectedSongs().size() == 0) {
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.song_not_playing), Toast.LENGTH_SHORT).show();
                                return START_STICKY;
                            }
                            // After a previous song is found, processPlayFromSongsActivityRequest
                            // forces the Stopped path so it is prepared from the start.
                            song = SongsProvider.getInstance().getPreviousSong();

                            if (song != null) {
                                SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                                SharedPreferences.Editor editor = SP.edit();
                                editor.putBoolean("issongplayinggeneral", !song.isStreamSong() || Utils.getInstance().isNetworkAvailable());
                                editor.putInt("musicservicesongposition", SongsProvider.getInstance().getSongPosition());
                                editor.putInt("songpositionnowplaying", SongsProvider.getInstance().getSongPosition());
                                editor.apply();

                                this.processPlayFromSongsActivityRequest();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Something is wrong with file you trying to play.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case NEXT_SONG_INTERNAL:
                        try {
                            if (SongsProvider.getInstance().getSelectedSongs().size() == 0) {
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.song_not_playing), Toast.LENGTH_SHORT).show();
                                return START_STICKY;
                            }
                            // As in the previous-song case, the new song is stored and then
                            // prepared from the start.
                            song = SongsProvider.getInstance().getNextSong();

                            if (song != null) {
                                SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                                SharedPreferences.Editor editor = SP.edit();
                                editor.putBoolean("issongplayinggeneral", !song.isStreamSong() || Utils.getInstance().isNetworkAvailable());
                                editor.putInt("musicservicesongposition", SongsProvider.getInstance().getSongPosition());
                                editor.putInt("songpositionnowplaying", SongsProvider.getInstance().getSongPosition());
                                editor.apply();

                                this.processPlayFromSongsActivityRequest();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Something is wrong with file you trying to play.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception from a handler or from the provider lands here: a toast is shown
                // and the stack trace printed.
                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.song_not_playing), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        return START_STICKY;
    }

    /**
     * Chooses what plays after a song ends. Repeat wins over shuffle: with both preferences true,
     * the same selected song plays again. With neither set, the provider's next song is used.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        if (SongsProvider.getInstance().getSelectedSongs().size() == 0) {
            return;
        }

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = SP.edit();
        if (SP.getBoolean("nowplayingisrepeatengaged", false)) {
            song = SongsProvider.getInstance().getSelectedSong();
        } else if (SP.getBoolean("nowplayingisshuffleengaged", false)) {
            song = SongsProvider.getInstance().getRandomSong();
        } else {
            song = SongsProvider.getInstance().getNextSong();
        }
        // The position is stored before the broadcast, so receivers reading preferences see the
        // new song's position.
        editor.putInt("musicservicesongposition", SongsProvider.getInstance().getSongPosition());
        editor.apply();
        Intent broadCastIntent = new Intent("musicservicetonaowplaying");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
        // mState is still Playing here; playNextSong resets it to Stopped and then to Preparing.
        playNextSong();
    }

    @Override
    public void onCreate() {
        // The channel must exist before setUpAsForeground builds a notification on CHANNEL_ID.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        name = getResources().getString(R.string.notification_channel_name);
        importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        mNotificationManager.createNotificationChannel(mChannel);
        // Goes foreground at once with an empty SongModel placeholder, before any real song is
        // chosen.
        setUpAsForeground(new SongModel());
        // Create the audio focus helper.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
    }

    @Override
    public void onDestroy() {
        // Releases the static player and any held focus when the service ends, including after
        // stopSelf.
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
    }

    /**
     * Stopped and Paused lead to play; Playing and Preparing lead to pause. In Preparing, the
     * pause only clears the flag and updates the notification, because mediaPlayer.pause is
     * guarded by the Playing state.
     */
    void processTogglePlaybackRequest() {
        if (mState == State.Paused || mState == State.Stopped) {
            processPlayRequest();

        } else {
            processPauseRequest();
        }
    }

    /**
     * Offline streamed songs return before anything changes. From Stopped or Playing, playNextSong
     * prepares the current song from the start, so a play request while playing restarts it. From
     * Paused, the prepared player resumes without re-preparing. In Preparing, only the flags and
     * broadcast are updated.
     */
    void processPlayRequest() {
        if (song.isStreamSong()) {
            if (!Utils.getInstance().isNetworkAvailable()) {
                return;
            }
        }

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = SP.edit();
        editor.putBoolean("issongplayinggeneral", true);
        editor.apply();
        // Focus is requested before starting. If the request fails, mAudioFocus stays
        // NoFocusNoDuck and configAndStartMediaPlayer leaves the player silent while the state
        // says Playing.
        tryToGetAudioFocus();
        if (mState == State.Stopped || mState == State.Playing) {
            playNextSong();
        } else if (mState == State.Paused) {
            mState = State.Playing;
            // Re-post only if already foreground; otherwise startForeground is called again.
            if (isStartedForeground) {
                updateNotification(song);
            } else {
                setUpAsForeground(song);
            }
            configAndStartMediaPlayer();
        }

        if (mRemoteControlClientCompat != null) {
            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
        // The selected song's own playing flag and the broadcast let other screens follow the
        // change.
        SongsProvider.getInstance().getSelectedSong().setIsSongPlaying(true);
        Intent broadCastIntent = new Intent("musicservicetonaowplaying");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
    }

    void processPauseRequest() {
        // Only a Playing player is actually paused; other states just get their flags and
        // notification updated.
        if (mState == State.Playing) {
            // Pause media player.
            mState = State.Paused;
            mediaPlayer.pause();
        }

        if (mRemoteControlClientCompat != null) {
            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = SP.edit();
        editor.putBoolean("issongplayinggeneral", false);
        editor.apply();
        SongsProvider.getInstance().getSelectedSong().setIsSongPlaying(false);
        Intent broadCastIntent = new Intent("musicservicetonaowplaying");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);

        // Runs after the preference is set to false, so setPlayPauseButton, called inside, shows
        // the play icon.
        updateNotification(song);
    }

    /**
     * Offline streamed songs are ignored. In Stopped or Preparing the player is released or not
     * yet prepared, so only Playing or Paused seeks to 0.
     */
    void processRewindRequest() {
        if (song.isStreamSong()) {
            if (!Utils.getInstance().isNetworkAvailable()) {
                return;
            }
        }
        if (mState == State.Playing || mState == State.Paused) {
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Same guards as the rewind request. A value of 30000, for example, jumps to 30 seconds in.
     */
    void processSeekToRequest(int seekTo) {
        if (song.isStreamSong()) {
            if (!Utils.getInstance().isNetworkAvailable()) {
                return;
            }
        }
        if (mState == State.Playing || mState == State.Paused) {
            mediaPlayer.seekTo(seekTo);
        }
    }

    /**
     * Prepares whatever song holds through playNextSong; this method picks no other song itself.
     * It is ignored unless something is Playing or Paused.
     */
    void processSkipRequest() {
        if (mState == State.Playing || mState == State.Paused) {
            tryToGetAudioFocus();
            playNextSong();
        }
    }

    void processStopRequest() {
        // Forced, so playback stops from any state, including Stopped or Preparing. The
        // preference and notifications below are cleared too.
        processStopRequest(true);

        // Clearing the flag makes the next notification play/pause tap take the play branch.
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = SP.edit();
        editor.putBoolean("issongplayinggeneral", false);
        editor.apply();

        // cancelAll removes every notification this app has posted, not only NOTIFICATION_ID.
        NotificationManager notificationManager = (NotificationManager) MusicPlayer.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    void processPlayFromSongsActivityRequest() {
        // Forcing Stopped makes processPlayRequest take the playNextSong path even from Paused.
        mState = State.Stopped;
        processPlayRequest();
    }

    /**
     * Handle a request to stop music
     */
    void processStopRequest(boolean force) {
        // Without force, only Playing or Paused stop. stopSelf ends the service, and onDestroy
        // then repeats the release, which is harmless because mediaPlayer is null and focus is
        // already given up.
        if (mState == State.Playing || mState == State.Paused || force) {
            mState = State.Stopped;

            relaxResources(true);
            giveUpAudioFocus();

            if (mRemoteControlClientCompat != null) {
                mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
            }
            stopSelf();
        }
    }

    /**
     * Releases resources used by the service for playback. This includes the "foreground service"
     * status and possibly the MediaPlayer.
     *
     * @param releaseMediaPlayer Indicates whether the Media Player should also be released or not
     */
    void relaxResources(boolean releaseMediaPlayer) {
        // Passing false drops foreground status but leaves the notification showing.
        stopForeground(false);
        if (releaseMediaPlayer && mediaPlayer != null) {
            // Set to null so createMediaPlayerIfNeeded builds a fresh player next time, and
            // returnCurrentSongMilliseconds falls back to 0 through its catch.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    void giveUpAudioFocus() {
        // Only abandons focus that is Focused; if abandonFocus returns false the state stays
        // Focused.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    /**
     * Reconfigures MediaPlayer according to audio focus settings and starts/restarts it. This
     * method starts/restarts the MediaPlayer respecting the current audio focus state. So if
     * we have focus, it will play normally; if we don't have focus, it will either leave the
     * MediaPlayer paused or set it to a low volume, depending on what is allowed by the
     * current focus settings. This method assumes mediaPlayer != null, so if you are calling it,
     * you have to do so from a context where you are sure this is the case.
     */
    void configAndStartMediaPlayer() {
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause, even if mState
            // is State.Playing. But we stay in the Playing state so that we know we have to resume
            // playback once we get the focus back.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
            mediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);  // we'll be relatively quiet
        } else {
            mediaPlayer.setVolume(1.0f, 1.0f); // we can be loud
        }

        // The volume changes above apply even to a player already running; only a stopped or
        // paused player is started.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            mediaPlayer.setWakeMode(MusicPlayer.getContext(), PowerManager.PARTIAL_WAKE_LOCK);
        }
    }

    void tryToGetAudioFocus() {
        // If the helper refuses, mAudioFocus is left as it was and nothing retries.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    /**
     * Prepares song from its beginning. A null song or an offline streamed song returns with state
     * unchanged. Otherwise the state goes to Stopped, foreground status is dropped while the
     * player is kept, then the player is reset or created, given a source, and prepared
     * asynchronously.
     */
    void playNextSong() {
        if (song == null)  // no more song to play. stop
            return;
        if (song.isStreamSong()) {
            if (!Utils.getInstance().isNetworkAvailable()) {
                return;
            }
        }
        mState = State.Stopped;
        relaxResources(false); // release everything except MediaPlayer
        try {
            createMediaPlayerIfNeeded();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (song.isStreamSong()) {
                // A streamed song's id string is passed as its data source; local songs use a URI
                // parsed from their path.
                mediaPlayer.setDataSource(song.getId());
            } else {
                Uri contentUri = Uri.parse(song.getSongPath());
                mediaPlayer.setDataSource(getApplicationContext(), contentUri);
            }
            // Starts preparing the media player in the background. When it's done, it will call
            // our OnPreparedListener (that is, the onPrepared() method on this class, since we set
            // the listener to 'this').
            //
            // Until the media player is prepared, we *cannot* call start() on it!
            mState = State.Preparing;
            // The notification for the new song is posted while preparing, before onPrepared
            // fires.
            setUpAsForeground(song);
            mediaPlayer.prepareAsync();
        } catch (IOException ex) {
            // An IOException from setDataSource lands here before Preparing is set, so the state
            // stays Stopped.
            Log.e("Music Service", "IOException playing next song: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole notification for song and re-posts it under NOTIFICATION_ID with notify,
     * without calling startForeground. It creates the layouts first if needed; a null song returns
     * after that step. Any exception is printed and the earlier notification stays shown.
     */
    void updateNotification(SongModel song) {
        try {
            Log.e("notification", "updateNotification");

            if (!isNotificationInitialized) {
                isNotificationInitialized = initializeNotificationUI();
            }

            if (song == null)
                return;

            Log.e("notification", "updateNotification  song title: " + song.getTitle());
            remoteViews.setTextViewText(R.id.song_title_notification, song.getTitle());
            remoteViews.setTextViewText(R.id.artist_title_notification, song.getArtist());
            remoteViewsBig.setTextViewText(R.id.song_title_notification, song.getTitle());
            remoteViewsBig.setTextViewText(R.id.artist_title_notification, song.getArtist());
            mNotification = new android.app.Notification();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

            // Set Icon
            builder.setSmallIcon(R.drawable.no_cover);

            builder.setContentTitle(song.getArtist());
            builder.setContentText(song.getArtist());
            builder.setAutoCancel(false);
            builder.setContentIntent(openNowPlayingIntent);
            builder.setCustomContentView(remoteViews);
            builder.setPriority(Notification.PRIORITY_LOW);
            builder.setWhen(System.currentTimeMillis());
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setOngoing(true);
            builder.setTicker(song.getArtist());
            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(remoteViewsBig);

            mNotification = builder.build();
            // FLAG_NO_CLEAR keeps clear-all from removing the notification.
            mNotification.flags |= Notification.FLAG_NO_CLEAR;
            mNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);

            // Picks the icon from the stored preference, so callers that change the flag should do
            // so before this runs.
            setPlayPauseButton();
            // Streamed songs load art from a URL and local songs from a file path. A null or empty
            // location leaves the layout's default image. Each Picasso target re-posts the
            // notification under NOTIFICATION_ID once its image loads.
            String albumArtLocation = song.isStreamSong() ? song.getAlbumArtURL() : song.getAlbumArtLocal();
            if (albumArtLocation != null && !albumArtLocation.equals("")) {
                if (song.isStreamSong()) {
                    Picasso.get().load(albumArtLocation).into(remoteViews, R.id.image_notification, NOTIFICATION_ID, mNotification);
                    Picasso.get().load(albumArtLocation).into(remoteViewsBig, R.id.image_notification, NOTIFICATION_ID, mNotification);
                } else {
                    Picasso.get().load(new File(albumArtLocation)).into(remoteViews, R.id.image_notification, NOTIFICATION_ID, mNotification);
                    Picasso.get().load(new File(albumArtLocation)).into(remoteViewsBig, R.id.image_notification, NOTIFICATION_ID, mNotification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same build as updateNotification, but it adds FLAG_ONGOING_EVENT and posts through
     * startForeground, making the service foreground. If an exception happens before
     * startForeground, isStartedForeground keeps its old value.
     */
    void setUpAsForeground(SongModel song) {
        try {
            Log.e("notification", "setUpAsForeground");
            if (!isNotificationInitialized) {
                isNotificationInitialized = initializeNotificationUI();
            }

            if (song == null)
                return;

            Log.e("notification", "setUpAsForeground  song title: " + song.getTitle());
            remoteViews.setTextViewText(R.id.song_title_notification, song.getTitle());
            remoteViews.setTextViewText(R.id.artist_title_notification, song.getArtist());
            remoteViewsBig.setTextViewText(R.id.song_title_notification, song.getTitle());
            remoteViewsBig.setTextViewText(R.id.artist_title_notification, song.getArtist());
            mNotification = new android.app.Notification();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

            // Set Icon
            builder.setSmallIcon(R.drawable.no_cover);

            builder.setContentTitle(song.getArtist());
            builder.setContentText(song.getArtist());
            builder.setAutoCancel(false);
            builder.setContentIntent(openNowPlayingIntent);
            builder.setContent(remoteViews);
            builder.setPriority(Notification.PRIORITY_LOW);
            builder.setWhen(System.currentTimeMillis());
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setTicker(song.getArtist());
            builder.setOngoing(true);
            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(remoteViewsBig);

            mNotification = builder.build();
            mNotification.flags |= Notification.FLAG_NO_CLEAR;
            mNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

            // The flag is set only after startForeground returns.
            startForeground(NOTIFICATION_ID, mNotification);
            isStartedForeground = true;
            setPlayPauseButton();

            String albumArtLocation = song.isStreamSong() ? song.getAlbumArtURL() : song.getAlbumArtLocal();
            if (albumArtLocation != null && !albumArtLocation.equals("")) {
                if (song.isStreamSong()) {
                    Picasso.get().load(albumArtLocation).into(remoteViews, R.id.image_notification, NOTIFICATION_ID, mNotification);
                    Picasso.get().load(albumArtLocation).into(remoteViewsBig, R.id.image_notification, NOTIFICATION_ID, mNotification);
                } else {
                    Picasso.get().load(new File(albumArtLocation)).into(remoteViews, R.id.image_notification, NOTIFICATION_ID, mNotification);
                    Picasso.get().load(new File(albumArtLocation)).into(remoteViewsBig, R.id.image_notification, NOTIFICATION_ID, mNotification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(),
                "Something is wrong with file you trying to play.", Toast.LENGTH_SHORT).show();
        Log.e("Music Service", "Error: what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));

        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();

        return true; // true indicates we handled the error
    }

    @Override
    public void onGainedAudioFocus() {
        // Restarts output only in Playing, so a pause forced by focus loss resumes while a user
        // pause (Paused) stays paused.
        mAudioFocus = AudioFocus.Focused;

        // restart media player with new focus settings
        if (mState == State.Playing) {
            configAndStartMediaPlayer();
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        // Acts only when the player is audible. With canDuck false, configAndStartMediaPlayer
        // pauses it while mState stays Playing so focus gain can resume it.
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            configAndStartMediaPlayer();
        }
    }

    /**
     * Makes sure the media player exists and has been reset. This will create the media player
     * if needed, or reset the existing media player if one already exists.
     */
    void createMediaPlayerIfNeeded() {
        // Listeners and attributes are set only when a new player is created; an existing player
        // is reset to idle so setDataSource can be called again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
            );
            // A partial wake lock keeps the CPU running during playback with the screen off.
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } else
            mediaPlayer.reset();
    }

    /**
     * Static so other classes can poll the position without a service reference. It returns 0 when
     * the player is null or in a state where getCurrentPosition throws.
     */
    public static int returnCurrentSongMilliseconds() {
        // this method will help to find out current position song playing.
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds both layouts and the four service PendingIntents, all with request code 0. They stay
     * distinct because their Intents carry different actions. Returns false on any exception so
     * the caller retries later.
     */
    private boolean initializeNotificationUI() {
        try {
            remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_small);
            remoteViewsBig = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
            remoteViews.setInt(R.id.background_notification, "setBackgroundResource", R.drawable.notification_drawable_bck);
            remoteViewsBig.setInt(R.id.background_notification, "setBackgroundResource", R.drawable.notification_drawable_bck);

            playPauseIntent = new Intent(getApplicationContext(), MusicService.class);
            playPauseIntent.setAction(MusicService.PLAY_PAUSE_INTERNAL);

            closeNotificationIntent = new Intent(getApplicationContext(), MusicService.class);
            closeNotificationIntent.setAction(MusicService.ACTION_STOP);

            ffIntent = new Intent(getApplicationContext(), MusicService.class);
            ffIntent.setAction(MusicService.NEXT_SONG_INTERNAL);

            fbIntent = new Intent(getApplicationContext(), MusicService.class);
            fbIntent.setAction(MusicService.PREVIOUS_SONG_INTERNAL);

            playPauseIntentPI = PendingIntent
                    .getService(getApplicationContext(), 0, playPauseIntent,
                            PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.play_pause_notification, playPauseIntentPI);

            closeNotificationIntentPI = PendingIntent
                    .getService(getApplicationContext(), 0, closeNotificationIntent,
                            PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.close_button_notification, closeNotificationIntentPI);

            ffIntentPI = PendingIntent
                    .getService(getApplicationContext(), 0, ffIntent,
                            PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.fast_forward_notification, ffIntentPI);

            fbIntentPI = PendingIntent
                    .getService(getApplicationContext(), 0, fbIntent,
                            PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.fast_rewind_notification, fbIntentPI);

            remoteViewsBig.setOnClickPendingIntent(R.id.play_pause_notification, playPauseIntentPI);
            remoteViewsBig.setOnClickPendingIntent(R.id.close_button_notification, closeNotificationIntentPI);
            remoteViewsBig.setOnClickPendingIntent(R.id.fast_forward_notification, ffIntentPI);
            remoteViewsBig.setOnClickPendingIntent(R.id.fast_rewind_notification, fbIntentPI);

            // A tap on the notification body opens NowPlayingActivity instead of sending a service
            // action.
            openNowPlayingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), NowPlayingActivity.class),
                    PendingIntent.FLAG_IMMUTABLE);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private void setPlayPauseButton() {
        // The icon follows the stored preference rather than mState. It must run after
        // mNotification is built, because the Picasso targets re-post that notification when the
        // icon loads.
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        boolean isPlaying = SP.getBoolean("issongplayinggeneral", false);
        if (isPlaying) {
            Picasso.get().load(android.R.drawable.ic_media_pause).into(remoteViews, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
            Picasso.get().load(android.R.drawable.ic_media_pause).into(remoteViewsBig, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
        } else {
            Picasso.get().load(android.R.drawable.ic_media_play).into(remoteViews, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
            Picasso.get().load(android.R.drawable.ic_media_play).into(remoteViewsBig, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
        }
    }
}
