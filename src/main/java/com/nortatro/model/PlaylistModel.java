/*
 * Holds one playlist's fields, with both a numeric id and a text id. Genres are kept twice: as the
 * comma-separated genresString and as a parsed list of integers. The constructor sets every field
 * to zero or empty, including the genre fields declared further down, so nothing starts null.
 */
package com.nortatro.model;

import java.util.ArrayList;

public class PlaylistModel {
    private int id;
    private String stringId;
    private String name ;
    private String description ;
    private int numberOfSongs;
    private String totalDuration;
    private String artWorkUrl;

    public PlaylistModel() {
        this.id = 0;
        this.stringId = "";
        this.name = "";
        this.description = "";
        this.numberOfSongs = 0;
        this.totalDuration = "";
        this.artWorkUrl = "";
        this.genresString = "";
        this.genres = new ArrayList<Integer>();
    }

    /**
     * Appends to the existing genres list rather than replacing it, so two calls add both parses.
     * Example: "3,7" on a new model gives [3, 7].
     */
    public void setGenresString(String genresString) {
        this.genresString = genresString;
        if (genresString != null && !genresString.isEmpty()) {
            String[] parts = genresString.split(",");
            for (String part : parts) {
                // Each part must be a bare integer; "3, 7" throws NumberFormatException because of
                // the space before 7.
                int number = Integer.parseInt(part);
                genres.add(number);
            }
        }

    }


    /**
     * Genres are left out of this text.
     */
    @Override
    public String toString() {
        return "PlaylistModel{" +
                "id=" + id +
                ", stringId='" + stringId + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", numberOfSongs=" + numberOfSongs +
                ", totalDuration='" + totalDuration + '\'' +
                ", artWorkUrl='" + artWorkUrl + '\'' +
                '}';
    }

    private String genresString;
    private ArrayList<Integer> genres;

    public String getArtWorkUrl() {
        return artWorkUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the live list, so changes made by a caller show up in this model.
     */
    public ArrayList<Integer> getGenres() {
        return genres;
    }

    public String getGenresString() {
        return genresString;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfSongs() {
        return numberOfSongs;
    }

    public String getStringId() {
        return stringId;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public void setArtWorkUrl(String artWorkUrl) {
        this.artWorkUrl = artWorkUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Replaces the list without touching genresString, so the two can disagree afterwards.
     */
    public void setGenres(ArrayList<Integer> genres) {
        this.genres = genres;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfSongs(int numberOfSongs) {
        this.numberOfSongs = numberOfSongs;
    }

    public void setStringId(String stringId) {
        this.stringId = stringId;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }
}
