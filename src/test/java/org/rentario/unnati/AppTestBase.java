package org.rentario.unnati;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.rentario.unnati.database.MyVolleySingleton;
import org.rentario.unnati.helper.NavigationDrawerHelper;
import org.rentario.unnati.helper.PreferenceHelper;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.server.ReplacementServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in Robolectric against the server replacement, started once per sandbox on a free
 * port of 127.0.0.1 before RemoteServer reads its setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final ReplacementServer SERVER = ReplacementServer.start(0, new File("stubs/server/data"));

    static {
        System.setProperty("unnati.server.domain", "127.0.0.1:" + SERVER.port());
        System.setProperty("unnati.server.scheme", "http");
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

    protected static void reset() {
        ShadowDialog.reset();
    }
}
