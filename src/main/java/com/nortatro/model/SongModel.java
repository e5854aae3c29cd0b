/*
 * Holds the metadata for one song, either a local file or an Audius stream, behind plain getters
 * and setters. The isStreamSong flag decides whether setDuration and setDurationInt read their
 * input as seconds or milliseconds, so it must be set before them. setId builds a stream URL from
 * the endpoint and app name held by AudiusController. Custom serialization hooks carry the
 * non-serializable Uri across as text. Equality and hashing use five descriptive fields, and
 * static comparators sort lists by title, artist, album or duration.
 */
package com.nortatro.model;

import android.net.Uri;

import com.nortatro.controllers.AudiusController;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

public class SongModel implements Comparable<SongModel>, Serializable {

    /**
     * After setId this holds a full stream URL built around the track id, not the bare id.
     */
    private String id = "";
    private String title = "";
    private String artist = "";
    private String artistID = "";
    private String album = "";
    private String albumID = "";
    private String albumArtLocal = "";
    private String albumArtURL = "";
    private String albumArtURLLarge = "";
    /**
     * Display text such as "04:05" or "1:02:05", filled only through setDuration.
     */
    private String duration = "";
    private String trackNumber = "";
    private String composer = "";
    private String dateAdded = "";
    private String datePlayed = "";
    private String songPath = "";
    /**
     * Transient because android.net.Uri is not Serializable; writeObject and readObject carry it
     * as its string form instead.
     */
    private transient Uri localURI = Uri.EMPTY;
    /**
     * Always in milliseconds, because setDurationInt multiplies stream values (given in seconds)
     * by 1000.
     */
    private int durationInt = 0;
    private int playedCount = 0;
    private boolean isInFavorites = false;
    /**
     * Picks the unit for duration input: seconds when true, milliseconds when false.
     */
    private boolean isStreamSong = false;
    private boolean isSongPlaying = false;

    public SongModel() {
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, so readObject must read it back in the same position.
        out.writeObject(localURI == null ? null : localURI.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        // A missing or empty string is restored as Uri.EMPTY, matching the field's initial value,
        // so getLocalURI does not return null after deserializing.
        localURI = (uri == null || uri.isEmpty()) ? Uri.EMPTY : Uri.parse(uri);
    }

    public boolean IsSongPlaying() {
        return isSongPlaying;
    }

    @Override
    public int compareTo(SongModel songModel) {
        return 0;
    }

    public String getAlbum() {
        return album;
    }

    public String getAlbumArtLocal() {
        return albumArtLocal;
    }

    public String getAlbumArtURL() {
        return albumArtURL;
    }

    public String getAlbumArtURLLarge() {
        return albumArtURLLarge;
    }

    public String getAlbumID() {
        return albumID;
    }

    public String getArtist() {
        return artist;
    }

    public String getArtistID() {
        return artistID;
    }

    public String getComposer() {
        return composer;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDatePlayed() {
        return datePlayed;
    }

    public String getDuration() {
        return duration;
    }

    public int getDurationInt() {
        return durationInt;
    }

    public String getId() {
        return id;
    }

    public Uri getLocalURI() {
        return localURI;
    }

    public int getPlayedCount() {
        return playedCount;
    }

    public String getSongPath() {
        return songPath;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackNumber() {
        return trackNumber;
    }

    public boolean isInFavorites() {
        return isInFavorites;
    }

    public boolean isStreamSong() {
        return isStreamSong;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumArtLocal(String albumArtLocal) {
        this.albumArtLocal = albumArtLocal;
    }

    public void setAlbumArtURL(String albumArtURL) {
        this.albumArtURL = albumArtURL;
    }

    public void setAlbumArtURLLarge(String albumArtURLLarge) {
        this.albumArtURLLarge = albumArtURLLarge;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistID(String artistID) {
        this.artistID = artistID;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDatePlayed(String datePlayed) {
        this.datePlayed = datePlayed;
    }

    /**
     * Converts a raw length into display text; "Unknown" and "" clear it, and text already
     * containing ':' is kept as given.
     */
    public void setDuration(String dur) {

        if (dur.equals("Unknown")) {
            this.duration = "";
            return;
        }

        if (dur.equals("")) {
            this.duration = "";
            return;
        }
        if (dur.contains(":")) {
            this.duration = dur;
            return;
        }
        long seconds, minutes, hr, insec;
        // Streams give seconds, so they are scaled to milliseconds first and both branches then
        // share the same division back to whole seconds.
        if (isStreamSong) {
            seconds = (Long.parseLong(dur)) * 1000;
        } else {
            seconds = (Long.parseLong(dur));
        }
        // Integer division drops any leftover milliseconds, e.g. 245999 becomes 245 seconds.
        seconds = seconds / 1000;
        hr = seconds / 3600;

        // Splits total seconds into parts: local "245000" gives 245 s, hr 0, minutes 4, seconds 5;
        // stream "3725" gives hr 1, minutes 2, seconds 5.
        insec = hr * 3600;
        minutes = (seconds - insec) / 60;
        insec = insec + minutes * 60;
        seconds = seconds - insec;

        // Under an hour, both minutes and seconds are zero-padded, so 4 min 5 s becomes "04:05".
        if (hr == 0) {
            if (minutes < 10 && seconds < 10)
                this.duration = String.format("0%d:0%d", minutes, seconds);
            else if (seconds < 10)
                this.duration = String.format("%d:0%d", minutes, seconds);
            else if (minutes < 10)
                this.duration = String.format("0%d:%d", minutes, seconds);
            else
                this.duration = String.format("%d:%d", minutes, seconds);
        } else {
            // From one hour up, hours stay unpadded while minutes and seconds are padded, so the
            // stream example becomes "1:02:05".
            if (minutes < 10 && seconds < 10)
                this.duration = String.format("%d:0%d:0%d", hr, minutes, seconds);
            else if (minutes < 10)
                this.duration = String.format("%d:0%d:%d", hr, minutes, seconds);
            else if (seconds < 10)
                this.duration = String.format("%d:%d:0%d", hr, minutes, seconds);
            else
                this.duration = String.format("%d:%d:%d", hr, minutes, seconds);
        }
    }

    /**
     * Unlike setDuration, only "Unknown" is handled here; an empty or other non-numeric string
     * makes parseInt throw NumberFormatException.
     */
    public void setDurationInt(String dur) {

        if (dur.equals("Unknown")) {
            this.durationInt = 0;
            return;
        }

        if (isStreamSong) {
            durationInt = Integer.parseInt(dur) * 1000;
        } else {
            durationInt = Integer.parseInt(dur);
        }
    }

    public void setId(String id) {
        // Relies on the AudiusController singleton for the selected endpoint and app name, so the
        // stored id depends on that controller's state when this runs.
        this.id = AudiusController.getInstance().getSelectedAudiusEndpoint() +
                "/v1/tracks/" + id + "/stream?" + AudiusController.getInstance().getAppName();
    }

    public void setIsInFavorites(boolean inFavorites) {
        this.isInFavorites = inFavorites;
    }

    public void setIsSongPlaying(boolean state) {
        this.isSongPlaying = state;
    }

    public void setIsStreamSong(boolean isStreamSong) {
        this.isStreamSong = isStreamSong;
    }

    public void setLocalURI(Uri localURI) {
        this.localURI = localURI;
    }

    public void setPlayedCount(int playedCount) {
        this.playedCount = playedCount;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SongModel songModel = (SongModel) o;
        // Only title, artist, album, local art and path count; id, durations, counts and flags are
        // ignored, so two copies of a song with different play state are still equal.
        return
                getTitle().equals(songModel.getTitle()) &&
                        getArtist().equals(songModel.getArtist()) &&
                        getAlbum().equals(songModel.getAlbum()) &&
                        getAlbumArtLocal().equals(songModel.getAlbumArtLocal()) &&
                        getSongPath().equals(songModel.getSongPath());
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps equal songs in the same hash
        // bucket.
        return Objects.hash(getTitle(), getArtist(), getAlbum(), getAlbumArtLocal(), getSongPath());
    }

    @Override
    public String toString() {
        return "SongModel{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", artistID='" + artistID + '\'' +
                ", album='" + album + '\'' +
                ", albumArtLocal='" + albumArtLocal + '\'' +
                ", albumArtURL='" + albumArtURL + '\'' +
                ", albumArtURLLarge='" + albumArtURLLarge + '\'' +
                ", duration='" + duration + '\'' +
                ", trackNumber='" + trackNumber + '\'' +
                ", composer='" + composer + '\'' +
                ", dateAdded='" + dateAdded + '\'' +
                ", datePlayed='" + datePlayed + '\'' +
                ", songPath='" + songPath + '\'' +
                ", durationInt=" + durationInt +
                ", playedCount=" + playedCount +
                ", isInFavorites=" + isInFavorites +
                ", isStreamSong=" + isStreamSong +
                '}';
    }

    /**
     * Upper-cases both titles so the sort ignores case, using the default locale's rules.
     */
    public static Comparator<SongModel> SongsTitleComparator = (s1, s2) ->
    {
        final String song1 = s1.getTitle().toUpperCase();
        final String song2 = s2.getTitle().toUpperCase();
        return song1.compareTo(song2);
    };

    public static Comparator<SongModel> SongsArtistComparator = (s1, s2) ->
    {
        final String artist1 = s1.getArtist().toUpperCase();
        final String artist2 = s2.getArtist().toUpperCase();
        return artist1.compareTo(artist2);
    };

    public static Comparator<SongModel> SongsAlbumComparator = new Comparator<SongModel>() {
        @Override
        public int compare(SongModel s1, SongModel s2) {
            final String album1 = s1.getAlbum().toUpperCase();
            final String album2 = s2.getAlbum().toUpperCase();
            return album1.compareTo(album2);
        }
    };

    /**
     * Sorts ascending by the millisecond length from setDurationInt; songs never given one compare
     * as 0.
     */
    public static Comparator<SongModel> SongsDurationComparator = (s1, s2) ->
    {
        final int duration1 = s1.getDurationInt();
        final int duration2 = s2.getDurationInt();
        return duration1 - duration2;
    };
}
