/*
 * Runs the app's main screen: a toolbar, a navigation drawer and one fragment container whose
 * content changeFragment swaps. A drawer tap only stores the chosen id in the shared
 * NavigationDrawerHelper and closes the drawer. The drawer-closed callback then reads the stored
 * choice and calls changeFragment. Fragments call back into this activity to set the toolbar
 * title, check a drawer item, and show or wire the toolbar edit icon. Razorpay payment results
 * arrive here as a PaymentResultListener and go to the fragment tagged "donation".
 */
package org.rentario.unnati.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.razorpay.PaymentResultListener;

import org.rentario.unnati.R;
import org.rentario.unnati.fragment.DialogLoader;
import org.rentario.unnati.fragment.FragmentDonation;
import org.rentario.unnati.fragment.FragmentHome;
import org.rentario.unnati.fragment.FragmentProfileUpdate;
import org.rentario.unnati.helper.NavigationDrawerHelper;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.Profile;

public class ActivityMain extends AppCompatActivity implements PaymentResultListener {

    private static final String TAG = ActivityMain.class.getSimpleName();


    Context mContext;
    FragmentManager mFragmentManager;
    SessionHelper mSessionHelper;
    NavigationDrawerHelper mNavigationHelper;

    Toolbar mToolbar;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mActionBarDrawerToggle;
    NavigationView mNavigationView;
    /**
     * onBackPressed checks this: when it is non-null and added while the back stack is empty, back
     * runs the default handling instead of the quit dialog.
     */
    DialogLoader mLoader;
    TabLayout mTabLayout;
    ViewPager mViewPager;

    TextView mToolbarTitle;
    ImageView mToolbarImgEdit;

    boolean mBackPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must run first, because setActionBar, prepareNavigationDrawer and later callbacks
        // use the toolbar, drawer, toggle and helpers it looks up.
        init();
        setActionBar();
        prepareNavigationDrawer();
        setListeners();
        // The home fragment goes in without a back stack entry, so pressing back on it finds an
        // empty back stack and reaches the quit dialog. A recreated activity keeps its restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_main_container_fragment,
                    new FragmentHome(), "home").commit();
        }
    }

    private void init() {
        mContext = this;
        // The helper keeps the drawer's pending choice from the item-selected listener until
        // onDrawerClosed reads it.
        mNavigationHelper = NavigationDrawerHelper.getInstance(mContext);

        // get references of widget
        mToolbar = findViewById(R.id.activity_main_toolbar);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarImgEdit = findViewById(R.id.toolbar_img_edit);
        mFragmentManager = getSupportFragmentManager();
        mNavigationView = findViewById(R.id.navigation_view);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Passing the toolbar makes the toggle's icon in it open and close the drawer. The two
        // strings describe the open and closed states for accessibility.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.nav_drawer_open, R.string.nav_drawer_close);
        mSessionHelper = SessionHelper.getInstance(mContext);
        mTabLayout = findViewById(R.id.home_new_tab_layout);
        mViewPager = findViewById(R.id.home_new_view_pager);
    }

    private void setListeners() {

    }

    private void setActionBar() {
        setSupportActionBar(mToolbar);
    }

    private void prepareNavigationDrawer() {

        // The toggle must be registered as a drawer listener to animate its icon as the drawer
        // moves. syncState then sets the icon to match the drawer's current open or closed state.
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();
        // menu_dash starts checked. Fragments can later move the check through
        // setNavigationItemChecked.
        mNavigationView.getMenu().findItem(R.id.menu_dash).setChecked(true);

        // This is a second listener added beside the toggle, and both receive every drawer event.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float v) {

            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
                // Hides any open soft keyboard so it does not cover the drawer while it is open.
                UtilHelper.hideKeyboard(ActivityMain.this);
            }

            // Selecting an item only records its id and closes the drawer, so the screen change
            // happens here, after the drawer has finished closing. This fires on every close,
            // including a swipe or back press, so the last recorded screen is applied again;
            // changeFragment ignores it when that tag is already showing. Privacy policy and
            // Recommend are cleared once handled, so they run once per tap.
            @Override
            public void onDrawerClosed(@NonNull View view) {
                Log.i(TAG, "Adding new fragment in MainActivity..............................");


                if (mNavigationHelper == null) return;

                if (mNavigationHelper.getSelectedMenuItemId() == R.id.menu_privacy_policy) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://publisher.example/app/privacy-policy/index.html"));
                    startActivity(intent);
                    // The id is reset to -1, so a later swipe-close does not open the browser
                    // again.
                    mNavigationHelper.setSelectedMenuItemId(-1);
                } else {
                    // The helper supplies the fragment, tag and back-stack flag for the stored
                    // choice. If the fragment or tag is null, changeFragment places nothing.
                    changeFragment(mNavigationHelper.getFragment(), mNavigationHelper.getTag(),
                            mNavigationHelper.getAddToBackStack());
                }


            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Only the id is stored here, and the screen changes once the drawer has
                        // closed. Returning true shows the tapped item as selected in the menu.
                        mNavigationHelper.setSelectedMenuItemId(item.getItemId());
                        mDrawerLayout.closeDrawer(Gravity.START);
                        return true;
                    }
                });
    }

    /**
     * The edit icon has no click listener until this runs. Each call replaces the listener with
     * one that holds the newer profile. The update screen goes on the back stack, so back returns
     * to the previous screen.
     */
    public void onProfileLoadingComplete(final Profile profile) {
        mToolbarImgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentProfileUpdate fragmentProfileUpdate = FragmentProfileUpdate.getInstance(profile);
                changeFragment(fragmentProfileUpdate, "profile update", true);
            }
        });
    }

    public void setNavigationItemChecked(int itemId) {
        // itemId must belong to the drawer menu, because findItem returns null for any other id
        // and setChecked would then throw.
        mNavigationView.getMenu().findItem(itemId).setChecked(true);
    }

    public void showEditImgInToolbar() {
        mToolbarImgEdit.setVisibility(View.VISIBLE);
    }

    public void hideEditImgInToolbar() {
        // GONE hides the icon and also frees its space in the toolbar layout; INVISIBLE would keep
        // the space.
        mToolbarImgEdit.setVisibility(View.GONE);
    }

    /**
     * Only the tags "events", "new feed" and "suggestion" set the toolbar title, and other tags
     * keep whatever title was showing. The fragment is placed only when no fragment has that tag
     * or the one found is not added. So a call with the tag already on screen does nothing and
     * drops the passed instance. For example, picking the events item twice: the first close
     * replaces the container and sets the title "Event", and the second finds "events" added and
     * skips it.
     */
    public void changeFragment(Fragment fragment, String tagName, boolean addToBackStack) {


        if (tagName != null) {
            if (tagName.equals("events")) {
                changeToolbarTitle("Event");
            } else if (tagName.equals("new feed")) {
                changeToolbarTitle("News Feed");
            }

            if (tagName.equals("suggestion")) {
                changeToolbarTitle("Suggestion");
            }
        }

        try {
            Log.i(TAG, "onChangeFragment() method called ");

            // findFragmentByTag looks through the added fragments and also through fragments still
            // held on the back stack, so it can return one that is not on screen.
            Fragment currentFragment = mFragmentManager.findFragmentByTag(tagName);
            if (currentFragment == null && fragment != null && tagName != null) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_main_container_fragment, fragment, tagName);
                if (addToBackStack) {
                    // The tag also names the back stack entry, so a back press pops this replace
                    // and brings back the previous fragment.
                    fragmentTransaction.addToBackStack(tagName);
                }
                // commit is scheduled and runs later, not immediately. Committing after the
                // activity state is saved throws IllegalStateException, which the catch below
                // handles.
                fragmentTransaction.commit();

                Log.i(TAG, "fragment added successfully ");
            }

            if (currentFragment != null && fragment != null && tagName != null) {
                // A fragment replaced but kept on the back stack is found by tag yet is not added.
                // In that case the new instance replaces the container again.
                if (!currentFragment.isAdded()) {
                    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.activity_main_container_fragment, fragment, tagName);
                    if (addToBackStack) {
                        fragmentTransaction.addToBackStack(tagName);
                    }
                    fragmentTransaction.commit();
                    Log.i(TAG, "fragment added successfully ");
                }
            }
        } catch (Exception e) {
            // Any failure is only logged: the screen stays as it was and the caller gets no
            // signal.
            Log.e(TAG, "Error in onChangeFragment() method , " + e.getMessage());
            e.printStackTrace();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.i(TAG, "onActivityResult() method called");
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void changeToolbarTitle(String title) {

        mToolbarTitle.setText(title);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home button opens the drawer. Every item returns true, so each one counts
        // as handled, even one this method ignores.
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(Gravity.START);
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        // Back is handled in this order: an open drawer closes first. Then, with an empty back
        // stack, the quit dialog is shown. Otherwise the top back stack entry is popped.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (mLoader != null && mLoader.isAdded()) {
                super.onBackPressed();
            } else {
                quitApp();
            }
        } else {
            // The back stack is not empty here, so the default handling pops its top entry.
            super.onBackPressed();
        }
    }

    private void quitApp() {
        Log.i(TAG, "quiteApp() method called");
        new AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Are You Sure?")
                .setMessage("App will be closed...")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // This calls the superclass directly, because this class's onBackPressed
                        // would just reopen this dialog while the back stack is empty.
                        ActivityMain.super.onBackPressed();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void showLoader(String message) {
        UtilHelper.getInstance().showUpdateDialogLoader(message, getSupportFragmentManager());
    }

    private void hideLoader() {
        UtilHelper.getInstance().hideLoader();
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        // Payment results reach the activity as the PaymentResultListener and are passed by tag to
        // the donation fragment. If no fragment holds that tag, the result is only logged. The
        // cast throws if a fragment of another type holds the "donation" tag.
        FragmentDonation fragmentDonation = (FragmentDonation) getSupportFragmentManager().findFragmentByTag("donation");
        if(fragmentDonation != null){
            fragmentDonation.onPaymentSuccess(paymentId);
        }else {
            Log.e(TAG , "fragmentDonation is null in onPaymentSuccess() method");
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        // Error results follow the same routing: the code and response go unchanged to the
        // donation fragment when one holds that tag.
        FragmentDonation fragmentDonation = (FragmentDonation) getSupportFragmentManager().findFragmentByTag("donation");
        if(fragmentDonation != null){
            fragmentDonation.onPaymentError(code , response);
        }else {
            Log.e(TAG , "fragmentDonation is null in onPaymentSuccess() method");
        }

    }
}
