/*
 * Each test starts from a freshly logged-in ActivityMain showing the home fragment, then taps
 * drawer items, back, tabs and dialogs. It checks which tagged fragment is visible, the toolbar
 * title and the intents the app started. Robolectric draws no frames, so drawer moves go through
 * animate, which advances the main looper and steps the drawer's scroll. choose and openDrawer
 * build on animate and assert the drawer's final state. shown looks fragments up by tag, and
 * started consumes the application's started-activity queue.
 */
package org.rentario.unnati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.fragment.FragmentShareApp;
import org.rentario.unnati.model.ShareApp;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, its drawer, the home tabs, About and the share dialog. */
public class MainScreenTest extends AppTestBase {

    private static final String STORE_LINK = "market.android.com/details?id=org.rentario.unnati";
    /**
     * A static counter gives each test its own number, padded to five digits.
     */
    private static int sNumber;
    private ActivityMain mMain;
    private DrawerLayout mDrawer;

    @Before
    public void startMain() throws Exception {
        // For example, the first test logs in "97000" + "00001" = "9700000001", which is ten
        // digits.
        logIn("97000" + String.format("%05d", ++sNumber));
        mMain = Robolectric.buildActivity(ActivityMain.class).setup().get();
        mDrawer = mMain.findViewById(R.id.drawer_layout);
        await(() -> shown("home"));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLinks() {
        // items, tags and titles run in parallel: item i must show the fragment tagged tags[i]
        // with title titles[i]. The last item, dash, returns to home.
        int[] items = {R.id.menu_events, R.id.menu_activity, R.id.menu_donation, R.id.menu_profile,
                R.id.menu_suggestion, R.id.menu_about, R.id.menu_dash};
        String[] tags = {"events", "activity", "donation", "profile", "suggestion", "about", "home"};
        String[] titles = {"Event", "Activity", "Donation", "PROFILE", "Suggestion", "About", "News Feed"};
        for (int i = 0; i < items.length; i++) {
            choose(items[i]);
            final String tag = tags[i];
            await(() -> shown(tag));
            assertEquals(tag, titles[i], title());
        }

        // Recommend and privacy policy start outside intents instead of replacing the fragment, so
        // home stays visible.
        choose(R.id.menu_recommend);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));
        assertTrue(shown("home"));
        closeWithoutChoosing();

        choose(R.id.menu_privacy_policy);
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/privacy-policy/index.html"));
        closeWithoutChoosing();
    }

    /** A link is followed once per tap: opening and closing the drawer again starts nothing. */
    private void closeWithoutChoosing() {
        // Clearing the queue first means any activity started while reopening the drawer would
        // show up in started().
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        openDrawer();
        mDrawer.closeDrawer(Gravity.START);
        animate();
        assertNull(started());
        assertTrue(shown("home"));
    }

    @Test
    public void recreatedMainKeepsOneHomeScreen() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // Recreating the activity, as on a configuration change, followed by idling lets restored
        // fragment transactions finish. The container must then hold one fragment, not a restored
        // one plus a new one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int screens = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            screens += fragment.getId() == R.id.activity_main_container_fragment ? 1 : 0;
        }
        assertEquals(1, screens);
    }

    @Test
    public void backClosesDrawerThenPopsThenAsksBeforeQuitting() {
        // The first back only closes the open drawer.
        openDrawer();
        mMain.onBackPressed();
        animate();
        assertFalse(mDrawer.isDrawerVisible(Gravity.START));

        RecyclerView feed = mMain.findViewById(R.id.recycler_home);
        await(() -> feed.getChildCount() > 0);
        // Tapping the first feed item pushes the details fragment. Back pops it, leaving an empty
        // back stack and no dialog.
        feed.getChildAt(0).performClick();
        await(() -> shown("new feed details"));
        mMain.onBackPressed();
        await(() -> !shown("new feed details"));
        assertEquals(0, mMain.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(ShadowDialog.getLatestDialog());

        // With nothing left to pop, back asks for confirmation, and only the positive button
        // finishes the activity.
        mMain.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are You Sure?", "" + ((TextView) quit.findViewById(R.id.alertTitle)).getText());
        assertFalse(mMain.isFinishing());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void homeTabsSetTheTitle() {
        TabLayout tabs = mMain.findViewById(R.id.home_new_tab_layout);
        // There are three tabs. The middle one is selected at start, which matches home's "News
        // Feed" title.
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("Event", "News Feed", "Suggestion"), Arrays.asList(
                tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText()));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("News Feed", title());
        // The TabLayout's first child is the strip holding the tab views, and clicking one selects
        // that tab.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        strip.getChildAt(0).performClick();
        assertEquals("Event", title());
        strip.getChildAt(2).performClick();
        assertEquals("Suggestion", title());
    }

    @Test
    public void aboutShowsItsTextAsHtml() {
        choose(R.id.menu_about);
        await(() -> shown("about"));
        // The visible text has no tags, so the resource was rendered as HTML, while the web view
        // loaded the raw resource string.
        String text = ((TextView) mMain.findViewById(R.id.about_txt)).getText().toString();
        String about = mMain.getString(R.string.content_about_us);
        assertTrue(text, text.startsWith("Unnati is an app for citizens."));
        assertFalse(text.contains("<"));
        WebView web = mMain.findViewById(R.id.about_webview);
        assertTrue(shadowOf(web).getLastLoadData().data.contains(about));
    }

    @Test
    public void shareDialogSendsTheLinkToTheTappedApp() {
        // Three apps are listed, with Messages at position 1, the one tapped below.
        ArrayList<ShareApp> apps = new ArrayList<>(Arrays.asList(
                new ShareApp("WhatsApp", R.drawable.img_default, "com.whatsapp"),
                new ShareApp("Messages", R.drawable.img_default, "com.android.mms"),
                new ShareApp("Mail", R.drawable.img_default, "com.google.android.gm")));
        FragmentShareApp dialog = FragmentShareApp.getInstance(apps);
        dialog.show(mMain.getSupportFragmentManager(), "share");
        await(() -> dialog.getView() != null);
        RecyclerView grid = dialog.getView().findViewById(R.id.share_app_recycler_view);
        // The grid uses two columns, so the three apps span two rows.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        await(() -> grid.getChildCount() == 3);
        assertEquals("Messages", ((TextView) grid.getChildAt(1).findViewById(R.id.recycler_share_app_txt_name)).getText());
        grid.getChildAt(1).performClick();
        Intent sent = started();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.android.mms", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));
        // The dialog dismisses itself after starting the share.
        await(() -> !dialog.isAdded());
    }

    /** Opens the drawer, taps the item and lets the drawer close, as a user does. */
    private void choose(int item) {
        openDrawer();
        NavigationView navigation = mMain.findViewById(R.id.navigation_view);
        // Performing the menu action runs the navigation listener as a real tap would.
        navigation.getMenu().performIdentifierAction(item, 0);
        animate();
        assertFalse(mDrawer.isDrawerVisible(Gravity.START));
    }

    private void openDrawer() {
        mDrawer.openDrawer(Gravity.START);
        animate();
        assertTrue(mDrawer.isDrawerOpen(Gravity.START));
    }

    /** Robolectric draws no frames: advance the clock and run the drawer's per-frame step. */
    private void animate() {
        // Twenty steps of 50 ms advance the clock by one second in total, running the drawer's
        // scroll after each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            mDrawer.computeScroll();
        }
    }

    /**
     * Returns null when nothing was started, which closeWithoutChoosing relies on.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * False when no fragment has the tag or the fragment is hidden.
     */
    private boolean shown(String tag) {
        Fragment fragment = mMain.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    private String title() {
        return ((TextView) mMain.findViewById(R.id.toolbar_title)).getText().toString();
    }
}
