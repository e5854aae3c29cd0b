package com.nortatro.listadapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/**
 * ViewPager2 adapter over a fixed list of fragments, one page per fragment in list order. setData
 * must be called before the adapter is set on the pager.
 */
public class GenericViewPager2Adapter extends FragmentStateAdapter {

    private ArrayList<Fragment> data = new ArrayList<>();

    public GenericViewPager2Adapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void setData(ArrayList<Fragment> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
