/*
 * Holds an artist's identity, text and image fields, each string starting as "" so unset values
 * read as empty. getTitle, getBio and getLocation also map null or the literal text "null" to "".
 * equals and hashCode both rely on getTitle() and getPath(), so two artists with the same title
 * and path are equal whatever their id or images. compareTo returns 0 for every pair, so any
 * ordering by it treats all artists as equal.
 */
package com.nortatro.model;

import java.util.Objects;

public class ArtistModel implements Comparable<ArtistModel>{

private String id = "";
private String title = "";
private String path = "";
private String bio= "";

/**
 * Both a null title and the text "null" come back as "", which equals and hashCode also see.
 */
public String getTitle() {
        if(title == null || title.equals("null"))
                return "";

        return title;
        }

        public String getBio() {
        if(bio == null || bio.equals("null"))
                return "";
        return bio;
        }

        public String getLocation() {
        if(location == null || location.equals("null"))
                return "";
        return location;
        }

    @Override
    public String toString() {
        return "ArtistModel{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", bio='" + bio + '\'' +
                ", coverPhotoURL='" + coverPhoto480URL + '\'' +
                ", numberOfAlbums=" + numberOfAlbums +
                ", numberOfSongs=" + numberOfSongs +
                ", artistImage=" + artistImage +
                ", artistImage_1=" + artistImage_1 +
                ", artistImage_2=" + artistImage_2 +
                ", artistImage_3=" + artistImage_3 +
                '}';
    }

    private String coverPhoto480URL = "";

private int numberOfAlbums = 0;
private int numberOfSongs = 0;
private String location= "";
private String artistImage= "";
private String artistImage_1 = "";
private String artistImage_2 = "";
private String artistImage_3 = "";

    private String profilePicture640URL;

    /**
     * Repeats the field initialisers; profilePicture640URL is the only field given a value here
     * alone, since its declaration has none.
     */
    public ArtistModel()
{
        id = "";
        title = "";
        path = "";
        bio= "";
        coverPhoto480URL = "";
      this.profilePicture640URL = "";

}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses the exact runtime class, so a subclass instance never equals an ArtistModel.
        if (o == null || getClass() != o.getClass()) return false;
        ArtistModel that = (ArtistModel) o;
        // Compares the getter results, not the fields, so a null title and a "null" title match;
        // id, bio and images are not compared.
        return !getTitle().equals(that.getTitle()) || !getPath().equals(that.getPath()) ? false : true;
    }

    @Override
    public int hashCode() {
        // Hashes the same getter values that equals compares, so equal artists get equal hash
        // codes.
        return Objects.hash(getTitle(), getPath());
    }

    public String getArtistImage() {
        return artistImage;
}

public void setArtistImage(String artistImage_)
{
        artistImage = artistImage_;
}

public String getArtistImage_1() {
        return artistImage_1;
}


public void setArtistImage_1(String artistImage_1) {
        this.artistImage_1 = artistImage_1;
}

public String getArtistImage_2() {
        return artistImage_2;
}


public void setArtistImage_2(String artistImage_2) {
        this.artistImage_2 = artistImage_2;
}

public String getArtistImage_3() {
        return artistImage_3;
}



public void setArtistImage_3(String artistImage_3) {
        this.artistImage_3 = artistImage_3;
}

public String getCoverPhoto480URL() {
        return coverPhoto480URL;
}



public void setCoverPhoto480URL(String coverPhotoURL) {
        this.coverPhoto480URL = coverPhotoURL;
}


    public String getId() {
        return id;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getNumberOfAlbums() {
        return numberOfAlbums;
    }

    public int getNumberOfSongs() {
        return numberOfSongs;
    }

    public String getPath() {
        return path;
    }


    public void setNumberOfAlbums(int numberOfAlbums) {
        this.numberOfAlbums = numberOfAlbums;
    }

    public void setNumberOfSongs(int numberOfSongs) {
        this.numberOfSongs = numberOfSongs;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfilePicture640URL() {
        return profilePicture640URL;
    }

    public void setProfilePicture640URL(String profilePicture640URL) {
        this.profilePicture640URL = profilePicture640URL;
    }

    @Override
    public int compareTo(ArtistModel artistModel)
    {
        // Every pair compares as equal, so a stable sort by this leaves the list order unchanged.
        return 0;
    }

}
