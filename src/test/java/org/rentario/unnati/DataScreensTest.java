/*
 * Drives the logged-in main screen through Robolectric against SERVER from AppTestBase and checks
 * what the news feed, events, profile and profile update screens show and send. Each test logs a
 * fresh user in with its own phone number, builds ActivityMain and switches screens through the
 * drawer. It then waits with await until data and pictures that arrive later are on screen. Some
 * setup goes straight to the server with post, and some checks read the server back the same way,
 * so the tests see both the screen and the stored data.
 */
package org.rentario.unnati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.activity.ActivityMaps;
import org.rentario.unnati.adapter.AdapterNewsFeed;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.model.RegistrationLogin;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The news feed, events, profile and profile update in a logged-in ActivityMain.
 * Real graphics, so pictures are checked by their pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataScreensTest extends AppTestBase {

    /**
     * Sample picture used for uploads; the profile tests compare its centre pixel 0xFF288C3C and
     * its 48-pixel height with what the screens and the server return.
     */
    private static final Path POST2 = Paths.get("stubs/server/data/post_images/post2.png");
    /**
     * Ids of the profile update form's four text fields, in the order that texts and the edit loop
     * use them.
     */
    private static final int NAME = R.id.update_profile_edit_name, AGE = R.id.update_profile_edit_age,
            WARD = R.id.update_profile_edit_ward, CONTACT = R.id.update_profile_edit_contact;
    /**
     * Expected end of the map view's text once it holds the event's marker; the events screen and
     * ActivityMaps must both end with it.
     */
    private static final String EVENT_MARKER = "\nMarker: Event\nTown Hall, Lucknow\nlat/lng: (26.8467,80.9462)";

    /**
     * Checks that home opens on pager item 1 under the News Feed title and that three posts load
     * with text and banner. A refresh must reload an emptied list, and tapping a row must open its
     * details.
     */
    @Test
    public void newsFeedListsPostsRefreshesAndOpensDetails() throws Exception {
        logIn("9600000001");
        ActivityMain main = main();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.home_new_view_pager)).getCurrentItem());
        assertEquals("News Feed", texts(main.getWindow().getDecorView(), R.id.toolbar_title));
        RecyclerView list = main.findViewById(R.id.recycler_home);
        // Both conditions are needed: the adapter can report three items before the first row has
        // been laid out and bound.
        await(() -> list.findViewHolderForAdapterPosition(0) != null && list.getAdapter().getItemCount() == 3);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // texts joins the four views with single spaces, so title, day, time and date read as one
        // line.
        assertEquals("Ward meeting on clean water Monday 05:45 PM 18-03-2024", texts(row, R.id.news_feed_layout_txt_title,
                R.id.news_feed_layout_txt_post_day, R.id.news_feed_layout_txt_post_time, R.id.news_feed_txt_date));
        assertEquals("Residents of Ward 12 met to plan the new water line.\n\nWork starts next month.",
                texts(row, R.id.news_feed_txt_content_in_brief).trim());
        // post1.png is orange in the middle; the placeholder is grey
        await(() -> centre(row.findViewById(R.id.news_feed_layout_img_banner)) == 0xFFE6781E);

        // Emptying the adapter first means the next count of three can only come from the refresh.
        AdapterNewsFeed adapter = (AdapterNewsFeed) list.getAdapter();
        adapter.updateDataList(new ArrayList<>());
        adapter.notifyDataSetChanged();
        // SwipeRefreshLayout keeps its listener in a private field; calling onRefresh on it runs
        // what a pull-down would run.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.news_feed_refresh_layouut))).onRefresh();
        await(() -> adapter.getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null);

        // Tapping the first row replaces the screen with the fragment tagged new feed details,
        // which screen finds after idling the looper.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        View details = screen(main, "new feed details");
        assertEquals("Ward meeting on clean water 18-03-2024",
                texts(details, R.id.news_feed_details_txt_title, R.id.news_feed_details_txt_date));
        assertTrue(texts(details, R.id.news_feed_details_txt_content).startsWith("Residents of Ward 12"));
    }

    /**
     * Checks the month header and its arrows, the counts and lists of today's and upcoming events,
     * the calendar's events, and the map that opens ActivityMaps.
     */
    @Test
    public void eventsShowMonthTodayMapAndUpcoming() throws Exception {
        logIn("9600000002");
        ActivityMain main = main();
        View events = open(main, R.id.menu_events, "events");
        // month follows the header: it moves by the same step as each arrow click, so the expected
        // text stays in step with the screen.
        Calendar month = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
        await(() -> texts(events, R.id.event_txt_year_month_name).equals(format.format(month.getTime())));
        // Next, then previous twice: from March the header goes to April, back to March, then
        // February, so both arrows are checked and the page ends one month back.
        for (int step : new int[]{1, -1, -1}) {
            events.findViewById(step > 0 ? R.id.event_img_next_month : R.id.event_img_previous_month).performClick();
            month.add(Calendar.MONTH, step);
            await(() -> texts(events, R.id.event_txt_year_month_name).equals(format.format(month.getTime())));
        }

        // events.json also holds one event three days ago, which neither list may show
        await(() -> texts(events, R.id.events_txt_upcoming_total_events).equals("Upcoming Events (4)"));
        await(() -> texts(events, R.id.events_txt_total_events_today).equals("2 Events Today"));
        assertEquals("Public grievance hearing 10:00 AM", texts(events, R.id.events_txt_today_title, R.id.events_txt_today_time));
        RecyclerView upcoming = events.findViewById(R.id.events_recycler_upcoming_plans);
        await(() -> upcoming.getChildCount() == 4);
        String titles = "";
        for (int i = 0; i < 4; i++) {
            titles += texts(upcoming.getChildAt(i), R.id.adapter_today_events_today_txt_title) + ";";
        }
        // The upcoming list must hold exactly these four titles in this order.
        assertEquals("Public grievance hearing;Youth skills workshop;Road inauguration;Farmers' meet;", titles);
        CompactCalendarView calendar = events.findViewById(R.id.events_calender);
        long now = System.currentTimeMillis();
        // 86400000 ms is one day, so the second lookup is three days back, where the calendar must
        // hold no event.
        assertTrue(!calendar.getEvents(now).isEmpty() && calendar.getEvents(now - 3 * 86400000L).isEmpty());

        await(() -> events.findViewById(R.id.map) != null);
        assertTrue(texts(events, R.id.map).endsWith(EVENT_MARKER));
        events.findViewById(R.id.events_img_map).performClick();
        // Under Robolectric the map tap only records the intent; the test then builds ActivityMaps
        // from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMaps.class.getName(), intent.getComponent().getClassName());
        // ActivityMaps reads the event's latitude, longitude and name from the intent's extras
        Activity maps = Robolectric.buildActivity(ActivityMaps.class, intent).setup().get();
        assertTrue(texts(maps.getWindow().getDecorView(), R.id.map).endsWith(EVENT_MARKER));
    }

    /**
     * Checks that the profile shows a retry panel when offline, and after retry loads the saved
     * details and picture. The edit icon must then open a form filled with the same values.
     */
    @Test
    public void profileShowsDetailsPictureRetryPanelAndEditScreen() throws Exception {
        RegistrationLogin user = logIn("9600000003");
        // Uploads POST2 as a base64 data URI; the answer's data field is the stored picture's URL,
        // which becomes the profile picture below.
        String picture = post("image_upload_activity", "1", "photo", "data:image/png;base64,"
                + Base64.encodeToString(Files.readAllBytes(POST2), Base64.NO_WRAP))
                .getString("data");
        // Sets the profile directly on the server so the screen has known values to show.
        post("update_profile", "1", "user_id", user.getUserId(), "AuthToken", user.getAuthToken(), "user_name", "Asha Verma",
                "user_age", "34", "ward", "12", "constituency", "South", "district", "Central", "designation_id", "Secretary",
                "prof_image", picture);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be restored; setting the active network to null makes
        // the app see no connection.
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        network.setActiveNetworkInfo(null);
        ActivityMain main = main();
        View profile = open(main, R.id.menu_profile, "profile");
        View retry = profile.findViewById(R.id.profile_layout_no_connection);
        // With no connection the retry panel must show and the details must stay hidden.
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.profile_layout_user_details).getVisibility());

        network.setActiveNetworkInfo(online);
        // Retry runs the profile request again, now with the network back.
        retry.performClick();
        await(() -> texts(profile, R.id.profile_txt_user_name).equals("Asha Verma"));
        // The order is age, designation, ward, constituency, district and contact, matching the
        // values posted above.
        assertEquals("34 Secretary 12 South Central 9600000003", texts(profile, R.id.profile_txt_user_age,
                R.id.profile_txt_designation, R.id.profile_txt_ward, R.id.profile_txt_constituency,
                R.id.profile_txt_district, R.id.profile_txt_contact));
        // The centre pixel must equal POST2's, so the view shows the uploaded picture rather than
        // a placeholder.
        assertEquals(0xFF288C3C, centre(profile.findViewById(R.id.profile_img_profile_pic)));

        View edit = main.findViewById(R.id.toolbar_img_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        View form = screen(main, "profile update");
        assertEquals("Asha Verma 34 12 9600000003", texts(form, NAME, AGE, WARD, CONTACT));
    }

    /**
     * Edits every field and the picture through the update form, then checks the session, the
     * server and a reopened profile screen. Finally it checks that an update after a cancelled
     * pick still resends the existing picture.
     */
    @Test
    public void profileUpdateUploadsPictureAndSavesNewValues() throws Exception {
        RegistrationLogin user = logIn("9600000004");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen opens, so the picture tap goes straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityMain main = main();
        View profile = open(main, R.id.menu_profile, "profile");
        // Test User is the name logIn registers, so this waits for the first load.
        await(() -> texts(profile, R.id.profile_txt_user_name).equals("Test User"));
        main.findViewById(R.id.toolbar_img_edit).performClick();
        View form = screen(main, "profile update");
        String[] values = {"Ravi Kumar", "41", "7", "9600000044"};
        for (int i = 0; i < 4; i++) {
            ((TextView) form.findViewById(new int[]{NAME, AGE, WARD, CONTACT}[i])).setText(values[i]);
        }
        // Position 1 in each spinner; their titles show up in the saved profile checked below.
        for (int id : new int[]{R.id.update_profile_spin_designation, R.id.update_profile_spin_jurisdiction,
                R.id.update_profile_spin_organization, R.id.update_profile_spin_constituency, R.id.update_profile_spin_district}) {
            ((Spinner) form.findViewById(id)).setSelection(1);
        }

        ImageView picture = form.findViewById(R.id.update_profile_img_profile_pic);
        picture.performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // POST2 is copied into the app's files dir and delivered as a file Uri, the way a picker
        // answers.
        File png = new File(app.getFilesDir(), "picked.png");
        Files.copy(POST2, png.toPath());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The form shows the picked picture at once, before any upload.
        assertEquals(0xFF288C3C, centre(picture));
        form.findViewById(R.id.update_profile_btn_update).performClick();
        awaitDialog("Updated Successfully");

        RegistrationLogin saved = SessionHelper.getInstance(app).getProfile();
        // The session copy must hold the typed values plus the titles at position 1 of the
        // spinners; the last two values are constituency and district.
        assertEquals("Ravi Kumar 41 7 9600000044 Secretary District Youth Wing South South", saved.getUserName() + " "
                + saved.getUserAge() + " " + saved.getWard() + " " + saved.getContact() + " " + saved.getDesignationTitle()
                + " " + saved.getJurisdictionTitle() + " " + saved.getOrganizationTitle() + " " + saved.getConstituency()
                + " " + saved.getDistrict());
        // The server stores the picture under a name ending in _image.jpeg, so the upload arrived
        // as a JPEG.
        assertTrue(post("profile", "1", "userid", user.getUserId(), "AuthToken", user.getAuthToken())
                .getJSONObject("data").getString("prof_image").endsWith("_image.jpeg"));

        View again = open(main, R.id.menu_profile, "profile");
        await(() -> texts(again, R.id.profile_txt_user_name).equals("Ravi Kumar"));
        assertEquals("41 7 South 9600000044", texts(again, R.id.profile_txt_user_age, R.id.profile_txt_ward,
                R.id.profile_txt_constituency, R.id.profile_txt_contact));
        // the uploaded JPEG keeps the picked picture's 64 x 48; the placeholder is 64 x 64
        await(() -> bitmap(again.findViewById(R.id.profile_img_profile_pic)).getHeight() == 48);

        // after a cancelled pick, the update sends the picture the profile already has
        String first = profImage(user);
        main.findViewById(R.id.toolbar_img_edit).performClick();
        View second = screen(main, "profile update");
        second.findViewById(R.id.update_profile_img_profile_pic).performClick();
        // A cancelled pick comes back with no data intent.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        second.findViewById(R.id.update_profile_btn_update).performClick();
        // Waits until the server's picture URL differs from the one read before, which marks the
        // second update as saved.
        await(() -> !first.equals(profImage(user)));
        try (InputStream sent = new URL(profImage(user)).openStream()) {
            // Height 48 shows that the resent file is the picture picked earlier.
            assertEquals(48, BitmapFactory.decodeStream(sent).getHeight());
        }
    }

    /**
     * A profile picture URL on the server's uploads path with no file behind it must lead to one
     * logged error and a hidden progress bar.
     */
    @Test
    public void profileWhosePictureIsGoneStopsTheSpinner() throws Exception {
        RegistrationLogin user = logIn("9600000005");
        // Built from RemoteServer.URL by swapping the endpoint name, so it points at the same
        // host.
        post("update_profile", "1", "user_id", user.getUserId(), "AuthToken", user.getAuthToken(),
                "prof_image", RemoteServer.URL.replace("jsondata.php", "uploads/gone.jpeg"));
        View profile = open(main(), R.id.menu_profile, "profile");
        // Waiting for exactly one also fails the test if the error is logged more than once before
        // the check sees it.
        await(() -> logged("InteractorProfile", "Error in getting bitmap") == 1);
        assertEquals(View.GONE, profile.findViewById(R.id.profile_progress_bar).getVisibility());
    }

    /**
     * Leaves the events screen for about before the server answers. Both pending event loads must
     * still finish without errors, and the about screen must stay shown.
     */
    @Test
    public void leavingEventsBeforeItsDataArrives() throws Exception {
        logIn("9600000006");
        ActivityMain main = main();
        synchronized (SERVER) { // the replacement answers once the screen is left
            open(main, R.id.menu_events, "events");
            // The switch to about happens while the events request is still held, so its answer
            // reaches a fragment that is no longer shown.
            open(main, R.id.menu_about, "about");
        }
        // one for the home screen's Event tab, one for the Events screen, both handled in full
        await(() -> logged("FragmentEvents", "onUpdateUi") == 2);
        // No InteractorEvents log may start with error.
        assertEquals(0, logged("InteractorEvents", "error"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("about").isVisible());
    }

    /**
     * Counts the log lines for tag whose message starts with start; ShadowLog keeps every line
     * logged so far.
     */
    private static long logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(start)).count();
    }

    /**
     * Reads the user's current prof_image from the server; checked exceptions become
     * AssertionError, so lambdas passed to await can call it.
     */
    private static String profImage(RegistrationLogin user) {
        try {
            return post("profile", "1", "userid", user.getUserId(), "AuthToken", user.getAuthToken())
                    .getJSONObject("data").getString("prof_image");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Switches screens through the drawer and returns the view of the fragment with the given tag.
     */
    private static View open(ActivityMain main, int item, String tag) {
        openFromDrawer(main, item);
        return screen(main, tag);
    }

    private static View screen(ActivityMain main, String tag) {
        // Idling the main looper first lets pending fragment transactions commit; without it the
        // tag lookup can find nothing and getView throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static ActivityMain main() {
        // setup takes the activity through create, start and resume, so its first fragment is
        // already on screen.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private static String texts(View root, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // A separator is added only after the first text, so the result has no leading space;
            // every id must name a TextView.
            texts.append(texts.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static Bitmap bitmap(ImageView image) {
        // Works only when the image holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static int centre(ImageView image) {
        Bitmap bitmap = bitmap(image);
        // Integer halves: a 64 x 48 bitmap is sampled at (32, 24), an 8 x 8 one at (4, 4).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
