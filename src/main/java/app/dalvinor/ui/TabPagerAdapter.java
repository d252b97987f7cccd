/*
 * Serves DalviNorFragment's prebuilt pages by position and takes the count and titles from
 * tabTitles, so fragments and tabTitles must match in length and order.
 */
package app.dalvinor.ui;

import androidx.fragment.app.Fragment;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public final DalviNorFragment fragment;

    public TabPagerAdapter(DalviNorFragment fragment, androidx.fragment.app.FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing page instead of creating one. FragmentPagerAdapter calls this only
        // when it holds no fragment for the position yet.
        return fragment.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragment.tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragment.tabTitles.get(position);
    }
}
