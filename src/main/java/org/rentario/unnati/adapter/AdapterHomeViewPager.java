/*
 * Supplies the home screen's three fixed ViewPager pages, events, news feed and suggestions, with
 * matching tab titles. Positions 0 to 2 map to the same page in getItem and getPageTitle, and
 * getCount fixes the total at 3.
 */
package org.rentario.unnati.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import org.rentario.unnati.fragment.FragmentEvents;
import org.rentario.unnati.fragment.FragmentNewsFeed;
import org.rentario.unnati.fragment.FragmentSuggestion;

public class AdapterHomeViewPager extends FragmentStatePagerAdapter {

    public AdapterHomeViewPager(FragmentManager fragmentManager){
        super(fragmentManager);
    }

    /**
     * Builds a new fragment on each call; FragmentStatePagerAdapter calls this only when a page
     * must be created, and it restores any saved state into that fragment.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentEvents();
            case 1:
                return new FragmentNewsFeed();
            case 2:
                return new FragmentSuggestion();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        switch (position) {

            case 0:
                return "Event";
            case 1:
                return "News Feed";
            case 2:
                return "Suggestion";
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
