/*
 * Hosts three FragmentActivity pages, for rally, meeting and D2D, in a ViewPager with three text
 * tabs above it, and opens on the meeting page. Tab taps move the pager to fixed indices 0, 1 and
 * 2, and the page-change listener recolours the tabs to match. Because of that, the order in
 * getFragments, getTabTitles and both index mappings must stay the same. The host activity is
 * stored in onAttach and used to set the toolbar title, and after inflation the surrounding
 * ScrollView is scrolled to its bottom.
 */
package org.rentario.unnati.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.adapter.AdapterActivityViewPager;

public class FragmentActivityContainer extends Fragment {

    private static final String TAG = FragmentActivityContainer.class.getSimpleName();
    ViewPager mViewPager ;
    TextView mTxtTabRally ,mTxtTabMeeting, mTxtTabD2DVisit ;
    ActivityMain mActivityMain ;
    ScrollView mScrollView ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_activity_container,container,false);
        mActivityMain.changeToolbarTitle("Activity");
        init(view);
        setListeners();
        setUpAdapter();

        // Posting the scroll with a 50 ms delay lets it run after onCreateView has returned the
        // view, rather than during inflation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        },50);
        return view ;
    }

    private void init(View view){
        mViewPager = (ViewPager) view.findViewById(R.id.activity_view_pager);
        mTxtTabRally = (TextView) view.findViewById(R.id.activity_container_tab_rally);
        mTxtTabMeeting = (TextView) view.findViewById(R.id.activity_container_tab_meeting);
        mTxtTabD2DVisit = (TextView) view.findViewById(R.id.activity_container_tab_d2d_visit);
        mScrollView = (ScrollView) view.findViewById(R.id.activity_scrollview);
    }

    private void setListeners(){
        mTxtTabRally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "rally clicked");
                // Index 0 is the rally page because getFragments adds it first.
                mViewPager.setCurrentItem(0);
            }
        });

        mTxtTabMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "meeting clicked");
                mViewPager.setCurrentItem(1);
            }
        });

        mTxtTabD2DVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "d2d clicked");
                mViewPager.setCurrentItem(2);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                switch (index){
                    case 0 :{
                        setTabSelected(mTxtTabRally);
                        setTabUnSelected(mTxtTabMeeting);
                        setTabUnSelected(mTxtTabD2DVisit);
                        break;
                    }
                    case 1: {
                        setTabSelected(mTxtTabMeeting);
                        setTabUnSelected(mTxtTabRally);
                        setTabUnSelected(mTxtTabD2DVisit);
                        break;
                    }
                    case 2 : {

                        setTabSelected(mTxtTabD2DVisit);
                        setTabUnSelected(mTxtTabRally);
                        setTabUnSelected(mTxtTabMeeting);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setTabSelected(TextView textView ){
        Log.i(TAG,"setTabSelected() method called ");
        textView.setSelected(true);
        // Selected state and text colour are set together so both stay in step with the current
        // page.
        textView.setTextColor(getResources().getColor(R.color.colorTheme));
    }

    private void setTabUnSelected(TextView textView){
        Log.i(TAG,"setTabUnSelected() method called ");
        textView.setSelected(false);
        textView.setTextColor(Color.WHITE);
    }

    private void setUpAdapter() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        AdapterActivityViewPager adapter = new AdapterActivityViewPager(getChildFragmentManager(),getFragments(),getTabTitles());
        mViewPager.setAdapter(adapter);
        // Index 1 opens the meeting page first, not the first tab.
        mViewPager.setCurrentItem(1);
    }

    /**
     * Each page is a new FragmentActivity whose type argument matches its position: rally at 0,
     * meeting at 1, D2D at 2.
     */
    private List<Fragment> getFragments(){
        List<Fragment> list = new ArrayList<>();

        list.add(FragmentActivity.getInstance(FragmentActivity.ACTIVITY_TYPE_RALLY));
        list.add(FragmentActivity.getInstance(FragmentActivity.ACTIVITY_TYPE_MEETING));
        list.add(FragmentActivity.getInstance(FragmentActivity.ACTIVITY_TYPE_D2DVISIT));

        return  list ;
    }
    private List<String> getTabTitles() {
        List<String> list = new ArrayList<>();

        list.add("Rally");
        list.add("Meeting");
        list.add("D2dvisit");

        return  list ;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host other than ActivityMain makes this cast throw, and onCreateView depends on the
        // field being set here.
        mActivityMain = (ActivityMain)context;
    }
}
