package com.nortatro.dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.settings.FragmentSettings;
import com.nortatro.utils.Utils;

/**
 * Grid of theme buttons. Each click stores a theme name and restyles the settings fragment.
 */
public class SelectThemeDialog extends Dialog {

    private FragmentSettings fragment;

    /**
     * The fragment must be attached when the dialog is built, because its context is taken here
     * and again when a theme is saved.
     */
    public SelectThemeDialog(FragmentSettings fragmentSettings) {
        super(fragmentSettings.getContext());
        fragment = fragmentSettings;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_theme);


        /*
           following code is responsible for handling click on each button in the dialog
         */

        //getting relative layout of all buttons in the dialog
        RelativeLayout blackButton = findViewById(R.id.black_button_select_theme_dialog);
        RelativeLayout whiteButton = findViewById(R.id.white_button_select_theme_dialog);
        RelativeLayout blue_grayButton = findViewById(R.id.blue_gray_button_select_theme_dialog);
        RelativeLayout pinkButton = findViewById(R.id.pink_button_select_theme_dialog);
        RelativeLayout blueButton = findViewById(R.id.blue_button_select_theme_dialog);
        RelativeLayout grayButton = findViewById(R.id.gray_button_select_theme_dialog);
        RelativeLayout tealButton = findViewById(R.id.teal_button_select_theme_dialog);
        RelativeLayout redButton = findViewById(R.id.red_button_select_theme_dialog);
        RelativeLayout purpleButton = findViewById(R.id.purple_button_select_theme_dialog);
        RelativeLayout greenButton = findViewById(R.id.green_button_select_theme_dialog);
        RelativeLayout limeButton = findViewById(R.id.lime_button_select_theme_dialog);
        RelativeLayout yellowButton = findViewById(R.id.yellow_button_select_theme_dialog);

        //for each button, we set onClickListener and inside it, we store chosen theme name
        //in the default shared preferences and then dismiss the dialog.
        // we also call setTheme from FragmentSettings to set theme of fragmentSettings based on
        // what user choose.
        blue_grayButton.setOnClickListener(v->{
            saveTheme("bluegraytheme");
        });

        pinkButton.setOnClickListener(v->{
            saveTheme("pinktheme");
        });

        // The blue button stores "bluepinktheme", which the other screens map to the blue
        // gradient.
        blueButton.setOnClickListener(v->{
            saveTheme("bluepinktheme");
        });

        grayButton.setOnClickListener(v->{
            saveTheme("graytheme");
        });

        tealButton.setOnClickListener(v->{
            saveTheme("tealtheme");
        });

        redButton.setOnClickListener(v->{
            saveTheme("redtheme");
        });

        purpleButton.setOnClickListener(v->{
            saveTheme("purpletheme");
        });

        greenButton.setOnClickListener(v->{
            saveTheme("greentheme");
        });

        limeButton.setOnClickListener(v->{
            saveTheme("limetheme");
        });

        yellowButton.setOnClickListener(v->{
            saveTheme("yellowtheme");
        });

        blackButton.setOnClickListener(v-> {
            saveTheme("blacktheme");
        });


        // Stored as "whitteme". Every theme switch must use this exact spelling, or the white
        // theme is not recognised.
        whiteButton.setOnClickListener(v-> {
            saveTheme("whitteme");
        });

    }


    //helper method to store user choice in the default shared preferences and call setTheme from Fragment
    //settings
    private void saveTheme(String theme){
        // Order matters: save under "apptheme", update the in-memory value in Utils, then dismiss
        // and restyle. By the time fragment.setTheme() runs, getTheme() already returns the new
        // name.
        SharedPreferences defaultSet = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        SharedPreferences.Editor editor = defaultSet.edit();
        editor.putString("apptheme",theme);
        editor.apply();

        Utils.getInstance().getSharedPrefVars().setTheme(theme);

        dismiss();
        fragment.setTheme();

    }
}
