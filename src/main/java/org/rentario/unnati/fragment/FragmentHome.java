/*
 * Hosts the home screen: a ViewPager with a tab strip, filled by AdapterHomeViewPager and opening
 * on page 1. It keeps the host activity's toolbar title and drawer selection in step with the
 * chosen tab. onAttach must run before onCreateView, because both call into activityMain, which
 * onAttach sets by casting the context.
 */
package org.rentario.unnati.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.adapter.AdapterHomeViewPager;

public class FragmentHome extends Fragment {
    private static final String TAG = FragmentHome.class.getSimpleName();


    ActivityMain activityMain;

    TabLayout mTabLayout;
    ViewPager mViewPager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i(TAG, "FragmentHome displayed ");
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Sets the title for page 1 here, because the tab listener is added only after
        // setCurrentItem(1) and so never sees that first selection.
        activityMain.changeToolbarTitle("News Feed");
        activityMain.setNavigationItemChecked(R.id.menu_dash);


        mTabLayout = (TabLayout) view.findViewById(R.id.home_new_tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.home_new_view_pager);

        setTabAndViewPager();



        return view;
    }

    private void setTabAndViewPager() {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        AdapterHomeViewPager adapterHomeViewPager = new AdapterHomeViewPager(getChildFragmentManager());
        mViewPager.setAdapter(adapterHomeViewPager);

        mTabLayout.setupWithViewPager(mViewPager);
        // Called after setupWithViewPager, so the tab strip follows the pager to page 1.
        mViewPager.setCurrentItem(1);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Position 0 sets "Event", 1 sets "News Feed" and 2 sets "Suggestion". Any other
                // position leaves the title unchanged.
                switch (position) {
                    case 0: {
                        Log.i(TAG, "current fragment = 0");
                        activityMain.changeToolbarTitle("Event");
                        break;
                    }
                    case 1: {
                        Log.i(TAG, "current fragment = 1");
                        activityMain.changeToolbarTitle("News Feed");
                        break;
                    }
                    case 2: {
                        Log.i(TAG, "current fragment = 2");
                        activityMain.changeToolbarTitle("Suggestion");
                        break;
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityMain = (ActivityMain) context;
    }
}
