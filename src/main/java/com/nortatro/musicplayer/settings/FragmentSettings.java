/*
 * Shows the settings screen and keeps each control in step with the default SharedPreferences.
 * onViewCreated reads every stored value, marks the matching check boxes and value labels, and
 * attaches listeners that write each change back under the same key. Some toggles also copy the
 * new value into the object returned by Utils.getInstance().getSharedPrefVars(), which
 * SettingsActivity reads on resume. In parallel, onViewCreated asks the User Messaging Platform
 * for a consent update: on success a form is shown if one is required, and when it closes the
 * privacy-options button is enabled or disabled from the current status. onResume recolours the
 * labels, so it depends on onViewCreated having bound them first.
 */
package com.nortatro.musicplayer.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.nortatro.dialogs.AddMinSongDurationDialog;
import com.nortatro.dialogs.SelectThemeDialog;
import com.nortatro.interfaces.IAddMinSongDuration;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

/**
 * SettingsActivity places a new instance of this fragment in its fragment container each time the
 * activity is created.
 */
public class FragmentSettings extends Fragment {

    //general
    private TextView minSongTDurText;
    private TextView awakeGeneralText;
    private TextView sleepTimerText;
    private TextView awakeNowPlayText;
    private TextView minSongDurValueText;
    private TextView sleepTimerValueText;
    private TextView reloadSongsText;

    //ui
    private TextView useTransparencyLabel;
    private TextView headphonesDisconnectedText;
    private TextView removeBckImageBlurText;
    private TextView selectThemeText;
    private TextView selectConsentLabel;

    private CheckBox awakeNowPlay;
    private CheckBox awakeGeneral;
    private CheckBox minSongDurCB;
    private CheckBox sleepTimerCB;
    private CheckBox useTransparencyCB;
    private CheckBox headphonesDisconnectedCB;
    private CheckBox removeBckImageBlurCB;
    private CheckBox reloadSongsCB;

    private RelativeLayout sleepTimerHolder;

    private MaterialButton selectThemeDialog;

    private MaterialButton selectConsentButton;

    /**
     * Each flag holds the last known value of one preference key; it is read in onViewCreated and
     * overwritten in its check box listener before being saved.
     */
    private boolean isAwakeNowPlay;
    private boolean isAwakeGeneral;
    private boolean isMinSongTimeOn;
    private boolean isSleepTimerOn;
    private boolean isUseTransparency;
    private boolean isHeadphonesDisconnected;
    private boolean isBckImageBlurred;
    private boolean reloadSongsOnStart;

    private ConsentRequestParameters params;

    /**
     * Assigned in onViewCreated; isPrivacyOptionsRequired dereferences it, so calling that method
     * before the view is created throws NullPointerException.
     */
    private ConsentInformation consentInformation;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //set params
        params = new ConsentRequestParameters
                .Builder()
                .build();

        //get ump consent
        consentInformation = UserMessagingPlatform.getConsentInformation(getContext());
        // The update runs asynchronously and reports to the listener fields declared further down;
        // field initializers run when the fragment is constructed, so those listeners are already
        // non-null when they are passed here.
        consentInformation.requestConsentInfoUpdate(
                getActivity(),
                params,
                onConsentInfoUpdateSuccessListener,
                onConsentInfoUpdateFailureListener);

        //get shared preferences single instance
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // get prev saved settings values from shared preferences
        int prevMinSongDurTime = sharedPreferences.getInt("minsongdurationtime", 5);
        int menuPosition = sharedPreferences.getInt("menuposition", 0);
        // Read here together with the duration, and later used to mark reloadSongsCB.
        reloadSongsOnStart = sharedPreferences.getBoolean("reloadsongsonstart", false);

        //get settings activity items
        sleepTimerHolder = view.findViewById(R.id.sleep_timer_container_settings_activity);
        // The sleep timer row is hidden, but its check box still gets its stored state and a
        // listener below.
        sleepTimerHolder.setVisibility(View.GONE);

        useTransparencyLabel = view.findViewById(R.id.use_transparency_label_settings_activity);
        removeBckImageBlurText = view.findViewById(R.id.remove_bck_image_blur_label_settings_activity);
        selectThemeText = view.findViewById(R.id.select_theme_label_settings_activity);

        minSongTDurText = view.findViewById(R.id.min_song_label_settings_activity);
        sleepTimerText = view.findViewById(R.id.sleep_timer_label_settings_activity);
        awakeNowPlayText = view.findViewById(R.id.awake_now_play_label_settings_activity);
        awakeGeneralText = view.findViewById(R.id.awake_general_label_settings_activity);
        minSongDurValueText = view.findViewById(R.id.min_song_value_settings_activity);
        // Shows the stored seconds; with nothing stored the default gives "5 seconds".
        minSongDurValueText.setText(prevMinSongDurTime + " seconds");
        sleepTimerValueText = view.findViewById(R.id.sleep_timer_value_settings_activity);
        headphonesDisconnectedText = view.findViewById(R.id.headphones_disconnected_label_settings_activity);
        reloadSongsText = view.findViewById(R.id.reload_songs_label_settings_activity);

        reloadSongsCB = view.findViewById(R.id.reload_songs_cb_settings_activity);

        selectThemeDialog = view.findViewById(R.id.select_theme_value_settings_activity);
        // The dialog receives this fragment and takes its title from the string resources.
        selectThemeDialog.setOnClickListener(view1 -> {
            SelectThemeDialog dialog = new SelectThemeDialog(this);
            dialog.setTitle(getResources().getString(R.string.settings_activity_set_theme_dialog_title));
            dialog.show();
        });

        selectConsentLabel = view.findViewById(R.id.select_consent_label_settings_activity);
        selectConsentButton = view.findViewById(R.id.select_consent_button_settings_activity);
        // This reads the status cached before the update above finishes. Later, the dismissed
        // listener sets the button to the current status.
        selectConsentButton.setEnabled(isPrivacyOptionsRequired());
        // Opens the platform's privacy options form over the hosting activity; the completion
        // callback is empty, so a form error or closing the form leaves this screen unchanged.
        selectConsentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle button click to show privacy options form.
                UserMessagingPlatform.showPrivacyOptionsForm(
                        getActivity(),
                        formError -> {
                        });
            }
        });

        awakeNowPlay = view.findViewById(R.id.awake_now_play_value_settings_activity);
        awakeGeneral = view.findViewById(R.id.awake_general_value_settings_activity);
        minSongDurCB = view.findViewById(R.id.min_song_dur_cb_settings_activity);
        sleepTimerCB = view.findViewById(R.id.sleep_timer_cb_settings_activity);
        useTransparencyCB = view.findViewById(R.id.use_transparency_value_settings_activity);
        headphonesDisconnectedCB = view.findViewById(R.id.headphones_disconnected_value_settings_activity);
        removeBckImageBlurCB = view.findViewById(R.id.remove_bck_image_blur_value_settings_activity);

        //get shared prefs values
        SharedPreferences toggleNamePrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        isAwakeNowPlay = toggleNamePrefs.getBoolean("awakenowplay", false);
        isAwakeGeneral = toggleNamePrefs.getBoolean("awakegeneral", false);
        isMinSongTimeOn = toggleNamePrefs.getBoolean("minsongdurationcb", false);
        isSleepTimerOn = toggleNamePrefs.getBoolean("sleeptimercb", false);
        isUseTransparency = toggleNamePrefs.getBoolean("usetransparencyvalue", false);
        isHeadphonesDisconnected = toggleNamePrefs.getBoolean("headphonesdisconnctedcalue", false);
        isBckImageBlurred = toggleNamePrefs.getBoolean("removebckimageblurvalue", false);

        // check values
        awakeNowPlay.setChecked(isAwakeNowPlay);
        awakeGeneral.setChecked(isAwakeGeneral);
        minSongDurCB.setChecked(isMinSongTimeOn);
        sleepTimerCB.setChecked(isSleepTimerOn);
        useTransparencyCB.setChecked(isUseTransparency);
        headphonesDisconnectedCB.setChecked(isHeadphonesDisconnected);
        removeBckImageBlurCB.setChecked(isBckImageBlurred);
        reloadSongsCB.setChecked(reloadSongsOnStart);

        // set listeners for custom items
        reloadSongsCB.setOnClickListener(v -> {
            // Every check box listener follows the same steps: read the state the click already
            // toggled, store it in the field, save it under its key, then set the box to that same
            // value, which leaves it as the click left it.
            CheckBox cb = (CheckBox) v;
            reloadSongsOnStart = cb.isChecked();

            //set shared pref
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            edit.putBoolean("reloadsongsonstart", reloadSongsOnStart);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the click handler does not wait on storage.
            edit.apply();

            reloadSongsCB.setChecked(reloadSongsOnStart);
        });

        // Besides saving, this copies the value into the Utils settings object so other screens
        // see it without re-reading preferences.
        awakeNowPlay.setOnClickListener(v -> {
            CheckBox cb = (CheckBox) v;
            isAwakeNowPlay = cb.isChecked();

            //set shared pref
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            edit.putBoolean("awakenowplay", isAwakeNowPlay);
            edit.apply();

            //set util
            Utils.getInstance().getSharedPrefVars().setAwakeNowPlay(isAwakeNowPlay);

            awakeNowPlay.setChecked(isAwakeNowPlay);
        });

        // SettingsActivity.onResume reads this value from the Utils settings object to decide
        // whether to add FLAG_KEEP_SCREEN_ON.
        awakeGeneral.setOnClickListener(v -> {
            CheckBox cb = (CheckBox) v;
            isAwakeGeneral = cb.isChecked();

            //set shared pref
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            edit.putBoolean("awakegeneral", isAwakeGeneral);
            edit.apply();

            //set util
            Utils.getInstance().getSharedPrefVars().setAwakeGeneral(isAwakeGeneral);

            awakeGeneral.setChecked(isAwakeGeneral);
        });

        // Only the preference is written here; the Utils settings object is not updated.
        minSongDurCB.setOnClickListener(v -> {
            CheckBox cb = (CheckBox) v;
            isMinSongTimeOn = cb.isChecked();

            //set shared pref
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            edit.putBoolean("minsongdurationcb", isMinSongTimeOn);
            edit.apply();

            minSongDurCB.setChecked(isMinSongTimeOn);
        });

        // Only the preference is written here, as with the minimum duration box.
        sleepTimerCB.setOnClickListener(v -> {
            CheckBox cb = (CheckBox) v;
            isSleepTimerOn = cb.isChecked();
            //set shared pref
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            edit.putBoolean("sleeptimercb", isSleepTimerOn);
            edit.apply();

            sleepTimerCB.setChecked(isSleepTimerOn);
        });

        // SettingsActivity.onResume reads this from Utils to hide or show the background image and
        // gradient.
        useTransparencyCB.setOnClickListener(v -> {
            CheckBox cb = (CheckBox) v;
            isUseTransparency = cb.isChecked();

            //set shared pref
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            edit.putBoolean("usetransparencyvalue", isUseTransparency);
            edit.apply();

            //set util
            Utils.getInstance().getSharedPrefVars().setUseTransparency(isUseTransparency);

            useTransparencyCB.setChecked(isUseTransparency);
        });

        // Only the preference is written; the key string is used exactly as it is read in
        // onViewCreated.
        headphonesDisconnectedCB.setOnClickListener(v -> {
            CheckBox cb = (CheckBox) v;
            isHeadphonesDisconnected = cb.isChecked();

            //set shared pref
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            edit.putBoolean("headphonesdisconnctedcalue", isHeadphonesDisconnected);
            edit.apply();

            headphonesDisconnectedCB.setChecked(isHeadphonesDisconnected);
        });

        // SettingsActivity.onResume reads this from Utils and hides the gradient when it is set.
        removeBckImageBlurCB.setOnClickListener(v -> {
            CheckBox cb = (CheckBox) v;
            isBckImageBlurred = cb.isChecked();

            //set shared pref
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            edit.putBoolean("removebckimageblurvalue", isBckImageBlurred);
            edit.apply();

            //set util
            Utils.getInstance().getSharedPrefVars().setBckImageBlurred(isBckImageBlurred);

            removeBckImageBlurCB.setChecked(isBckImageBlurred);
        });

        // Tapping the value label opens a seconds dialog; ok saves the new int and relabels, so
        // entering 30 stores 30 and shows "30 seconds", while cancel leaves both the stored value
        // and the label unchanged.
        minSongDurValueText.setOnClickListener(v -> {

            AddMinSongDurationDialog dialog = new AddMinSongDurationDialog(getContext(), new IAddMinSongDuration() {
                @Override
                public void ok(int newTimeInSeconds) {
                    //save seconds pref
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    edit.putInt("minsongdurationtime", newTimeInSeconds);
                    edit.apply();

                    //change txt label
                    minSongDurValueText.setText(newTimeInSeconds + " seconds");
                }

                @Override
                public void cancel() {

                }
            });
            // Title text comes from the string resources through the fragment's context.
            dialog.setTitle(getContext().getResources().getString(R.string.settings_activity_dialog_enter_seconds_title));
            dialog.show();

        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume; the label fields are already bound because onViewCreated runs
        // before onResume.
        setTheme();

    }

    /**
     * listeners for getting consent
     */

    // Implement the OnConsentFormDismissedListener interface.
    ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener =
            new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(FormError formError) {
                    // Guards against the listener running before onViewCreated has assigned the
                    // button.
                    if (selectConsentButton != null) {
                        // The button follows whether the platform requires privacy options.
                        selectConsentButton.setEnabled(isPrivacyOptionsRequired());
                    }
                }
            };

    // Implement the onConsentInfoUpdateSuccess listener.
    ConsentInformation.OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener =
            new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    // getActivity is null once the fragment is detached; the update may finish
                    // after that, and then no form is shown.
                    if (getActivity() == null) {
                        return;
                    }
                    // Loads the consent form and shows it only when the platform says consent is
                    // required; either way the dismissed listener then refreshes the button.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            getActivity(), onConsentFormDismissedListener);
                }
            };

    // Implement the onConsentInfoUpdateFailure listener.
    ConsentInformation.OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener =
            new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                // A failed update is ignored; the button keeps the state set from the cached
                // status.
                @Override
                public void onConsentInfoUpdateFailure(FormError formError) {
                }
            };

    /**
     * Helper method to determine if the privacy options form is required.
     */
    public boolean isPrivacyOptionsRequired() {
        // Only REQUIRED returns true; every other status, including an unknown one, leaves the
        // button disabled.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }


    /**
     * Sets all eleven labels to white_color whatever theme is stored. The fields must be bound and
     * getContext non-null, so it is only valid while the fragment is attached with its view
     * created.
     */
    public void setTheme() {

        //set label txt colors
        sleepTimerText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        awakeNowPlayText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        minSongTDurText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        awakeGeneralText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        minSongDurValueText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        sleepTimerValueText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        useTransparencyLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        headphonesDisconnectedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        selectThemeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        removeBckImageBlurText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        reloadSongsText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));


    }


}
