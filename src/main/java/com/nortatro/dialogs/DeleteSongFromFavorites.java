/*
 * Asks the user to confirm removing a song from Favorites and reports the choice to the
 * IDeleteSongFromFavorites listener given by the caller. onCreate inflates the layout, applies the
 * theme and binds OK to listener.ok() and Cancel to listener.cancel(), each followed by dismiss().
 * The dialog changes no data itself; the listener does whatever the answer requires. Closing it
 * without a button, such as with the back key, calls neither listener method.
 */
package com.nortatro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.interfaces.IDeleteSongFromFavorites;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

/**
 * Dialog used to inform the user that he is deleting a song from Favorites.
 */
public class DeleteSongFromFavorites extends Dialog {

    private Button okButton, cancelButton;
    /**
     * Called with the user's choice while the dialog is still showing, since dismiss() follows it.
     */
    private IDeleteSongFromFavorites dialogListener;
    /**
     * Used only to resolve theme colors and drawables.
     */
    private Context context;
    private RelativeLayout dialogBackground;
    private TextView infoMessage;

    public DeleteSongFromFavorites(Context context, IDeleteSongFromFavorites dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_song_from_favorites);
        dialogBackground = findViewById(R.id.delete_song_from_favorites_dialog);
        infoMessage = findViewById(R.id.delete_question);
        okButton = findViewById(R.id.dialogOK_favorites_songs_delete_song_from_fav);
        cancelButton = findViewById(R.id.dialogCancel_favorites_songs_delete_song_from_fav);
        // Has to come after the findViewById calls, since it styles infoMessage and
        // dialogBackground.
        setTheme();
        // ok() runs before dismiss(), so the listener acts first.
        okButton.setOnClickListener(view -> {
            dialogListener.ok();
            dismiss();
        });

        cancelButton.setOnClickListener(view -> {
            dialogListener.cancel();
            dismiss();
        });
    }

    /**
     * Message text is white unless the theme is "whitteme", which makes it black; each listed
     * theme name selects a gradient drawable, and any other name keeps the layout's background.
     */
    private void setTheme() {
        infoMessage.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "blacktheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.black_gradient_background));
                break;
            case "whitteme":
                infoMessage.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.white_gradient_background));
                break;
            case "bluegraytheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_background));
                break;
            case "graytheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.gray_gradient_background));
                break;
            case "redtheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.red_gradient_background));
                break;
            case "yellowtheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_gradient_background));
                break;
            case "bluepinktheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_gradient_background));
                break;
            case "greentheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.green_gradient_background));
                break;
            case "pinktheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.pink_gradient_background));
                break;
            case "tealtheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.teal_gradient_background));
                break;
            case "purpletheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_gradient_background));
                break;
            case "limetheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.lime_gradient_background));
                break;
        }
    }
}
