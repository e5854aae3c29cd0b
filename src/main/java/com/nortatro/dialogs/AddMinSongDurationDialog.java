/*
 * A modal dialog that asks for a minimum song duration and passes the entered number to an
 * IAddMinSongDuration callback. The constructor stores the context and callback, and onCreate then
 * inflates the layout, binds the views, applies the saved theme and wires both buttons. OK turns
 * the field into an int, hands it to the callback's ok method and dismisses. Cancel only
 * dismisses.
 */
package com.nortatro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.nortatro.interfaces.IAddMinSongDuration;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class AddMinSongDurationDialog extends Dialog {

    /**
     * Kept so setTheme can resolve colors and drawables.
     */
    private Context context;

    private RelativeLayout dialogBackground;

    /**
     * Receives the duration only from the OK button. Cancel never calls it.
     */
    private IAddMinSongDuration iAddMinSongDuration;

    private Button okButton;
    private Button cancelButton;
    private TextView infoMessage ;
    private EditText inputValue;

    public AddMinSongDurationDialog(@NonNull Context context, IAddMinSongDuration iAddMinSongDuration) {
        super(context);
        this.context = context;
        this.iAddMinSongDuration = iAddMinSongDuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_song_min_duration);

        dialogBackground = findViewById(R.id.add_min_song_duration_dialog);
        infoMessage = findViewById(R.id.info_message_song_min_dur_dialog);
        inputValue = findViewById(R.id.edit_field_song_min_dur_dialog);
        okButton = findViewById(R.id.dialogOK_song_min_dur_dialog);
        cancelButton = findViewById(R.id.dialogCancel_song_min_dur_dialog);

        // Must run after the findViewById calls above, because setTheme writes to infoMessage,
        // inputValue and dialogBackground.
        setTheme();


        // An empty field falls back to a minimum duration of 5
        okButton.setOnClickListener(v->{
            // A non-empty field is parsed as a base-ten int, so typing "30" results in ok(30).
            if(!inputValue.getText().toString().equals("")) {
                iAddMinSongDuration.ok(Integer.parseInt(inputValue.getText().toString()));
            }
            else{
                iAddMinSongDuration.ok(5);
            }
            // Reached from both branches, so every OK press closes the dialog once the callback
            // has returned.
            dismiss();
        });
        // Cancel closes the dialog without invoking the callback, so the listener receives no
        // value at all.
        cancelButton.setOnClickListener(v->{
            dismiss();
        });
    }

    /**
     * Both texts are set to white first, then a background is chosen by the theme string. Only
     * "whitteme" switches the texts back to black. A theme string matching no case keeps the
     * layout's own background with white text.
     */
    private void setTheme(){
        infoMessage.setTextColor( ContextCompat.getColor(context, R.color.white_color));
        inputValue.setTextColor( ContextCompat.getColor(context, R.color.white_color));
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "graytheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.gray_gradient_background));
                break;
            case "blacktheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.black_gradient_background));
                break;
            case "bluegraytheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_background));
                break;
            case "whitteme":
                infoMessage.setTextColor( ContextCompat.getColor(context, R.color.black_color));
                inputValue.setTextColor( ContextCompat.getColor(context, R.color.black_color));
                dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.white_gradient_background));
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
