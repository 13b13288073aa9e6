package com.evmetix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evmetix.contacts.login.LoginActivity;
import com.google.android.material.tabs.TabLayout;
import com.razorpay.Checkout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.contacts.callbacks.LocationHolder;
import app.network.api.MarketApi;

public class PublishJobsTest extends JobTest {

    /**
     * The toast shown when payment does not complete, or when a paid listing's confirm fails.
     */
    private static final String UNPAID = "Please contact our Support if you are facing any problem!";
    /**
     * The snackbar shown once a listing is confirmed, whether paid or free.
     */
    private static final String ACTIVATED = "Registration Successful and Listing is Activated!";

    @Test
    public void chooserOpensEachRegistrationOnlyWhenLoggedIn() {
        // Signed out, the add-listing item goes to login first.
        click(start(ProfileActivity.class), R.id.add_listing_text);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        signIn("Asha Rao", "5550001111");
        click(start(ProfileActivity.class), R.id.add_listing_text);
        AddListingActivity chooser = next(AddListingActivity.class);
        // Button i must open screen i, so the two arrays must keep the same length and order.
        int[] buttons = {R.id.professional_btn, R.id.business_btn, R.id.blood_donor_btn, R.id.market_btn,
                R.id.job_seeker_btn, R.id.job_provider_btn, R.id.my_posts_btn};
        Class<?>[] screens = {AddProfessionalActivity.class, AddBusinessActivity.class, BloodDonorActivity.class,
                AddMarketActivity.class, AddJobActivity.class, AddJobProviderActivity.class, MyPostsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(chooser, buttons[i]);
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void professionalWithCouponStaysPendingWhenUnpaid() {
        String userId = signIn("Asha Rao", "5550001111");
        AddProfessionalActivity pro = start(AddProfessionalActivity.class);
        // The register button is only usable once it is enabled, so the test waits for that.
        waitFor(() -> pro.registerBtn.isEnabled());
        // Without a coupon the professional price is 199.
        assertEquals("Pay Rs.199 & Register", text(pro, R.id.register_btn));
        click(pro, R.id.register_btn);
        // An empty category is caught first, as a field error.
        assertEquals("Enter a Category", pro.categoryAutoComplete.getError().toString());
        type(pro, R.id.category_auto_complete, "Plumber");
        click(pro, R.id.register_btn);
        // A filled category without the agreement checkbox gives a snackbar instead.
        assertEquals("Please click on I Agree checkbox", snackbar(pro));
        // Coupon PRO99 lowers the price to 99.
        applyCoupon(pro, "PRO99", "Offer Applied!", "Pay Rs.99 & Register");
        submit(pro, "Professional Bottom Dialog");
        // No paid answer was primed, so the listing stays pending with the support toast.
        waitFor(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> row = only("professionals");
        assertEquals(userId, row.get("user_id"));
        assertEquals("Plumber", row.get("category"));
        // The stored amount reflects the coupon.
        assertEquals("99", row.get("amount"));
        assertEquals("pending", row.get("subscription"));
        MyListingActivity mine = start(MyListingActivity.class);
        // The unpaid listing shows up in My listings with the "Complete Payment" button.
        waitFor(() -> find(mine.getWindow().getDecorView(), "Complete Payment") != null);
    }

    @Test
    public void professionalPaidIsConfirmed() {
        signIn("Asha Rao", "5550001111");
        AddProfessionalActivity pro = start(AddProfessionalActivity.class);
        waitFor(() -> pro.registerBtn.isEnabled());
        type(pro, R.id.category_auto_complete, "Electrician");
        // The next checkout reports paid with id pay_PRO1.
        Checkout.answerNextPaymentPaid("pay_PRO1");
        submit(pro, "Professional Bottom Dialog");
        waitFor(() -> snackbar(pro).equals(ACTIVATED));
        // A confirmed professional sets the professionalListing pref to "1".
        assertEquals("1", prefs("login").getString("professionalListing", ""));
        Map<String, String> row = only("professionals");
        assertEquals("active", row.get("subscription"));
        assertEquals("pay_PRO1", row.get("transaction_id"));
        // With no coupon, the payment row records the full 199.
        assertEquals("199", only("payments").get("amount"));
        // About four seconds after success, the form finishes.
        idleFor(4000);
        assertTrue(pro.isFinishing());
    }

    @Test
    public void businessWithFreeCouponIsConfirmedWithoutPayment() {
        signIn("Asha Rao", "5550001111");
        AddBusinessActivity biz = start(AddBusinessActivity.class);
        waitFor(() -> biz.registerButton.isEnabled());
        // Without a coupon the business price is 499.
        assertEquals("Pay Rs.499 & Register", text(biz, R.id.register_btn));
        type(biz, R.id.name_edit, "Rao Hardware");
        type(biz, R.id.category_auto_complete, "Hardware");
        type(biz, R.id.link_desc_edit, "Our catalogue");
        click(biz, R.id.register_btn);
        // A link description without a link fails on the link field.
        assertEquals("Enter complete link here", biz.linkEdit.getError().toString());
        type(biz, R.id.link_edit, "https://rao.example/catalogue");
        // FREE makes the listing free; BOGUS is rejected and restores the 499 label; FREE applied
        // again wins.
        applyCoupon(biz, "FREE", "Offer Applied!", "Register Free");
        applyCoupon(biz, "BOGUS", "Invalid Coupon", "Pay Rs.499 & Register");
        applyCoupon(biz, "FREE", "Offer Applied!", "Register Free");
        submit(biz, "Business Bottom Dialog");
        waitFor(() -> snackbar(biz).equals(ACTIVATED));
        Map<String, String> row = only("businesses");
        assertEquals("Rao Hardware", row.get("name"));
        assertEquals("https://rao.example/catalogue", row.get("link"));
        // A free business is stored with amount "0" and the coupon code as its transaction id,
        // with no checkout involved.
        assertEquals("0", row.get("amount"));
        assertEquals("active", row.get("subscription"));
        assertEquals("FREE", row.get("transaction_id"));
    }

    @Test
    public void bloodDonorRegistersFromTheInfoPage() {
        // Signed out, the donate button on the info page goes to login.
        click(start(BloodDonorActivity.class), R.id.donate_blood_btn);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        signIn("Asha Rao", "5550001111");
        BloodDonorActivity page = start(BloodDonorActivity.class);
        click(page, R.id.donate_blood_btn);
        // The info page finishes as it opens the donor form.
        assertTrue(page.isFinishing());
        AddBloodActivity blood = next(AddBloodActivity.class);
        blood.agreeCheckBox.setChecked(true);
        click(blood, R.id.register_btn);
        // Without a blood group the form stops with a snackbar.
        assertEquals("Please select your Blood group", snackbar(blood));
        ((AutoCompleteTextView) blood.findViewById(R.id.filled_exposed_dropdown)).setText("B+", false);
        ((CheckBox) blood.findViewById(R.id.plasma_checkbox)).setChecked(true);
        click(blood, R.id.register_btn);
        // The agreement box was already ticked above, so only the sheet needs confirming.
        confirmSheet(blood, "Blood Bottom Dialog");
        waitFor(() -> snackbar(blood).equals("Blood group added Successfully!"));
        Map<String, String> row = only("professionals");
        // A donor is stored as a professionals row: category "Blood Donor", "Plasma Donor" as tag
        // line when plasma is ticked, and the group in extra_info.
        assertEquals("Blood Donor", row.get("category"));
        assertEquals("Plasma Donor", row.get("tag_line"));
        assertEquals("B+", row.get("extra_info"));
        assertEquals("1", prefs("login").getString("bloodDonor", ""));
        // The stored prefs link the profile's blood switch to this row.
        assertEquals(row.get("tc_professionals_id"), prefs("login").getString("bloodId", ""));
        assertEquals("active", prefs("login").getString("bloodStatus", ""));
    }

    @Test
    public void bloodDonorFormWorksWithoutStoredLogin() {
        // No sign-in: name and phone come from the form itself.
        AddBloodActivity blood = start(AddBloodActivity.class);
        type(blood, R.id.name_edit, "Ravi");
        type(blood, R.id.phone_edit, "9845012345");
        ((AutoCompleteTextView) blood.findViewById(R.id.filled_exposed_dropdown)).setText("O+", false);
        submit(blood, "Blood Bottom Dialog");
        waitFor(() -> snackbar(blood).equals("Blood group added Successfully!"));
        assertEquals("O+", only("professionals").get("extra_info"));
    }

    @Test
    public void marketPostWithPhotosIsPaidAndShowsOnTheTownWall() throws Exception {
        signIn("Asha Rao", "5550001111");
        // The market post takes its location from these static coordinates.
        LocationHolder.latitude = 12.9716;
        LocationHolder.longitude = 77.5946;
        // Granting storage up front lets add_image open the picker directly.
        grant("android.permission.READ_EXTERNAL_STORAGE");
        AddMarketActivity market = start(AddMarketActivity.class);
        waitFor(() -> market.registerButton.isEnabled());
        // A market post costs 99.
        assertEquals("Post for Rs.99", text(market, R.id.register_btn));
        type(market, R.id.title_edit, "Ravi's old phone");
        click(market, R.id.register_btn);
        // The missing category is reported before any link check.
        assertEquals("Select a Category", market.categoryDropdown.getError().toString());
        market.categoryDropdown.setText("Mobiles and Electronics", false);
        market.actionDropdown.setText("Website", false);
        click(market, R.id.register_btn);
        // Choosing the "Website" action button makes the link required.
        assertEquals("Paste the link here for the selected button", market.linkEdit.getError().toString());
        type(market, R.id.link_edit, "https://ravi.example/phone");
        // Only the video id part of this short link is stored as youtube_link.
        type(market, R.id.youtube_edit, "https://youtu.be/dQw4w9WgXcQ");
        pickPhoto(market, 1);
        pickPhoto(market, 2);
        // The 1800-pixel-wide pick is shown 900 pixels wide, half the original.
        assertEquals(900, ((android.graphics.drawable.BitmapDrawable) market.imageView2.getDrawable()).getBitmap().getWidth());
        Checkout.answerNextPaymentPaid("pay_M1");
        submit(market, "Professional Bottom Dialog");
        waitFor(() -> snackbar(market).equals(ACTIVATED));
        Map<String, String> row = only("market");
        assertEquals("Ravi's old phone", row.get("title"));
        assertEquals("dQw4w9WgXcQ", row.get("youtube_link"));
        assertEquals("Website", row.get("button_name"));
        assertEquals("active", row.get("status"));
        // Two photos were picked, so the second image field is filled and the third stays empty.
        assertFalse(row.get("market_image2").isEmpty());
        assertTrue(row.get("market_image3").isEmpty());
        // Takes the path from the stored image URL and collapses repeated slashes, so it matches
        // the key the backend file store uses.
        assertNotNull(backend.store().file(java.net.URI.create(row.get("market_image1")).getPath().replaceAll("/+", "/")));
        // After four seconds MainActivity opens, and the post appears on its market tab.
        idleFor(4000);
        MainActivity main = next(MainActivity.class);
        click(main, R.id.navigation_market);
        waitFor(() -> find(main.getWindow().getDecorView(), "Ravi's old phone") != null);
    }

    @Test
    public void marketPostStaysPendingWhenUnpaid() {
        signIn("Asha Rao", "5550001111");
        AddMarketActivity market = start(AddMarketActivity.class);
        waitFor(() -> market.registerButton.isEnabled());
        click(market, R.id.add_image);
        // Answers the storage permission request with -1, the platform's PERMISSION_DENIED.
        ShadowActivity.PermissionsRequest asked = shadowOf(market).getLastRequestedPermission();
        market.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast());
        type(market, R.id.title_edit, "Lost cat");
        market.categoryDropdown.setText("Lost and Found", false);
        // Submitted with no photo and no paid answer.
        submit(market, "Professional Bottom Dialog");
        waitFor(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> row = only("market");
        assertEquals("pending", row.get("status"));
        // The pending post still records the 99 price.
        assertEquals("99", row.get("price"));
    }

    @Test
    public void marketPostAnsweredWithAnHttpErrorCouldNotUpdate() {
        AddMarketActivity market = lostCatPost();
        // The post request itself fails with 500, so no market row exists.
        backend.failWith("/app/v1/" + MarketApi.PATH, 500);
        submit(market, "Professional Bottom Dialog");
        waitFor(() -> snackbar(market).equals("Could not Update"));
        assertTrue(backend.store().rows("market").isEmpty());
    }

    @Test
    public void paidMarketPostWhoseConfirmFailsSaysSo() {
        AddMarketActivity market = lostCatPost();
        // Payment succeeds but the confirm fails with 500, so the post stays pending and the
        // support toast appears.
        backend.failWith("/app/v1/confirm_market.php", 500);
        Checkout.answerNextPaymentPaid("pay_M2");
        submit(market, "Professional Bottom Dialog");
        waitFor(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pending", only("market").get("status"));
    }

    @Test
    public void jobSeekerRegistersFromProfile() {
        String userId = signIn("Asha Rao", "5550001111");
        click(start(ProfileActivity.class), R.id.job_text);
        AddJobActivity job = next(AddJobActivity.class);
        // The name field is prefilled from the signed-in user.
        assertEquals("Asha Rao", text(job, R.id.name_edit));
        click(job, R.id.submit_btn);
        // An empty category blocks submission with a field error.
        assertEquals("Cannot be Empty", job.categoryEdit.getError().toString());
        type(job, R.id.category_edit, "Driver");
        type(job, R.id.experience_edit, "3 years");
        type(job, R.id.qualification_edit, "Class 12");
        click(job, R.id.submit_btn);
        // Job seekers are saved without any payment step.
        waitFor(() -> snackbar(job).equals("Successfully applied as Job Seeker in Local Directory!"));
        Map<String, String> row = only("jobseekers");
        assertEquals(userId, row.get("user_id"));
        assertEquals("Driver", row.get("category"));
        assertEquals("3 years", row.get("experience"));
        assertEquals("Class 12", row.get("highest_qualification"));
        assertEquals("1", prefs("login").getString("jobSeeker", ""));
        // The jobSeekerId pref holds the new row's id.
        assertEquals(row.get("tc_jobseekers_id"), prefs("login").getString("jobSeekerId", ""));
        // About four seconds after success, the form finishes.
        idleFor(4000);
        assertTrue(job.isFinishing());
    }

    @Test
    public void jobProviderIsPendingUntilApprovedThenSeesJobSeekers() {
        String userId = signIn("Asha Rao", "5550001111");
        AddJobProviderActivity provider = start(AddJobProviderActivity.class);
        click(provider, R.id.submit_btn);
        // An empty company blocks submission with a field error.
        assertEquals("Cannot be Empty", provider.companyEdit.getError().toString());
        type(provider, R.id.company_edit, "Rao Logistics");
        type(provider, R.id.contact_phone_edit, "5550002222");
        click(provider, R.id.submit_btn);
        waitFor(() -> snackbar(provider).equals("Success!! Our person shall contact you within 24 hours!"));
        // Right after registering, the provider pref is "2", and no Job Seekers tab is shown.
        assertEquals("2", prefs("login").getString("jobProvider", ""));
        assertEquals("Rao Logistics", only("job_providers").get("company"));
        assertFalse(nearMeTabs().contains("Job Seekers"));
        // Approves the provider in the backend; the app only sees this after the next sign-in.
        backend.approveJobProvider(userId);
        signIn("Asha Rao", "5550001111");
        // Signing in again refreshes the pref to "1", and the Job Seekers tab appears.
        assertEquals("1", prefs("login").getString("jobProvider", ""));
        assertTrue(nearMeTabs().contains("Job Seekers"));
    }

    private String nearMeTabs() {
        // Opens the Near me tab and joins every tab title with ";" so callers can test for one
        // title with contains().
        MainActivity main = start(MainActivity.class);
        click(main, R.id.navigation_near_me);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(';');
        }
        return titles.toString();
    }

    private void applyCoupon(Activity activity, String coupon, String offerText, String buttonText) {
        type(activity, R.id.offer_edit, coupon);
        click(activity, R.id.apply_offer_text);
        // Waits until both the offer message and the register label reflect the coupon reply.
        waitFor(() -> text(activity, R.id.offer_text).equals(offerText) && text(activity, R.id.register_btn).equals(buttonText));
    }

    /** A signed-in user's market post with its title and category filled in, ready to submit. */
    private AddMarketActivity lostCatPost() {
        signIn("Asha Rao", "5550001111");
        AddMarketActivity market = start(AddMarketActivity.class);
        waitFor(() -> market.registerButton.isEnabled());
        type(market, R.id.title_edit, "Lost cat");
        market.categoryDropdown.setText("Lost and Found", false);
        return market;
    }

    /** Ticks "I agree", presses the register button and confirms the sheet it opens. */
    private void submit(AppCompatActivity activity, String sheetTag) {
        ((CheckBox) activity.findViewById(R.id.agree_checkbox)).setChecked(true);
        // Register opens the bottom sheet named by sheetTag, which is confirmed next.
        click(activity, R.id.register_btn);
        confirmSheet(activity, sheetTag);
    }

    private void confirmSheet(AppCompatActivity activity, String tag) {
        // The sheet is found by tag and its confirm button pressed through requireView(), which
        // throws if the sheet has no view.
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no sheet " + tag, sheet);
        sheet.requireView().findViewById(R.id.bottom_confirm_btn).performClick();
        // Lets the work posted by the confirm run before the caller checks results.
        idleFor(100);
    }

    /** Answers the picker the app opened with a JPEG behind a content Uri. */
    private void pickPhoto(AddMarketActivity market, int slot) throws Exception {
        // Each add_image click must start an ACTION_GET_CONTENT picker for a result.
        click(market, R.id.add_image);
        Intent picker = shadowOf(market).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A separate content Uri per slot, so the two picks stay distinct.
        Uri uri = Uri.parse("content://media/external/images/media/" + slot);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 1800x1200 JPEG, which the app downscales when it displays it.
        Bitmap.createBitmap(1800, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registers the JPEG bytes so the content resolver can open the Uri.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(market).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // Slot 1 fills imageView1 and slot 2 fills imageView2; each must become visible.
        assertEquals(View.VISIBLE, new View[]{market.imageView1, market.imageView2}[slot - 1].getVisibility());
    }

    private Map<String, String> only(String table) {
        List<Map<String, String>> rows = backend.store().rows(table);
        // The table name is the failure message, and any count other than one fails.
        assertEquals(table, 1, rows.size());
        return rows.get(0);
    }

    private static View find(View view, String text) {
        // Depth-first search for a shown TextView whose whole text equals text; the first match
        // wins, and null means none was found.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
