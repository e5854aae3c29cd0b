/*
 * Shows a settings screen in which each checkbox, value label and the image picker reads and
 * writes one key in the default shared preferences. onCreate loads the stored values, binds every
 * view, colors the views through setTheme and attaches click listeners that write each change
 * straight back with apply. Picking a background image goes out through an ACTION_PICK intent and
 * comes back in onActivityResult, which looks up the file path in the media store and stores it
 * together with a loaded flag. onResume re-reads the theme and transparency keys and calls
 * setTheme again, so values written to those keys while the screen was paused are painted when it
 * returns.
 */
package com.nortatro.musicplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.dialogs.AddMinSongDurationDialog;
import com.nortatro.dialogs.RemoveOrChangeImageDialog;
import com.nortatro.dialogs.SelectThemeDialog;
import com.nortatro.interfaces.IAddMinSongDuration;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Activity holding a reference to every settings view plus a boolean field per toggle; each field
 * mirrors its preference key so the click listeners can cache the new state and write it back in
 * one step.
 */
public class SettingsActivity extends Activity {

    /**
     * Full-screen gradient layer. It is hidden when the transparency option is on and shown when
     * it is off, and setTheme swaps its drawable or color per theme.
     */
    private LinearLayout gradientBackground;

    //scroll view layout
    private ScrollView mainLayout;

    //customized TextViews
    private TextView minSongTDurText, sleepTimerText, awakeNowPlayText, awakeGeneralText, minSongDurValueText, sleepTimerValueText, titleText, selectThemeText, addYourPictureText, reloadSongsText,
            headphonesDisconnectedText, useTransparencyLabel, removeBckImageBlurText;

    //customized CheckBoxes
    private CheckBox awakeNowPlay, awakeGeneral, minSongDurCB, sleepTimerCB, useTransparencyCB, headphonesDisconnectedCB, removeBckImageBlurCB, reloadSongsCB;

    //customized ImageViews
    private ImageView addYourImageImage;

    //customized View
    private View titleLineSettingsActivity;

    //customized RelativeLayout
    private RelativeLayout selectThemeDialog;

    //holders
    private RelativeLayout shorterThanHolder, sleepTimerHolder;

    //booleans
    private boolean isAwakeNowPlay, isAwakeGeneral, isMinSongTimeOn, isSleepTimerOn, isUseTransparency, isHeadphonesDisconnected, isBckImageBlurred, isCustomImageLoaded, reloadSongsOnStart;

    /**
     * Current theme name, matched against the case labels in setTheme. It falls back to
     * "pinktheme" when no "apptheme" key is stored. onCreate, onResume and setTheme each reload it
     * from preferences, and the image placeholder code checks it for "whitteme" to choose the
     * black icon instead of the white one.
     */
    private String theme;

    /**
     * Request code handed to startActivityForResult when opening the gallery and compared again in
     * onActivityResult. Its value only has to agree between those two places.
     */
    private static int RESULT_LOAD_IMAGE = 1;

    /**
     * Absolute file path of the chosen background image as read from the media store. It is an
     * empty string when nothing is stored and is only used when isCustomImageLoaded is true.
     */
    private String customImagePath;


    /**
     * Builds the screen in a fixed order: content view, stored values, image placeholder, view
     * lookups, fonts, checkbox lookups, theme colors, checkbox states and finally the listeners.
     * Each step relies on the views found before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById call; without the inflated layout every lookup below
        // would return null.
        setContentView(R.layout.settings_activity);


        // First of two reads from the same default preferences store. This one gathers the values
        // needed before the views are wired up.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        boolean isAwake = sharedPrefs.getBoolean("awakegeneral", false);
        // When no duration has been saved yet the label starts at the default of 5.
        int minSongTime = sharedPrefs.getInt("minsongdurationtime", 5);
        boolean isTransparencyUsed = sharedPrefs.getBoolean("usetransparencyvalue", false);
        // This flag and the path decide below whether the placeholder icon or the saved picture is
        // shown.
        isCustomImageLoaded = sharedPrefs.getBoolean("iscustomimageloaded", false);
        customImagePath = sharedPrefs.getString("customimagepath", "");
        theme = sharedPrefs.getString("apptheme", "pinktheme");
        reloadSongsOnStart = sharedPrefs.getBoolean("reloadsongsonstart", false);

        // The keep-screen-on flag is added only here, from the stored "awakegeneral" value.
        // Toggling that checkbox later writes the key but does not add or clear the flag on the
        // current window.
        if (isAwake) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Looked up before the branch below because Picasso needs a target view to load into.
        addYourImageImage = findViewById(R.id.select_image_value_settings_activity);

        // Three outcomes. With no custom image, the theme icon is shown. With a custom image whose
        // file exists, the file is shown. With the flag set but the file gone, the theme icon is
        // shown. Example: flag true, path pointing at a deleted file, theme "whitteme" gives
        // ic_select_image_black.
        if (!isCustomImageLoaded) {
            if (theme.equals("whitteme")) {
                Picasso.with(this).load(R.mipmap.ic_select_image_black).into(addYourImageImage);
            } else {
                Picasso.with(this).load(R.mipmap.ic_select_image_white).into(addYourImageImage);
            }
        } else {
            File customImage = new File(customImagePath);
            // Guards against a path that was stored earlier but whose file has since been removed
            // from the device.
            if (customImage.exists()) {
                Picasso.with(this).load(new File(customImagePath)).into(addYourImageImage);
            } else {
                // Same theme-based icon choice as in the no-custom-image branch, used as a
                // fallback for the missing file.
                if (theme.equals("whitteme")) {
                    Picasso.with(this).load(R.mipmap.ic_select_image_black).into(addYourImageImage);
                } else {
                    Picasso.with(this).load(R.mipmap.ic_select_image_white).into(addYourImageImage);
                }
            }
        }

        shorterThanHolder = findViewById(R.id.song_duration_container_settings_activity);
        sleepTimerHolder = findViewById(R.id.sleep_timer_container_settings_activity);
        // The sleep timer row starts hidden, and no code in this class makes it visible again.
        sleepTimerHolder.setVisibility(View.GONE);
        titleLineSettingsActivity = findViewById(R.id.title_line_settings_activity);
        mainLayout = findViewById(R.id.settings_activity_layout);
        gradientBackground = findViewById(R.id.gradient_background_settings_activity);
        useTransparencyLabel = findViewById(R.id.use_transparency_label_settings_activity);
        titleText = findViewById(R.id.settings_title);
        removeBckImageBlurText = findViewById(R.id.remove_bck_image_blur_label_settings_activity);
        selectThemeText = findViewById(R.id.select_theme_label_settings_activity);
        minSongTDurText = findViewById(R.id.min_song_label_settings_activity);
        sleepTimerText = findViewById(R.id.sleep_timer_label_settings_activity);
        awakeNowPlayText = findViewById(R.id.awake_now_play_label_settings_activity);
        awakeGeneralText = findViewById(R.id.awake_general_label_settings_activity);
        minSongDurValueText = findViewById(R.id.min_song_value_settings_activity);
        // Shows the stored duration with a unit, for example 5 becomes "5 seconds". The same
        // format is used when the dialog returns a new value.
        minSongDurValueText.setText(minSongTime + " seconds");
        sleepTimerValueText = findViewById(R.id.sleep_timer_value_settings_activity);
        headphonesDisconnectedText = findViewById(R.id.headphones_disconnected_label_settings_activity);
        addYourPictureText = findViewById(R.id.select_image_label_settings_activity);
        reloadSongsText = findViewById(R.id.reload_songs_label_settings_activity);
        reloadSongsCB = findViewById(R.id.reload_songs_cb_settings_activity);


        selectThemeDialog = findViewById(R.id.select_theme_value_settings_activity);
        // Tapping the theme button opens the theme selection dialog with a localized title. The
        // screen repaints from the stored theme the next time setTheme runs.
        selectThemeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectThemeDialog dialog = new SelectThemeDialog(SettingsActivity.this);
                dialog.setTitle(getResources().getString(R.string.settings_activity_set_theme_dialog_title));
                dialog.show();
            }
        });


        // Initial visibility of the gradient layer comes from the stored transparency flag. The
        // transparency listener and onResume repeat the same check.
        if (isTransparencyUsed) {
            gradientBackground.setVisibility(View.GONE);
        } else {
            gradientBackground.setVisibility(View.VISIBLE);
        }


        //set fonts
        titleText.setTypeface(Utils.getInstance().getFont());
        // Every label gets the same typeface from the shared Utils instance.
        minSongTDurText.setTypeface(Utils.getInstance().getFont());
        sleepTimerText.setTypeface(Utils.getInstance().getFont());
        awakeNowPlayText.setTypeface(Utils.getInstance().getFont());
        awakeGeneralText.setTypeface(Utils.getInstance().getFont());
        minSongDurValueText.setTypeface(Utils.getInstance().getFont());
        sleepTimerValueText.setTypeface(Utils.getInstance().getFont());
        useTransparencyLabel.setTypeface(Utils.getInstance().getFont());
        headphonesDisconnectedText.setTypeface(Utils.getInstance().getFont());
        selectThemeText.setTypeface(Utils.getInstance().getFont());
        removeBckImageBlurText.setTypeface(Utils.getInstance().getFont());
        addYourPictureText.setTypeface(Utils.getInstance().getFont());
        reloadSongsText.setTypeface(Utils.getInstance().getFont());

        //set checkboxes
        awakeNowPlay = findViewById(R.id.awake_now_play_value_settings_activity);
        // The checkboxes have to be looked up before setTheme runs, because setTheme sets their
        // backgrounds.
        awakeGeneral = findViewById(R.id.awake_general_value_settings_activity);
        minSongDurCB = findViewById(R.id.min_song_dur_cb_settings_activity);
        sleepTimerCB = findViewById(R.id.sleep_timer_cb_settings_activity);
        useTransparencyCB = findViewById(R.id.use_transparency_value_settings_activity);
        headphonesDisconnectedCB = findViewById(R.id.headphones_disconnected_value_settings_activity);
        removeBckImageBlurCB = findViewById(R.id.remove_bck_image_blur_value_settings_activity);

        // Must come after every view it touches has been found; calling it earlier would make its
        // setTextColor and setBackground calls throw NullPointerException.
        setTheme();

        // Second read of the same default store, this time for the checkbox states. Key strings
        // such as "headphonesdisconnctedcalue" must stay spelled exactly as they are, or values
        // saved earlier would read back as the false default.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        isAwakeNowPlay = sharedPref.getBoolean("awakenowplay", false);
        isAwakeGeneral = sharedPref.getBoolean("awakegeneral", false);
        isMinSongTimeOn = sharedPref.getBoolean("minsongdurationcb", false);
        isSleepTimerOn = sharedPref.getBoolean("sleeptimercb", false);
        isUseTransparency = sharedPref.getBoolean("usetransparencyvalue", false);
        isHeadphonesDisconnected = sharedPref.getBoolean("headphonesdisconnctedcalue", false);
        isBckImageBlurred = sharedPref.getBoolean("removebckimageblurvalue", false);


        // Restores each box before any listener is attached. setChecked does not fire click
        // listeners anyway, so restoring does not rewrite the preferences.
        awakeNowPlay.setChecked(isAwakeNowPlay);
        awakeGeneral.setChecked(isAwakeGeneral);
        minSongDurCB.setChecked(isMinSongTimeOn);
        sleepTimerCB.setChecked(isSleepTimerOn);
        useTransparencyCB.setChecked(isUseTransparency);
        headphonesDisconnectedCB.setChecked(isHeadphonesDisconnected);
        removeBckImageBlurCB.setChecked(isBckImageBlurred);
        reloadSongsCB.setChecked(reloadSongsOnStart);

        // A CheckBox toggles its checked state before onClick runs, so the view already holds the
        // new value. It is cached in the field, written with apply (which updates memory at once
        // and saves to disk in the background), and then set again on the box with the same value.
        reloadSongsCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadSongsOnStart = ((CheckBox) view).isChecked();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor.putBoolean("reloadsongsonstart", reloadSongsOnStart);
                editor.apply();
                reloadSongsCB.setChecked(reloadSongsOnStart);
            }
        });

        // Same pattern as the other toggles: take the new state from the clicked box, cache it in
        // the field and write it under its single key.
        awakeNowPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    isAwakeNowPlay = true;
                } else {
                    isAwakeNowPlay = false;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor.putBoolean("awakenowplay", isAwakeNowPlay);
                editor.apply();
                awakeNowPlay.setChecked(isAwakeNowPlay);
            }
        });

        // Writes the key that onCreate reads to decide on the keep-screen-on flag, so the change
        // only affects the window the next time the activity is created.
        awakeGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    isAwakeGeneral = true;
                } else {
                    isAwakeGeneral = false;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor.putBoolean("awakegeneral", isAwakeGeneral);
                editor.apply();
                awakeGeneral.setChecked(isAwakeGeneral);
            }
        });

        // This box only turns the minimum-duration option on or off. The number of seconds is
        // stored separately, through the dialog opened from the value label.
        minSongDurCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    isMinSongTimeOn = true;
                } else {
                    isMinSongTimeOn = false;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor.putBoolean("minsongdurationcb", isMinSongTimeOn);
                editor.apply();
                minSongDurCB.setChecked(isMinSongTimeOn);
            }
        });

        // Stores the sleep timer flag even though its row is hidden.
        sleepTimerCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    isSleepTimerOn = true;
                } else {
                    isSleepTimerOn = false;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor.putBoolean("sleeptimercb", isSleepTimerOn);
                editor.apply();
                sleepTimerCB.setChecked(isSleepTimerOn);
            }
        });

        // Besides storing the flag, this changes the background at once: checked hides the
        // gradient layer and unchecked shows it, matching what onCreate and onResume do with the
        // stored value.
        useTransparencyCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    isUseTransparency = true;
                    gradientBackground.setVisibility(View.GONE);
                } else {
                    isUseTransparency = false;
                    gradientBackground.setVisibility(View.VISIBLE);
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor.putBoolean("usetransparencyvalue", isUseTransparency);
                editor.apply();
                useTransparencyCB.setChecked(isUseTransparency);
            }
        });


        // Writes under the same spelled key that onCreate reads, so the saved value round-trips.
        headphonesDisconnectedCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    isHeadphonesDisconnected = true;
                } else {
                    isHeadphonesDisconnected = false;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor.putBoolean("headphonesdisconnctedcalue", isHeadphonesDisconnected);
                editor.apply();
                headphonesDisconnectedCB.setChecked(isHeadphonesDisconnected);
            }
        });


        // Stores the box's checked state under "removebckimageblurvalue".
        removeBckImageBlurCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    isBckImageBlurred = true;
                } else {
                    isBckImageBlurred = false;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor.putBoolean("removebckimageblurvalue", isBckImageBlurred);
                editor.apply();
                removeBckImageBlurCB.setChecked(isBckImageBlurred);
            }
        });

        // Tapping the seconds value opens the duration dialog. Its ok callback receives an int,
        // stores it under "minsongdurationtime" and rewrites the label, for example 30 becomes "30
        // seconds". cancel leaves both the preference and the label unchanged.
        minSongDurValueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AddMinSongDurationDialog dialog = new AddMinSongDurationDialog(SettingsActivity.this, new IAddMinSongDuration() {
                    @Override
                    public void ok(int minTime) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                        editor.putInt("minsongdurationtime", minTime);
                        editor.apply();
                        // Builds the same "N seconds" text format used when the screen first
                        // loads.
                        String title = String.valueOf(minTime) + " seconds";
                        minSongDurValueText.setText(title);
                    }

                    @Override
                    public void cancel() {
                    }
                });
                dialog.setTitle(getResources().getString(R.string.settings_activity_dialog_enter_seconds_title));
                dialog.show();

            }
        });



        // Action depends on the cached flag. With no custom image, the gallery picker opens for a
        // result. Once an image is set, the remove-or-change dialog is shown instead, receiving
        // this activity for both of its constructor arguments.
        addYourImageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isCustomImageLoaded) {
                    // Picks from external image content. The chosen item's URI comes back in
                    // onActivityResult under RESULT_LOAD_IMAGE.
                    Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, RESULT_LOAD_IMAGE);
                } else {
                    RemoveOrChangeImageDialog dialog = new RemoveOrChangeImageDialog(SettingsActivity.this, SettingsActivity.this);
                    dialog.show();

                    // On dismissal, the flag and path are read again from preferences rather than
                    // taken from the fields, so whatever is stored when the dialog closes decides
                    // what the image view shows.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                            isCustomImageLoaded = sharedPrefs.getBoolean("iscustomimageloaded", false);
                            customImagePath = sharedPrefs.getString("customimagepath", "");

                            // Returns the same view found in onCreate, so the field keeps pointing
                            // at the on-screen image.
                            addYourImageImage = findViewById(R.id.select_image_value_settings_activity);
                            // The same theme-based icon choice as in onCreate, used when the
                            // stored flag says no custom image remains.
                            if (!isCustomImageLoaded) {
                                if (theme.equals("whitteme")) {
                                    Picasso.with(SettingsActivity.this).load(R.mipmap.ic_select_image_black).into(addYourImageImage);
                                } else {
                                    Picasso.with(SettingsActivity.this).load(R.mipmap.ic_select_image_white).into(addYourImageImage);
                                }
                            } else {
                                // If the flag is still set and the file exists, the picture is
                                // reloaded. If the file is missing, the view keeps whatever it
                                // already shows.
                                File customImage = new File(customImagePath);
                                if (customImage.exists()) {
                                    Picasso.with(SettingsActivity.this).load(new File(customImagePath)).into(addYourImageImage);
                                }
                            }
                        }
                    });


                }
            }
        });

    }

    /**
     * Handles the gallery result. The chosen content URI is turned into a file path through the
     * media store, and the image and preferences are updated only when that path resolves.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null unless a path is actually read, which makes the update block below a no-op
        // for every failure case.
        String uriString = null;

        // A cancelled pick, a different request code or a missing Intent skips everything, leaving
        // the previous image and preferences untouched.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // The DATA column of the images table holds the file's absolute path, which Picasso
            // and File can open directly.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getContentResolver()
                    .query(selectedImage,
                            filePathColumn, null, null,
                            null);
            // Move to first row
            if (cursor != null) {
                try {
                    // getColumnIndex returns -1 when the column is absent, and moveToFirst returns
                    // false on an empty cursor. Either case leaves uriString null.
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex != -1) {
                        uriString = cursor.getString(columnIndex);
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading the column throws.
                    cursor.close();
                }
            }
            // On success, the picture is shown at once, the flag and path are saved, and the field
            // is set so that the next tap on the image opens the remove-or-change dialog instead
            // of the picker.
            if (uriString != null) {
                Picasso.with(this).load(new File(uriString)).into(addYourImageImage);

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                editor.putBoolean("iscustomimageloaded", true);
                editor.putString("customimagepath", uriString);
                editor.apply();
                isCustomImageLoaded = true;
            }
        }


    }

    /**
     * Runs after onCreate as well, so on first display setTheme runs twice. It also runs each time
     * the screen comes back to the foreground, picking up any newer theme and transparency values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        // This local variable shadows the field of the same name, so the field is not updated
        // here; only the gradient visibility uses the value.
        boolean isUseTransparency = sharedPref.getBoolean("usetransparencyvalue", false);
        theme = sharedPref.getString("apptheme", "pinktheme");

        // Repaints all colors from the stored theme, which setTheme reads itself.
        setTheme();

        if (isUseTransparency) {
            gradientBackground.setVisibility(View.GONE);
        } else {
            gradientBackground.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Colors the screen in two passes. First every label and the title line are reset to white,
     * then the switch applies the theme's backgrounds and, for "whitteme", black text. The reset
     * pass matters when this runs again from onResume: without it, switching away from "whitteme"
     * would leave black text on a dark background.
     */
    public void setTheme() {

        // Reads the theme from preferences itself and overwrites the field, so callers do not need
        // to refresh theme first.
        theme = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).getString("apptheme", "pinktheme");

        titleText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        minSongTDurText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        sleepTimerText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        awakeNowPlayText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        awakeGeneralText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        minSongDurValueText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        sleepTimerValueText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        useTransparencyLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        headphonesDisconnectedText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        selectThemeText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        addYourPictureText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        removeBckImageBlurText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        // Temporarily white. Every case in the switch overwrites it, so it stays white only when
        // the stored theme matches no case.
        removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
        reloadSongsText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));

        titleLineSettingsActivity.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));



        // A theme string that matches no case applies only the white pass above, and the
        // backgrounds keep whatever they were set to before. sleepTimerCB and reloadSongsCB get no
        // background in any case.
        switch (theme) {
            // Each colored theme follows the same shape: a gradient drawable for the background
            // layer, a matching theme button drawable, and the theme's material 800 color for the
            // main layout and six of the checkboxes.
            case "greentheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.green_gradient_background));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.green_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.green_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.green_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.green_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.green_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.green_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.green_material_800));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.green_material_800));
                break;
            case "purpletheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.purple_gradient_background));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.purple_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.purple_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.purple_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.purple_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.purple_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.purple_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.purple_material_800));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.purple_material_800));
                break;
            case "tealtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.teal_gradient_background));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.teal_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.teal_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.teal_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.teal_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.teal_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.teal_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.teal_material_800));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.teal_material_800));
                break;
            case "pinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.pink_gradient_background));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.pink_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.pink_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.pink_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.pink_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.pink_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.pink_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.pink_material_800));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.pink_material_800));
                break;
            case "limetheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.lime_gradient_background));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.lime_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.lime_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.lime_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.lime_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.lime_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.lime_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.lime_material_800));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.lime_material_800));
                break;
            case "yellowtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.yellow_gradient_background));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.yellow_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.yellow_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.yellow_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.yellow_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.yellow_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.yellow_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.yellow_material_800));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.yellow_material_800));
                break;
            // This case and "whitteme" give the background layer a solid color instead of a
            // gradient drawable.
            case "blacktheme":
                gradientBackground.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.black_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                break;
            // The only case that turns text dark: all labels and the title line become black on a
            // white layout, and the checkboxes get black backgrounds.
            case "whitteme":
                gradientBackground.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.white_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.white_color));

                titleText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                minSongTDurText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                sleepTimerText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                awakeNowPlayText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                awakeGeneralText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                minSongDurValueText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                sleepTimerValueText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                useTransparencyLabel.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                headphonesDisconnectedText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                selectThemeText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                addYourPictureText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                removeBckImageBlurText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                reloadSongsText.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));

                titleLineSettingsActivity.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));

                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.black_color));
                break;
            case "graytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.gray_gradient_background));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.gray_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.gray_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.gray_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.gray_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.gray_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.gray_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.gray_material_800));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.gray_material_800));
                break;
            case "redtheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.red_gradient_background));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.red_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.red_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.red_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.red_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.red_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.red_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.red_material_800));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.red_material_800));
                break;
            // "bluepinktheme" uses the blue drawables and blue_material_800 color.
            case "bluepinktheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.blue_gradient_background));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.blue_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_material_800));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_material_800));
                break;
            // "bluegraytheme" uses the unprefixed gradient_background drawable together with
            // blue-gray button and color resources.
            case "bluegraytheme":
                gradientBackground.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.gradient_background));
                selectThemeDialog.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.blue_gray_select_theme_button));
                mainLayout.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_gray_material_800));
                minSongDurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_gray_material_800));
                awakeNowPlay.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_gray_material_800));
                awakeGeneral.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_gray_material_800));
                useTransparencyCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_gray_material_800));
                headphonesDisconnectedCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_gray_material_800));
                removeBckImageBlurCB.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.blue_gray_material_800));
                break;
        }
    }
}
