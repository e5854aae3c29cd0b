/*
 * A dialog for entering a playlist name and description, prefilled from the constructor's title
 * and desc and reported to an IAddPlaylistDialogListener. onCreate binds the views, attaches
 * length-limiting text watchers to both fields, wires the buttons, prefills any non-empty values
 * and applies the theme. OK reads both fields back into title and desc, and for a non-empty name
 * lets the listener's ok result decide whether the dialog closes. Cancel notifies the listener and
 * then closes.
 */
package com.nortatro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.nortatro.interfaces.IAddPlaylistDialogListener;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Constants;
import com.nortatro.utils.Utils;

public class AddPlaylistsNameDialog extends Dialog {

    private Context context;

    private IAddPlaylistDialogListener dialogListener;

    private RelativeLayout dialogBackground;

    /**
     * These hold the initial values until onCreate prefills the fields, then the latest values
     * read by OK. onCreate calls isEmpty on both, so callers must pass empty strings rather than
     * null when there is nothing to prefill.
     */
    private String title;
    private String desc;

    private TextInputEditText plNameTextLayout;
    private TextInputEditText plDescTextLayout;
    private Button okButton;
    private Button cancelButton;

    private MaterialTextView errorMessage;

    public AddPlaylistsNameDialog(@NonNull Context context, String title, String desc, IAddPlaylistDialogListener listener) {
        super(context);
        this.context = context;
        this.dialogListener = listener;
        this.title = title;
        this.desc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_playlist);

        errorMessage = findViewById(R.id.error_massage_add_playlist_dialog);
        // INVISIBLE rather than GONE keeps the message's space in the layout, so the dialog keeps
        // its size when the error appears.
        errorMessage.setVisibility(View.INVISIBLE);

        dialogBackground = findViewById(R.id.add_playlist_name_dialog);

        plNameTextLayout = findViewById(R.id.playlist_name_input_add_playlist_dialog);
        // The watchers are attached before the prefill below, so a prefilled title or description
        // longer than its limit is also truncated.
        plNameTextLayout.addTextChangedListener(plNameTextInputListener);

        plDescTextLayout = findViewById(R.id.playlist_desc_input_add_playlist_dialog);
        plDescTextLayout.addTextChangedListener(plDescTextInputListener);

        okButton = findViewById(R.id.dialogOK_playlist_dialog);
        cancelButton = findViewById(R.id.dialogCancel_playlist_dialog);

        okButton.setOnClickListener(okButtonClick);
        cancelButton.setOnClickListener(cancelButtonClick);

        // Empty values are skipped so the fields keep their layout hints.
        if (!title.isEmpty())
            plNameTextLayout.setText(title);

        if (!desc.isEmpty())
            plDescTextLayout.setText(desc);

        setTheme();
    }

    private final View.OnClickListener okButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            title = plNameTextLayout.getText().toString();
            desc = plDescTextLayout.getText().toString();
            // An empty name does nothing: the listener is not called and the dialog stays open.
            if (!title.equals("")) {
                // The listener rejects the name (e.g. duplicate), so keep the dialog open and show the error
                if (dialogListener.ok(title, desc)) {
                    dismiss();
                } else {
                    // Once shown, the error stays visible. Nothing in this class hides it again
                    // while the user edits.
                    errorMessage.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private final View.OnClickListener cancelButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is told about the cancel before the dialog is dismissed.
            dialogListener.cancel();
            dismiss();
        }
    };

    /**
     * Most themes set a solid 900-shade color, while blacktheme and whitteme set gradient
     * drawables instead. A theme string matching no case leaves the layout's own background.
     */
    private void setTheme(){
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "graytheme":
                dialogBackground.setBackgroundColor( ContextCompat.getColor(context, R.color.gray_material_900));
                break;
            case "blacktheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.black_gradient_background));
                break;
            case "bluegraytheme":
                dialogBackground.setBackgroundColor( ContextCompat.getColor(context, R.color.blue_gray_material_900));
                break;
            case "whitteme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.white_gradient_background));
                break;
            case "redtheme":
                dialogBackground.setBackgroundColor( ContextCompat.getColor(context, R.color.red_material_900));
                break;
            case "yellowtheme":
                dialogBackground.setBackgroundColor( ContextCompat.getColor(context, R.color.yellow_material_900));
                break;
            case "bluepinktheme":
                dialogBackground.setBackgroundColor( ContextCompat.getColor(context, R.color.blue_material_900));
                break;
            case "greentheme":
                dialogBackground.setBackgroundColor( ContextCompat.getColor(context, R.color.green_material_900));
                break;
            case "pinktheme":
                dialogBackground.setBackgroundColor( ContextCompat.getColor(context, R.color.pink_material_900));
                break;
            case "tealtheme":
                dialogBackground.setBackgroundColor( ContextCompat.getColor(context, R.color.teal_material_900));
                break;
            case "purpletheme":
                dialogBackground.setBackgroundColor( ContextCompat.getColor(context, R.color.purple_material_900));
                break;
            case "limetheme":
                dialogBackground.setBackgroundColor( ContextCompat.getColor(context, R.color.lime_material_900));
                break;
        }
    }

    // Truncates the playlist name to 50 characters
    private final TextWatcher plNameTextInputListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check reads the field's current text rather than s. Past the limit, only the
            // first PLAYLIST_NAME characters are kept, so pasting text ten characters over the
            // limit drops the last ten. The setText call fires this watcher again, but the
            // shortened text is within the limit, so it stops after one extra pass.
            if (plNameTextLayout.getText().length() > Constants.NumberLimits.PLAYLIST_NAME) {
                String charSequence = plNameTextLayout.getText().toString().substring(0, Constants.NumberLimits.PLAYLIST_NAME);
                plNameTextLayout.setText(charSequence);
                // setText moves the cursor, so it is placed back at the end of the truncated text.
                plNameTextLayout.setSelection(charSequence.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    // Truncates the playlist description to 120 characters
    private final TextWatcher plDescTextInputListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same truncation as the name watcher, applied to the description with the
            // PLAYLIST_DESC limit.
            if (plDescTextLayout.getText().length() > Constants.NumberLimits.PLAYLIST_DESC) {
                String charSequence = plDescTextLayout.getText().toString().substring(0, Constants.NumberLimits.PLAYLIST_DESC);
                plDescTextLayout.setText(charSequence);
                // The cursor goes back to the end, which setText alone would not do.
                plDescTextLayout.setSelection(charSequence.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

}
