/*
 * Fills the about screen's content: inflates its layout, puts the version and change-list strings
 * into text views, and colours all five text views for the current theme. Text is white by default
 * and black only for the "whitteme" theme, which matches the white background AboutActivity gives
 * that theme.
 */
package com.nortatro.musicplayer.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class FragmentAbout extends Fragment {
    private TextView versionText;
    private TextView whatIsNewLabel;
    private TextView whatIsNewText;
    private TextView ourPartnersLabel;
    private TextView ourPartnersAudius;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up here, after inflation, so setTheme below can rely on them being
        // non-null.
        versionText = view.findViewById(R.id.app_version_about_fragment);
        whatIsNewLabel = view.findViewById(R.id.what_is_new_label_about_fragment);
        whatIsNewText = view.findViewById(R.id.what_is_new_text_about_fragment);
        ourPartnersLabel = view.findViewById(R.id.our_partners_about_fragment);
        ourPartnersAudius = view.findViewById(R.id.audius_text_about_fragment);

        versionText.setText(getString(R.string.version_about_activity));
        whatIsNewText.setText(getString(R.string.changes_about_activity));

        setTheme();
    }

    private void setTheme() {
        // Every view is set to white first, so any theme other than the one handled below keeps
        // white text.
        versionText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        whatIsNewText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        whatIsNewLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        ourPartnersLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        ourPartnersAudius.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));

        // The theme is read each time the view is created and is not checked again while this view
        // stays alive.
        String theme = Utils.getInstance().getSharedPrefVars().getTheme();
        switch (theme) {
            case "whitteme":
                versionText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
                whatIsNewText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
                whatIsNewLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
                ourPartnersLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
                ourPartnersAudius.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
                break;
        }
    }
}
