package com.nortatro.model;

/**
 * Genre offered when a playlist is added or edited. Only the id is stored with the playlist; the
 * selected flag lives on the object so it survives scrolling and recycling in the picker.
 */
public class Genre {

    private int id;
    private String title;
    private boolean selected = false;

    public Genre(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
