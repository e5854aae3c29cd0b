/*
 * Shows the playlists stored in the local database as a list and reloads them each time the
 * fragment resumes. Tapping a row opens PlaylistDetailsActivity with that playlist's name, numeric
 * id and string id. Long-pressing a row from the fifth on builds a context menu from a string
 * array; the chosen entry is matched by its text to a rename or delete dialog. The add button
 * opens a name dialog, inserts the playlist and starts PlaylistAddSongsToList with the new id. All
 * handlers share the playlists field and the adapter, and both are replaced wholesale after each
 * database change.
 */
package com.nortatro.musicplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddPlaylistsNameDialog;
import com.nortatro.dialogs.DeletePlaylistDialog;
import com.nortatro.interfaces.IAddPlaylistDialogListener;
import com.nortatro.interfaces.IDeletePlaylist;
import com.nortatro.listadapters.PlaylistsListAdapter;
import com.nortatro.model.PlaylistModel;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class FragmentPlaylists extends Fragment {

    private FirebaseAnalytics mFirebaseAnalytics;
    private String fireBaseActivityTitle = "fragment_playlist";

    private RelativeLayout optionsHolder;

    private ListView listOfPlaylists;
    /**
     * List positions in the ListView are used directly as indexes into this list by the click and
     * context-menu handlers, so it must be the list the current adapter was built from.
     */
    private ArrayList<PlaylistModel> playlists;
    private PlaylistsListAdapter adapter;
    private ImageView addNewPlaylist;
    /**
     * Read in onResume from the "apptheme" preference, falling back to "pinktheme"; setTheme
     * switches on it.
     */
    private String theme;
    /**
     * Only the second constructor sets this; the system recreates fragments through the
     * no-argument constructor, which leaves it null.
     */
    private LibraryActivity activity;

    public FragmentPlaylists(){}

    public FragmentPlaylists(LibraryActivity activity){
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        View view = inflater.inflate(R.layout.fragment_playlist,container,false);
        listOfPlaylists = view.findViewById(R.id.playlists_playlist_list_fragment);
        // Registering the list makes long presses call onCreateContextMenu with this list as v.
        registerForContextMenu(listOfPlaylists);
        // setPlaylists at the end of this method installs a freshly built adapter in place of this
        // one.
        listOfPlaylists.setAdapter(adapter);
        listOfPlaylists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getLifecycleActivity(),PlaylistDetailsActivity.class);
                // Index i comes from the tapped row, so it relies on playlists matching the
                // adapter's data.
                intent.putExtra("PL_NAME",playlists.get(i).getName());
                intent.putExtra("PL_ID",playlists.get(i).getId());
                intent.putExtra("PL_STR_ID",playlists.get(i).getStringId());
                startActivity(intent);
            }
        });
        optionsHolder = view.findViewById(R.id.options_buttons_holder_playlist_fragment);
        // When isAudius is true the whole options row is hidden, not just single buttons.
        if(Utils.getInstance().isAudius()){
            optionsHolder.setVisibility(View.GONE);
        }
        addNewPlaylist = view.findViewById(R.id.add_new_playlist_fragment);
        addNewPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewPlaylist();
            }
        });
        // Filling the list here shows it on first display; onResume fills it again right after.
        setPlaylists();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getLifecycleActivity());
        theme = prefs.getString("apptheme", "pinktheme");
        setTheme();
        // Reloading on every resume picks up changes made while other screens were in front, such
        // as after the add flow starts PlaylistAddSongsToList.
        setPlaylists();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.playlists_playlist_list_fragment) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            int position = info.position;
            // The first four entries get no rename/delete menu
            if(position<4){
                return;
            }
            menu.setHeaderTitle(getResources().getString(R.string.playlist_operations));
            String[] menuItems = getResources().getStringArray(R.array.playlist_operations_menu);
            // Each item's id and order equal its index in the array, so onContextItemSelected can
            // map getItemId straight back into the same array.
            for (int i = 0; i<menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        String[] menuItems = getResources().getStringArray(R.array.playlist_operations_menu);
        // For example, with an array of {"Rename", "Delete"}, item id 1 yields "Delete".
        String menuItemName = menuItems[menuItemIndex];
        // Dispatch is by exact text, so an entry matching neither literal does nothing, yet the
        // selection is still reported as handled below.
        if(menuItemName.equals("Rename")){
            renamePlaylist(info.position);
        }
        if(menuItemName.equals("Delete")){
            deletePlaylist(info.position);
        }
        return true;
    }

    /**
     * Loads all playlists from the database and shows them in the list.
     */
    private void setPlaylists(){
        // A handler is opened and closed per load; the returned list is kept and used after close.
        DatabaseHandler databaseHandler = new DatabaseHandler(getLifecycleActivity());
        playlists = databaseHandler.getAllPlaylists();
        databaseHandler.close();
        // A new adapter is built on each load instead of updating the old one's data.
        adapter = new PlaylistsListAdapter(getLifecycleActivity(),playlists);
        listOfPlaylists.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void renamePlaylist(int position){
        // The id is captured before the dialog opens, so the callback edits this row even if
        // playlists is replaced meanwhile.
        final int id = playlists.get(position).getId();
        final String name = playlists.get(position).getName();
        final String desc = playlists.get(position).getDescription();

        // The dialog is prefilled with the current name and description.
        final AddPlaylistsNameDialog addPlDialog = new AddPlaylistsNameDialog(getLifecycleActivity(),name,desc,
                new IAddPlaylistDialogListener() {
                    @Override
                    public void ok(String name, String desc) {
                        // The name and desc parameters here are the edited values and shadow the
                        // captured originals.
                        DatabaseHandler db = new DatabaseHandler(getLifecycleActivity());
                        db.editPlaylist(name,desc,id);
                        // The whole list is reloaded and rebound so the renamed row shows its new
                        // values.
                        playlists = db.getAllPlaylists();
                        adapter = new PlaylistsListAdapter(getLifecycleActivity(),playlists);
                        listOfPlaylists.setAdapter(adapter);
                        db.close();
                    }

                    @Override
                    public void cancel() {

                    }
                });
        addPlDialog.setTitle(getResources().getString(R.string.playlists_edit_playlist));
        addPlDialog.show();
    }

    private void deletePlaylist(int position){
        // Only the id is needed; the callback deletes by id and then reloads everything.
        final int id = playlists.get(position).getId();

        final DeletePlaylistDialog deletePlDialog = new DeletePlaylistDialog(getLifecycleActivity(),
                                                    new IDeletePlaylist() {
            @Override
            public void ok() {
                DatabaseHandler db = new DatabaseHandler(getLifecycleActivity());
                db.deletePlaylist(id);
                // Reloading after the delete shifts later rows up, keeping positions aligned with
                // the new list.
                playlists = db.getAllPlaylists();
                db.close();
                adapter = new PlaylistsListAdapter(getLifecycleActivity(),playlists);
                listOfPlaylists.setAdapter(adapter);
            }

            @Override
            public void cancel() {

            }
        });
        deletePlDialog.setTitle(getResources().getString(R.string.playlists_delete_playlist));
        deletePlDialog.show();
    }

    private void addNewPlaylist(){
        // Empty strings prefill the dialog, unlike renaming, which passes the existing values.
        final AddPlaylistsNameDialog addPlDialog = new AddPlaylistsNameDialog(getContext(),"","",
                new IAddPlaylistDialogListener() {
                    @Override
                    public void ok(String name, String desc) {
                        DatabaseHandler db = new DatabaseHandler(getLifecycleActivity());
                        // addPlaylist returns the new row's id as a long, so "PL_ID" is sent as a
                        // long here, whereas a row tap sends it as an int.
                        long id = db.addPlaylist(name,desc);
                        db.close();
                        // The list is not reloaded here; onResume refreshes it when this fragment
                        // comes back.
                        Intent intent = new Intent(getContext(),PlaylistAddSongsToList.class);
                        intent.putExtra("PL_ID",id);
                        startActivity(intent);
                    }

                    @Override
                    public void cancel() {

                    }
                });
        addPlDialog.setTitle(getResources().getString(R.string.playlists_create_new_playlist));
        addPlDialog.show();
    }

    private void setTheme(){
        // The white icon is set first as the default; only the "whitteme" value swaps it for the
        // black one, and every other theme keeps white.
        addNewPlaylist.setImageDrawable(ContextCompat.getDrawable(getContext(),R.mipmap.ic_add_white));
        switch (theme){
            case "whitteme":{
                addNewPlaylist.setImageDrawable(ContextCompat.getDrawable(getContext(),R.mipmap.ic_add_black));
                break;
            }
        }

    }

}
