package com.nortatro.controllers;

import com.nortatro.model.SongModel;

import java.util.ArrayList;
import java.util.Random;

public class SongsProvider {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static SongsProvider instance;

    private ArrayList<SongModel> selectedSongs = new ArrayList<>();
    private SongModel selectedSong = null;

    private int songPosition;

    private SongsProvider() {

        instance = this;
    }

    public static SongsProvider getInstance() {

        // Creating an Instance anyway
        if( instance == null )
        {
            instance = new SongsProvider();
        }

        return instance;
    }

    /**
     * Method called when the user selects some songs.
     * 
     * @param selectedSongs List of selected songs.
     * @param position      Selected song position.
     */
    public void setSelectedSongs(ArrayList<SongModel> selectedSongs, int position) {
        // The caller's list is stored by reference, not copied. position must be a valid index, or
        // get throws IndexOutOfBoundsException.
        this.selectedSongs = selectedSongs;
        songPosition = position;
        selectedSong = this.selectedSongs.get(songPosition);

        setPlayingSong();
    }

    /**
     * 
     * @return The next song in the selected songs list or null if list is empty
     */
    public SongModel getNextSong() {
        if (selectedSongs.size() == 0)
            return null;

        // Wraps from the last song to the first. With size 4, position 3 moves to 0.
        if (songPosition + 1 >= selectedSongs.size())
        {
            selectedSong = selectedSongs.get(0);
            songPosition = 0;
        }
        else
        {
            selectedSong = selectedSongs.get(songPosition + 1);
            songPosition = songPosition + 1;
        }

        setPlayingSong();

        return selectedSong;
    }

    /**
     * 
     * @return The previous song or null if ArrayList is empty
     */
    public SongModel getPreviousSong() {
        if(selectedSongs.size() == 0)
            return null;

        // Results with size 4: position 0 wraps to 3, position 1 becomes 0, position 3 becomes 2.
        // A position more than one past the end resets to 0.
        if(songPosition - 1 <= selectedSongs.size())
        {
            // If songPosition - 1 is equal to songs.size() -> select last song
            if(songPosition - 1 == selectedSongs.size())
                songPosition = selectedSongs.size() - 1;
            // Else... Is songPosition - 1 <= 0 -> wrap to last song from the first, else -> select songPosition - 1
            else if(songPosition - 1 <= 0)
                songPosition = ( --songPosition < 0 ) ? selectedSongs.size() - 1 : songPosition;
            else
                songPosition -= 1;
        }
        // Position far beyond the list -> select first song
        else
            songPosition = 0;

        selectedSong = selectedSongs.get(songPosition);

        setPlayingSong();

        return selectedSong;
    }

    /**
     * 
     * @return Random song from the selected song list
     */
    public SongModel getRandomSong()
    {
        Random random = new Random();

        // The list must not be empty. nextInt(0) throws IllegalArgumentException.
        if(selectedSongs.size() == 1)
            songPosition = 0;
        else
            songPosition = random.nextInt(selectedSongs.size());

        selectedSong = selectedSongs.get(songPosition);

        setPlayingSong();

        return selectedSong;
    }

    /**
     * Clears the flag on every song first, so only the current song is marked playing.
     * selectedSong must be non-null here.
     */
    private void setPlayingSong() {
        for(SongModel song : selectedSongs)
            song.setIsSongPlaying(false);

        selectedSong.setIsSongPlaying(true);
    }

    public SongModel getSelectedSong() {
        return selectedSong;
    }

    public ArrayList<SongModel> getSelectedSongs() {
        return selectedSongs;
    }

    public int getSongPosition() {
        return songPosition;
    }

}
