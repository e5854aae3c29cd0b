/*
 * Dialog that shows the image whose path is stored in the "customimagepath" preference and offers
 * three buttons. Remove clears that path and sets "iscustomimageloaded" to false. Replace opens
 * the system image picker through the owning activity with request code 1, so that activity's
 * onActivityResult gets the chosen image. Cancel only closes the dialog. The background follows
 * the "apptheme" preference, and setTheme is called after the layout is inflated and the
 * background view is found.
 */
package com.nortatro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.nortatro.musicplayer.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class RemoveOrChangeImageDialog extends Dialog {

    /**
     * Picasso and startActivityForResult use the activity; setTheme resolves drawables through
     * context.
     */
    private Activity activity;
    private Context context;
    private RelativeLayout dialogBackground;
    /**
     * Request code passed to startActivityForResult. The activity must check for 1 to recognise
     * the picked image.
     */
    private static int RESULT_LOAD_IMAGE = 1;

    public RemoveOrChangeImageDialog(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_remove_or_change_image);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        String path = sharedPreferences.getString("customimagepath", "");
        String theme = sharedPreferences.getString("apptheme", "pinktheme");
        // Switching on a null String throws NullPointerException, so a null theme is replaced
        // before setTheme runs.
        if (theme == null) {
            theme = "pinktheme";
        }
        ImageView imageView = findViewById(R.id.image_remove_or_change_image_dialog);
        // Picasso loads the file asynchronously, so the dialog appears before the image is
        // decoded.
        Picasso.with(activity).load(new File(path)).into(imageView);
        this.dialogBackground = findViewById(R.id.background_roc_dialog);
        // Must come after dialogBackground is looked up, because setTheme writes to that field.
        setTheme(theme);

        Button btnRemove = findViewById(R.id.remove_image_roc_dialog);
        Button btnReplace = findViewById(R.id.replace_image_roc_dialog);
        Button btnCancel = findViewById(R.id.cancel_roc_dialog);

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Both keys are reset in one edit, so a reader never sees the flag cleared while
                // the old path remains.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("iscustomimageloaded", false);
                editor.putString("customimagepath", "");
                editor.apply();
                dismiss();
            }
        });

        btnReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picker result goes to the activity, not to this dialog, so the dialog can be
                // dismissed right after launching it.
                activity.startActivityForResult(i, RESULT_LOAD_IMAGE);
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Maps a theme key to a gradient drawable. Example: "tealtheme" gets teal_gradient_background.
     * The white theme key is "whitteme", the same string the adapters test. "bluepinktheme" uses
     * blue_gradient_background and "bluegraytheme" uses gradient_background. Any key not listed
     * leaves the layout's own background.
     */
    private void setTheme(String theme) {
        switch(theme) {
            case "redtheme": this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.red_gradient_background)); break;
            case "pinktheme" : this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.pink_gradient_background)); break;
            case "purpletheme": this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_gradient_background)); break;
            case "tealtheme": this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.teal_gradient_background)); break;
            case "yellowtheme": this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_gradient_background)); break;
            case "greentheme": this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.green_gradient_background)); break;
            case "bluepinktheme": this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_gradient_background)); break;
            case "limetheme": this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.lime_gradient_background)); break;
            case "blacktheme": this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.black_gradient_background)); break;
            case "graytheme": this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.gray_gradient_background)); break;
            case "whitteme": this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.white_gradient_background)); break;
            case "bluegraytheme": this.dialogBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_background)); break;
        }
    }
}
