/*
 * A full-screen DialogFragment that hosts AddEditPlaylistFragment for adding or editing a
 * playlist. onCreate reads the operation and playlist id from its arguments. onViewCreated binds
 * the views, titles the toolbar by operation and commits the child fragment. onResume reapplies
 * the theme and background layers each time the dialog comes back to the foreground. The operation
 * and id pass unchanged into the child's arguments under the same keys, so the child sees exactly
 * what this dialog was given.
 */
package com.nortatro.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.nortatro.controllers.SongsProvider;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.playlist.AddEditPlaylistFragment;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

public class AddPlaylistBottomDialog extends DialogFragment {

    /**
     * Tag string that callers can use when showing this dialog through a FragmentManager.
     */
    public static final String TAG = "add_edit_playlist_dialog";

    private CoordinatorLayout mainHolder;
    private ImageView backgroundImage;
    private LinearLayout gradientBackground;

    /**
     * Stays null when the arguments lack "playlist_operation". In that case onViewCreated sets no
     * toolbar title and null is forwarded to the child.
     */
    private Enums.PlayListsAddEdit operation;

    /**
     * Remains -1 unless "playlist_id" is supplied. Either way the value is forwarded to the child
     * fragment as it is.
     */
    private int plId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if called before the dialog is built, which is why it sits in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.common_full_screen_dialog);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("playlist_operation")) {
                // The cast assumes the caller stored an Enums.PlayListsAddEdit under this key.
                operation = (Enums.PlayListsAddEdit) args
                        .getSerializable("playlist_operation");
            }
            if (args.containsKey("playlist_id")) {
                plId = args.getInt("playlist_id");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the window to fill the screen in both directions. This is done in onStart
            // because the dialog and its window exist by then.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Applies the slide animation style to the window's enter and exit transitions.
            dialog.getWindow().setWindowAnimations(R.style.common_full_screen_dialog_slide);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running here rather than in onViewCreated means preference changes made while the dialog
        // was in the background apply when it resumes.
        setTheme();
        // With transparency on, both background layers are hidden and whatever lies behind the
        // window shows through.
        if(Utils.getInstance().getSharedPrefVars().isUseTransparency()){
            backgroundImage.setVisibility(View.GONE);
            gradientBackground.setVisibility(View.GONE);
        }
        else {
            backgroundImage.setVisibility(View.VISIBLE);
            // The listener re-sets the view's current padding unchanged and returns the insets
            // untouched, so window insets do not alter this view's padding.
            backgroundImage.setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPaddingRelative(v.getPaddingStart(), v.getPaddingTop(), v.getPaddingEnd(), v.getPaddingBottom());
                return insets;
            });

            gradientBackground.setVisibility(View.VISIBLE);
            // A blurred image hides the gradient overlay. With transparency off, the gradient
            // therefore appears only over an unblurred image.
            if (Utils.getInstance().getSharedPrefVars().isBckImageBlurred()) {
                gradientBackground.setVisibility(View.GONE);
            }
        }
        // getActivity is null once the fragment is detached, so the image is loaded only while
        // attached. This also runs in the transparency branch, where backgroundImage is GONE and
        // the result stays hidden.
        if (getActivity() != null) {
            Utils.getInstance().setBlurredImage(getActivity(),
                    backgroundImage,
                    SongsProvider.getInstance().getSelectedSong());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_add_edit_playlist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound here, before onResume uses them in setTheme and the visibility logic.
        mainHolder = view.findViewById(R.id.main_holder_add_pl_bottom_sheet_dialog);
        backgroundImage = view.findViewById(R.id.blurred_album_art_add_pl_bottom_sheet_dialog);
        gradientBackground = view.findViewById(R.id.gradient_background_add_pl_bottom_sheet_dialog);

        Toolbar myToolbar = view.findViewById(R.id.toolbar_add_edit_playlist_dialog);
        // The toolbar's navigation icon closes the whole dialog, including the hosted child
        // fragment.
        myToolbar.setNavigationOnClickListener(v -> dismiss());

        // Only the two known operations set a title. A null operation leaves the toolbar as
        // inflated.
        if(operation == Enums.PlayListsAddEdit.add){
            myToolbar.setTitle(getString(R.string.playlists_add_playlist_title));
        }
        else if(operation == Enums.PlayListsAddEdit.edit){
            myToolbar.setTitle(getString(R.string.playlists_edit_playlist));
        }

        setFragment();
    }

    /**
     * Builds the child fragment's arguments from this dialog's fields. plId goes in through
     * putSerializable, which boxes it as an Integer under "playlist_id".
     */
    private void setFragment(){
        AddEditPlaylistFragment fragment = new AddEditPlaylistFragment();
        Bundle args = new Bundle();
        args.putSerializable("playlist_operation", operation);
        args.putSerializable("playlist_id", plId);
        fragment.setArguments(args);
        // The child fragment manager ties the hosted fragment to this dialog's lifecycle. Because
        // replace is used, a repeated call swaps out the existing child rather than stacking a
        // second one.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_add_edit_playlist_dialog, fragment);
        transaction.commit();
    }

    /**
     * Each case sets the gradient drawable and a solid color on mainHolder behind it. A theme
     * string matching no case leaves both as the layout defines them. Resources are resolved
     * through MusicPlayer.getContext() instead of the fragment's own context.
     */
    private void setTheme(){
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.gray_gradient_background));
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.gray_material_800));
                break;
            case "blacktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.black_gradient_background));
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.black_color));
                break;
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.gradient_background));
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_gray_material_800));
                break;
            case "whitteme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.white_gradient_background));
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.white_color));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.red_gradient_background));
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.red_material_800));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.yellow_gradient_background));
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.yellow_material_800));
                break;
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.blue_gradient_background));
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.blue_material_800));
                break;
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.green_gradient_background));
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.green_material_800));
                break;
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.pink_gradient_background));
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.pink_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.teal_gradient_background));
                // Unlike the other cases, teal takes its holder color from
                // teal_material_800_50_precent.
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.teal_material_800_50_precent));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.purple_gradient_background));
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.purple_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(MusicPlayer.getContext(), R.drawable.lime_gradient_background));
                mainHolder.setBackgroundColor( ContextCompat.getColor(MusicPlayer.getContext(), R.color.lime_material_800));
                break;
        }
    }
}
