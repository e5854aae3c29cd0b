/*
 * Shows the local music library as nine swipeable pages under a tab strip, covering app, home,
 * trending, playlists, favorites, songs, albums, artists and recent items. onViewCreated builds
 * the tab titles and the page fragments as two parallel lists, and the mediator labels tab n with
 * title n, so their order and length must stay equal. Every tab selection stores the index in a
 * MusicPlayer value shared with the Audius layout, and onResume jumps back to that page.
 */
package com.nortatro.musicplayer.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.nortatro.listadapters.GenericViewPager2Adapter;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;

import java.util.ArrayList;

public class LibraryFragment extends Fragment implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Titles by page index, read by onConfigureTab; filled in onViewCreated, so the list is empty
     * until the view exists.
     */
    private ArrayList<String> tabTitles;
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    private GenericViewPager2Adapter viewPager2Adapter;

    public LibraryFragment() {
        tabTitles = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tab_layout_library_fragment);
        viewPager2 = view.findViewById(R.id.view_pager_2_library_fragment);

        // The order must match the fragment list below; for example, title 4 (favorites) labels
        // page 4, which is FragmentFavorites, and title 8 (recent) labels FragmentRecent.
        tabTitles.add(MusicPlayer.getContext().getString(R.string.app_fragment_title_app_fragment));
        tabTitles.add(MusicPlayer.getContext().getString(R.string.home_title_home_fragment));
        tabTitles.add(MusicPlayer.getContext().getString(R.string.trending_on_audius_home_fragment));
        tabTitles.add(MusicPlayer.getContext().getString(R.string.playlist_activity_title));
        tabTitles.add(MusicPlayer.getContext().getString(R.string.library_activity_favorites));
        tabTitles.add(MusicPlayer.getContext().getString(R.string.songs_activity_title));
        tabTitles.add(MusicPlayer.getContext().getString(R.string.albums_activity_title));
        tabTitles.add(MusicPlayer.getContext().getString(R.string.artists_activity_title));
        tabTitles.add(MusicPlayer.getContext().getString(R.string.recent_songs_home_fragment));

        viewPager2Adapter = new GenericViewPager2Adapter(this);
        ArrayList<Fragment> data = new ArrayList<>();
        data.add(new FragmentApp());
        data.add(new FragmentHome());
        data.add(new FragmentTracks());
        data.add(new FragmentPlaylists());
        data.add(new FragmentFavorites());
        data.add(new FragmentSongs());
        data.add(new FragmentAlbums());
        data.add(new FragmentArtist());
        data.add(new FragmentRecent());
        // Nine pages against nine titles above; adding a page without a title makes onConfigureTab
        // read past the end of tabTitles.
        viewPager2Adapter.setData(data);
        viewPager2.setAdapter(viewPager2Adapter);

        // attach creates one tab per adapter page and calls onConfigureTab for each position.
        new TabLayoutMediator(tabLayout, viewPager2, this).attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The index goes to shared MusicPlayer state, which LibraryAudiusFragment also
                // writes and which onResume here reads back.
                MusicPlayer.getInstance().setCurrentMainTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(tabTitles.get(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the page last selected in either library layout.
        selectPage(MusicPlayer.getInstance().getCurrentMainTab());
    }

    void selectPage(int pageIndex) {
        // Positions the tab indicator with zero offset and jumps the pager without smooth
        // scrolling, so resuming lands directly on the stored page.
        tabLayout.setScrollPosition(pageIndex,0f,true);
        viewPager2.setCurrentItem(pageIndex, false);
    }
}
