/*
 * Binds artist search results into RecyclerView rows, each with the artist title, an artwork area
 * and a tap target that opens ArtistDetailsActivity. onBindViewHolder picks the artwork source
 * from a flag on the Utils singleton. When isAudius is true, one large image view is filled from
 * the model's profile picture URL through Picasso. Otherwise up to four local artwork references
 * fill four smaller image views, through ContentResolver thumbnails or Glide. ViewHolder caches
 * the row views and applies the colour theme once, when it is created, so a theme change only
 * reaches holders inflated after it. The adapter keeps the caller's list by reference, so the
 * caller must notify it after changing that list.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortatro.model.ArtistModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.artist.ArtistDetailsActivity;
import com.nortatro.utils.GlideApp;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ArtistSearchResultsAdapter extends RecyclerView.Adapter<ArtistSearchResultsAdapter.ViewHolder> {
    /**
     * This is the caller's own list, not a copy, and RecyclerView positions index straight into
     * it.
     */
    private ArrayList<ArtistModel> artistModels;
    /**
     * This Activity is used to start ArtistDetailsActivity on tap and is handed to each ViewHolder
     * for theme colour lookups.
     */
    private Activity context;

    public ArtistSearchResultsAdapter(ArrayList<ArtistModel> artistModels, Activity context) {
        this.artistModels = new ArrayList<>();
        this.artistModels = artistModels;
        this.context = context;
    }

    @NonNull
    @Override
    public ArtistSearchResultsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_search_result_list_view, parent, false);
        ArtistSearchResultsAdapter.ViewHolder vh = new ArtistSearchResultsAdapter.ViewHolder(context, v);
        return vh;
    }

    /**
     * Holders are recycled, so each branch below sets the visibility and image of every view it
     * uses; otherwise a row could keep the previous artist's artwork.
     */
    @Override
    public void onBindViewHolder(@NonNull ArtistSearchResultsAdapter.ViewHolder holder, int position) {
        ArtistModel model = artistModels.get(position);

        holder.artistTitle.setText(model.getTitle());

        // Any exception thrown while choosing or loading artwork is printed and swallowed here, so
        // the row still gets the title set above and the click listener set below.
        try {

            // In this mode only the large image view is filled.
            if (Utils.getInstance().isAudius()) {

                holder.artistBigImage.setVisibility(View.VISIBLE);

                // A recycled holder may still have a Picasso load pending for an earlier row, so
                // it is cancelled first. Otherwise that earlier artist's picture could land on top
                // of the placeholder.
                Picasso.get().cancelRequest(holder.artistBigImage);
                GlideApp
                        .with(holder.artistBigImage.getContext())
                        .load(R.drawable.no_cover)
                        .centerInside()
                        .into(holder.artistBigImage);

                // A null or empty URL leaves the no_cover placeholder in place. Otherwise Picasso
                // fits the picture to the view and transforms it with PicassoRoundedCorners(0, 10,
                // black).
                if (model.getProfilePicture640URL() != null && !model.getProfilePicture640URL().equals("")) {
                    Picasso.get()
                            .load(model.getProfilePicture640URL())
                            .transform(new PicassoRoundedCorners(0, 10, Color.BLACK))
                            .fit()
                            .into(holder.artistBigImage);
                }

            } else {
                // In local mode with all four image strings empty, the single placeholder is shown
                // and the four small views are set GONE so they take no space.
                if (model.getArtistImage().equals("") && model.getArtistImage_1().equals("") &&
                        model.getArtistImage_2().equals("") && model.getArtistImage_3().equals("")) {
                    holder.artistBigImage.setVisibility(View.VISIBLE);
                    GlideApp
                            .with(holder.artistBigImage.getContext())
                            .load(R.drawable.no_cover)
                            .centerInside()
                            .into(holder.artistBigImage);

                    holder.artistImage1.setVisibility(View.GONE);
                    holder.artistImage2.setVisibility(View.GONE);
                    holder.artistImage3.setVisibility(View.GONE);
                    holder.artistImage4.setVisibility(View.GONE);
                } else {


                    // This is the thumbnail size requested from loadThumbnail; the same Size and
                    // the two Bitmap locals are reused for all four slots.
                    Size size = new Size(100, 100);

                    Bitmap thumbnail = null;

                    Bitmap bitmap = null;
                    // At least one reference is non-empty, so the four views replace the big
                    // image. Empty slots below still get no_cover, so every one of the four views
                    // receives an image.
                    holder.artistBigImage.setVisibility(View.GONE);
                    holder.artistImage1.setVisibility(View.VISIBLE);
                    holder.artistImage2.setVisibility(View.VISIBLE);
                    holder.artistImage3.setVisibility(View.VISIBLE);
                    holder.artistImage4.setVisibility(View.VISIBLE);
                    // The four model strings map in order to the four views: getArtistImage to
                    // artistImage1, getArtistImage_1 to artistImage2, _2 to artistImage3 and _3 to
                    // artistImage4. Each slot makes the same three-way choice.
                    if (!model.getArtistImage().equals("")) {
                        // Above Q, the string is parsed as a Uri and loaded as a 100x100 thumbnail
                        // through ContentResolver.loadThumbnail. The bitmap is then rounded by
                        // Utils.getRoundedCornerBitmap with 10.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            try {
                                Uri currentUri = Uri.parse(model.getArtistImage());

                                thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(currentUri, size, null);
                                bitmap = Utils.getRoundedCornerBitmap(thumbnail, 10);
                                holder.artistImage1.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                GlideApp
                                        .with(holder.artistImage1.getContext())
                                        .load(R.drawable.no_cover)
                                        .centerInside()
                                        .into(holder.artistImage1);
                            }
                        } else {
                            // On Q and below, the same string is treated as a file path. Glide
                            // shows no_cover through error() if the file cannot be loaded.
                            GlideApp
                                    .with(holder.artistImage1.getContext())
                                    .load(new File(model.getArtistImage()))
                                    .error(R.drawable.no_cover)
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .into(holder.artistImage1);
                        }

                    } else {
                        // The reference for this slot is empty, so the placeholder is shown and
                        // centred with centerInside.
                        GlideApp
                                .with(holder.artistImage1.getContext())
                                .load(R.drawable.no_cover)
                                .centerInside()
                                .into(holder.artistImage1);
                    }
                    // This is the second slot, with the same choice as the first, and it fills
                    // artistImage2.
                    if (!model.getArtistImage_1().equals("")) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            try {
                                Uri currentUri = Uri.parse(model.getArtistImage_1());

                                thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(currentUri, size, null);
                                bitmap = Utils.getRoundedCornerBitmap(thumbnail, 10);
                                holder.artistImage2.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                GlideApp
                                        .with(holder.artistImage2.getContext())
                                        .load(R.drawable.no_cover)
                                        .centerInside()
                                        .into(holder.artistImage2);
                            }
                        } else {

                            GlideApp
                                    .with(holder.artistImage2.getContext())
                                    .load(new File(model.getArtistImage_1()))
                                    .error(R.drawable.no_cover)
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .into(holder.artistImage2);
                        }
                    } else {
                        GlideApp
                                .with(holder.artistImage2.getContext())
                                .load(R.drawable.no_cover)
                                .centerInside()
                                .into(holder.artistImage2);
                    }

                    // This is the third slot, and it fills artistImage3.
                    if (!model.getArtistImage_2().equals("")) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            try {
                                Uri currentUri = Uri.parse(model.getArtistImage_2());
                                thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(currentUri, size, null);
                                bitmap = Utils.getRoundedCornerBitmap(thumbnail, 10);
                                holder.artistImage3.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                GlideApp
                                        .with(holder.artistImage3.getContext())
                                        .load(R.drawable.no_cover)
                                        .centerInside()
                                        .into(holder.artistImage3);
                            }
                        } else {
                            GlideApp
                                    .with(holder.artistImage3.getContext())
                                    .load(new File(model.getArtistImage_2()))
                                    .error(R.drawable.no_cover)
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .into(holder.artistImage3);
                        }
                    } else {
                        GlideApp
                                .with(holder.artistImage3.getContext())
                                .load(R.drawable.no_cover)
                                .centerInside()
                                .into(holder.artistImage3);
                    }
                    // This is the fourth slot, and it fills artistImage4.
                    if (!model.getArtistImage_3().equals("")) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            try {
                                Uri currentUri = Uri.parse(model.getArtistImage_3());
                                thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(currentUri, size, null);
                                bitmap = Utils.getRoundedCornerBitmap(thumbnail, 10);
                                holder.artistImage4.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                GlideApp
                                        .with(holder.artistImage4.getContext())
                                        .load(R.drawable.no_cover)
                                        .centerInside()
                                        .into(holder.artistImage4);
                            }
                        } else {
                            GlideApp
                                    .with(holder.artistImage4.getContext())
                                    .load(new File(model.getArtistImage_3()))
                                    .error(R.drawable.no_cover)
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .into(holder.artistImage4);
                        }

                    } else {
                        GlideApp
                                .with(holder.artistImage4.getContext())
                                .load(R.drawable.no_cover)
                                .centerInside()
                                .into(holder.artistImage4);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The listener is replaced on every bind and captures this bind's model, so a recycled row
        // opens the artist it currently shows. The artist is passed to the details screen by
        // title, with an empty STARTED_FROM.
        holder.layout.setOnClickListener(view -> {
            Intent intent = new Intent(context, ArtistDetailsActivity.class);
            intent.putExtra("STARTED_FROM", "");
            intent.putExtra("ARTIST_TITLE", model.getTitle());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list given to the constructor, which must be non-null
        // here.
        return artistModels.size();
    }

    /**
     * Looks up the row's views once by id, so later binds reuse these references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout;
        private ImageView artistImage1;
        private ImageView artistImage2;
        private ImageView artistImage3;
        private ImageView artistImage4;
        private ImageView artistBigImage;
        private TextView artistTitle;
        /**
         * This Activity is used by setTheme for ContextCompat colour lookups.
         */
        private Activity context;

        public ViewHolder(Activity context, @NonNull View v) {
            super(v);
            this.context = context;
            layout = v.findViewById(R.id.recent_artist_item);
            artistBigImage = v.findViewById(R.id.artist_image_recent_artist_item);

            artistImage1 = v.findViewById(R.id.artist_image_1_recent_artist_item);
            artistImage2 = v.findViewById(R.id.artist_image_2_recent_artist_item);
            artistImage3 = v.findViewById(R.id.artist_image_3_recent_artist_item);
            artistImage4 = v.findViewById(R.id.artist_image_4_recent_artist_item);

            artistTitle = v.findViewById(R.id.artist_title_artist_sr_item_view);

            // The theme is applied only here, not in onBindViewHolder, so binding never changes
            // these colours.
            setTheme(layout, artistTitle);
        }


        /**
         * Starts from white text on album_item_background, then applies the theme name from shared
         * preferences. "whitteme" sets a white_color_50_present background colour, which replaces
         * the drawable, and black text. "blacktheme" sets a black_color_50_precent background
         * colour. Any other value keeps the defaults.
         */
        private void setTheme(RelativeLayout layout, TextView title) {
            title.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            layout.setBackgroundResource(R.drawable.album_item_background);
            switch (Utils.getInstance().getSharedPrefVars().getTheme()) {
                case "whitteme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white_color_50_present));
                    title.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                    break;
                case "blacktheme":
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.black_color_50_precent));
                    break;
            }
        }
    }
}
