package app.dalvinor.ui;

/**
 * The tab count and titles follow the fragment's tabTitles list.
 */
public class TabPagerAdapter extends b.l.a.n {
    public final DalviNorFragment fragment;

    public TabPagerAdapter(DalviNorFragment fragment, b.l.a.h_2 fm) {
        super(fm);
        this.fragment = fragment;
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
