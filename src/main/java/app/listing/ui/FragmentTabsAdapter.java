/*
 * Pager adapter over two public lists that callers fill in matching order, so each fragment and
 * its tab title share an index.
 */
package app.listing.ui;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public List<androidx.fragment.app.Fragment> fragmentList = new ArrayList<>();
    public List<String> titleList = new ArrayList<>();

    public FragmentTabsAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The count comes from fragmentList, so a page without a matching title throws
        // IndexOutOfBoundsException.
        return titleList.get(position);
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        return fragmentList.get(position);
    }

}
