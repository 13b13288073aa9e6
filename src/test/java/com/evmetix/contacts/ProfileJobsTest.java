/*
 * Robolectric tests that drive the profile screen and the screens it opens (wallet points, My
 * listings, pending payment, profile photo, blood donor switch, referral, support links and blind
 * mode) against the fake backend that JobTest provides. Each test checks both the views and the
 * rows the backend stored. Most tests follow the same path: sign in, seed the backend with direct
 * posts, start an activity, act through click/type, then use waitFor for results that arrive from
 * requests running off the main thread. Static state such as LocationHolder coordinates and
 * Checkout.answerNextPaymentPaid must be set before the action that reads it. The helpers at the
 * top build that state: addListing and pay write listings, row reads them back, and assertStarted
 * consumes started intents in order.
 */
package com.evmetix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.evmetix.contacts.login.LoginActivity;
import com.evmetix.contacts.login.VerifyActivity;
import com.hbb20.CountryCodePicker;
import com.razorpay.Checkout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.contacts.callbacks.LocationHolder;
import app.listing.ui.MyListingAdapter;

public class ProfileJobsTest extends JobTest {

    /** A listing with the fields the app's add screens post (active, subscription pending); returns its id. */
    private String addListing(String kind, String userId, String name, String category, String phone, String amount, double lat, double lng)
            throws Exception {
        // Posts straight to the add endpoint for the kind, so "professional" reaches
        // add_professional.php. Every listing gets the same tag line and experience, and its extra
        // info and description are built from the name (for example "Extra Asha Plumbing"), which
        // the My listings assertions read back. The listing_id in the JSON reply is the id the
        // other helpers use to find rows.
        return post("https://listings.example/app/v1/add_" + kind + ".php", "user_id", userId, "name", name, "phone", phone,
                "calling_no", phone, "category", category, "tag_line", "Fast", "experience", "3 years", "extra_info", "Extra " + name,
                "description", "About " + name, "status", "active", "subscription", "pending", "package", "1", "amount", amount,
                "latitude", String.valueOf(lat), "longitude", String.valueOf(lng)).get("listing_id").getAsString();
    }

    private void pay(String kind, String listingId) throws Exception {
        // Confirms a listing through the kind's confirm endpoint with a fixed transaction id, as
        // the app does after a paid checkout; a listing never passed here keeps subscription
        // "pending".
        post("https://listings.example/app/v1/confirm_" + kind + ".php", "listing_id", listingId, "transaction_id", "pay_other");
    }

    private Map<String, String> row(String table, String key, String id) {
        // Returns the first stored row whose key column equals id, or null when none matches. The
        // key column differs per table, for example tc_business_id for businesses and
        // tc_jobseekers_id for jobseekers.
        return backend.store().rows(table).stream().filter(r -> r.get(key).equals(id)).findFirst().orElse(null);
    }

    private Intent assertStarted(Class<?> type) {
        // Consumes the next started intent, so successive calls check starts in the order they
        // happened; the intent is returned so callers can read its extras.
        Intent intent = nextIntent();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void installWhatsApp() {
        // Registers a package under the chat app's package name so the app's installed check
        // succeeds; until this runs, the contact buttons only show the "not Installed" snackbar.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void toast(String text) {
        // Only the latest toast is compared, and it remains until ShadowToast.reset(), so a toast
        // with the same text left by an earlier step would satisfy the wait at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in with an Indian number: the OTP screen, the SMS the backend kept, the verify request (which stores referralId). */
    private String signInWithOtp(String name, String phone) {
        // Location and contacts permissions are granted before the login screen starts, so the
        // flow finds them already allowed.
        grant("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_CONTACTS");
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("listing", "add").putExtra("name", name));
        ((CountryCodePicker) login.findViewById(R.id.code_picker)).setCountryForPhoneCode(91);
        // The country picker was set to code 91 just above, so this is read as an Indian number.
        type(login, R.id.phone_edit, phone);
        click(login, R.id.login_btn);
        // The login request finishes asynchronously; waiting for a started activity makes sure the
        // OTP screen was launched before next() takes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        VerifyActivity verify = next(VerifyActivity.class);
        // The backend keeps the OTP it sent for this phone, so the test can type it as a user
        // would read it from the SMS.
        String otp = backend.lastOtp(phone);
        // Digit i of the OTP goes into field i, so the kept OTP must have at least five characters
        // or substring throws.
        int[] edits = {R.id.otp_edit1, R.id.otp_edit2, R.id.otp_edit3, R.id.otp_edit4, R.id.otp_edit5};
        for (int i = 0; i < 5; i++) {
            type(verify, edits[i], otp.substring(i, i + 1));
        }
        click(verify, R.id.verify_btn);
        // Both keys are written once the verify reply has been handled; waiting for both shows
        // that sign-in completed.
        waitFor(() -> prefs("login").contains("referralId") && prefs("login").contains("jobProvider"));
        // Drops whatever the verify screen started, so later nextIntent calls see only the
        // activities this test starts.
        shadowOf(app).clearNextStartedActivities();
        // Returns the stored userId, or "" if the verify step did not store one.
        return prefs("login").getString("userId", "");
    }

    // profile and wallet

    @Test
    public void profileGreetsShowsWalletPointsAndOpensEachItem() throws Exception {
        String userId = signIn("Asha", "5550001");
        // Reads the referral id the backend gave this user, so a friend's device can be registered
        // as referred by them.
        String referral = row("users", "user_id", userId).get("referral_id");
        // One referred device; the profile is expected to show this as one point.
        post("https://service.example/app/v1/register_device.php", "device_id", "friend-1", "user_name", "Ravi", "referrer", referral);
        ProfileActivity profile = start(ProfileActivity.class);
        // Points load asynchronously, so the test waits for "1" before checking the other texts.
        waitFor(() -> text(profile, R.id.points_text).equals("1"));
        assertEquals("Hello, Asha", text(profile, R.id.name_text));
        // For this sign-in the login line shows the phone number with a "+1 " prefix.
        assertEquals("+1 5550001", text(profile, R.id.login_text));
        // Each entry pairs a clickable view id with the activity it must open; the loop clicks
        // them in order and checks each start.
        Object[][] items = {{R.id.add_listing_text, AddListingActivity.class}, {R.id.town_tv_layout, com.evmetix.contacts.towntv.TownTvActivity.class},
                {R.id.my_listings_text, MyListingActivity.class}, {R.id.job_text, AddJobActivity.class}, {R.id.referral_text, ReferralActivity.class}};
        Intent opened = null;
        for (Object[] item : items) {
            click(profile, (Integer) item[0]);
            opened = assertStarted((Class<?>) item[1]);
        }
        // Only the last opened intent, for ReferralActivity, is checked; it carries the "1" point
        // from the referred device.
        assertEquals("1", opened.getStringExtra("points"));
    }

    @Test
    public void signedOutProfileSendsItemsToLoginAndIgnoresReferralAndShare() {
        // No sign-in here, so the profile runs in its signed-out state.
        ProfileActivity profile = start(ProfileActivity.class);
        assertEquals("SIGN IN", text(profile, R.id.login_text));
        // Each of these items must send a signed-out user to LoginActivity, one start per click.
        for (int id : new int[]{R.id.login_text, R.id.add_listing_text, R.id.my_listings_text, R.id.job_text, R.id.town_tv_layout}) {
            click(profile, id);
            assertStarted(LoginActivity.class);
        }
        // Referral and share are clicked while signed out; the null from nextIntent shows neither
        // started anything.
        click(profile, R.id.referral_text);
        click(profile, R.id.share_text);
        assertNull(nextIntent());
    }

    // my listings

    private final String[] ids = new String[3];

    /** Signs in, posts a pending professional, a paid business and a paid job-seeker listing, and opens My listings from the profile. */
    private MyListingActivity myListings() throws Exception {
        // The posting order fixes the adapter positions the tests rely on: 0 is the professional
        // left pending, 1 the business and 2 the job seeker, all at the same spot (12.97, 77.59).
        String userId = signIn("Asha", "5550001");
        ids[0] = addListing("professional", userId, "Asha Plumbing", "Plumber", "15550001", "199", 12.97, 77.59);
        ids[1] = addListing("business", userId, "Asha Stores", "Grocery", "15550001", "499", 12.97, 77.59);
        ids[2] = addListing("jobseeker", userId, "Asha K", "Driver", "15550001", "0", 12.97, 77.59);
        // Confirms the business and job-seeker listings, so only position 0 stays pending with the
        // "Complete Payment" button.
        pay("business", ids[1]);
        pay("business", ids[2]);
        click(start(ProfileActivity.class), R.id.my_listings_text);
        MyListingActivity listings = next(MyListingActivity.class);
        // Waits until the adapter is set and holds all three listings.
        waitFor(() -> listings.recyclerView.getAdapter() != null && listings.recyclerView.getAdapter().getItemCount() == 3);
        // Robolectric does not lay views out on its own; measuring and laying out at 1080x8000
        // gives all three rows bound view holders, so findViewHolderForAdapterPosition finds them.
        listings.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        listings.recyclerView.layout(0, 0, 1080, 8000);
        return listings;
    }

    private MyListingAdapter.ListingViewHolder rowView(MyListingActivity listings, int position) {
        // Returns null for any position that has no laid-out view holder.
        return (MyListingAdapter.ListingViewHolder) listings.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private String shown(MyListingActivity listings, int position) {
        MyListingAdapter.ListingViewHolder row = rowView(listings, position);
        // Joins the visible texts with "|" in a fixed order; a hidden status switch is written as
        // "-", so a pending row ends "...|-|Complete Payment".
        return String.join("|", row.nameText.getText(), row.categoryText.getText(), row.extraInfoText.getText(), row.taglineText.getText(),
                row.phoneText.getText(), row.statusText.getText(), row.statusSwitch.getVisibility() == View.VISIBLE ? row.statusSwitch.getText() : "-",
                row.refreshButton.getText());
    }

    @Test
    public void myListingsShowEachKindWithItsLabels() throws Exception {
        MyListingActivity listings = myListings();
        // The pending professional has no switch, and its button offers payment.
        assertEquals("Name: Asha Plumbing|Category: Plumber|Extra Info: Extra Asha Plumbing|Tag Line: Fast|Phone: 15550001|"
                + "Status: Payment pending\n\nClick below to complete the payment for activation|-|Complete Payment", shown(listings, 0));
        // The paid business shows the switch as "Visible" and a location button.
        assertEquals("Name: Asha Stores|Category: Grocery|Extra Info: Extra Asha Stores|Tag Line: Fast|Phone: 15550001|Status: Active|Visible|Update Location",
                shown(listings, 1));
        // The job seeker row uses Specialisation, Description and Experience labels in place of
        // Category, Extra Info and Tag Line.
        assertEquals("Name: Asha K|Specialisation: Driver|Description: About Asha K|Experience: 3 years|Phone: 15550001|Status: Active|Visible|Update Location",
                shown(listings, 2));
    }

    @Test
    public void myListingsStopsItsRequestThreadsWhenClosed() {
        signIn("Asha", "5550001");
        // Counts the Volley request threads before the screen opens, to compare against after it
        // is destroyed.
        long before = volleyThreads();
        // Built directly rather than from the profile, so the controller can later destroy it.
        org.robolectric.android.controller.ActivityController<MyListingActivity> screen = org.robolectric.Robolectric.buildActivity(MyListingActivity.class).setup();
        // The progress dialog closing marks the end of the listings load.
        waitFor(() -> !screen.get().progressDialog.isShowing());
        screen.destroy();
        // Passes only when destroying the screen brings the thread count back to its earlier
        // value.
        waitFor(() -> volleyThreads() == before);
    }

    @Test
    public void listingSwitchHidesAndShowsThroughItsKindsEndpoint() throws Exception {
        MyListingActivity listings = myListings();
        // Position 1 is the active business; its switch click must hide it.
        rowView(listings, 1).statusSwitch.performClick();
        toast("Your listing is Hidden");
        assertEquals("Invisible", rowView(listings, 1).statusSwitch.getText().toString());
        // The business table row is now "inactive".
        assertEquals("inactive", row("businesses", "tc_business_id", ids[1]).get("status"));
        rowView(listings, 2).statusSwitch.performClick();
        // The job seeker's switch updates the jobseekers table instead, so each kind goes to its
        // own endpoint.
        waitFor(() -> row("jobseekers", "tc_jobseekers_id", ids[2]).get("status").equals("inactive"));
        // Clears the toast so the next wait cannot be met by one left from the earlier clicks.
        ShadowToast.reset();
        // A second click on the same switch activates the business again.
        rowView(listings, 1).statusSwitch.performClick();
        toast("Your listing is Activated");
        assertEquals("Visible", rowView(listings, 1).statusSwitch.getText().toString());
        assertEquals("active", row("businesses", "tc_business_id", ids[1]).get("status"));
    }

    @Test
    public void unsavedSwitchTurnsBackAndARecycledPendingRowShowsAPaidListingsSwitch() throws Exception {
        MyListingActivity listings = myListings();
        // With the backend stopped, the status request fails.
        backend.stop();
        rowView(listings, 1).statusSwitch.performClick();
        // The click unchecks the switch; after the failed save it must be checked again.
        waitFor(() -> rowView(listings, 1).statusSwitch.isChecked());
        // After another 500 ms the switch must still be checked.
        idleFor(500);
        assertTrue(rowView(listings, 1).statusSwitch.isChecked());
        MyListingAdapter.ListingViewHolder pendingRow = rowView(listings, 0);
        // Rebinds the pending row's holder with the paid business at position 1, as recycling
        // does; the bind must undo the hidden switch and button text left by the pending bind.
        listings.recyclerView.getAdapter().bindViewHolder(pendingRow, 1);
        assertEquals(View.VISIBLE, pendingRow.statusSwitch.getVisibility());
        assertEquals("Update Location", pendingRow.refreshButton.getText().toString());
    }

    @Test
    public void listingButtonMovesItToTheCurrentLocation() throws Exception {
        MyListingActivity listings = myListings();
        // The location button reads these static coordinates as the current location.
        LocationHolder.latitude = 13.01;
        LocationHolder.longitude = 77.65;
        rowView(listings, 1).refreshButton.performClick();
        toast("Location Updated Successfully");
        Map<String, String> shop = row("businesses", "tc_business_id", ids[1]);
        // Coordinates are stored as strings, so 13.01 reads back as "13.01".
        assertEquals("13.01", shop.get("latitude"));
        assertEquals("77.65", shop.get("longitude"));
        rowView(listings, 2).refreshButton.performClick();
        // The job seeker's button moves its own listing in the jobseekers table.
        waitFor(() -> row("jobseekers", "tc_jobseekers_id", ids[2]).get("latitude").equals("13.01"));
        // The professional at position 0 was not touched and keeps 12.97.
        assertEquals("12.97", row("professionals", "tc_professionals_id", ids[0]).get("latitude"));
    }

    @Test
    public void pendingListingIsPaidOnlyWhenRazorpayAnswersPaid() throws Exception {
        MyListingActivity listings = myListings();
        // A pending row's button starts the payment screen for that listing rather than updating
        // its location.
        rowView(listings, 0).refreshButton.performClick();
        Intent pay = nextIntent();
        assertEquals(ids[0], pay.getStringExtra("listing_id"));
        assertEquals("professional", pay.getStringExtra("listing_type"));
        // The amount is the 199 posted for the professional in myListings.
        assertEquals("199", pay.getStringExtra("amount"));
        // Checkout has not been told to answer paid, so this payment counts as unpaid.
        PendingPaymentActivity unpaid = start(PendingPaymentActivity.class, pay);
        idleFor(100);
        // On an unpaid answer the screen finishes and shows the support toast, and the
        // subscription stays pending.
        assertTrue(unpaid.isFinishing());
        assertEquals("Please contact our Support if you are facing any problem!", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", row("professionals", "tc_professionals_id", ids[0]).get("subscription"));

        // The next checkout will report paid with transaction id pay_42.
        Checkout.answerNextPaymentPaid("pay_42");
        PendingPaymentActivity paid = start(PendingPaymentActivity.class, pay);
        waitFor(() -> snackbar(paid).equals("Registration Successful and Listing is Activated!"));
        assertEquals("active", row("professionals", "tc_professionals_id", ids[0]).get("subscription"));
        // The assertion expects the new payment as the third stored payments row, at index 2.
        assertEquals("pay_42", backend.store().rows("payments").get(2).get("transaction_id"));
        // About four seconds after the success snackbar, the screen opens MainActivity and
        // finishes.
        idleFor(4000);
        assertStarted(MainActivity.class);
        assertTrue(paid.isFinishing());
    }

    @Test
    public void freeListingConfirmsWithoutCheckoutAndAFailedConfirmShowsTheServerMessage() {
        // Listing 99 does not exist, and amount "0" takes the free path that confirms without a
        // checkout.
        Intent stale = new Intent(app, PendingPaymentActivity.class).putExtra("listing_id", "99").putExtra("listing_type", "business")
                .putExtra("amount", "0");
        PendingPaymentActivity payment = start(PendingPaymentActivity.class, stale);
        // The confirm fails, and the snackbar shows the backend's own message.
        waitFor(() -> snackbar(payment).equals("Listing not found"));
        // Even after a failed confirm, the screen opens MainActivity after four seconds.
        idleFor(4000);
        assertStarted(MainActivity.class);
        assertTrue(payment.isFinishing());
    }

    // profile photo

    /** Taps the photo; the camera app writes a 640x480 JPEG into the FileProvider file and returns OK. */
    private void takePhoto(ProfileActivity profile) throws Exception {
        // Adds a camera activity that resolves ACTION_IMAGE_CAPTURE, so the app finds something to
        // start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(profile, R.id.profile_image);
        // Captures the capture intent the profile started for a result, so the test can answer it.
        ShadowActivity.IntentForResult capture = shadowOf(profile).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must come from the app's FileProvider authority.
        assertEquals("com.evmetix.contacts.fileprovider", output.getAuthority());
        // Maps the Uri's last path segment to a file in the app's external Pictures directory,
        // where the test writes the fake photo.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // A blank 640x480 JPEG written where the app will read the capture.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Returns RESULT_OK with no data intent, as a camera does after writing to EXTRA_OUTPUT.
        shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Compares "WxH" strings so a failure message shows both dimensions.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void newProfilePhotoIsAskedForTakenCompressedShownAndKept() throws Exception {
        String userId = signIn("Asha", "5550001");
        ProfileActivity profile = start(ProfileActivity.class);
        // The first tap, made before the camera permission is granted, must only request it.
        click(profile, R.id.profile_image);
        assertEquals("android.permission.CAMERA", shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        grant("android.permission.CAMERA");
        takePhoto(profile);
        // The 640x480 capture is shown at 160x120, a quarter of each side.
        assertSize(160, 120, ((BitmapDrawable) profile.profileImage.getDrawable()).getBitmap());
        // The same 160x120 image is kept as Base64 under "profile" in the login prefs.
        byte[] kept = Base64.decode(prefs("login").getString("profile", ""), Base64.DEFAULT);
        assertSize(160, 120, BitmapFactory.decodeByteArray(kept, 0, kept.length));
        // The upload goes to a path named after the user id.
        String remote = "/app/v1/uploads/profile/" + userId + ".jpg";
        waitFor(() -> backend.store().file(remote) != null);
        byte[] uploaded = backend.store().file(remote);
        assertSize(160, 120, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length));
    }

    @Test
    public void photoTakenOfflineIsNotKept() throws Exception {
        signIn("Asha", "5550001");
        grant("android.permission.CAMERA");
        ProfileActivity profile = start(ProfileActivity.class);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        takePhoto(profile);
        idleFor(100);
        assertEquals("No Internet Connection, Couldn't update", snackbar(profile));
        // Offline, the photo is neither kept nor uploaded, only reported in the snackbar.
        assertFalse(prefs("login").contains("profile"));
    }

    @Test
    public void photoAnsweredToARecreatedProfileIsSkipped() {
        ProfileActivity profile = start(ProfileActivity.class);
        // The result, with request code 2, goes straight to a new profile that never started a
        // capture, and nothing may be kept.
        profile.onActivityResult(2, Activity.RESULT_OK, null);
        assertFalse(prefs("login").contains("profile"));
    }

    // blood donor

    @Test
    public void bloodSwitchTogglesMyDonorAvailability() throws Exception {
        signIn("Asha", "5550001");
        AddBloodActivity add = start(AddBloodActivity.class);
        type(add, R.id.filled_exposed_dropdown, "O+");
        add.agreeCheckBox.setChecked(true);
        // Register opens the blood bottom sheet; confirming it posts the donor.
        click(add, R.id.register_btn);
        DialogFragment sheet = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("Blood Bottom Dialog");
        sheet.getDialog().findViewById(R.id.bottom_confirm_btn).performClick();
        // The bloodId pref is written once registration succeeds.
        waitFor(() -> !prefs("login").getString("bloodId", "").isEmpty());
        String bloodId = prefs("login").getString("bloodId", "");
        ProfileActivity profile = start(ProfileActivity.class);
        // A freshly registered donor's switch starts checked.
        assertTrue(profile.bloodSwitch.isChecked());
        profile.bloodSwitch.performClick();
        toast("You are not available to donate Blood.");
        assertEquals("inactive", prefs("login").getString("bloodStatus", ""));
        // The donor is a professionals row, and its status follows the switch.
        assertEquals("inactive", row("professionals", "tc_professionals_id", bloodId).get("status"));
        profile.bloodSwitch.performClick();
        toast("You are available to donate Blood.");
        assertEquals("active", row("professionals", "tc_professionals_id", bloodId).get("status"));
        // Makes the status endpoint answer 500 for the next toggle.
        backend.failWith("/app/v1/update_professional_status.php", 500);
        profile.bloodSwitch.performClick();
        toast("Something went wrong, Please try again!");
        // After the failed request the switch turns back on, and the pref stays "active".
        assertTrue(profile.bloodSwitch.isChecked());
        assertEquals("active", prefs("login").getString("bloodStatus", ""));
    }

    @Test
    public void bloodSwitchOfAUserWhoIsNotADonorTurnsBackOff() {
        signIn("Asha", "5550001");
        ProfileActivity profile = start(ProfileActivity.class);
        // This user never registered as a donor.
        profile.bloodSwitch.performClick();
        assertEquals("You are not registered as a Blood donor", ShadowToast.getTextOfLatestToast());
        // After a second the switch must be back off, and no professionals row may have been
        // created.
        idleFor(1000);
        assertFalse(profile.bloodSwitch.isChecked());
        assertTrue(backend.store().rows("professionals").isEmpty());
    }

    // referral

    @Test
    public void inviteCarriesMyReferralIdAndReferralScreenCountsFriendsAndAsksToCashOut() throws Exception {
        // The OTP sign-in is used here because its verify step stores referralId.
        signInWithOtp("Asha", "9876543210");
        String referral = prefs("login").getString("referralId", "");
        ProfileActivity profile = start(ProfileActivity.class);
        click(profile, R.id.share_text);
        Intent share = nextIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must carry the store link with this user's referral id as referrer.
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.evmetix.contacts&referrer=" + referral + "\n"));
        assertTrue(text.endsWith("Regards,\nAsha"));
        // Two devices referred by this user, expected to show as 2 points.
        post("https://service.example/app/v1/register_device.php", "device_id", "friend-1", "user_name", "Ravi", "referrer", referral);
        post("https://service.example/app/v1/register_device.php", "device_id", "friend-2", "user_name", "Mina", "referrer", referral);
        click(profile, R.id.referral_text);
        ReferralActivity referrals = next(ReferralActivity.class);
        waitFor(() -> text(referrals, R.id.points_text).equals("2"));
        click(referrals, R.id.contact_btn);
        // Without the chat app installed, the cash-out button only shows a snackbar.
        assertEquals("Whatsapp is not Installed in your Phone", snackbar(referrals));
        installWhatsApp();
        click(referrals, R.id.contact_btn);
        Intent chat = nextIntent();
        // With it installed, the button opens the chat link with a fixed number and a prefilled
        // cash-out message.
        assertEquals("http://api.whatsapp.com/send?phone=+919000000000&text=Hi, I would like to release my directory points to my bank account.\n",
                chat.getData().toString());
    }

    // support, feedback, pages

    @Test
    public void supportFeedbackAndPagesOpenWhatsAppAndTheBrowser() {
        // These items work while signed out.
        ProfileActivity profile = start(ProfileActivity.class);
        click(profile, R.id.support_text);
        assertEquals("Whatsapp is not Installed in your Phone", snackbar(profile));
        // The snackbar path must start no activity.
        assertNull(nextIntent());
        installWhatsApp();
        for (int id : new int[]{R.id.support_text, R.id.feedback_text}) {
            click(profile, id);
            Intent chat = nextIntent();
            // Support and feedback open the same chat link with the same greeting.
            assertEquals(Intent.ACTION_VIEW + " http://api.whatsapp.com/send?phone=+910000000000&text=Hi,\n", chat.getAction() + " " + chat.getData());
        }
        // Each page view id is paired with the exact URL it must open with ACTION_VIEW.
        Object[][] pages = {{R.id.terms_text, "https://service.example/terms-and-conditions"}, {R.id.about_text, "https://www.service.example/about"},
                {R.id.privacy_text, "https://www.service.example/privacy-policy"}};
        for (Object[] page : pages) {
            click(profile, (Integer) page[0]);
            Intent browser = nextIntent();
            assertEquals(Intent.ACTION_VIEW + " " + page[1], browser.getAction() + " " + browser.getData());
        }
    }

    // blind mode

    private void confirmBlindMode(ProfileActivity profile) {
        // The switch click opens the confirm sheet; idling lets the fragment transaction run, so
        // findFragmentByTag can find it.
        profile.blindSwitch.performClick();
        idleFor(100);
        DialogFragment sheet = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("Blind Bottom Dialog");
        // Pressing confirm leads to the call-permission request that the tests answer next.
        sheet.getDialog().findViewById(R.id.bottom_confirm_btn).performClick();
        idleFor(100);
    }

    @Test
    public void blindSwitchConfirmedWithCallPermissionRestartsInBlindMode() {
        signIn("Asha", "5550001");
        ProfileActivity profile = start(ProfileActivity.class);
        confirmBlindMode(profile);
        // Denies the call permission through the JobTest helper.
        answerDexter(false);
        assertEquals("Call Permission should be Granted! Please go to App Settings -> Permission and allow!", ShadowToast.getTextOfLatestToast());
        // Without the permission, the stored status stays "1".
        assertEquals("1", prefs("login").getString("status", ""));
        // Confirmed again on a new profile, this time with the permission granted.
        confirmBlindMode(start(ProfileActivity.class));
        answerDexter(true);
        // Status "3" is stored, and BlindModeActivity is started.
        assertEquals("3", prefs("login").getString("status", ""));
        next(BlindModeActivity.class);
    }

    @Test
    public void blindSwitchOfASignedOutUserGoesToLogin() {
        ProfileActivity profile = start(ProfileActivity.class);
        confirmBlindMode(profile);
        // Signed out, confirming does not leave the switch on, and the user is sent to login.
        assertFalse(profile.blindSwitch.isChecked());
        assertStarted(LoginActivity.class);
    }

    private void swipe(BlindModeActivity blind, float fromX, float fromY, float toX, float toY) {
        // A DOWN and an UP 100 ms apart with no MOVE events; the gesture is judged from these two
        // points.
        long now = SystemClock.uptimeMillis();
        blind.blindLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        blind.blindLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private String spoken(BlindModeActivity blind) {
        return shadowOf(blind.textToSpeech).getLastSpokenText();
    }

    private void otherUsersPaidProfessional(String name, String phone, String category, double lat) throws Exception {
        // Signs in another user directly through the backend, to own listings that blind mode can
        // find.
        String user = post("https://service.example/app/v1/login.php", "name", name, "phone", phone).get("user_id").getAsString();
        pay("professional", addListing("professional", user, name, category, phone, "199", lat, 77.59));
    }

    @Test
    public void blindModeSpeaksNearbyVisionAmbassadorsAsTheUserSwipesAndCallsOne() throws Exception {
        // Meera is 0.01 degrees north of the user, Arun 0.10 degrees north, and Bala is a Plumber
        // at the user's own spot.
        otherUsersPaidProfessional("Meera", "15550071", "Vision Ambassador", 12.98);
        otherUsersPaidProfessional("Arun", "15550081", "Vision Ambassador", 13.07);
        otherUsersPaidProfessional("Bala", "15550091", "Plumber", 12.97);
        signIn("Asha", "5550001");
        // With status "3", the splash screen sends the user to blind mode.
        prefs("login").edit().putString("status", "3").commit();
        setLocation(12.97, 77.59, "MG Road", "Bengaluru");
        start(SplashActivity.class);
        // Gives the splash screen time to move on to BlindModeActivity.
        idleFor(2000);
        BlindModeActivity blind = next(BlindModeActivity.class);
        // Only the two Vision Ambassadors are loaded; Bala's Plumber listing is left out.
        waitFor(() -> blind.contacts.size() == 2);
        swipe(blind, 300, 600, 300, 200);
        // An upward swipe speaks the next entry, nearest first: 0.01 degrees of latitude is about
        // 1.11 km.
        assertEquals("Call Vision Ambassador, one, Meera, 1.11kilometer away", spoken(blind));
        swipe(blind, 300, 600, 300, 200);
        // Arun's 0.10 degrees of latitude is about 11.12 km.
        assertEquals("Call Vision Ambassador, two, Arun, 11.12kilometer away", spoken(blind));
        swipe(blind, 300, 600, 300, 200);
        // An upward swipe at the last entry repeats it rather than moving past it.
        assertEquals("Call Vision Ambassador, two, Arun, 11.12kilometer away", spoken(blind));
        swipe(blind, 100, 300, 500, 300);
        // A right swipe asks for confirmation before calling.
        assertEquals("Confirm Calling Vision Ambassador, Arun", spoken(blind));
        // A left swipe followed by one right swipe only asks again, so no call starts.
        swipe(blind, 500, 300, 100, 300);
        swipe(blind, 100, 300, 500, 300);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // A second right swipe in a row confirms; once the permission is granted, the call starts.
        swipe(blind, 100, 300, 500, 300);
        answerDexter(true);
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials Arun's listing phone.
        assertEquals("tel:15550081", call.getData().toString());
    }

    @Test
    public void longPressOnTheAccountImageLeavesBlindMode() {
        // Blind mode is entered directly with status "3", with no sign-in.
        prefs("login").edit().putString("status", "3").commit();
        BlindModeActivity blind = start(BlindModeActivity.class);
        // A long press on the account image stores status "1", returns to the splash screen and
        // finishes.
        blind.accountImage.performLongClick();
        assertEquals("1", prefs("login").getString("status", ""));
        assertStarted(SplashActivity.class);
        assertTrue(blind.isFinishing());
    }
}
