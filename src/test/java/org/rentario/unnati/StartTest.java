/*
 * Starts the app the way a launcher would: the package manager's launch intent names the first
 * activity, three seconds of main-looper time let its splash delay pass, and the activity it then
 * starts is built and returned. The logged-out case also prints that screen's visible texts and
 * renders it to a PNG at the configured phone size; the logged-in case only checks that the main
 * screen is reached.
 */
package org.rentario.unnati;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.rentario.unnati.activity.ActivityLogin;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.helper.SessionHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher activity from the manifest runs its 3 s
 * splash and opens the next screen, whose texts are printed and drawn to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartTest extends AppTestBase {

    @Test
    public void loggedOutStartReachesLogin() throws Exception {
        Activity next = start();
        assertEquals(ActivityLogin.class, next.getClass());
        show(next, "target/start-screen.png");
    }

    @Test
    public void loggedInStartReachesMain() throws Exception {
        // Marking the session as logged in before start makes the splash open the main screen
        // instead of login.
        SessionHelper.getInstance(RuntimeEnvironment.getApplication()).setUserLoggedIn();
        assertEquals(ActivityMain.class, start().getClass());
    }

    private static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that Robolectric created the application class from the manifest rather than a
        // plain Application.
        assertEquals(AppController.class, app.getClass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded from the name in the intent, so the test follows whatever the
        // manifest marks as the launcher.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Three seconds of main-looper time let the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static void show(Activity activity, String png) throws Exception {
        System.out.println("Reached " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // 540 x 960 pixels is the configured 360 x 640 dp screen at hdpi density 1.5; measuring
        // and laying out explicitly gives the decor view that size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 540, 960);
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap; PNG is lossless, so
        // the quality value of 100 has no effect.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field prints its hint in parentheses, so an empty input still shows what it
            // is for.
            System.out.println("  " + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        // Children are visited even under a hidden group, but isShown checks every ancestor's
        // visibility, so their texts are not printed.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
