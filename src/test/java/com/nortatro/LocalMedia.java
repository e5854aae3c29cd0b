package com.nortatro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import mediastub.MediaStoreStub;

/**
 * The device's local music under Robolectric: the media stand-in (stubs/media) answers MediaStore,
 * the permissions a user grants on the start screen are granted, and every song file is playable
 * through Robolectric's MediaPlayer shadow for its listed duration.
 */
public final class LocalMedia {

    private LocalMedia() {
    }

    public static void install(Application app) {
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null, null, null)) {
            while (c.moveToNext()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)), new MediaInfo(c.getInt(1), 0));
            }
        }
    }
}
