/*
 * Browses external storage as a folder tree and starts playback when a tapped entry ends in ".mp3"
 * or ".FLAC". selectedFolders works as a path stack. onCreate seeds it with the EXTERNAL_STORAGE
 * root or restores it from saved state. Item taps push a child path, the up button pops one, and
 * each change calls getFolders, which refills directoryList for the adapter to show. playSongs
 * maps the listed names to stored songs through DatabaseHandler, saves them as the selection,
 * stores the start position in preferences and sends a PLAY_FROM_START intent to MusicService.
 */
package com.nortatro.musicplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.FoldersListAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SDCardPhoneMemory extends Fragment {
    //Array list which hold the selected folders
    private ArrayList<String> selectedFolders = new ArrayList<>();
    /**
     * Holds the folder most recently opened by getFolders and is only read there.
     */
    private File file;
    /**
     * Plain names, not full paths, of the current folder's entries that pass the filter. The
     * adapter is given this same list instance, so getFolders clears and refills it instead of
     * building a new one.
     */
    private ArrayList<String> directoryList = new ArrayList<>();
    /**
     * Rebuilt from scratch on each playSongs call and then passed to SongsProvider and to the
     * database.
     */
    private ArrayList<SongModel> selectedSongs = new ArrayList<>();
    private ListView foldersList;
    private FoldersListAdapter adapter;
    //Shows the parent folder
    private TextView parentFolderName;
    private RelativeLayout parentUpButton;
    private ImageView folderUpIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The up button starts hidden and is shown only when the path stack is non-empty. If
        // EXTERNAL_STORAGE is unset and no state was saved, the stack stays empty, so no adapter
        // or item listener is attached and the list stays blank.
        View view = inflater.inflate(R.layout.sd_card_phone_memory_tab_activity, container, false);
        parentUpButton = (RelativeLayout) view.findViewById(R.id.up_parent_folder_info_phone_memory_tab);
        parentUpButton.setVisibility(View.GONE);
        parentUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The root path is never popped: with one entry left the tap does nothing. For
                // example, [/sdcard, /sdcard/Music] pops to [/sdcard] and reopens /sdcard.
                if (selectedFolders.size() > 1) {
                    //Remove last folder
                    selectedFolders.remove((selectedFolders.size() - 1));
                    //Get up folders
                    getFolders(selectedFolders.get(selectedFolders.size() - 1));
                }
            }
        });
        //Folders list
        foldersList = (ListView) view.findViewById(R.id.directory_list_phone_memory_tab);
        //Shows parent folder
        parentFolderName = (TextView) view.findViewById(R.id.parent_folder_name_phone_memory_tab);
        parentFolderName.setTypeface(Utils.getInstance().getFont());
        folderUpIcon = (ImageView) view.findViewById(R.id.up_button_phone_memory_tab);
        // Must run after the icon, the header text and the up button are looked up, because
        // setTheme writes to all three.
        setTheme();
        if (selectedFolders.size() > 0) {
            parentUpButton.setVisibility(View.VISIBLE);
            // The adapter has to exist before getFolders runs, since getFolders ends with
            // notifyDataSetChanged on it.
            adapter = new FoldersListAdapter(getActivity(), directoryList);
            foldersList.setAdapter(adapter);
            //Get the folders of the last selected folder
            getFolders(selectedFolders.get(selectedFolders.size() - 1));
            foldersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // This is the same case-sensitive suffix test that getFolders uses, so any
                    // other listed entry is a directory. The child path is the stack top joined
                    // with "/", e.g. "/sdcard" + "/" + "Music".
                    if (directoryList.get(i).endsWith(".mp3") || directoryList.get(i).endsWith(".FLAC")) {
                        //The selected item is a song
                        playSongs(directoryList, directoryList.get(i));
                    } else {
                        //Its folder
                        //Add the folder that we will open
                        selectedFolders.add((selectedFolders.get(selectedFolders.size() - 1) + "/" +
                                directoryList.get(i)));
                        //Get folders
                        getFolders(selectedFolders.get(selectedFolders.size() - 1));
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //If the awake flag is set prevent screen to go to sleep
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When the "awakegeneral" preference is true, the host window keeps the screen on while
        // this fragment exists.
        if (sharedPreferences.getBoolean("awakegeneral", false)) {
            //Get awake
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // A restored bundle replaces the initially empty stack, so the user returns to the folder
        // they were in rather than to the root.
        if (savedInstanceState != null) {
            //Retrieve the selected folders for the music sources
            selectedFolders = savedInstanceState.getStringArrayList("selectedFolderListPhone");
        } else {
            // getting SD card path
            String sdCardPath = System.getenv("EXTERNAL_STORAGE");
            if (sdCardPath != null) {
                // Add the root path of the sd card in the selected folders
                selectedFolders.add(sdCardPath);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the whole path stack under the key that onCreate reads back.
        super.onSaveInstanceState(outState);
        //Store the selected folders for the music sources
        outState.putStringArrayList("selectedFolderListPhone", selectedFolders);
    }

    /**
     * Shows the folder at the given path. listFiles returns null when the path cannot be listed as
     * a directory. In that case the method returns before clearing anything, so the previous
     * listing and header stay on screen.
     */
    private void getFolders(String folderToOpen) {
        file = new File(folderToOpen);
        File[] list = file.listFiles();
        if (list != null) {
            // File ordering compares path names lexicographically, so entries appear in name
            // order. On Unix-like file systems this comparison is case-sensitive.
            Arrays.sort(list);
        } else {
            return;
        }
        directoryList.clear();
        for (int i = 0; i < list.length; i++) {
            // Files are kept only when the suffix matches exactly: "song.MP3" or "track.flac" are
            // not listed.
            if (list[i].getName().endsWith(".FLAC") || list[i].getName().endsWith(".mp3") || list[i].isDirectory()) {
                directoryList.add(list[i].getName());
            }
        }
        parentFolderName.setText(folderToOpen);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each listed name, folders included, is looked up with getSongByNameInPath. Names with no
     * match are skipped, so the selection holds only the entries the database returns, in folder
     * order.
     */
    private void playSongs(ArrayList<String> songsNames, String selectedSongName) {
        if (getActivity() != null) {
            DatabaseHandler db = new DatabaseHandler(getActivity());
            //Start from an empty list so earlier selections are not kept
            selectedSongs.clear();
            for (int songName = 0; songName < songsNames.size(); songName++) {
                SongModel song = db.getSongByNameInPath(songsNames.get(songName));
                if (song != null) {
                    selectedSongs.add(song);
                }
            }
            // An empty selection means no listed name matched a stored song. The database is
            // closed and a toast is shown instead of starting playback.
            if (selectedSongs.size() != 0) {
                //Set the loaded list in serves provider
                SongsProvider.getInstance().setSelectedSongs(selectedSongs);
                //Delete the songs that exist in the selected songs
                db.deleteAllSelectedSongs();
                //Hold the selected songs in the data base
                db.addSelectedSongs(selectedSongs);
                //Calculate where the song is playing
                int selectedSongPosition = 0;
                // The first song whose file name equals the tapped name becomes the start position.
                // If none matches, playback starts at 0.
                for (int i = 0; i < selectedSongs.size(); i++) {
                    //If the selected song file name is equal with the clicked song name set is as music service song position
                    if (new File(selectedSongs.get(i).getSongPath()).getName().equals(selectedSongName)) {
                        selectedSongPosition = i;
                        break;
                    }
                }
                //Add now play date
                db.addNowPlayDate(selectedSongs.get(selectedSongPosition));
                // Closed before the service is started; the song object is passed in the intent,
                // so the service is not given a database connection.
                db.close();

                //Sets the selected position of the music service
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                // Stores the start index and the "issongloaded" flag. apply writes them
                // asynchronously.
                editor.putInt("musicservicesongposition", selectedSongPosition);
                editor.putBoolean("issongloaded", true);
                editor.apply();

                //Play the selected song
                Intent intentSong = new Intent(getActivity(), MusicService.class);
                intentSong.setAction("PLAY_FROM_START");
                intentSong.putExtra("SONG", selectedSongs.get(selectedSongPosition));
                // From Android O on, the service is started with startForegroundService, which
                // requires MusicService to call startForeground shortly after it starts.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    getActivity().startForegroundService(intentSong);
                } else {
                    getActivity().startService(intentSong);
                }
                //Set visible the now playing fragment
                Utils.getInstance().displayNowPlayingFragment(((MyActivity) getActivity()));
            } else {
                //The folder doesn't contain any song
                db.close();
                // Shown when the folder holds no song the database knows.
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.sd_card_activity_problem_reading_songs), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Sets the theme to the views
    private void setTheme() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Uses "pinktheme" when the preference is unset. Any value matching no case leaves the up
        // button's background as the layout set it.
        String appTheme = sharedPreferences.getString("apptheme", "pinktheme");
        // White icon and text are applied first as the default; only the "whitteme" case overrides
        // both with black.
        folderUpIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_folder_up_white));
        parentFolderName.setTextColor(getResources().getColor(R.color.white_color));
        switch (appTheme) {
            case "pinktheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.pink_material_900_50_precent));
                break;
            case "bluegraytheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.blue_gray_material_900_50_present));
                break;
            case "graytheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.gray_material_900_50_present));
                break;
            case "redtheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.red_material_900_50_present));
                break;
            case "purpletheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.purple_material_900_50_present));
                break;
            case "bluepinktheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.blue_material_900_50_precent));
                break;
            case "greentheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.green_material_900_50_present));
                break;
            case "yellowtheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.yellow_material_900_50_present));
                break;
            case "blacktheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.black_lighter));
                break;
            // The string is matched exactly as written here, so the stored preference value must
            // use the same spelling.
            case "whitteme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.white_darker));
                folderUpIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_folder_up_black));
                parentFolderName.setTextColor(getResources().getColor(R.color.black_color));
                break;
            case "tealtheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.teal_material_900_50_precent));
                break;
            case "limetheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.lime_material_900_50_present));
                break;

        }
    }
}
