/*
 * Holds one album's display fields and formats its total length. setLengthInt sums the songs'
 * durations into lengthInt and passes the sum through setLength. setLength accepts either text
 * that already contains a colon or a millisecond count, and renders the count as mm:ss, or h:mm:ss
 * when it reaches an hour. The constructor sets every text field to "", so unset text reads as
 * empty rather than null.
 */
package com.nortatro.model;

import java.util.ArrayList;

public class AlbumModel {
    /**
     * Resets the total before summing, so repeated calls do not accumulate. Example: songs of
     * 65000 and 130000 give lengthInt 195000, which setLength renders as "03:15".
     */
    public void setLengthInt(ArrayList<SongModel> songModels )
    {
        lengthInt = 0;
        for(SongModel model : songModels )
        lengthInt += model.getDurationInt();

        setLength(String.valueOf(lengthInt));
    }

    public AlbumModel() {
        title = "";
        path = "";
        artist = "";
        length = "";
        datePlayed = "";
        albumArtPath = "";

    }

    @Override
    public String toString() {
        return "AlbumModel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", artist='" + artist + '\'' +
                ", length='" + length + '\'' +
                ", datePlayed='" + datePlayed + '\'' +
                ", albumArtPath='" + albumArtPath + '\'' +
                ", lengthInt=" + lengthInt +
                '}';
    }

    /**
     * Null or empty input gives "". Text containing ":" is stored unchanged, and anything else
     * must be a whole number of milliseconds.
     */
    public void setLength(String length) {
        if(length != null && !length.isEmpty())
        {
            if(length.contains(":"))
            {
                this.length = length;
                return;
            }
            // Non-numeric text without a colon throws NumberFormatException from here.
            long milliSeconds = Long.parseLong(length);
            long second = (milliSeconds / 1000);
            long hours = second / 3600;
            long minutes = (second - hours * 3600) / 60;
            long remainingSeconds = second - (hours * 3600 + minutes * 60);

            // Minutes and seconds below 10 get a leading zero, but hours never do. Example:
            // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving "1:02:05".
            if (hours == 0) {
                if (minutes < 10 && remainingSeconds < 10) {
                    this.length = String.format("0%d:0%d", minutes, remainingSeconds);
                } else if (minutes < 10) {
                    this.length = String.format("0%d:%d", minutes, remainingSeconds);
                } else if (remainingSeconds < 10) {
                    this.length = String.format("%d:0%d", minutes, remainingSeconds);
                } else {
                    this.length = String.format("%d:%d", minutes, remainingSeconds);
                }
            } else {
                if (minutes < 10 && remainingSeconds < 10) {
                    this.length = String.format("%d:0%d:0%d", hours, minutes, remainingSeconds);
                } else if (minutes < 10) {
                    this.length = String.format("%d:0%d:%d", hours, minutes, remainingSeconds);
                } else if (remainingSeconds < 10) {
                    this.length = String.format("%d:%d:0%d", hours, minutes, remainingSeconds);
                } else {
                    this.length = String.format("%d:%d:%d", hours, minutes, remainingSeconds);
                }
            }
        }
        else
        {
            this.length = "";
        }

    }

    /**
     * Not set by the constructor, so it stays 0 until setId is called.
     */
    private int id;

    private String title;

    private String path;

    private String artist;

    private String length;

    private String datePlayed;

    private String albumArtPath;

    /**
     * Total of the songs' getDurationInt values, which setLength treats as milliseconds.
     */
    private int lengthInt;

    public String getAlbumArtPath() {
        return albumArtPath;
    }

    public String getArtist() {
        return artist;
    }

    public String getDatePlayed() {
        return datePlayed;
    }

    public int getId() {
        return id;
    }

    public String getLength() {
        return length;
    }



    public int getLengthInt() {
        return lengthInt;
    }

    public int getNumberOfSongs() {
        return numberOfSongs;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }



    public void setAlbumArtPath(String albumArtPath) {
        this.albumArtPath = albumArtPath;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDatePlayed(String datePlayed) {
        this.datePlayed = datePlayed;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int numberOfSongs;

    public void setNumberOfSongs(int numberOfSongs) {
        this.numberOfSongs = numberOfSongs;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
