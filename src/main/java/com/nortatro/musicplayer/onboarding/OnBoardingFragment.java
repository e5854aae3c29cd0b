/*
 * Runs a seven-page onboarding pager whose tab strip follows the current page and whose one button
 * changes role. onViewCreated fills the page list, hands it to GenericViewPager2Adapter and links
 * the TabLayout to the ViewPager2 through a TabLayoutMediator. The tab listener switches the
 * button between moving one page forward and, on the last tab, finishing. Finishing stores
 * "isonboardingshown" as true and starts MainActivity.
 */
package com.nortatro.musicplayer.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.nortatro.listadapters.GenericViewPager2Adapter;
import com.nortatro.musicplayer.MainActivity;
import com.nortatro.musicplayer.MusicPlayer;
import com.nortatro.musicplayer.R;
import com.nortatro.musicplayer.onboarding.fragments.AudiusPlayingFragment;
import com.nortatro.musicplayer.onboarding.fragments.MoreOnBoardingFragment;
import com.nortatro.musicplayer.onboarding.fragments.NoDownloadingFragment;
import com.nortatro.musicplayer.onboarding.fragments.OfflinePlayingFragment;
import com.nortatro.musicplayer.onboarding.fragments.SelectThemeOnBoardingFragment;
import com.nortatro.musicplayer.onboarding.fragments.TestimonialsFragment;
import com.nortatro.musicplayer.onboarding.fragments.WelcomeOnBoardingFragment;

import java.util.ArrayList;

public class OnBoardingFragment extends Fragment implements TabLayoutMediator.TabConfigurationStrategy {

    private ViewPager2 viewPager2;
    private GenericViewPager2Adapter adapter;
    private TabLayout tabLayout;
    private MaterialButton nextButton;
    /**
     * The tab listener compares positions against this list's size, so it must be filled before
     * tabs are selected.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    View.OnClickListener nextButtonClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentFragment = viewPager2.getCurrentItem();
            // Moves one page forward with a smooth scroll. On the last page the button carries the
            // finish listener instead.
            viewPager2.setCurrentItem(currentFragment + 1, true);
        }
    };

    View.OnClickListener finishButtonClickListener = (view) -> {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
        editor.putBoolean("isonboardingshown", true);
        editor.apply();
        // The flag is applied before MainActivity starts; this listener does not finish the
        // hosting activity.
        requireActivity().startActivity(new Intent(MusicPlayer.getContext(), MainActivity.class));
    };

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // With seven pages the last position is 6. Selecting tab 6 turns the button into
            // Finish; tabs 0 to 5 keep Next.
            if(tab.getPosition() == fragments.size() - 1){
                nextButton.setText(getString(R.string.general_finish));
                nextButton.setOnClickListener(finishButtonClickListener);
            }else{
                nextButton.setText(getString(R.string.general_next));
                nextButton.setOnClickListener(nextButtonClickListener);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextButton = view.findViewById(R.id.next_button_onboarding_fragment);
        // The first page is never the last one, so the button starts in its Next role.
        nextButton.setOnClickListener(nextButtonClickListener);
        tabLayout = view.findViewById(R.id.tab_layout_onboarding_fragment);
        viewPager2 = view.findViewById(R.id.view_pager_2_onboarding_fragment);

        adapter = new GenericViewPager2Adapter(this);

        fragments.add(new WelcomeOnBoardingFragment());
        fragments.add(new OfflinePlayingFragment());
        fragments.add(new AudiusPlayingFragment());
        fragments.add(new NoDownloadingFragment());
        fragments.add(new TestimonialsFragment());
        fragments.add(new MoreOnBoardingFragment());
        fragments.add(new SelectThemeOnBoardingFragment());
        // The adapter receives the pages in the order added, which is the order the pager shows
        // them.
        adapter.setData(fragments);
        viewPager2.setAdapter(adapter);
        // Added before attach so it is in place when the mediator builds the tabs for the
        // adapter's pages.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        //add tab layout
        final TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                tabLayout,
                viewPager2,
                this
        );
        tabLayoutMediator.attach();
    }

    /**
     * The mediator calls this once per page while attaching; the tab is left without text or icon.
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // tabs keep their default layout
    }

}
