/*
 * Maps the selected navigation drawer menu item to a new fragment to show, plus a tag string and a
 * back-stack flag for it. One shared instance holds the selected id and the last result. Callers
 * set the id, call getFragment, then read getTag and getAddToBackStack, which reflect only that
 * last call. The recommend item starts a plain-text send intent instead of building a fragment.
 */
package org.rentario.unnati.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.rentario.unnati.R;
import org.rentario.unnati.fragment.FragmentAbout;
import org.rentario.unnati.fragment.FragmentActivityContainer;
import org.rentario.unnati.fragment.FragmentDonation;
import org.rentario.unnati.fragment.FragmentEvents;
import org.rentario.unnati.fragment.FragmentHome;
import org.rentario.unnati.fragment.FragmentProfile;
import org.rentario.unnati.fragment.FragmentSuggestion;

public class NavigationDrawerHelper {

    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static NavigationDrawerHelper mInstance;

    private final String TAG=NavigationDrawerHelper.class.getSimpleName();

    /**
     * A value of -1 means no item is selected; no case matches it, so getFragment returns the
     * previous fragment unchanged.
     */
    private int mSelectedMenuItemId;
    private Context mContext;
    /**
     * Last fragment built by getFragment; null until an item with a case is selected.
     */
    private Fragment mFragmentToShow=null;

    private String mTag=null;
    private boolean mAddToBackStack=false;
    private Intent intent=null;
    private NavigationDrawerHelper(Context context){
        mContext=context;
        mSelectedMenuItemId=-1;
    }

    public static NavigationDrawerHelper getInstance(Context context){
        if(mInstance==null){
            mInstance=new NavigationDrawerHelper(context);
        }
        return mInstance;
    }

    public Intent getIntent(int id) {
        return new Intent();
    }

    public void setSelectedMenuItemId(int id){
        mSelectedMenuItemId=id;

    }
    public int getSelectedMenuItemId(){
        return mSelectedMenuItemId;
    }


    public Fragment getFragment(){

       // Each fragment case sets the fragment, tag and back-stack flag together; an id with no
       // case leaves all three as they were.
       switch (mSelectedMenuItemId){

           case R.id.menu_about:
                mFragmentToShow=new FragmentAbout();
               mAddToBackStack=false;
               mTag="about";
               break;
           case R.id.menu_dash:
               mFragmentToShow=new FragmentHome();
               mAddToBackStack=false;
               mTag="home";
               break;
           case R.id.menu_activity:
               mFragmentToShow=new FragmentActivityContainer();
               mAddToBackStack=false;
               mTag="activity";
               break;
           case R.id.menu_donation:
               mFragmentToShow=new FragmentDonation();
               mAddToBackStack=false;
               mTag="donation";
               break;
           case R.id.menu_events:
               mFragmentToShow=new FragmentEvents();
               mAddToBackStack=false;
               mTag="events";
               break;
           case R.id.menu_profile:
               mFragmentToShow=new FragmentProfile();
               mAddToBackStack=false;
               mTag="profile";
               break;
           case R.id.menu_suggestion:
               mFragmentToShow=new FragmentSuggestion();
               mAddToBackStack=false;
               mTag="suggestion";
               break;
           // No fragment is built here, so the previous one is returned. The id is reset to -1 so
           // that a repeated getFragment call does not share again.
           case R.id.menu_recommend:
               shareApp();
               mSelectedMenuItemId=-1;
               break;


       }
        return mFragmentToShow;
    }

    public String getTag(){
        return mTag;
    }

    /**
     * Returns the cached fragment without building a new one, unlike getFragment, which creates a
     * fresh instance on each matching call.
     */
    public Fragment getFragmentToShow() {
        return mFragmentToShow;
    }

    public boolean getAddToBackStack() {
        return mAddToBackStack;
    }

    private void shareApp(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "http://market.android.com/details?id=org.rentario.unnati");
        // If no activity can handle the send intent, the exception is caught and nothing is shown.
        try {
            mContext.startActivity(intent);
        }
        catch(ActivityNotFoundException ex){
            // no app available to share with; ignore
        }
    }
}
