/*
 * Lets the user browse the device's /storage tree and start playback of an .mp3 or .FLAC file
 * found there. selectedFolders works as a stack of absolute paths: onCreate seeds it with
 * "/storage" or restores it, onCreateView lists the top entry, tapping a folder pushes a deeper
 * path, and the up bar pops one level. When a song is tapped, playSongs matches every listed name
 * against the song database, saves the matches as the selected songs, and starts MusicService at
 * the tapped song. The up bar's colours follow the "apptheme" preference.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.FoldersListAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class SDCardExternalMemory extends Fragment {

    private File file;
    private RelativeLayout parentUpButton;
    private ListView foldersList;
    private TextView parentFolderName;
    /**
     * Navigation stack of full paths, for example ["/storage", "/storage/emulated"]. The last
     * entry is the folder on screen, and the list is saved and restored across recreation.
     */
    private ArrayList<String> selectedFolders = new ArrayList<>();
    /**
     * Names, not paths, of the entries in the current folder; the adapter reads this list, and
     * getFolders clears and refills it in place.
     */
    private ArrayList<String> directoryList = new ArrayList<>();
    private FoldersListAdapter adapter;
    private ImageView folderUpImage;
    private ArrayList<SongModel> selectedSongs = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sd_card_external_memory_tab_activity, container, false);

        parentUpButton = v.findViewById(R.id.up_parent_folder_info_external_memory_tab);
        // The up bar stays hidden unless the stack has an entry, in which case the block further
        // down shows it.
        parentUpButton.setVisibility(View.GONE);
        parentUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going up needs at least two entries, so the root entry is never popped. For
                // example, ["/storage", "/storage/emulated"] becomes ["/storage"], and "/storage"
                // is listed again.
                if(selectedFolders.size() > 1)
                {
                    selectedFolders.remove(selectedFolders.size() - 1);
                    getFolders(selectedFolders.get(selectedFolders.size() - 1));
                }
            }
        });
        foldersList = v.findViewById(R.id.directory_list_external_memory_tab);
        parentFolderName = v.findViewById(R.id.parent_folder_name_external_memory_tab);

        parentFolderName.setTypeface(Utils.getInstance().getFont());
        folderUpImage = v.findViewById(R.id.up_button_external_memory_tab);
        // setTheme must run after parentUpButton, parentFolderName and folderUpImage have been
        // found, because it writes to all three.
        setTheme();

        // The adapter, the listing and the click handler are only set up when onCreate pushed or
        // restored a path, which happens only if /storage had a readable entry.
        if(selectedFolders.size() > 0)
        {
            parentUpButton.setVisibility(View.VISIBLE);
            adapter = new FoldersListAdapter(getActivity(), directoryList);
            foldersList.setAdapter(adapter);
            getFolders(selectedFolders.get(selectedFolders.size() - 1));
            foldersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The suffix check is case-sensitive, so only names ending exactly in ".mp3"
                    // or ".FLAC" start playback. Every other entry is treated as a folder to open.
                    if(directoryList.get(i).endsWith(".mp3") || directoryList.get(i).endsWith(".FLAC"))
                    {
                        playSongs(directoryList, directoryList.get(i));
                    } else {
                        // The new path is built from the current top of the stack plus the tapped
                        // name, so "/storage" and "emulated" give "/storage/emulated".
                        selectedFolders.add(selectedFolders.get(selectedFolders.size() - 1) + "/" + directoryList.get(i));
                        getFolders(selectedFolders.get(selectedFolders.size() - 1));
                    }
                }
            });
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When "awakegeneral" is true, the host window keeps the screen on while this fragment is
        // in use.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isAwake = pref.getBoolean("awakegeneral", false);
        if(isAwake)
        {
            // to keep screen on
            Window currentWindow = getActivity().getWindow();
            if(currentWindow != null)
                currentWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // A saved state takes priority, so the user returns to the folder they had open instead of
        // the root.
        if(savedInstanceState != null)
            selectedFolders = savedInstanceState.getStringArrayList("selectedFolderListExternal");
        else{
            // "/storage" becomes the starting folder only if listing it returns at least one
            // readable entry. If the list is null or empty, the stack stays empty and onCreateView
            // shows no browser.
            File[] files = getAvailableStorages();
            if (files != null) {
                String[] storageDescriptions = new String[files.length];

                for(int i = 0; i < files.length; i++)
                    storageDescriptions[i] = files[i].getName();

                if(storageDescriptions.length != 0)
                {
                    selectedFolders.add("/storage");
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole stack so that onCreate can restore the navigation depth under the same
        // key.
        outState.putStringArrayList("selectedFolderListExternal", selectedFolders);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the readable children of /storage, or null if the directory cannot be listed.
     */
    private static File[] getAvailableStorages() {
        File file = new File("/storage");
        return file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.canRead();
            }
        });
    }

    /**
     * Lists directoryName, keeps only .FLAC files, .mp3 files and subfolders, sorted by pathname,
     * then updates the header and refreshes the adapter. It depends on adapter having been created
     * in onCreateView.
     */
    private void getFolders(String directoryName)
    {
        file = new File(directoryName);
        File list[] = file.listFiles();
        // If the folder cannot be listed, the method returns before clearing, so the previous
        // entries and header stay on screen.
        if(list == null) return;
        Arrays.sort(list);

        directoryList.clear();
        for(int i = 0; i < list.length; i++)
            if(list[i].getName().endsWith(".FLAC") || list[i].getName().endsWith(".mp3") || list[i].isDirectory())
                directoryList.add(list[i].getName());
        parentFolderName.setText(directoryName);
        adapter.notifyDataSetChanged();
    }

    /**
     * Plays from the current folder listing. Each name is looked up in the database, names with no
     * match are dropped, and the rest become the playlist, which is stored both in SongsProvider
     * and in the database's selected songs.
     */
    private void playSongs(ArrayList<String> songs, String selectedSongName) {
        if(getActivity() != null)
        {
            DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
            selectedSongs = new ArrayList<>();
            for(String str: songs)
            {
                // The listing also holds folder names; those only join the playlist if the
                // database returns a song for them.
                SongModel songTemp = dbHandler.getSongByNameInPath(str);
                if(songTemp != null)
                    selectedSongs.add(songTemp);
            }
            // If nothing matched, a toast is shown and the database is closed before returning, so
            // no playback starts.
            if(selectedSongs.size() == 0)
            {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.sd_card_activity_problem_reading_songs), Toast.LENGTH_SHORT).show();
                dbHandler.close();
                return;
            }
            SongsProvider.getInstance().setSelectedSongs(selectedSongs);
            // The old selected songs are deleted before the new ones are added, so the stored list
            // matches the new playlist exactly.
            dbHandler.deleteAllSelectedSongs();
            dbHandler.addSelectedSongs(selectedSongs);
            // The index of the first song whose path contains the tapped name, or 0 if none does.
            // For example, if the names [a.mp3, b.mp3] both match and b.mp3 was tapped, the index
            // is 1. If only b.mp3 matched, the playlist is [b] and the index is 0.
            int songToPlay=0;
            for(int i = 0; i < selectedSongs.size(); i++)
            {
                if(selectedSongs.get(i).getSongPath().contains(selectedSongName))
                {
                    songToPlay = i;
                    break;
                }
            }
            dbHandler.addNowPlayDate(selectedSongs.get(songToPlay));
            dbHandler.close();

            // save selected position in music service
            SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
            pref.putInt("musicservicesongposition", songToPlay);
            pref.putBoolean("issongloaded", true);
            pref.apply();

            // run music service
            Intent sonPlayerService = new Intent(getActivity(), MusicService.class);
            sonPlayerService.setAction("PLAY_FROM_START");
            sonPlayerService.putExtra("SONG", selectedSongs.get(songToPlay));
            // From Android O onward the service is started as a foreground service; older versions
            // use startService.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getActivity().startForegroundService(sonPlayerService);
            else
                getActivity().startService(sonPlayerService);
            // go to now playing fragment
            Utils.getInstance().displayNowPlayingFragment((MyActivity) getActivity());
        }
    }

    /**
     * Colours the up bar to match the "apptheme" preference. The icon and text start white, and
     * only "whitteme" switches them to black on white_darker. A theme name that matches no case
     * leaves the layout's background unchanged.
     */
    private void setTheme()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String selectedTheme = pref.getString("apptheme","pinktheme");
        if(selectedTheme == null)
            selectedTheme = "pinktheme";
        folderUpImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_folder_up_white));
        parentFolderName.setTextColor(getResources().getColor(R.color.white_color));
        switch (selectedTheme)
        {
            case "pinktheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.pink_material_900_50_precent));
                break;
            case "bluepinktheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.blue_material_900_50_precent));
                break;
            case "purpletheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.purple_material_900_50_present));
                break;
            case "redtheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.red_material_900_50_present));
                break;
            case "yellowtheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.yellow_material_900_50_present));
                break;
            case "tealtheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.teal_material_900_50_precent));
                break;
            case "greentheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.green_material_900_50_present));
                break;
            case "blacktheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.black_color));
                break;
            case "whitteme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.white_darker));
                folderUpImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_folder_up_black));
                parentFolderName.setTextColor(getResources().getColor(R.color.black_color));
                break;
            case "graytheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.gray_material_900_50_present));
                break;
            case "bluegraytheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.blue_gray_material_900_50_present));
                break;
            case "limetheme":
                parentUpButton.setBackgroundColor(getResources().getColor(R.color.lime_material_900_50_present));
                break;
        }
    }

}
