/*
 * Supplies the history tabs to a pager. When quotes can be created, the tabs are quotations,
 * orders and visits; otherwise they are orders and visits. getCount matches each layout, and the
 * pager asks getItem for a new fragment whenever it needs one.
 */
package com.galdevex.android.ajili.tab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class HistoryPagerAdapter extends FragmentStatePagerAdapter {

    private final boolean canCreateQuote;

    public HistoryPagerAdapter(FragmentManager fm, boolean canCreateQuote) {
        super(fm);

        this.canCreateQuote = canCreateQuote;
    }


    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * A position outside the current layout returns null; for example, position 2 has no tab when
     * quotes cannot be created.
     */
    private Fragment getFragment(int position) {
        if (canCreateQuote) {
            if (position == 0) {
                return HistoryQuotationTabFragment_.builder().build();
            } else if (position == 1) {
                return HistoryOrderTabFragment_.builder().build();
            } else if (position == 2) {
                return HistoryVisitTabFragment_.builder().build();
            }
        } else {
            if (position == 0) {
                return HistoryOrderTabFragment_.builder().build();
            } else if (position == 1) {
                return HistoryVisitTabFragment_.builder().build();
            }
        }
        return null;
    }


    @Override
    public int getCount() {
        return canCreateQuote ? 3 : 2;
    }
}
