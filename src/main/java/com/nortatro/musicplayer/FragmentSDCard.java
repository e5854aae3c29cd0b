/*
 * Hosts two tabbed pages, phone memory and external memory, in a ViewPager with a TabLayout strip.
 * onCreateView inflates the layout, fills the pager through setupViewPager, and then links the tab
 * strip to the pager. The inner adapter keeps the page fragments and their titles in two parallel
 * lists, and it records whichever page is currently primary.
 */
package com.nortatro.musicplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentSDCard extends Fragment {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sd_card, container, false);
        toolbar = v.findViewById(R.id.toolbar_sd_card_fragment);
        viewPager = v.findViewById(R.id.viewpager_sd_card_fragment);
        // The adapter is attached before setupWithViewPager is called, so the tab strip can take
        // its tab count and titles from it.
        setupViewPager(viewPager);

        tabLayout = v.findViewById(R.id.tabs_sd_card_fragment);
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages are nested inside this fragment,
        // which ties their lifecycle to it.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of the addFragment calls sets both the page order and the tab order: phone
        // memory is position 0 and external memory is position 1.
        adapter.addFragment(new SDCardPhoneMemory(), getResources().getString(R.string.sd_card_activity_phone_memory));
        adapter.addFragment(new SDCardExternalMemory(), getResources().getString(R.string.sd_card_activity_external_memory));
        viewPager.setAdapter(adapter);
    }

    /**
     * Serves pages by position from the lists that addFragment fills. getCount is the size of the
     * fragment list, so every page must be added before the adapter is set on the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * Holds the page the pager last reported as primary; it stays null until the pager first
         * calls setPrimaryItem.
         */
        private Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // This is a reference comparison, so the field changes only when the pager reports a
            // different fragment object.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Both lists are appended together, so a fragment and its title always share the same
         * index that getItem and getPageTitle read.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
