/*
 * Shows a yes/no dialog for deleting a song from storage and hands the choice back to the caller
 * through the listener passed in the constructor. The layout is inflated in onCreate, and then the
 * message and background are coloured from the "apptheme" preference. Each button calls its
 * listener method and then closes the dialog, so the caller only needs to react to ok() or
 * cancel().
 */
package com.nortatro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatro.interfaces.IDeleteSongFromStorageDialog;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class DeleteSongFromStorageDialog extends Dialog {

    private Context context;
    /**
     * Receives the user's choice; it is called before the dialog is dismissed, so the caller can
     * still act while the dialog is showing.
     */
    private IDeleteSongFromStorageDialog dialogListener;
    /**
     * The root layout whose background colour is changed by setTheme; it stays null until onCreate
     * runs.
     */
    private RelativeLayout dialogBackground;
    private TextView infoMessage;

    public DeleteSongFromStorageDialog(Context context, IDeleteSongFromStorageDialog dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_song_from_memory);
        dialogBackground = (RelativeLayout) findViewById(R.id.delete_song_from_memory);
        infoMessage = (TextView) findViewById(R.id.delete_question_delete_song_from_memory);
        // The message uses the font from the shared Utils instance so it matches the rest of the
        // app.
        infoMessage.setTypeface(Utils.getInstance().getFont());
        Button okButton = (Button)findViewById(R.id.dialogOK_delete_song_from_memory);
        Button cancelButton = (Button)findViewById(R.id.dialogCancel_delete_song_from_memory);
        // setTheme has to run after both views are looked up, because it colours infoMessage and
        // dialogBackground directly.
        setTheme();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs first and the dialog is dismissed after, whether or not the
                // listener's work succeeds.
                dialogListener.ok();
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogListener.cancel();
                dismiss();
            }
        });
    }

    /**
     * Reads the theme name from default shared preferences and colours the dialog to match. The
     * message text starts white and only "whitteme" changes it to black on a lighter background. A
     * theme name that matches no case leaves the background as the layout defines it.
     */
    private void setTheme()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        // "pinktheme" is used when the key is missing; the null check below also covers a null
        // value stored under the key.
        String selectedTheme = pref.getString("apptheme","pinktheme");
        if(selectedTheme == null)
            selectedTheme = "pinktheme";
        infoMessage.setTextColor(context.getResources().getColor(R.color.white_color));
        switch (selectedTheme)
        {
            case "pinktheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.pink_material_700));
                break;
            case "bluepinktheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.blue_material_700));
                break;
            case "purpletheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.purple_material_700));
                break;
            case "redtheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.red_material_700));
                break;
            case "yellowtheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.yellow_material_700));
                break;
            case "tealtheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.teal_material_700));
                break;
            case "greentheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.green_material_700));
                break;
            case "blacktheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.black_color));
                break;
            // This is the only branch that changes the text colour, because the white text set
            // above would not be readable on the white_darker background.
            case "whitteme":
                infoMessage.setTextColor(context.getResources().getColor(R.color.black_color));
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.white_darker));
                break;
            case "graytheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.gray_material_700));
                break;
            case "bluegraytheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.blue_gray_material_700));
                break;
            case "limetheme":
                dialogBackground.setBackgroundColor(context.getResources().getColor(R.color.lime_material_700));
                break;
        }
    }
}
