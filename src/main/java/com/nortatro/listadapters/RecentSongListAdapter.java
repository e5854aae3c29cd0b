/*
 * Fills the rows of a list of recently played songs, showing each song's title, artist and
 * duration from an ArrayList of SongModel. getView inflates a row layout only when no recycled row
 * is handed in, caches the row's three TextViews in a ViewHolder stored as the view's tag, and
 * reuses them otherwise. Every time a row is bound, setTheme recolors the title and artist text
 * from the theme string held in shared preferences, so a changed theme shows on rows as they are
 * next drawn.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.model.SongModel;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class RecentSongListAdapter extends BaseAdapter
{

	/**
	 * An Activity is needed because getView takes its LayoutInflater from it; it also resolves the
	 * theme colors.
	 */
	private final Activity context;
	/**
	 * Held as passed in; getView indexes straight into it, so it must hold at least getCount items
	 * while the list is shown.
	 */
	private final ArrayList<SongModel> songsList;

	public RecentSongListAdapter( Activity context, ArrayList<SongModel> songsList )
	{
		this.context = context;
		this.songsList = songsList;
	}// #RecentSongListAdapter

	/**
	 * Caches the row's TextViews so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder
	{
		private TextView songTitle, songArtist, songTime;
	}

	public int getCount()
	{
		return songsList.size();
	}

	public View getView( int position, View view_convert, ViewGroup parent )
	{
		ViewHolder viewHolder;
		View rowView;

		if ( view_convert == null )
		{
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate( R.layout.recent_song_list_item, null, true );

			viewHolder = new ViewHolder();
			viewHolder.songTitle = rowView.findViewById( R.id.recent_song_list_view_item_title );
			viewHolder.songArtist = rowView.findViewById( R.id.recent_song_list_view_item_artist );
			viewHolder.songTime = rowView.findViewById( R.id.recent_song_list_view_item_time );

			setTheme( viewHolder.songArtist, viewHolder.songTitle );

			// The tag is how a recycled row hands its holder back in the else branch below.
			rowView.setTag( viewHolder );
		}
		else
		{
			rowView = view_convert;
			viewHolder = (ViewHolder) rowView.getTag();

			// Reapplied on reuse because the theme preference may have changed since this row was
			// built.
			setTheme( viewHolder.songArtist, viewHolder.songTitle );
		}

		viewHolder.songTitle.setText( songsList.get( position ).getTitle() );
		viewHolder.songArtist.setText( songsList.get( position ).getArtist() );
		viewHolder.songTime.setText( songsList.get( position ).getDuration() );

		return rowView;
	}// #getView

	public long getItemId( int position )
	{
		// The position doubles as the id, so ids follow list order rather than songs.
		return position;
	}

	public Object getItem( int position )
	{
		return null;
	}

	/**
	 * The title starts white and the artist color is chosen by theme name, e.g. "redtheme" gives a
	 * white title and a red_material_100 artist; a name matching no case leaves the artist color
	 * as it already was.
	 */
	private void setTheme( TextView artist, TextView title )
	{
		title.setTextColor( ContextCompat.getColor( context, R.color.white_color ) );
		switch ( Utils.getInstance().getSharedPrefVars().getTheme() )
		{
			case "blacktheme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.white_color ) );
				break;

			case "bluegraytheme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.blue_gray_material_100 ) );
				break;

			case "graytheme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.gray_material_100 ) );
				break;

			case "redtheme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.red_material_100 ) );
				break;

			case "yellowtheme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.yellow_material_100 ) );
				break;

			case "bluepinktheme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.blue_material_100 ) );
				break;

			case "greentheme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.green_material_100 ) );
				break;

			case "pinktheme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.pink_material_100 ) );
				break;

			case "tealtheme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.teal_material_100 ) );
				break;

			case "purpletheme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.purple_material_100 ) );
				break;

			case "limetheme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.lime_material_100 ) );
				break;

			// The only case that also overrides the title, turning both texts black.
			case "whitteme":
				artist.setTextColor( ContextCompat.getColor( context, R.color.black_color ) );
				title.setTextColor( ContextCompat.getColor( context, R.color.black_color ) );
				break;
		}
	}// setTheme
}
