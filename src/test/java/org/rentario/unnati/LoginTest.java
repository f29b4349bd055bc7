/*
 * Drives the login, OTP check, SMS autofill and sign-up flows through real activities under
 * Robolectric. AppTestBase supplies a test server (SERVER), the post and logIn helpers and await
 * polling. A test types a number into the login screen, then uses next to wait for the activity
 * the app starts, and compares the result against what the server returns from post. The OTP tests
 * build the verify screen from the intent that login produced, fill the four BOXES one digit at a
 * time and read them back with code. signUp drives InteractorSignUp directly and turns its
 * listener callbacks into an outcome string. Each test uses phone numbers that no other test uses.
 */
package org.rentario.unnati;

import static java.nio.charset.StandardCharsets.UTF_16BE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.rentario.unnati.activity.ActivityLogin;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.activity.ActivityVerifyOtp;
import org.rentario.unnati.contarct.ContractSignUp;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.interactor.InteractorSignUp;
import org.rentario.unnati.model.RegistrationLogin;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** Log in by number, verify the OTP, read it from the SMS, sign up. */
public class LoginTest extends AppTestBase {
    /**
     * The array order is the digit order. type and code both index into it, so a code longer than
     * four digits would run past its end.
     */
    private static final int[] BOXES = {R.id.verify_otp_edit_1, R.id.verify_otp_edit_2,
            R.id.verify_otp_edit_3, R.id.verify_otp_edit_4};

    @Test
    public void newNumberGetsOtpAndOpensVerify() throws Exception {
        // The number is new, so login must stop at OTP verification: a profile is saved, but the
        // user is not yet logged in.
        login("9800000001");
        next(ActivityVerifyOtp.class);
        RegistrationLogin saved = session().getProfile();
        // Asking the server to resend the OTP returns that number's record, whose user ID and
        // token must match the profile stored locally.
        JSONObject user = post("resend_sms_otp", "1", "contact_no", "9800000001");
        assertEquals(user.getString("user ID"), saved.getUserId());
        assertEquals(user.getString("AuthToken"), saved.getAuthToken());
        assertFalse(session().isUserLoggedIn());
    }

    @Test
    public void registeredActiveLogsInAndInactiveGetsNewOtp() throws Exception {
        // logIn returns the account's profile. Clearing the local session means the login below
        // has to fetch the token from the server again, and the token must come back unchanged.
        RegistrationLogin user = logIn("9800000002");
        session().clearSession();
        login("9800000002");
        next(ActivityMain.class);
        assertTrue(session().isUserLoggedIn());
        assertEquals(user.getAuthToken(), session().getProfile().getAuthToken());

        // Registered but never verified, this number should get a fresh OTP on login and land on
        // the verify screen instead of the main screen.
        post("registration", "1", "contact_no", "9800000003", "country", "91", "mobiletoken", "");
        String otp = SERVER.lastOtp("9800000003");
        login("9800000003");
        next(ActivityVerifyOtp.class);
        // Each OTP the server makes is a new string, even when its digits repeat.
        assertNotSame(otp, SERVER.lastOtp("9800000003"));
    }

    @Test
    public void loginAsksForSmsPermissionAndChecksTheNumber() {
        // setup takes the activity through create, start and resume. The screen then shows a
        // permission dialog, and tapping its positive button requests READ_SMS.
        ActivityLogin screen = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertTrue(dialogText().contains("Permission Required"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request is recorded later, so the test polls for it rather than reading it at once.
        await(() -> shadowOf(screen).getLastRequestedPermission() != null);
        assertArrayEquals(new String[]{"android.permission.READ_SMS"},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        // Each pair holds a typed value and the dialog text expected for it: empty, non-digit, and
        // five digits, which is under the ten required.
        String[][] cases = {{"", "Enter Mobile Number"}, {"abc", "Enter Valid Number..."},
                {"12345", "Enter Minimum 10 Digits"}};
        for (String[] c : cases) {
            submit(screen, c[0]);
            assertTrue(c[1], dialogText().contains(c[1]));
        }
        // With no active network, a valid ten-digit number can fail only on connectivity.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(screen, "9800000010");
        assertTrue(dialogText().contains("No Internet Connection"));
    }

    @Test
    public void rightOtpActivatesAndOpensMain() throws Exception {
        ActivityVerifyOtp screen = verifyScreen("9800000004");
        // lastOtp is the code the server issued for this number, so typing it is the right answer.
        // A later login reporting success "1" confirms the account was activated.
        type(screen, SERVER.lastOtp("9800000004"));
        screen.findViewById(R.id.verify_otp_btn_submit).performClick();
        next(ActivityMain.class);
        assertTrue(session().isUserLoggedIn());
        assertEquals("1", post("login", "1", "mobile_no", "9800000004", "mobile_token", "").getString("success"));
    }

    @Test
    public void otpScreenBranches() {
        ActivityVerifyOtp screen = verifyScreen("9800000005");
        String otp = SERVER.lastOtp("9800000005");
        type(screen, "12");
        // After "12", focus sits on the empty third box. DEL there moves focus back to the second
        // box and clears it, leaving a single digit.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        EditText second = screen.findViewById(BOXES[1]);
        assertTrue(second.isFocused());
        assertEquals("", second.getText().toString());
        // With three boxes empty, submitting is refused locally.
        screen.findViewById(R.id.verify_otp_btn_submit).performClick();
        assertTrue(dialogText().contains("Fill All Fields"));

        // This picks a code that differs from the real one: "0000", or "1111" when the real code
        // is "0000".
        type(screen, otp.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.verify_otp_btn_submit).performClick();
        // The wrong-code answer arrives asynchronously, so the test waits for the dialog.
        awaitDialog("Enter Valid Otp");

        View resend = screen.findViewById(R.id.verify_otp_txt_resend_otp);
        resend.performClick();
        // Resending disables the link. Once it is disabled, the server holds a newly issued OTP.
        await(() -> !resend.isEnabled());
        assertNotSame(otp, SERVER.lastOtp("9800000005"));

        // The wrong-number link returns the user to the login screen.
        screen.findViewById(R.id.verify_otp_txt_wrong_number).performClick();
        next(ActivityLogin.class);
    }

    @Test
    public void smsCodeFillsTheBoxes() throws Exception {
        ActivityVerifyOtp screen = verifyScreen("9800000006");
        String otp = SERVER.lastOtp("9800000006");
        // UCS-2 text is big-endian UTF-16 with two bytes per character. "Your Unnati OTP is " has
        // 19 characters plus 4 digits, giving 46 bytes, which fits in the header's single length
        // byte.
        byte[] body = ("Your Unnati OTP is " + otp).getBytes(UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // No SMSC, SMS-DELIVER from 1234, UCS-2 text, time stamp, text length in bytes.
        pdu.write(new byte[]{0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x52, 0x10, 0x10, 0, 0, 0, 0, (byte) body.length});
        pdu.write(body);
        // The PDU is delivered in the "pdus" and "format" extras of an SMS_RECEIVED broadcast,
        // which the app's receiver parses to fill the boxes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        // code joins the four box texts, so this waits until every digit has been filled in order.
        await(() -> code(screen).equals(otp));
    }

    @Test
    public void signUpReportsEachOutcome() throws Exception {
        // The first call creates the account, the same number again is reported as already
        // registered, and a blank name fails.
        assertEquals("success", signUp("New User", "9800000007"));
        assertEquals("already registered", signUp("New User", "9800000007"));
        assertEquals("failed", signUp("", "9800000008"));

        // The server is out of reach: every connection goes through a proxy on a closed port.
        ServerSocket socket = new ServerSocket(0);
        final InetSocketAddress closed = new InetSocketAddress("127.0.0.1", socket.getLocalPort());
        socket.close();
        ProxySelector system = ProxySelector.getDefault();
        // Every URI is sent through an HTTP proxy at the closed port, so connections are refused.
        // connectFailed deliberately does nothing.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, closed));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            assertEquals("connect error", signUp("New User", "9800000009"));
        } finally {
            // The default selector is restored even when the assertion fails, so later tests in
            // the same JVM can reach the server.
            ProxySelector.setDefault(system);
        }
    }

    /**
     * The session is the application-wide instance, shared by the app's screens and by every test.
     */
    private static SessionHelper session() {
        return SessionHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * This only fills the field and taps the button. Callers wait for the result themselves.
     */
    private static void submit(ActivityLogin screen, String number) {
        ((EditText) screen.findViewById(R.id.login_edit_mobile_number)).setText(number);
        screen.findViewById(R.id.login_btn_login).performClick();
    }

    private static void login(String number) {
        // Builds a fresh login screen for each call, so no earlier field text or dialog carries
        // over.
        submit(Robolectric.buildActivity(ActivityLogin.class).setup().get(), number);
    }

    /** Waits for the activity the app starts, checks it and returns its intent. */
    private static Intent next(Class<? extends Activity> expected) {
        // Started activities queue up on the application shadow. peek waits without consuming,
        // then get removes the entry so the next call sees the following start.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs a new number in and opens the OTP screen that login starts. */
    private static ActivityVerifyOtp verifyScreen(String number) {
        login(number);
        // The verify screen is built from the intent that login started, so it receives whatever
        // extras login attached.
        return Robolectric.buildActivity(ActivityVerifyOtp.class, next(ActivityVerifyOtp.class)).setup().get();
    }

    /** Types the digits into the boxes from the first, checking that focus moves on. */
    private static void type(Activity screen, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) screen.findViewById(BOXES[i])).setText(digits.substring(i, i + 1));
            // The fourth box has no next box, so no focus move is checked after the last digit.
            if (i < 3) {
                assertTrue(screen.findViewById(BOXES[i + 1]).isFocused());
            }
        }
    }

    private static String code(Activity screen) {
        StringBuilder code = new StringBuilder();
        for (int box : BOXES) {
            code.append(((EditText) screen.findViewById(box)).getText());
        }
        return code.toString();
    }

    private static String signUp(String name, String number) {
        // The one-element array lets the anonymous listener store its result, and await polls
        // until one of the four outcome callbacks fills it. The progress and enable/disable
        // callbacks are ignored.
        final String[] outcome = new String[1];
        RegistrationLogin user = new RegistrationLogin();
        user.setUserName(name);
        user.setContact(number);
        user.setConstituency("North");
        user.setWard("5");
        new InteractorSignUp(new ContractSignUp.Interactor.OnFinishedListener() {
            public void onSignUpSuccess() {
                outcome[0] = "success";
            }

            public void onSignUpFailed() {
                outcome[0] = "failed";
            }

            public void onMobileAlreadyRegistered() {
                outcome[0] = "already registered";
            }

            public void onConnectError() {
                outcome[0] = "connect error";
            }

            public void onShowProgress() {
            }

            public void onHideProgress() {
            }

            public void onSetViewsEnabledOnProgressBarGone() {
            }

            public void onSetViewsDisabledOnProgressBarVisible() {
            }
        }, RuntimeEnvironment.getApplication()).createAccount(user);
        await(() -> outcome[0] != null);
        return outcome[0];
    }
}
