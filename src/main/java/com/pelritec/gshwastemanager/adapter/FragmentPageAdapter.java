/*
 * Serves a fixed array of fragments to a pager, with a parallel array of page titles. The page
 * count comes from the fragment array, so the title array needs at least that many entries or
 * getPageTitle fails with an index error.
 */
package com.pelritec.gshwastemanager.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;
    private final String[] title;

    public FragmentPageAdapter(FragmentManager fm, Fragment[] fragments, String... title) {
        super(fm);
        this.fragments = fragments;
        this.title = title;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The fragment instances are reused as given; no new one is created per call.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}
