/*
 * Shows a rate-the-app prompt from the dialog_rate_app layout and colors it to match the saved app
 * theme. onCreate binds the views, wires two buttons and then calls setTheme, which has to run
 * after the views are found because it writes to them directly. Each button stores an int under
 * "asktoratecount" in the default shared preferences and closes the dialog, and the rate button
 * also opens the store listing for this package. The theme name is read from the Utils singleton's
 * shared preference variables each time the dialog is created.
 */
package com.nortatro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textview.MaterialTextView;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class RateAppDialog extends Dialog {

    /**
     * The same context passed to the Dialog constructor, used for preference access, color and
     * drawable lookups, and startActivity.
     */
    private Context context;
    /**
     * setTheme recolors views 1, 2, 4 and 5 together and touches view 3 only under the yellow
     * theme.
     */
    private TextView messageTextView1;
    private TextView messageTextView2;
    private TextView messageTextView3;
    private TextView messageTextView4;
    private TextView messageTextView5;
    /**
     * Root layout whose background setTheme swaps for a theme-specific gradient.
     */
    private RelativeLayout dialogBackground;

    public RateAppDialog(Context context){
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which search this content view.
        setContentView(R.layout.dialog_rate_app);

        messageTextView1 = findViewById(R.id.user_message_1_rate_dialog);
        messageTextView2 = findViewById(R.id.user_message_2_rate_dialog);
        messageTextView3 = findViewById(R.id.user_message_3_rate_dialog);
        messageTextView4 = findViewById(R.id.user_message_4_rate_dialog);
        messageTextView5 = findViewById(R.id.user_message_5_rate_dialog);
        dialogBackground = findViewById(R.id.rate_dialog_main);

        // Only the click listeners of these two labels are needed, so they stay local rather than
        // fields.
        MaterialTextView maybe = findViewById(R.id.rate_later_rate_dialog);
        MaterialTextView rate = findViewById(R.id.rate_rate_dialog);

        // Choosing "later" resets the stored counter to 0 before closing.
        maybe.setOnClickListener(v->{
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("asktoratecount",0);
            editor.apply();
            dismiss();
        });

        rate.setOnClickListener(v->{
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            // Choosing to rate stores 100, and the dialog is dismissed before the launch so it
            // closes even when the launch fails.
            editor.putInt("asktoratecount",100);
            editor.apply();
            dismiss();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+context.getPackageName())));
            } catch(Exception e) {
                e.printStackTrace();
            }
        });

        // Runs last, after every view field has been assigned.
        setTheme();

    }

    /**
     * Resets four message views to white, then lets the theme switch replace the background and,
     * for light themes, the text color. A theme string that matches no case keeps the layout's own
     * background with white text; for example "whitteme" turns views 1, 2, 4 and 5 black on the
     * white gradient, while "yellowtheme" turns only view 3 black.
     */
    private void setTheme(){


        messageTextView1.setTextColor(ContextCompat.getColor(context,R.color.white_color));
        messageTextView2.setTextColor(ContextCompat.getColor(context,R.color.white_color));
        messageTextView4.setTextColor(ContextCompat.getColor(context,R.color.white_color));
        messageTextView5.setTextColor(ContextCompat.getColor(context,R.color.white_color));

        // A switch on a String requires getTheme to return a non-null value.
        switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
            case "graytheme":
                dialogBackground.setBackground(ContextCompat.getDrawable((context),R.drawable.gray_gradient_background));
                break;
            case "bluegraytheme":
                dialogBackground.setBackground(ContextCompat.getDrawable((context),R.drawable.gradient_background));
                break;
            case "bluepinktheme":
                dialogBackground.setBackground(ContextCompat.getDrawable((context),R.drawable.blue_gradient_background));
                break;
            case "pinktheme":
                dialogBackground.setBackground(ContextCompat.getDrawable((context),R.drawable.pink_gradient_background));
                break;
            case "whitteme":
                messageTextView1.setTextColor(ContextCompat.getColor(context,R.color.black_color));
                messageTextView2.setTextColor(ContextCompat.getColor(context,R.color.black_color));
                messageTextView4.setTextColor(ContextCompat.getColor(context,R.color.black_color));
                messageTextView5.setTextColor(ContextCompat.getColor(context,R.color.black_color));
                dialogBackground.setBackground(ContextCompat.getDrawable(context,R.drawable.white_gradient_background));
                break;
            case "blacktheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context ,R.drawable.black_gradient_background));
                break;
            case "greentheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context ,R.drawable.green_gradient_background));
                break;
            case "tealtheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context ,R.drawable.teal_gradient_background));
                break;
            case "redtheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context ,R.drawable.red_gradient_background));
                break;
            case "yellowtheme":
                messageTextView3.setTextColor(ContextCompat.getColor(context,R.color.black_color));
                dialogBackground.setBackground(ContextCompat.getDrawable(context ,R.drawable.yellow_gradient_background));
                break;
            case "purpletheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context ,R.drawable.purple_gradient_background));
                break;
            case "limetheme":
                dialogBackground.setBackground(ContextCompat.getDrawable(context ,R.drawable.lime_gradient_background));
                break;
        }
    }
}
