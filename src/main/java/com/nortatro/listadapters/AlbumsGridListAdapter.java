/*
 * Grid adapter for albums. Each cell shows the title, artist and cover from an AlbumModel,
 * coloured by the "apptheme" preference read once in the constructor. Cells are recycled through a
 * ViewHolder kept in the view's tag, and the theme is reapplied on reuse. Cover loading depends on
 * the API level. Above 29, the art path is parsed as a content URI and a 500x500 thumbnail is
 * loaded through the content resolver, with no_cover shown on any exception. At 29 or below, the
 * path is loaded as a file by Picasso. Cells with no path get a padded no_cover image.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.model.AlbumModel;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AlbumsGridListAdapter extends BaseAdapter {
    private final Activity context;
    private final List<AlbumModel> listOfAlbums;
    private String theme;

    public AlbumsGridListAdapter (Activity context, List<AlbumModel> listOfAlbums) {
        super();
        this.context = context;
        this.listOfAlbums = listOfAlbums;
        // Read only here, so a theme change shows up only in a newly built adapter. When the key
        // is absent, "pinktheme" is used.
        this.theme = PreferenceManager.getDefaultSharedPreferences(context).getString("apptheme", "pinktheme");
    }

    @Override
    public int getCount() {
        return listOfAlbums.size();
    }

    @Override
    public Object getItem(int position) {
        return listOfAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if listOfAlbums is reordered.
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and lookups happen only for new cells. Recycled cells get their holder back
        // from the tag set below.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.albums_grid_view_item, null, true);
            //add to view holder
            viewHolder = new ViewHolder();
            viewHolder.txtTitle = convertView.findViewById(R.id.album_title);
            viewHolder.txtTitle.setTypeface(Utils.getInstance().getFont());
            viewHolder.txtArtist = convertView.findViewById(R.id.album_artist);
            viewHolder.txtArtist.setTypeface(Utils.getInstance().getFont());
            viewHolder.albumCover = convertView.findViewById(R.id.albums_image);
            viewHolder.textHolder = convertView.findViewById(R.id.text_holder_albums_grid_view);
            viewHolder.albumsCardView = convertView.findViewById(R.id.albums_card_view);
            setTheme(this.theme, viewHolder.textHolder, viewHolder.txtTitle, viewHolder.txtArtist, viewHolder.albumsCardView);
            convertView.setTag(viewHolder);
        } else {
           viewHolder = (ViewHolder) convertView.getTag();
           // setTheme first resets both text colours to white. A recycled cell therefore ends up
           // in the same state as a new one.
           setTheme(this.theme, viewHolder.textHolder, viewHolder.txtTitle, viewHolder.txtArtist, viewHolder.albumsCardView);
        }

        AlbumModel currentAlbum = listOfAlbums.get(position);
        // A null title or artist becomes empty text, so a recycled cell never keeps the previous
        // album's words.
        if (currentAlbum.getTitle() != null) {
            viewHolder.txtTitle.setText(currentAlbum.getTitle());
        } else {
            viewHolder.txtTitle.setText("");
        }

        if (currentAlbum.getArtist() != null) {
            viewHolder.txtArtist.setText(currentAlbum.getArtist());
        } else {
            viewHolder.txtArtist.setText("");
        }

        // Both null and empty paths count as missing and go to the placeholder branch.
        if (currentAlbum.getAlbumArtPath() != null && !currentAlbum.getAlbumArtPath().equals("")) {
            // API 30 and above read art through the content resolver instead of opening a file
            // path.
            if (android.os.Build.VERSION.SDK_INT > 29) {
                Size size = new Size(500,500);
                try {
                    Uri uri = Uri.parse(currentAlbum.getAlbumArtPath());
                    // loadThumbnail runs synchronously on the thread calling getView. A URI that
                    // cannot be read throws and falls through to the catch.
                    Bitmap albumArt = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                            uri, size, null);
                    // Clears the 80px padding a recycled cell may carry from an earlier
                    // placeholder, so real art fills the cell.
                    viewHolder.albumCover.setPadding(0,0,0,0);
                    viewHolder.albumCover.setScaleType(ImageView.ScaleType.FIT_XY);
                    viewHolder.albumCover.setImageBitmap(albumArt);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Placeholder layout: 80px inset on every side and scaled to fit inside,
                    // matching the no-path branch below.
                    viewHolder.albumCover.setPadding(80,80,80,80);
                    viewHolder.albumCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    int radius = 0; // corner radius, higher value = more rounded
                    int margin = 10; // crop margin, set to 0 for corners with no crop
                    Picasso.with(context).load(R.drawable.no_cover).transform(new PicassoRoundedCorners(radius, margin, Color.BLACK)).fit().into(viewHolder.albumCover);
                }
            } else {
                viewHolder.albumCover.setPadding(0,0,0,0);
                viewHolder.albumCover.setScaleType(ImageView.ScaleType.FIT_XY);
                // fit() waits until the ImageView is measured and resizes the file's bitmap to its
                // bounds.
                Picasso.with(context).load(new File(currentAlbum.getAlbumArtPath())).fit().into(viewHolder.albumCover);
            }
        } else {
            viewHolder.albumCover.setPadding(80,80,80,80);
            viewHolder.albumCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Picasso.with(this.context).load(R.drawable.no_cover).into(viewHolder.albumCover);
        }

        return convertView;
    }

    /**
     * Colours a cell for the given theme. Text is first set to white, then each known key picks a
     * translucent strip colour for textHolder and a solid card colour. Example: "pinktheme" gives
     * pink_material_900_50_precent and pink_material_900. Only "whitteme" switches the text to
     * black. An unknown key keeps the backgrounds from the layout.
     */
    private void setTheme(String theme, RelativeLayout textHolder, TextView title, TextView artist, RelativeLayout albumsCardView) {
        title.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        artist.setTextColor(ContextCompat.getColor(context, R.color.white_color));

        switch(theme) {
            case "yellowtheme": textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_material_900_50_present));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_material_900));
                break;
            case "bluepinktheme": textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_material_900_50_precent));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_material_800));
                break;
            case "pinktheme": textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_material_900_50_precent));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_material_900));
                break;
            case "greentheme": textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.green_material_900_50_present));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.green_material_900));
                break;
            case "redtheme": textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.red_material_900_50_present));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.red_material_900));
                break;
            case "tealtheme": textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.teal_material_900_50_precent));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.teal_material_900));
                break;
            case "graytheme":textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_material_900_50_present));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_material_900));
                break;
            case "purpletheme": textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_material_900_50_present));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_material_900));
                break;
            case "limetheme": textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.lime_material_900_50_present));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.lime_material_900));
                break;
            case "bluegraytheme":textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_gray_material_900_50_present));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_gray_material_900));
                break;
            case "blacktheme":textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.black_color_50_precent));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_lighter));
                break;
            case "whitteme":textHolder.setBackgroundColor(ContextCompat.getColor(context, R.color.white_color_50_present));
                albumsCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_lighter));
                title.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                artist.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                break;
        }
    }

    /**
     * Stored in the cell's tag so recycled cells skip findViewById.
     */
    private static class ViewHolder {
        private TextView txtTitle, txtArtist;
        private ImageView albumCover;
        private RelativeLayout textHolder, albumsCardView;
    }
}
