/*
 * Holder for a loading row that finds its text and attaches a blinking animation loaded from
 * resources.
 */
package com.nortatro.listadapters.viewholders;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;

public class HomeArtistAudiusLoadingViewHolder extends RecyclerView.ViewHolder {

    private MaterialTextView loadingText;
    /**
     * This initializer runs after super(itemView) and before the rest of the constructor, so each
     * holder loads its own Animation from MusicPlayer.getContext() before it is attached below.
     */
    private Animation animBlink = AnimationUtils.loadAnimation(MusicPlayer.getContext(), R.anim.blinking_text_animation);


    public HomeArtistAudiusLoadingViewHolder(@NonNull View itemView) {
        super(itemView);
        loadingText = itemView.findViewById(R.id.loading_home_artist_audius_list_item);
        loadingText.setAnimation(animBlink);
    }
}
