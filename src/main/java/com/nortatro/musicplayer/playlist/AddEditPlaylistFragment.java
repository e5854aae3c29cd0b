/*
 * Form for creating or editing a playlist, with a name, a description and a four-column grid of
 * selectable genres. Arguments read in onCreate decide the mode and, for edits, which playlist to
 * preload from the database. onViewCreated builds the form and wires the button to the add handler
 * or the edit handler. On a click, the handler collects the selected genre ids, rejects an empty
 * or reserved name, joins the ids into a comma string, and hands everything to the activity-scoped
 * ViewModelPlaylists obtained in onStart.
 */
package com.nortatro.musicplayer.playlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.GenresAddListAdapter;
import com.nortatro.model.Genre;
import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.library.viewmodels.ViewModelPlaylists;
import com.nortatro.utils.Constants;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class AddEditPlaylistFragment extends Fragment {

    private TextInputEditText name;
    private TextInputEditText description;
    private MaterialButton addButton;
    private RecyclerView genresListView;
    private GenresAddListAdapter genresListAdapter;
    private MaterialTextView errorMessage;
    /**
     * Stays -1 unless a "playlist_id" argument is passed; only edit mode reads it.
     */
    private int plId = -1;
    private ViewModelPlaylists viewModelPlaylists;
    /**
     * Left null when no "playlist_operation" argument is given; then neither listener is attached
     * and the button does nothing.
     */
    private Enums.PlayListsAddEdit operation;
    /**
     * The adapter and the click handlers share this list; the handlers read each Genre's selected
     * flag to learn the user's picks.
     */
    private ArrayList<Genre> genres = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys are optional; a missing key keeps the field's default, a null operation or an
        // id of -1.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("playlist_operation")) {
                operation = (Enums.PlayListsAddEdit) args.getSerializable("playlist_operation");
            }
            if (args.containsKey("playlist_id")) {
                plId = args.getInt("playlist_id");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_playlist_bottom_dialog, container, false);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorMessage = view.findViewById(R.id.error_massage_add_pl_bottom_sheet_dialog);
        errorMessage.setVisibility(View.GONE);
        name = view.findViewById(R.id.playlist_name_input_add_pl_bottom_sheet_dialog);
        name.addTextChangedListener(plNameTextInputListener);
        description = view.findViewById(R.id.playlist_desc_input_add_pl_bottom_sheet_dialog);
        description.addTextChangedListener(plDescTextInputListener);
        addButton = view.findViewById(R.id.add_edit_button_add_pl_bottom_sheet_dialog);
        genresListView = view.findViewById(R.id.genre_list_add_pl_bottom_sheet_dialog);
        genresListView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        genres = Utils.getInstance().getGenres();
        genresListAdapter = new GenresAddListAdapter(genres);
        genresListView.setAdapter(genresListAdapter);
        // setEditUI and setEditPlaylist need the views and the genres list assigned above, so edit
        // setup has to come after them.
        if (operation == Enums.PlayListsAddEdit.add) {
            addButton.setOnClickListener(addPlaylistClickListener);
        } else if (operation == Enums.PlayListsAddEdit.edit) {
            addButton.setOnClickListener(editPlaylistClickListener);
            setEditUI();
            setEditPlaylist();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Scoped to the activity, so this fragment shares the ViewModel instance with other
        // fragments in the same activity. The click handlers depend on this field, which is set
        // before the fragment becomes interactive.
        viewModelPlaylists = new ViewModelProvider(requireActivity()).get(ViewModelPlaylists.class);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setEditPlaylist() {
        DatabaseHandler dbHandler = new DatabaseHandler(MusicPlayer.getContext());
        PlaylistModel playlist = dbHandler.getPlaylist(plId);
        if (playlist != null) {
            name.setText(playlist.getName());
            description.setText(playlist.getDescription());
            // Marks each genre whose id appears in the stored playlist, e.g. stored ids [3, 7]
            // select the genres with ids 3 and 7; ids with no matching genre are ignored.
            for (Integer idX : playlist.getGenres()) {
                for (Genre genreX : genres) {
                    if (genreX.getId() == idX) {
                        genreX.setSelected(true);
                    }
                }
            }
            // A full refresh, so the grid redraws the newly selected cells.
            genresListAdapter.notifyDataSetChanged();
        }
    }

    private void setEditUI() {
        addButton.setText(MusicPlayer.getContext().getString(R.string.general_edit));
    }

    private final View.OnClickListener addPlaylistClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Text is taken as typed, without trimming, so a name made only of spaces passes the
            // empty check.
            String name_s = name.getText().toString();
            String desc_s = description.getText().toString();
            if (desc_s == null) desc_s = "";
            // Ids are gathered in list order, not in the order the user tapped them.
            ArrayList<Integer> genres_i = new ArrayList<>();
            for (Genre genreX : genres) {
                if (genreX.isSelected()) {
                    genres_i.add(genreX.getId());
                }
            }
            if (!name_s.equals("")) {
                addPlaylistBottomDialog(name_s, desc_s, genres_i);
            } else {
                // Sets the no-name text before showing the view; showErrorMessage only toggles
                // visibility and keeps whatever text the view holds.
                errorMessage.setText(MusicPlayer.getContext().getString(R.string.playlists_add_no_name_error));
                errorMessage.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Same checks as the add listener, but it passes plId so the ViewModel updates that playlist
     * instead of creating one.
     */
    private final View.OnClickListener editPlaylistClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name_s = name.getText().toString();
            String desc_s = description.getText().toString();
            if (desc_s == null) desc_s = "";
            ArrayList<Integer> genres_i = new ArrayList<>();
            for (Genre genreX : genres) {
                if (genreX.isSelected()) {
                    genres_i.add(genreX.getId());
                }
            }
            if (!name_s.equals("")) {
                editPlaylistBottomDialog(plId, name_s, desc_s, genres_i);
            } else {
                errorMessage.setText(MusicPlayer.getContext().getString(R.string.playlists_add_no_name_error));
                errorMessage.setVisibility(View.VISIBLE);
            }
        }
    };

    public void showErrorMessage() {
        errorMessage.setVisibility(View.VISIBLE);
    }


    private void addPlaylistBottomDialog(String name, String desc, ArrayList<Integer> gernes_i) {
        if (canRenameLikeThis(name)) {
            // Joins ids with commas and strips the trailing one: [2, 5, 9] builds "2,5,9," and
            // becomes "2,5,9". No selection gives "", and the length check skips the substring,
            // which would throw on an empty string.
            StringBuilder genres = new StringBuilder();
            for (Integer genreX : gernes_i) {
                genres.append(genreX).append(",");
            }
            String gernresToS = genres.toString();
            if (gernresToS.length() != 0) {
                gernresToS = gernresToS.substring(0, gernresToS.length() - 1);
            }
            viewModelPlaylists.addNewPlaylist(name, desc, gernresToS);
        } else {
            showErrorMessage();
        }
    }

    /**
     * Public, unlike the add path; it joins genre ids the same way and passes plId last to
     * editPlaylist.
     */
    public void editPlaylistBottomDialog(int plId, String name, String desc, ArrayList<Integer> gernes_i) {
        if (canRenameLikeThis(name)) {
            StringBuilder genres = new StringBuilder();
            String gernresToS;
            for (Integer genreX : gernes_i) {
                genres.append(genreX).append(",");
            }
            gernresToS = genres.toString();
            if (gernresToS.length() != 0) {
                gernresToS = gernresToS.substring(0, gernresToS.length() - 1);
            }
            viewModelPlaylists.editPlaylist(name, desc, gernresToS, plId);
        } else {
            showErrorMessage();
        }
    }

    // Names reserved for the built-in playlists
    private boolean canRenameLikeThis(String name) {
        // The match is exact and case-sensitive, so "favorite songs" or a name with a trailing
        // space is accepted.
        switch (name) {
            case "Recently played":
            case "Favorite songs":
            case "Recently added":
            case "Most played songs":
                return false;
        }
        return true;
    }

    private final TextWatcher plNameTextInputListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cuts the text back to the limit by keeping its first PLAYLIST_NAME characters,
            // wherever the new input was inserted, so pasting into the middle drops the tail.
            // setText fires this watcher again, but the length is then at the limit, so the nested
            // call does nothing.
            if (name.getText().length() > Constants.NumberLimits.PLAYLIST_NAME) {
                String nameS = name.getText().toString().substring(0, Constants.NumberLimits.PLAYLIST_NAME);
                name.setText(nameS);
                // setText resets the cursor, so it is moved to the end of the shortened text.
                name.setSelection(nameS.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }


    };

    private final TextWatcher plDescTextInputListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same truncation as the name field, using the PLAYLIST_DESC limit.
            if (description.getText().length() > Constants.NumberLimits.PLAYLIST_DESC) {
                String descS = description.getText().toString().substring(0, Constants.NumberLimits.PLAYLIST_DESC);
                description.setText(descS);
                description.setSelection(descS.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }


    };
}
