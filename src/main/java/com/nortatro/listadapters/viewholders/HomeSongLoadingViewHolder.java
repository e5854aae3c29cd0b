/*
 * Holder for a song loading row that finds its text and attaches a blinking animation, loaded once
 * per holder.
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

public class HomeSongLoadingViewHolder extends RecyclerView.ViewHolder {

    private MaterialTextView loading;
    /**
     * This initializer runs after super(itemView) and before the constructor body, so the
     * animation already exists when setAnimation below is called.
     */
    private Animation animBlink = AnimationUtils.loadAnimation(MusicPlayer.getContext(), R.anim.blinking_text_animation);

    public HomeSongLoadingViewHolder(@NonNull View itemView) {
        super(itemView);
        loading  = itemView.findViewById(R.id.loading_home_track_loading_list_item);
        loading.setAnimation(animBlink);
    }
}
