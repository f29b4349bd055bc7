package org.rentario.unnati;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.database.MyVolleySingleton;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.helper.NavigationDrawerHelper;
import org.rentario.unnati.helper.PreferenceHelper;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.RegistrationLogin;
import org.rentario.unnati.server.ReplacementServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app in Robolectric against the server replacement, started once per sandbox on a free
 * port of 127.0.0.1 before RemoteServer reads its setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The replacement's data folder: a copy of the sample, so that a test may change it. */
    protected static final Path DATA = copy(Paths.get("stubs/server/data"));
    protected static final ReplacementServer SERVER = ReplacementServer.start(0, DATA.toFile());

    static {
        System.setProperty("unnati.server.domain", "127.0.0.1:" + SERVER.port());
        System.setProperty("unnati.server.scheme", "http");
    }

    private static Path copy(Path from) {
        try {
            Path to = Files.createTempDirectory("unnati-data");
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path target = to.resolve(from.relativize(file).toString());
                    if (!Files.exists(target)) {
                        Files.copy(file, target);
                    }
                }
            }
            return to;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The app's singletons keep the first context they see; each test starts them afresh. */
    @Before
    @After
    public void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{SessionHelper.class, PreferenceHelper.class,
                NavigationDrawerHelper.class, UtilHelper.class, MyVolleySingleton.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Lets the main looper and the app's worker threads run until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Title plus message of the latest app dialog, or "" when none is showing. */
    protected static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage();
    }

    protected static void awaitDialog(String text) {
        await(() -> dialogText().contains(text));
    }

    /** Picks a drawer item as a user does: open the drawer, tap the item, let the drawer close. */
    protected static void openFromDrawer(ActivityMain main, int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        drawer.closeDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a form to the replacement as the app does and returns its JSON answer. */
    protected static JSONObject post(String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(RemoteServer.URL).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** Signs a new active user up on the replacement and logs the app's session in as that user. */
    protected static RegistrationLogin logIn(String number) throws Exception {
        post("name", "Test User", "contact_number", number, "constituency", "North", "ward", "5");
        JSONObject data = post("login", "1", "mobile_no", number, "mobile_token", "").getJSONObject("data");
        RegistrationLogin user = new RegistrationLogin();
        user.setUserId(data.getString("UserID"));
        user.setAuthToken(data.getString("AuthToken"));
        user.setContact(number);
        user.setUserName(data.getString("user_name"));
        SessionHelper session = SessionHelper.getInstance(RuntimeEnvironment.getApplication());
        session.saveUser(user);
        session.setUserLoggedIn();
        return user;
    }
}
