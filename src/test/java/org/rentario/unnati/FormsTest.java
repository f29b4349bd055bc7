/*
 * Tests three forms reached from the drawer of ActivityMain: a suggestion with one image, an
 * activity report with several images, and a donation. The donation carries address and PAN
 * proofs, which are uploaded after a payment callback. Each test logs in a fresh user through
 * open, which also stores the built activity in mMain for the helpers. The helpers answer pickers
 * through the recorded start-for-result intents and confirm each dialog with its positive button.
 * They read what SERVER stored through its private fields.
 */
package org.rentario.unnati;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.activity.ActivitySelectMultipleImages;
import org.rentario.unnati.fragment.BottomDialogOptions;
import org.rentario.unnati.fragment.FragmentActivityContainer;
import org.rentario.unnati.fragment.FragmentDonation;
import org.rentario.unnati.fragment.FragmentSuggestion;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.model.RegistrationLogin;
import org.rentario.unnati.server.ReplacementServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The suggestion form, the activity report and the donation, each opened from
 * the drawer of a logged-in ActivityMain and answered by the server replacement.
 */
public class FormsTest extends AppTestBase {

    /**
     * Storage permission the forms need before a picker may open.
     */
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * The Robolectric application, used for permissions, the files dir and started services.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by open; the helpers below act on it, so each test must call open first.
     */
    private ActivityMain mMain;

    /**
     * Checks that the suggestion form refuses a missing image or a blank comment, and sends the
     * comment, recipient and image. It must reset afterwards and report a failure for an unknown
     * user id.
     */
    @Test
    public void suggestionUploadsImageThenForm() throws Exception {
        RegistrationLogin user = open("9500000001", R.id.menu_suggestion);
        assertTrue(shown() instanceof FragmentSuggestion);
        TextView comment = mMain.findViewById(R.id.grievance_edit_comment);
        Spinner to = mMain.findViewById(R.id.grievance_spin_grievance_to);

        comment.setText("Fix the road");
        // A comment with no picked image must be refused.
        submit(mMain.findViewById(R.id.grievance_btn_submit), "Please Enter All Fields");
        pickImage();
        // The picker is opened again and cancelled, then a comment of one space is tried; the form
        // must still refuse it.
        mMain.findViewById(R.id.grievance_img_upolad_image).performClick();
        shadowOf(mMain).receiveResult(shadowOf(mMain).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        comment.setText(" ");
        submit(mMain.findViewById(R.id.grievance_btn_submit), "Please Enter All Fields");

        comment.setText("Fix the road");
        // Spinner position 1 reaches the server as greivance_to MP.
        to.setSelection(1);
        submit(mMain.findViewById(R.id.grievance_btn_submit), "Your suggestion form has been submitted successfully...");
        Map<String, String> sent = stored("mGrievances", user.getUserId());
        assertEquals("MP", sent.get("greivance_to"));
        assertEquals("Fix the road", sent.get("comment"));
        // The sent images field must be a URL that serves a non-empty file.
        assertTrue(fetch(sent.get("images")).length > 0);
        // After success the comment, recipient and image label are back at their starting values.
        assertEquals("", comment.getText().toString());
        assertEquals(0, to.getSelectedItemPosition());
        assertEquals("Upload Image", text(R.id.grievance_txt_selected_images));

        // An id the server does not know, saved to the session, makes the next submission fail.
        user.setUserId("999999");
        SessionHelper.getInstance(mApp).saveUser(user);
        pickImage();
        comment.setText("Fix the road");
        submit(mMain.findViewById(R.id.grievance_btn_submit), "Form submission failed...");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // so that a file that is no picture decodes to none
    public void activityReportUploadsEachImageThenActivity() throws Exception {
        // Checks that the report needs both a remark and images, and that each selected image is
        // uploaded separately and cleared after sending. After an image that cannot be decoded,
        // the form must become usable again.
        RegistrationLogin user = open("9500000002", R.id.menu_activity);
        assertEquals("activity", shown().getTag());
        assertTrue(shown() instanceof FragmentActivityContainer);
        ViewPager pager = shown().getView().findViewById(R.id.activity_view_pager);
        // instantiateItem returns the fragment the pager already holds for the current position.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        View view = page.getView();
        TextView remark = view.findViewById(R.id.activity_edit_remark);

        remark.setText("Met the ward");
        submit(view.findViewById(R.id.activity_btn_submit), "Please Fill All Fields");
        // Red and blue 8 x 8 PNGs, so the two uploads differ in content.
        attach(view, png("a.png", Color.RED), png("b.png", Color.BLUE));
        TextView label = view.findViewById(R.id.activity_txt_selected_images);
        await(() -> "2 Images Selected".equals(label.getText().toString()));

        remark.setText("");
        submit(view.findViewById(R.id.activity_btn_submit), "Please Fill All Fields");
        remark.setText("Met the ward");
        submit(view.findViewById(R.id.activity_btn_submit), "Your Activity submitted Successfully");
        Map<String, String> sent = stored("mActivities", user.getUserId());
        assertEquals("Met the ward", sent.get("remark"));
        // post_type must carry the page's activity_type argument.
        assertEquals(String.valueOf(page.getArguments().getInt("activity_type")), sent.get("post_type"));
        // The server receives the image URLs joined by space, comma, space: two URLs for two
        // images.
        String[] urls = sent.get("images").split(" , ");
        assertEquals(2, urls.length);
        // Different bytes show that each image was uploaded as its own file.
        assertFalse(Arrays.equals(fetch(urls[0]), fetch(urls[1])));

        // the sent images are not sent again with the next remark
        remark.setText("Met the ward again");
        // No images remain after a successful send, so a remark alone is refused.
        submit(view.findViewById(R.id.activity_btn_submit), "Please Fill All Fields");
        // an image that cannot be read fails its upload, and the form is usable again
        File broken = new File(mApp.getFilesDir(), "broken.png");
        Files.write(broken.toPath(), "not an image".getBytes());
        attach(view, Uri.fromFile(broken));
        await(() -> "1 Images Selected".equals(label.getText().toString()));
        view.findViewById(R.id.activity_btn_submit).performClick();
        // The progress bar shows right after the tap, before the failed upload ends.
        assertEquals(View.VISIBLE, view.findViewById(R.id.activity_progressbar).getVisibility());
        // Both must hold: the bar hidden and the submit button enabled again.
        await(() -> view.findViewById(R.id.activity_progressbar).getVisibility() == View.GONE
                && view.findViewById(R.id.activity_btn_submit).isEnabled());
    }

    /** Taps attach and picks the images in ActivitySelectMultipleImages, as the device picker answers. */
    private void attach(View view, Uri... images) {
        view.findViewById(R.id.activity_img_attach_file).performClick();
        Intent attach = shadowOf(mMain).getNextStartedActivityForResult().intent;
        // The attach icon opens ActivitySelectMultipleImages rather than the device picker.
        assertEquals(ActivitySelectMultipleImages.class.getName(), attach.getComponent().getClassName());
        // Built by hand from the recorded intent so that its own picker request can be answered.
        Activity select = Robolectric.buildActivity(ActivitySelectMultipleImages.class, attach).setup().get();
        Intent asked = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // Several picked files arrive as ClipData; the first Uri builds the clip with an empty
        // label and the rest are added as items.
        ClipData clip = ClipData.newRawUri("", images[0]);
        for (int i = 1; i < images.length; i++) {
            clip.addItem(new ClipData.Item(images[i]));
        }
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        shadowOf(select).receiveResult(asked, Activity.RESULT_OK, chosen);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The selector returns one string per image under the extra data.
        assertEquals(images.length, shadowOf(select).getResultIntent().getStringArrayListExtra("data").size());
        // Its result intent then goes to mMain as the answer to the attach request.
        shadowOf(mMain).receiveResult(attach, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /**
     * Checks that the proofs become required above 1000, that storage permission is asked for, and
     * that both proofs are uploaded after a payment callback. A second visit must be refused.
     */
    @Test
    public void donationOnceWithProofsAboveThousand() throws Exception {
        RegistrationLogin user = open("9500000003", R.id.menu_donation);
        Fragment donation = shown();
        assertTrue(donation instanceof FragmentDonation);
        // Waits until the child fragment tagged loader is gone; for a user with no donation no
        // dialog may follow.
        await(() -> donation.getChildFragmentManager().findFragmentByTag("loader") == null);
        assertEquals("", dialogText());

        TextView amount = mMain.findViewById(R.id.donation_edit_amount);
        // At exactly 1000 the labels carry no asterisk; at 1500 both gain one, so the proofs are
        // required only above 1000.
        amount.setText("1000");
        assertEquals("Address Proof", text(R.id.donation_txt_address_proof));
        assertEquals("Pan Card", text(R.id.donation_txt_pan_card));
        amount.setText("1500");
        assertEquals("Address Proof *", text(R.id.donation_txt_address_proof));
        assertEquals("Pan Card*", text(R.id.donation_txt_pan_card));
        submit(mMain.findViewById(R.id.donation_btn_donate), "Address and pan card proof are required");

        // With storage denied, choosing Image must request the permission and open no picker.
        shadowOf(mApp).denyPermissions(STORAGE);
        proof(donation, R.id.donation_layout_address_proof, R.id.dialog_options_txt_image);
        assertEquals(STORAGE, shadowOf(mMain).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity whose action contains
        // PERMISSIONS; the null that follows shows nothing else was started.
        assertTrue(shadowOf(mMain).getNextStartedActivityForResult().intent.getAction().contains("PERMISSIONS"));
        assertNull(shadowOf(mMain).getNextStartedActivityForResult());
        shadowOf(mApp).grantPermissions(STORAGE);

        File pdf = new File(mApp.getFilesDir(), "pan.pdf");
        // A minimal PDF header and end marker serve as the file to upload.
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        Uri image = png("address.png", Color.GREEN);
        proof(donation, R.id.donation_layout_address_proof, R.id.dialog_options_txt_image);
        answer("image/*", image);
        proof(donation, R.id.donation_layout_pan_card, R.id.dialog_options_txt_pdf);
        answer("application/pdf", Uri.fromFile(pdf));
        // The labels change to the chosen files' names.
        assertEquals("address.png", text(R.id.donation_txt_address_proof));
        assertEquals("pan.pdf", text(R.id.donation_txt_pan_card));

        ((TextView) mMain.findViewById(R.id.donation_edit_name)).setText("Asha");
        // With name, amount and both proofs set, this dialog is expected on tapping donate, and
        // the loader must be gone afterwards.
        submit(mMain.findViewById(R.id.donation_btn_donate), "Your donation is not successful...");
        assertNull(donation.getChildFragmentManager().findFragmentByTag("loader"));

        // Calls the payment success callback directly with a transaction id, which starts the
        // proof upload service.
        mMain.onPaymentSuccess("pay_test_1");
        System.gc(); // the upload library keeps its result delegate only weakly
        Intent upload = shadowOf(mApp).getNextStartedService();
        // The service is built and started by hand from the recorded intent, so the upload
        // actually runs.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        awaitDialog("Donation Successful...");
        Map<String, String> sent = stored("mDonations", user.getUserId());
        assertEquals("pay_test_1", sent.get("transaction_id"));
        assertEquals("1500", sent.get("amount"));
        // Stored proofs must match the local files byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(image.getPath()).toPath()), fetch(sent.get("address_proof_image")));
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), fetch(sent.get("pan_card_image")));
        // The server now refuses a second donation by this user.
        assertEquals("You have already made Donation",
                post("validate_donation", "1", "user_id", user.getUserId()).getString("message"));
        // Closing the success dialog returns to home.
        close();
        await(() -> "home".equals(shown().getTag()));

        openFromDrawer(mMain, R.id.menu_donation);
        // Opening donation again shows the already-donated dialog, and closing it also returns
        // home.
        awaitDialog("You have already donated");
        close();
        await(() -> "home".equals(shown().getTag()));
    }

    @Test
    public void donationWhoseProofFileIsGoneIsNotReportedAsSaved() throws Exception {
        // Sets up a valid donation with two image proofs, then deletes the address proof before
        // the upload runs; the upload must end in the retry message.
        open("9500000004", R.id.menu_donation);
        Fragment donation = shown();
        await(() -> donation.getChildFragmentManager().findFragmentByTag("loader") == null);
        ((TextView) mMain.findViewById(R.id.donation_edit_amount)).setText("1500");
        ((TextView) mMain.findViewById(R.id.donation_edit_name)).setText("Ravi");
        Uri address = png("moved.png", Color.GREEN);
        proof(donation, R.id.donation_layout_address_proof, R.id.dialog_options_txt_image);
        answer("image/*", address);
        proof(donation, R.id.donation_layout_pan_card, R.id.dialog_options_txt_image);
        answer("image/*", png("pan.png", Color.BLUE));
        submit(mMain.findViewById(R.id.donation_btn_donate), "Your donation is not successful...");

        // The file is deleted after the form accepted it, so only the upload finds it missing.
        new File(address.getPath()).delete();
        mMain.onPaymentSuccess("pay_test_2");
        Robolectric.buildService(UploadService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1);
        awaitDialog("Please try again later...");
    }

    /** Logs a new user in, starts ActivityMain with storage granted and opens a drawer item. */
    private RegistrationLogin open(String number, int item) throws Exception {
        RegistrationLogin user = logIn(number);
        // Granted before the activity exists, so picker taps do not trigger a permission request.
        shadowOf(mApp).grantPermissions(STORAGE);
        mMain = Robolectric.buildActivity(ActivityMain.class).setup().get();
        openFromDrawer(mMain, item);
        return user;
    }

    private Fragment shown() {
        // The fragment now in the main container, whichever screen the drawer opened.
        return mMain.getSupportFragmentManager().findFragmentById(R.id.activity_main_container_fragment);
    }

    private void pickImage() throws Exception {
        mMain.findViewById(R.id.grievance_img_upolad_image).performClick();
        answer("image/*", png("road.png", Color.RED));
        // Waits for the label that confirms the image was taken.
        await(() -> "Image Selected".equals(text(R.id.grievance_txt_selected_images)));
    }

    /** Answers the device picker the screen opened with the Uri, as Android delivers it. */
    private void answer(String type, Uri uri) {
        Intent asked = shadowOf(mMain).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals(type, asked.getType());
        shadowOf(mMain).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Taps a proof layout and chooses Image or PDF on the bottom sheet it shows. */
    private void proof(Fragment donation, int layout, int option) {
        mMain.findViewById(layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every BottomDialogOptions child gets the tap; the first idle must have shown the sheet.
        for (Fragment child : donation.getChildFragmentManager().getFragments()) {
            if (child instanceof BottomDialogOptions) {
                child.getView().findViewById(option).performClick();
            }
        }
        // Idles again so that the permission request or picker launch caused by the option is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(View button, String dialog) {
        button.performClick();
        // Waits for a dialog containing the text and then confirms it, so the next step starts
        // with no dialog open.
        awaitDialog(dialog);
        close();
    }

    private static void close() {
        // Taps the positive button of the latest dialog; throws NullPointerException if no dialog
        // was ever shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    /** A small real PNG of one colour in the app's files dir, as a file Uri. */
    private Uri png(String name, int color) throws Exception {
        // An 8 x 8 ARGB bitmap filled with one colour, written as PNG at quality 100.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(mApp.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** What the replacement stored for the user in one of its lists or maps. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> stored(String field, String userId) throws Exception {
        Field f = ReplacementServer.class.getDeclaredField(field);
        f.setAccessible(true);
        Object value = f.get(SERVER);
        // Some fields are maps keyed by id and others are lists; both are walked as maps of string
        // pairs.
        for (Map<String, String> entry : value instanceof Map ? ((Map<String, Map<String, String>>) value).values()
                : (Collection<Map<String, String>>) value) {
            // The first entry whose user_id matches is returned.
            if (userId.equals(entry.get("user_id"))) {
                return entry;
            }
        }
        throw new AssertionError("nothing stored for " + userId);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // InputStream.readAllBytes needs Java 9 or later.
            return in.readAllBytes();
        }
    }
}
