/*
 * Drives the app's Near Me screen end to end under Robolectric. Each test seeds listings by
 * posting to the backend the way other users' devices would, fixes the device position, opens the
 * screen through MainActivity's bottom navigation and then checks the shown rows, status text,
 * dialogs, toasts and started intents. Helpers fetch each tab's fragment from the pager adapter,
 * flatten a list row into its visible texts joined by "|", and read the data of the next activity
 * the app asked for. Listings sit due north of the fixed point by a latitude offset, so 0.01 and
 * 0.02 degrees come out as 1.11 km and 2.22 km.
 */
package com.evmetix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evmetix.contacts.fragments.HomeFragment;
import com.evmetix.contacts.fragments.NearMeFragment;
import com.evmetix.contacts.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.contacts.callbacks.LocationHolder;
import app.jobseekers.BusinessListFragment;
import app.jobseekers.JobSeekerFragment;
import app.jobseekers.ProfessionalsFragment;
import app.jobseekers.ProfessionalSearchResponseListener;
import app.jobseekers.BusinessSearchResponseListener;
import app.listing.ui.FragmentTabsAdapter;

/** Near Me: the tabbed directory of professionals, businesses and job seekers around the device. */
public class NearMeJobsTest extends JobTest {

    /**
     * The fixed device position. Every seeded listing shares LNG and differs only in latitude, so
     * its distance depends on the offset alone.
     */
    private static final double LAT = 12.9716, LNG = 77.5946;
    /**
     * Base URL for every seeding request and for the view-count post.
     */
    private static final String V1 = "https://listings.example/app/v1/";
    /**
     * Expected flattened rows. Meena's row carries "1" and "views" because a view is posted for
     * her listing first. The same string is expected whether her extra info is "NA" or empty, so
     * neither value adds a field to the row.
     */
    private static final String RAVI = "Ravi|Plumber  •  Evenings|1.11 km", MEENA = "Meena|Electrician|2.22 km|1| views";

    /**
     * No one is signed in, so tapping a listing must send the user to LoginActivity instead of
     * calling.
     */
    @Test
    public void visitorGrantsLocationInNearMeAndMustLogInToCall() {
        addProfessional("Ravi", "Plumber", "9876543210", "Evenings", 0.01);
        setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
        MainActivity main = start(MainActivity.class);
        // Denies the permission prompt raised at start-up, before Near Me is opened.
        answerDexter(false);
        click(main, R.id.navigation_near_me);
        NearMeFragment nearMe = nearMe(main);
        assertEquals(List.of("Professionals", "Business"), tabTitles(nearMe));
        ProfessionalsFragment pros = (ProfessionalsFragment) tab(nearMe, 0);
        // The second denial comes from the Professionals tab itself and produces the snackbar
        // checked next.
        answerDexter(false);
        assertEquals("Location Permission should be Granted! Please go to App Settings -> Permission and allow!", snackbar(main));
        // After a pull-to-refresh the tab asks again, and this time the permission is granted, so
        // the list can load.
        refresh(pros.swipeRefresh);
        answerDexter(true);
        waitFor(() -> rows(pros.recyclerView).size() == 1 && rows(pros.recyclerView).get(0).startsWith("Ravi|Plumber"));
        pros.recyclerView.getChildAt(0).performClick();
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The "listing" extra is "add" even though the user only tapped an existing listing.
        assertEquals("add", login.getStringExtra("listing"));
    }

    @Test
    public void listsNearbyProfessionalsAndPaintsTheSavedListFirst() throws Exception {
        signIn("Asha", "5550001");
        setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
        ProfessionalsFragment pros = (ProfessionalsFragment) tab(openNearMe(), 0);
        // With no listings seeded yet, the first load ends in the empty-state text.
        waitFor(() -> pros.statusText.getText().toString().equals("Not Available"));
        addProfessional("Ravi", "Plumber", "9876543210", "Evenings", 0.01);
        // Posting a view for Meena's new listing gives her a count of 1, which her row then shows.
        post(V1 + "professional_views.php", "listing_id", addProfessional("Meena", "Electrician", "9123456780", "NA", 0.02));
        refresh(pros.swipeRefresh);
        waitFor(() -> rows(pros.recyclerView).equals(List.of(RAVI, MEENA)));
        assertEquals(View.GONE, pros.statusText.getVisibility());
        // Feeds a search reply straight to the listener. The drawn rows must then match the
        // fragment's model list in size, whatever that list holds.
        new ProfessionalSearchResponseListener(pros).onResponse(new JSONObject("{\"message\":\"Success\",\"results\":[{\"name\":\"Ravi\"}]}"));
        idleFor(100);
        assertEquals(pros.proModelList.size(), rows(pros.recyclerView).size());
        // A refresh must bring back the full nearby list after the injected reply.
        refresh(pros.swipeRefresh);
        waitFor(() -> rows(pros.recyclerView).equals(List.of(RAVI, MEENA)));

        // With the backend down, a freshly opened tab shows the error text. It still paints RAVI
        // and MEENA, which can only come from the list saved by the earlier load.
        backend.stop();
        ProfessionalsFragment again = (ProfessionalsFragment) tab(openNearMe(), 0);
        waitFor(() -> again.statusText.getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong", again.statusText.getText().toString());
        assertEquals(List.of(RAVI, MEENA), rows(again.recyclerView));
    }

    @Test
    public void searchesProfessionalsAndDialsOrCallsTheFirstHit() {
        signIn("Asha", "5550001");
        addProfessional("Ravi", "Plumber", "9876543210", "Evenings", 0.01);
        post(V1 + "professional_views.php", "listing_id", addProfessional("Meena", "Electrician", "9123456780", "", 0.02));
        setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
        ProfessionalsFragment pros = (ProfessionalsFragment) tab(openNearMe(), 0);
        waitFor(() -> rows(pros.recyclerView).size() == 2);
        // Two letters do not filter. Even 1.5 seconds later both rows remain.
        search(pros.searchView, "pl");
        pause(1500);
        assertEquals(List.of(RAVI, MEENA), rows(pros.recyclerView));

        // A query naming a category plus "number" narrows the list to that category and opens the
        // dialer on the first hit without calling.
        search(pros.searchView, "plumber number");
        waitFor(() -> rows(pros.recyclerView).equals(List.of(RAVI)));
        assertEquals("tel:9876543210", intent(Intent.ACTION_DIAL));

        // A query starting with "call" places a real call, so it needs the call permission granted
        // just below.
        search(pros.searchView, "call electrician");
        waitFor(() -> rows(pros.recyclerView).equals(List.of(MEENA)));
        answerDexter(true);
        assertEquals("tel:9123456780", intent(Intent.ACTION_CALL));

        // A category with no listings empties the list and shows "Not Available".
        search(pros.searchView, "carpenter");
        waitFor(() -> pros.statusText.getVisibility() == View.VISIBLE);
        assertEquals("Not Available", pros.statusText.getText().toString());
        assertEquals(List.of(), rows(pros.recyclerView));
    }

    /**
     * The home card's search term must reach the Professionals tab of the activity it starts, and
     * the stored term must be consumed.
     */
    @Test
    public void homeCardHandsItsSearchTermToTheProfessionalsTab() {
        signIn("Asha", "5550001");
        addProfessional("Ravi", "Plumber", "9876543210", "Evenings", 0.01);
        post(V1 + "professional_views.php", "listing_id", addProfessional("Meena", "Electrician", "9123456780", "", 0.02));
        setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
        MainActivity home = start(MainActivity.class);
        HomeFragment cards = (HomeFragment) current(home);
        // Waits until the card has loaded its label before tapping it.
        waitFor(() -> cards.button6.getText().toString().equals("Find"));
        // Drops activities started so far, so the next() call sees only the one this click starts.
        shadowOf(app).clearNextStartedActivities();
        click(home, R.id.btn6);
        MainActivity main = next(MainActivity.class);
        ProfessionalsFragment pros = (ProfessionalsFragment) tab(nearMe(main), 0);
        assertEquals("Plumber", pros.searchView.getQuery().toString());
        // The stored SearchTerm is reset to "" once used. "?" would show that the key is missing
        // altogether.
        assertEquals("", prefs("sharedPrefs").getString("SearchTerm", "?"));
        waitFor(() -> rows(pros.recyclerView).contains(RAVI));
    }

    @Test
    public void callsWhatsAppsOrLocatesAProfessionalAndCountsTheView() {
        String me = signIn("Asha", "5550001");
        // The calling number keeps its space while addProfessional strips it from the phone field.
        // The tel: URI keeps the space, and the WhatsApp link uses the digits with a +91 prefix.
        String ravi = addProfessional("Ravi", "Plumber", "98765 43210", "Evenings", 0.01);
        setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
        ProfessionalsFragment pros = (ProfessionalsFragment) tab(openNearMe(), 0);
        waitFor(() -> rows(pros.recyclerView).size() == 1);
        View row = pros.recyclerView.getChildAt(0);

        // A tap asks for confirmation. Accepting it and granting the permission places the call,
        // records a contact row for this user and raises the listing's view count to 1.
        row.performClick();
        confirm("Please Confirm", DialogInterface.BUTTON_POSITIVE);
        answerDexter(true);
        assertEquals("tel:98765 43210", intent(Intent.ACTION_CALL));
        waitFor(() -> backend.store().rows("contacts").size() == 1);
        Map<String, String> contact = backend.store().rows("contacts").get(0);
        assertEquals(List.of(ravi, "Asha", me, "Professional"), List.of(contact.get("listing_id"), contact.get("customer_name"),
                contact.get("customer_userid"), contact.get("listing_type")));
        assertEquals("1", backend.store().rows("professionals").get(0).get("views"));

        // A long press opens WhatsApp, or shows a toast when the package manager reports it is not
        // installed.
        row.performLongClick();
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        row.performLongClick();
        assertEquals("https://api.whatsapp.com/send?phone=+919876543210", intent(Intent.ACTION_VIEW));
        // Tapping the distance opens a map query at the listing's own position: LAT + 0.01 =
        // 12.9816 with the shared longitude, followed by the name.
        row.findViewById(R.id.distance_text).performClick();
        assertEquals("geo:0,0?q=12.9816,77.5946 (Ravi)", intent(Intent.ACTION_VIEW));
    }

    @Test
    public void listsAndSearchesNearbyBusinesses() throws Exception {
        signIn("Asha", "5550001");
        // A business with every optional field filled, against one below with them all empty,
        // shows which fields a row drops when they are blank.
        addBusiness("Anand Bakery", "Bakery", "Fresh every morning", "Open 7am", "anandbakery.example", "Order online", 0.01);
        addBusiness("City Cafe", "Cafe", "", "", "", "", 0.02);
        setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
        BusinessListFragment shops = businessTab(openNearMe());
        // Business rows spell the unit "Km", unlike the "km" on professional rows, and join
        // distance, category and extra info with bullets.
        String bakery = "Anand Bakery|Fresh every morning|1.11 Km  •  Bakery  •  Open 7am|Order online", cafe = "City Cafe|2.22 Km  •  Cafe";
        waitFor(() -> rows(shops.recyclerView).equals(List.of(bakery, cafe)));

        search(shops.searchView, "caf");
        waitFor(() -> rows(shops.recyclerView).equals(List.of(cafe)));
        // A search with no match shows the business-specific empty text.
        search(shops.searchView, "pharmacy");
        waitFor(() -> shops.statusText.getVisibility() == View.VISIBLE);
        assertEquals("Business Listings not Available", shops.statusText.getText().toString());
        // An empty query restores the full nearby list.
        search(shops.searchView, "");
        waitFor(() -> rows(shops.recyclerView).equals(List.of(bakery, cafe)));

        // Feeds a search reply naming only City Cafe. The test expects no rows to be drawn after
        // it.
        new BusinessSearchResponseListener(shops).onResponse(new JSONObject("{\"message\":\"Success\",\"results\":[{\"name\":\"City Cafe\"}]}"));
        idleFor(100);
        assertEquals(List.of(), rows(shops.recyclerView));
        refresh(shops.swipeRefresh);
        waitFor(() -> rows(shops.recyclerView).equals(List.of(bakery, cafe)));
        search(shops.searchView, "caf");
        // The list is empty straight after the query, before its reply arrives. A scroll in that
        // state must not fail, and the reply still fills the list.
        shops.recyclerView.scrollBy(0, 10);   // the user scrolls before the reply arrives
        assertEquals(0, shops.recyclerView.getChildCount());
        waitFor(() -> rows(shops.recyclerView).equals(List.of(cafe)));
    }

    /**
     * Refreshes and searches must reuse one Volley request queue. Each new queue would start more
     * NetworkDispatcher threads, and their count must not grow.
     */
    @Test
    public void businessTabKeepsOneRequestQueueAndWaitsForItsView() {
        signIn("Asha", "5550001");
        setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
        BusinessListFragment shops = businessTab(openNearMe());
        waitFor(() -> shops.statusText.getVisibility() == View.VISIBLE);
        long before = volleyDispatchers();
        // Three refreshes and two searches in a row, each of which could otherwise create its own
        // queue.
        for (int i = 0; i < 3; i++) refresh(shops.swipeRefresh);
        search(shops.searchView, "caf");
        search(shops.searchView, "cafe");
        idleFor(500);
        assertTrue(volleyDispatchers() <= before);
        // Setting the visibility hint on a fragment that has no view yet must not throw.
        new BusinessListFragment().setUserVisibleHint(true);   // the pager may do this before the view exists
    }

    @Test
    public void businessSheetOpensMapDialerAndItsWebsite() {
        signIn("Asha", "5550001");
        addBusiness("Anand Bakery", "Bakery", "Fresh every morning", "Open 7am", "anandbakery.example", "Order online", 0.01);
        setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
        MainActivity main = start(MainActivity.class);
        // Waits until the seeded location reaches LocationHolder, so the tab loads with a known
        // position.
        waitFor(() -> LocationHolder.latitude == LAT);
        click(main, R.id.navigation_near_me);
        BusinessListFragment shops = businessTab(nearMe(main));
        waitFor(() -> rows(shops.recyclerView).size() == 1);
        View row = shops.recyclerView.getChildAt(0);

        row.performClick();
        // Runs the queued main-thread work so the row's sheet dialog is showing before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet reuses the row's distance, category and extra line, which the subscribe toast
        // below repeats.
        String line = "1.11 Km  •  Bakery  •  Open 7am";
        assertEquals(List.of("Anand Bakery", line, "12 Church Street"), List.of(text(sheet, R.id.name_text), text(sheet, R.id.category_text),
                text(sheet, R.id.address_text)));
        sheet.findViewById(R.id.direction_layout).performClick();
        // The space in the business name is percent-encoded in the map query, unlike the plain
        // names on professional rows.
        assertEquals("geo:0,0?q=12.9816,77.5946 (Anand%20Bakery)", intent(Intent.ACTION_VIEW));
        sheet.findViewById(R.id.call_layout).performClick();
        // The sheet dials without a call permission, using the owner's number given in
        // addBusiness.
        assertEquals("tel:9845012345", intent(Intent.ACTION_DIAL));
        sheet.findViewById(R.id.subscribe_layout).performClick();
        assertEquals("No notifications available from this " + line, ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.link_text).performClick();
        assertEquals("http://anandbakery.example", intent(Intent.ACTION_VIEW));
        installWhatsApp();
        row.performLongClick();
        assertEquals("https://api.whatsapp.com/send?phone=+919845012345", intent(Intent.ACTION_VIEW));
    }

    /**
     * Under a German default locale, the decimal separator would be a comma. Each tab must still
     * show "1.11 km" with a dot.
     */
    @Test
    public void commaLocaleListsShowFractionalKilometresAndARecycledShopRowDropsTheOldLink() {
        java.util.Locale locale = java.util.Locale.getDefault();
        // Changes the JVM-wide default locale. The finally block restores it so other tests keep
        // the old one.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            String me = signIn("Asha", "5550001");
            applyAsJobProvider();
            becomeApproved(me);
            addJobSeeker("Kiran", "Driver", "5 years", 0.01);
            addProfessional("Ravi", "Plumber", "9876543210", "Evenings", 0.01);
            addBusiness("Anand Bakery", "Bakery", "Fresh every morning", "Open 7am", "anandbakery.example", "Order online", 0.01);
            addBusiness("City Cafe", "Cafe", "", "", "", "", 0.02);
            setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
            NearMeFragment nearMe = openNearMe();
            ProfessionalsFragment pros = (ProfessionalsFragment) tab(nearMe, 0);
            waitFor(() -> rows(pros.recyclerView).equals(List.of(RAVI)));
            BusinessListFragment shops = businessTab(nearMe);
            waitFor(() -> rows(shops.recyclerView).size() == 2);
            RecyclerView.ViewHolder bakeryRow = shops.recyclerView.findViewHolderForAdapterPosition(0);
            // Rebinds the bakery's holder with the cafe at position 1. The row must then show only
            // the cafe's texts, with no tag line or link left over from the bakery.
            shops.recyclerView.getAdapter().bindViewHolder(bakeryRow, 1);
            assertEquals("City Cafe|2.22 Km  •  Cafe", texts(bakeryRow.itemView));
            // Switching to the third tab and idling lets the pager create the Job Seekers fragment
            // before it is fetched.
            nearMe.tabLayout.getTabAt(2).select();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            JobSeekerFragment seekers = (JobSeekerFragment) tab(nearMe, 2);
            waitFor(() -> rows(seekers.recyclerView).equals(List.of("Kiran|Driver  •  5 years|1.11 km")));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void jobSeekersTabOnlyForAnApprovedJobProvider() {
        String me = signIn("Asha", "5550001");
        applyAsJobProvider();
        setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
        // Checked while the application is still pending, before becomeApproved.
        assertEquals(List.of("Professionals", "Business"), tabTitles(openNearMe()));
        becomeApproved(me);
        addJobSeeker("Kiran", "Driver", "5 years", 0.01);
        addJobSeeker("Latha", "Cook", "", 0.02);
        NearMeFragment nearMe = openNearMe();
        assertEquals(List.of("Professionals", "Business", "Job Seekers"), tabTitles(nearMe));
        nearMe.tabLayout.getTabAt(2).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        JobSeekerFragment seekers = (JobSeekerFragment) tab(nearMe, 2);
        String kiran = "Kiran|Driver  •  5 years|1.11 km", latha = "Latha|Cook|2.22 km";
        waitFor(() -> rows(seekers.recyclerView).equals(List.of(kiran, latha)));
        // The loading dialog must be dismissed once the list has loaded.
        assertFalse(seekers.progressDialog.isShowing());

        search(seekers.searchView, "dri");
        waitFor(() -> rows(seekers.recyclerView).equals(List.of(kiran)));
        search(seekers.searchView, "welder");
        waitFor(() -> seekers.statusText.getVisibility() == View.VISIBLE);
        assertEquals("Not Available", seekers.statusText.getText().toString());
        search(seekers.searchView, "");
        waitFor(() -> rows(seekers.recyclerView).equals(List.of(kiran, latha)));
        // As on the business tab, scrolling while a search is pending must not fail. The list
        // stays empty until the reply comes.
        search(seekers.searchView, "dri");
        seekers.recyclerView.scrollBy(0, 10);
        assertEquals(0, seekers.recyclerView.getChildCount());
        waitFor(() -> rows(seekers.recyclerView).equals(List.of(kiran)));
    }

    @Test
    public void jobProviderCallsOrWhatsAppsAJobSeekerElseIsSentToSupport() {
        String me = signIn("Asha", "5550001");
        applyAsJobProvider();
        becomeApproved(me);
        String kiran = addJobSeeker("Kiran", "Driver", "5 years", 0.01);
        setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
        // With the call permission already granted, the call follows the confirmation without
        // another permission prompt.
        grant("android.permission.CALL_PHONE");
        NearMeFragment nearMe = openNearMe();
        nearMe.tabLayout.getTabAt(2).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        JobSeekerFragment seekers = (JobSeekerFragment) tab(nearMe, 2);
        waitFor(() -> rows(seekers.recyclerView).size() == 1);
        View row = seekers.recyclerView.getChildAt(0);

        row.performClick();
        confirm("Please Confirm", DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:9000012345", intent(Intent.ACTION_CALL));
        // A call from this tab raises the job seeker's view count and records a contact row that
        // points at this listing.
        waitFor(() -> backend.store().rows("jobseekers").get(0).get("views").equals("1"));
        assertEquals(kiran, backend.store().rows("contacts").get(0).get("listing_id"));
        installWhatsApp();
        row.performLongClick();
        assertEquals("https://api.whatsapp.com/send?phone=+919000012345", intent(Intent.ACTION_VIEW));

        // Applying again sets the stored status back to pending ("2"), so the provider loses
        // access to the tab's calls.
        applyAsJobProvider();
        shadowOf(app).clearNextStartedActivities();
        row.performClick();
        // Accepting the denial dialog opens a WhatsApp chat with support, carrying a fixed message
        // about looking for job seekers.
        confirm("Access denied!", DialogInterface.BUTTON_POSITIVE);
        assertTrue(intent(Intent.ACTION_VIEW).startsWith("http://api.whatsapp.com/send?phone=+910000000000&text=Hi,\nI am looking for Job Seekers."));
    }

    @Test
    public void searchRepliesOtherThanSuccessShowNotFoundOrLogOut() throws Exception {
        signIn("Asha", "5550001");
        setLocation(LAT, LNG, "MG Road, Bengaluru", "Karnataka");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> LocationHolder.latitude == LAT);
        click(main, R.id.navigation_near_me);
        ProfessionalsFragment pros = (ProfessionalsFragment) tab(nearMe(main), 0);
        waitFor(() -> pros.statusText.getVisibility() == View.VISIBLE);
        shadowOf(app).clearNextStartedActivities();

        // An ordinary failure message shows "Search not Found" in a snackbar.
        new ProfessionalSearchResponseListener(pros).onResponse(new JSONObject("{\"result\":\"0\",\"message\":\"Invalid category\"}"));
        idleFor(100);
        assertEquals("Search not Found", snackbar(main));
        // A "-401" message logs the user out: it clears the login prefs, starts LoginActivity and
        // finishes MainActivity.
        new ProfessionalSearchResponseListener(pros).onResponse(new JSONObject("{\"result\":\"0\",\"message\":\"-401\"}"));
        assertEquals(List.of("0", "", ""), List.of(prefs("login").getString("status", "?"), prefs("login").getString("fullName", "?"),
                prefs("login").getString("phoneNo", "?")));
        next(LoginActivity.class);
        assertTrue(main.isFinishing());

        // Second round: the user leaves Near Me before the reply arrives. The same "-401" reply
        // delivered afterwards must not throw.
        MainActivity again = start(MainActivity.class);
        click(again, R.id.navigation_near_me);
        ProfessionalsFragment left = (ProfessionalsFragment) tab(nearMe(again), 0);
        click(again, R.id.navigation_home);   // the user leaves before the reply arrives
        shadowOf(android.os.Looper.getMainLooper()).idle();
        new ProfessionalSearchResponseListener(left).onResponse(new JSONObject("{\"result\":\"0\",\"message\":\"-401\"}"));
    }

    // ------------------------------------------------------------------ helpers

    private NearMeFragment openNearMe() {
        // Starts the app and waits for the seeded location before opening Near Me, so its tabs
        // load with a known position.
        MainActivity main = start(MainActivity.class);
        waitFor(() -> LocationHolder.latitude == LAT);
        click(main, R.id.navigation_near_me);
        return nearMe(main);
    }

    private NearMeFragment nearMe(MainActivity main) {
        NearMeFragment nearMe = (NearMeFragment) current(main);
        // The tabs exist only once the pager has an adapter. Until then, tab() and tabTitles()
        // would fail or read nothing.
        waitFor(() -> nearMe.viewPager.getAdapter() != null);
        return nearMe;
    }

    private static Fragment current(MainActivity main) {
        // The screen shown by the navigation host is its primary navigation fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static List<String> tabTitles(NearMeFragment nearMe) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < nearMe.tabLayout.getTabCount(); i++) titles.add(String.valueOf(nearMe.tabLayout.getTabAt(i).getText()));
        return titles;
    }

    private static Fragment tab(NearMeFragment nearMe, int index) {
        // Takes the tab's fragment from the app's pager adapter by index, in tab order.
        return ((FragmentTabsAdapter) nearMe.viewPager.getAdapter()).getItem(index);
    }

    private static BusinessListFragment businessTab(NearMeFragment nearMe) {
        // Selecting the tab and idling the main looper lets the pager attach the fragment before
        // it is fetched.
        nearMe.tabLayout.getTabAt(1).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (BusinessListFragment) tab(nearMe, 1);
    }

    /** The pull-to-refresh gesture hands over to the listener the fragment registered. */
    private static void refresh(SwipeRefreshLayout layout) {
        try {
            // The listener is held in a private field of the androidx class. It is read by
            // reflection and called directly instead of simulating a swipe.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // If the field is missing or cannot be read, the test fails rather than carrying on
            // without a refresh.
            throw new AssertionError(e);
        }
    }

    /** Lets real time pass while the main looper runs, so an answer that was asked for would have arrived. */
    private void pause(long millis) {
        // Measured in wall-clock time, because waitFor keeps running the main looper until its
        // condition holds.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static long volleyDispatchers() {
        // Counts the live Volley network threads. Each new request queue starts its own set of
        // them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    private static void search(android.widget.SearchView view, String text) {
        // Changes the query text without submitting it, so only the app's text-change handling
        // runs.
        view.setQuery(text, false);
    }

    /** The texts shown in each row, joined by "|". */
    private static List<String> rows(RecyclerView recycler) {
        List<String> rows = new ArrayList<>();
        // Reads only the children currently attached, in on-screen order.
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(texts(recycler.getChildAt(i)));
        return rows;
    }

    private static String texts(View view) {
        // Hidden views contribute nothing. Since empty texts are also skipped below, a blank or
        // hidden field leaves no "||" gap; for example, the cafe row flattens to "City Cafe|2.22
        // Km  •  Cafe".
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        // The instanceof check in the loop condition means a visible view that is neither text nor
        // group gives "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            if (!t.isEmpty()) out.append(out.length() == 0 ? "" : "|").append(t);
        }
        return out.toString();
    }

    private static String text(Dialog dialog, int id) {
        // Throws if the dialog has no TextView with this id.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void confirm(String title, int button) {
        // Acts on the most recently shown alert dialog and first checks its title, so the wrong
        // dialog fails the test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Runs the work the button's handler posted, such as starting the call or the next
        // request.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The data of the next activity the app asked for, which must have this action. */
    private String intent(String action) {
        // Takes the app's next started activity, so calls must follow the order in which the app
        // starts them.
        Intent intent = nextIntent();
        assertEquals(action, intent.getAction());
        return intent.getDataString();
    }

    private void installWhatsApp() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registers the package with Robolectric's package manager, so the app's installed check
        // finds WhatsApp.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
    }

    /** The user's job-provider application through the app's own form (the app then stores jobProvider "2"). */
    private void applyAsJobProvider() {
        AddJobProviderActivity form = start(AddJobProviderActivity.class);
        type(form, R.id.company_edit, "Asha Logistics");
        type(form, R.id.contact_phone_edit, "5550001");
        click(form, R.id.submit_btn);
        // The form's reply has been processed once the pending status "2" is stored.
        waitFor(() -> prefs("login").getString("jobProvider", "").equals("2"));
    }

    /** The admin approves the application; the next login stores jobProvider "1". */
    private void becomeApproved(String userId) {
        // The backend must accept the approval for this user's id.
        assertTrue(backend.approveJobProvider(userId));
        // Signing in again makes the app store the approved status from the login reply.
        signIn("Asha", "5550001");
        waitFor(() -> prefs("login").getString("jobProvider", "").equals("1"));
        // Drops the activities the login started, so later intent() checks see only what the test
        // triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    private static String near(double offset) {
        // Locale.US keeps a dot as the separator even under the German default. LAT + 0.01 gives
        // "12.9816".
        return String.format(java.util.Locale.US, "%.4f", LAT + offset);
    }

    /** Listings are made as other users' devices would make them: added, then confirmed as paid. */
    private String addProfessional(String name, String category, String callingNo, String extra, double offset) {
        // Posted as user 900, so the listing belongs to someone other than the signed-in user. The
        // phone field drops the spaces that calling_no keeps.
        String id = post(V1 + "add_professional.php", "user_id", "900", "name", name, "phone", callingNo.replace(" ", ""), "latitude", near(offset),
                "longitude", String.valueOf(LNG), "category", category, "calling_no", callingNo, "tag_line", "NA", "extra_info", extra,
                "status", "active", "subscription", "pending", "package", "1", "amount", "0").get("listing_id").getAsString();
        // A listing only counts once this confirmation records it as paid. Its id is returned for
        // views and contact checks.
        post(V1 + "confirm_professional.php", "listing_id", id, "transaction_id", "free listing", "payment_date", "2024-01-01", "expiry_date", "2025-01-01");
        return id;
    }

    private void addBusiness(String name, String category, String tagLine, String extra, String link, String description, double offset) {
        // Each business first signs in an owner. The sheet's address and dial tests expect the
        // address and phone given here.
        String owner = post(V1 + "login.php", "name", "Anand", "phone", "9845012345", "address", "12 Church Street").get("user_id").getAsString();
        String id = post(V1 + "add_business.php", "user_id", owner, "name", name, "phone", "9845012345", "latitude", near(offset),
                "longitude", String.valueOf(LNG), "category", category, "calling_no", "9845012345", "tag_line", tagLine, "extra_info", extra,
                "link", link, "description", description, "status", "active", "subscription", "pending", "package", "1", "amount", "0")
                .get("listing_id").getAsString();
        // Same confirmation step as for professionals.
        post(V1 + "confirm_business.php", "listing_id", id, "transaction_id", "free listing", "payment_date", "2024-01-01", "expiry_date", "2025-01-01");
    }

    private String addJobSeeker(String name, String category, String experience, double offset) {
        // Job seekers are posted with an active subscription directly and need no confirmation
        // step, unlike the other two listing types.
        return post(V1 + "add_jobseeker.php", "user_id", "901", "name", name, "phone", "9000012345", "latitude", near(offset),
                "longitude", String.valueOf(LNG), "category", category, "calling_no", "9000012345", "experience", experience,
                "description", "Looking for work", "status", "active", "subscription", "active").get("listing_id").getAsString();
    }
}
