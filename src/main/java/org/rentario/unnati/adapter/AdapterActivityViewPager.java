/*
 * Serves a caller-supplied list of fragments as ViewPager pages, with tab titles read from a
 * parallel list at the same position; a null fragment list gives zero pages and a null title list
 * gives empty titles.
 */
package org.rentario.unnati.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class AdapterActivityViewPager extends FragmentStatePagerAdapter{

    /**
     * Both lists are held by reference, not copied. Each fragment index pairs with the same index
     * in listTabTitles, so the title list must be at least as long as the fragment list.
     */
    List<Fragment> listFragments;
    List<String> listTabTitles;

    public AdapterActivityViewPager(FragmentManager fragmentManager, List<Fragment> listFragments, List<String> listTabTitles) {
        super(fragmentManager);
        this.listFragments = listFragments;
        this.listTabTitles = listTabTitles;
    }

    @Override
    public Fragment getItem(int position) {

        if(listFragments != null) {
            return listFragments.get(position);
        }else {
            return null;
        }
    }

    @Override
    public int getCount() {

        if(listFragments != null) {
            return listFragments.size();
        }else {
            return 0;
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);

        if(listTabTitles != null) {
            return listTabTitles.get(position);
        }
        else {
            return "";
        }
    }
}
