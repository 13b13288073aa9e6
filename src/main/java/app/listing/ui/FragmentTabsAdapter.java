package app.listing.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment pager adapter; fragments and titles must stay the same length and in matching order.
 */
public class FragmentTabsAdapter extends h.m.b.j0 {

    public List<h.m.b.m_2> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public FragmentTabsAdapter(h.m.b.c0 fm) {
        super(fm);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public CharSequence d(int position) {
        // Throws if titles holds fewer entries than fragments.
        return titles.get(position);
    }

}
