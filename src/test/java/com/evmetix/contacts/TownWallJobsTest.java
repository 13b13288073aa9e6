/*
 * Robolectric tests of the Town Wall list in MainActivity, of a post's detail and edit screens,
 * and of My Posts, run against a backend server. Posts are made over HTTP with OkHttp, using
 * add_market.php and then confirm_market.php as another device would, so the app sees them only
 * through its own requests. wall() fixes the phone's location and opens the list, and the tests
 * then read rows, tap buttons and check the backend's contacts and market tables. waitFor polls
 * for a state, and settle() lets late answers land before a test asserts that nothing more
 * changed.
 */
package com.evmetix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evmetix.contacts.fragments.MarketFragment;
import com.evmetix.contacts.login.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.onboarding.showcase.ShowcaseView;
import backend.BackendServer;

public class TownWallJobsTest extends JobTest {

    /**
     * The phone's location. Posts are placed 0.01 degree of latitude north of it, about 1.11 km,
     * which is where each "1.11 Km away" comes from.
     */
    private static final double LAT = 12.9716, LNG = 77.5946;
    /**
     * One client, shared by every test in the class.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Posts to the Town Wall as another device does: add_market.php (multipart), then confirm_market.php. */
    private String post(String userId, String title, String extra, String youtube, String button, boolean image) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String[][] fields = {{"user_id", userId}, {"title", title}, {"description", title + " details"}, {"name", "Owner " + userId},
                {"phone", "98450 12345"}, {"category", "Sale"}, {"extra_info", extra}, {"status", "pending"}, {"verified", "active"},
                {"deleted", "1"}, {"price", "99"}, {"latitude", String.valueOf(LAT + 0.01)}, {"longitude", String.valueOf(LNG)},
                {"coupon_code", ""}, {"country", "IN"}, {"youtube_link", youtube}, {"button_name", button}, {"button_link", "shop.example/" + userId}};
        for (String[] f : fields) {
            body.addFormDataPart(f[0], f[1]);
        }
        if (image) {
            body.addFormDataPart("image1", "market_img.jpg", RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3}));
        }
        // The listing id from the add answer is confirmed with transaction id "pay_" plus that id,
        // and then returned.
        String id = call("https://api.example//app/v1/add_market.php", body.build()).get("listing_id").getAsString();
        call("https://api.example/app/v1/confirm_market.php", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("listing_id", id).addFormDataPart("transaction_id", "pay_" + id).build());
        return id;
    }

    /** Empties a post's title and description, as an edit on another device does (update_market.php). */
    private void blank(String id) throws Exception {
        call("https://api.example/app/v1/update_market.php", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("tc_market_id", id).addFormDataPart("title", "").addFormDataPart("description", "").build());
    }

    /** Binds the first row (an emptied post without a photo) to the second post and back, as scrolling reuses rows. */
    private static void recycleFirstRow(RecyclerView list) {
        // Precondition: row 0 is an emptied post without a photo and row 1 has a title and text.
        // After binding row 1 both texts must be visible. Rebinding row 0 must clear the image, so
        // row 1's photo is not kept.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.title_text).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.desc_text).getVisibility());
        list.getAdapter().bindViewHolder(row, 0);
        assertNull(((ImageView) row.itemView.findViewById(R.id.image_view)).getDrawable());
    }

    private JsonObject call(String url, RequestBody body) throws Exception {
        // try-with-resources closes the response. The body must be a JSON object, or parsing
        // throws and the test fails.
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** Opens the app at the place and taps the "Wall" tab; returns the Town Wall once its first answer is in. */
    private MarketFragment wall(boolean tourSeen) {
        if (tourSeen) {
            // Marks the tour as seen, so that the wall opens without the overlay.
            prefs("login").edit().putString("introScreen", "1").commit();
        }
        grant("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        setLocation(LAT, LNG, "MG Road", "Bengaluru");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.navigation_market);
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The nav host's primary navigation fragment is the screen on show, here the wall.
        MarketFragment market = (MarketFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Waits for either sign of a first answer: rows arrived, or the status text shows for an
        // empty or failed load.
        waitFor(() -> rows(market.recyclerView) > 0 || market.statusText.getVisibility() == View.VISIBLE);
        idleFor(100);
        return market;
    }

    /** Lets answers still on their way arrive. */
    private void settle() throws InterruptedException {
        // Waits one second of real time for answers still on their way, then idles the main looper
        // so they are handled.
        Thread.sleep(1000);
        idleFor(100);
    }

    /** Scrolls the Wall to its end, where the fragment loads the next page. */
    private static void scrollToBottom(MarketFragment wall) {
        // Scrolls to content height minus viewport height, which is the last reachable position.
        wall.scrollView.scrollTo(0, wall.scrollView.getChildAt(0).getMeasuredHeight() - wall.scrollView.getMeasuredHeight());
    }

    private static int rows(RecyclerView list) {
        // 0 while the list has no adapter yet.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private View row(RecyclerView list, int position) {
        // Idles first so pending binds and layout are done before the row is looked up.
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tap(View row, int id) {
        row.findViewById(id).performClick();
        idleFor(100);
    }

    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    private Map<String, String> lastContact() {
        // Waits until some contact is logged, then returns the last row, the most recent one.
        waitFor(() -> !backend.store().rows("contacts").isEmpty());
        List<Map<String, String>> contacts = backend.store().rows("contacts");
        return contacts.get(contacts.size() - 1);
    }

    private void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        // Registers a package under this name, so the app finds the chat app installed.
        info.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // ------------------------------------------------------------------ browse

    @Test
    public void wallListsNearbyPostsTenAPageAppendsTheNextAndRefreshes() throws Exception {
        // Eleven posts with photos, followed by one newer post that has extra info, a video link
        // and no photo.
        for (int i = 1; i <= 11; i++) {
            post("50", "Bicycle " + i, "", "", "Chat", true);
        }
        post("51", "Guitar lessons", "Weekends", "dQw4w9WgXcQ", "Visit", false);
        MarketFragment wall = wall(true);
        // The first page holds 10 posts.
        assertEquals(10, rows(wall.recyclerView));
        View guitar = row(wall.recyclerView, 0);
        // Newest first: the last post is at the top and "Bicycle 11" comes next.
        assertEquals("Guitar lessons", text(guitar, R.id.title_text));
        // The category line reads category, extra info and distance, joined by " • ". Empty extra
        // info is left out, as the bicycle row shows.
        assertEquals("Sale  •  Weekends  •  1.11 Km away", text(guitar, R.id.category_text));
        assertEquals(View.VISIBLE, guitar.findViewById(R.id.youtube_player_view).getVisibility());
        View bicycle = row(wall.recyclerView, 1);
        assertEquals("Bicycle 11", text(bicycle, R.id.title_text));
        assertEquals("Bicycle 11 details", text(bicycle, R.id.desc_text));
        assertEquals("Sale  •  1.11 Km away", text(bicycle, R.id.category_text));

        scrollToBottom(wall);
        // The second page adds the last 2 of the 12 posts, and the oldest one, "Bicycle 1", ends
        // up at index 11.
        waitFor(() -> rows(wall.recyclerView) == 12);
        assertEquals("Bicycle 1", text(row(wall.recyclerView, 11), R.id.title_text));
        // Scrolling past the last page adds nothing, and the spinner goes away.
        scrollToBottom(wall);
        waitFor(() -> wall.progressBar.getVisibility() == View.GONE);
        assertEquals(12, rows(wall.recyclerView));

        ((SwipeRefreshLayout.OnRefreshListener) field(wall.swipeRefresh, "mListener")).onRefresh();
        // A refresh starts again from the first page of 10. settle then shows that no second page
        // follows without a scroll.
        waitFor(() -> rows(wall.recyclerView) == 10);
        settle();
        assertEquals(10, rows(wall.recyclerView));
        assertEquals("Guitar lessons", text(row(wall.recyclerView, 0), R.id.title_text));
    }

    /** Scrolls the Wall to its top and back to its end. */
    private static void scrollAgain(MarketFragment wall) {
        wall.scrollView.scrollTo(0, 0);
        scrollToBottom(wall);
    }

    @Test
    public void wallAsksForEachPageOnceAgainAfterAFailureAndNotUnderASearch() throws Exception {
        // 25 posts give pages of 10, 10 and 5.
        for (int i = 1; i <= 25; i++) {
            post("50", "Bicycle " + i, "", "", "Chat", true);
        }
        MarketFragment wall = wall(true);
        // Two scroll cycles add one page only: 20 rows, not 30.
        scrollAgain(wall);
        scrollAgain(wall);
        waitFor(() -> rows(wall.recyclerView) == 20 && wall.progressBar.getVisibility() == View.GONE);
        settle();
        assertEquals(20, rows(wall.recyclerView));

        // A search shows all 25 matches at once, and scrolling during a search loads no page.
        wall.searchView.setQuery("bicycle", false);
        waitFor(() -> rows(wall.recyclerView) == 25);
        scrollAgain(wall);
        settle();
        assertEquals(25, rows(wall.recyclerView));
        wall.scrollView.scrollTo(0, 0);
        wall.searchView.setQuery("", false);
        // Clearing the query brings back the first page of 10.
        waitFor(() -> rows(wall.recyclerView) == 10);

        // The listing endpoint now answers 500. The failed page leaves the spinner hidden and the
        // status text shown.
        backend.failWith("/app/v1/market_listing.php", 500);
        scrollAgain(wall);
        waitFor(() -> wall.progressBar.getVisibility() == View.GONE && wall.statusText.getVisibility() == View.VISIBLE);
        ((Map<?, ?>) field(backend, "failing")).clear();
        scrollAgain(wall);
        waitFor(() -> rows(wall.recyclerView) == 20);
        // The retry loads page two, newest first: page one holds 25 down to 16, so index 10 is
        // "Bicycle 15".
        assertEquals("Bicycle 15", text(row(wall.recyclerView, 10), R.id.title_text));
    }

    // ------------------------------------------------------------------ search

    @Test
    public void searchBoxShowsMatchingPostsFromThreeLettersAndClearingBringsBackTheWall() throws Exception {
        // Twelve posts in all, with "Old bicycle parts" the newest.
        post("50", "Bicycle for sale", "", "", "Chat", true);
        post("51", "Guitar lessons", "", "", "Chat", true);
        for (int i = 1; i <= 9; i++) {
            post("53", "Lamp " + i, "", "", "Chat", true);
        }
        post("52", "Old bicycle parts", "", "", "Chat", true);
        MarketFragment wall = wall(true);
        scrollToBottom(wall);
        waitFor(() -> rows(wall.recyclerView) == 12);

        // Two letters start no search, so the 12 loaded rows stay.
        wall.searchView.setQuery("bi", false);
        settle();
        assertEquals(12, rows(wall.recyclerView));

        // "bicycle" matches both bicycle posts whatever the case, newest first.
        wall.searchView.setQuery("bicycle", false);
        waitFor(() -> rows(wall.recyclerView) == 2);
        assertEquals("Old bicycle parts", text(row(wall.recyclerView, 0), R.id.title_text));
        assertEquals("Bicycle for sale", text(row(wall.recyclerView, 1), R.id.title_text));

        wall.searchView.setQuery("piano", false);
        // No match shows "Not Available" and leaves the list empty.
        waitFor(() -> wall.statusText.getVisibility() == View.VISIBLE);
        assertEquals("Not Available", wall.statusText.getText().toString());
        assertEquals(0, rows(wall.recyclerView));

        wall.searchView.setQuery("", false);
        waitFor(() -> rows(wall.recyclerView) == 10);
        assertEquals("Old bicycle parts", text(row(wall.recyclerView, 0), R.id.title_text));
    }

    // ------------------------------------------------------------------ detail

    @Test
    public void tappingAPostWithAPhotoOpensItsDetail() throws Exception {
        post("50", "Bicycle", "Blue", "", "Visit", true);
        post("51", "Guitar lessons", "", "", "Chat", false);
        MarketFragment wall = wall(true);
        // Row 0 is the newer post without a photo, and tapping it opens nothing.
        row(wall.recyclerView, 0).performClick();
        assertNull(nextIntent());

        row(wall.recyclerView, 1).performClick();
        MarketDetailActivity detail = next(MarketDetailActivity.class);
        assertEquals("Bicycle", text(detail, R.id.title_text));
        assertEquals("Bicycle details", text(detail, R.id.desc_text));
        assertEquals("Sale  •  Blue  •  1.11 Km away", text(detail, R.id.category_text));
        // The detail button shows the post's button_name, and the media pager holds its one image.
        assertEquals("Visit", text(detail, R.id.chat_btn));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.contact_layout).getVisibility());
        assertEquals(1, detail.mediaAdapter.getCount());
    }

    @Test
    public void detailAndEditShowTheDistanceWhereTheDecimalMarkIsAComma() throws Exception {
        post("50", "Bicycle", "", "", "Chat", true);
        // The detail intent is captured under the default locale, then replayed under a locale
        // whose decimal mark is a comma.
        row(wall(true).recyclerView, 0).performClick();
        Intent detail = nextIntent();
        java.util.Locale old = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            assertEquals("Sale  •  1.11 Km away", text(start(MarketDetailActivity.class, detail), R.id.category_text));
            // Copies the detail intent with its extras and points it at the edit screen.
            Intent edit = new Intent(detail).setClass(app, EditMarketActivity.class);
            assertEquals("Sale  •  1.11 Km away", text(start(EditMarketActivity.class, edit), R.id.category_text));
        } finally {
            java.util.Locale.setDefault(old);
        }
    }

    @Test
    public void commaLocaleWallShowsKilometresAndARecycledRowShowsTitleAndTextButNoOldPhoto() throws Exception {
        java.util.Locale old = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            post("50", "Bicycle", "", "", "Chat", true);
            // The emptied post without a photo is the newest, so it lands in row 0, as
            // recycleFirstRow needs.
            blank(post("51", "Lamp", "", "", "Chat", false));
            MarketFragment wall = wall(true);
            // Under a comma locale the distance still prints with a point.
            assertEquals("Sale  •  1.11 Km away", text(row(wall.recyclerView, 1), R.id.category_text));
            recycleFirstRow(wall.recyclerView);
        } finally {
            java.util.Locale.setDefault(old);
        }
    }

    // ------------------------------------------------------------------ contact

    @Test
    public void callChatAndLinkButtonsOnTheWallLogTheContactOfASignedInUser() throws Exception {
        String bike = post("50", "Bicycle", "", "", "Chat", true);
        String guitar = post("51", "Guitar lessons", "", "", "Visit", true);
        // Newest first: the "Visit" post is row 0 and the "Chat" bicycle row 1. Signed out, a call
        // tap leads to login instead.
        tap(row(wall(true).recyclerView, 1), R.id.call_btn);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        String me = signIn("Asha", "5550001");
        grant("android.permission.CALL_PHONE");
        installWhatsApp();
        MarketFragment wall = wall(true);
        tap(row(wall.recyclerView, 1), R.id.call_btn);
        assertEquals("Are you sure you want to make a call?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After confirming, the call intent carries the posted phone as is, space included.
        confirm();
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:98450 12345", call.getData().toString());
        // Each contact logs the listing, the mode and the caller's name, phone and user id.
        Map<String, String> log = lastContact();
        assertEquals(bike, log.get("listing_id"));
        assertEquals("Call", log.get("contact_mode"));
        assertEquals("Asha", log.get("customer_name"));
        assertEquals(prefs("login").getString("phoneNo", ""), log.get("customer_phone"));
        assertEquals(me, log.get("customer_userid"));

        tap(row(wall.recyclerView, 1), R.id.chat_btn);
        // The chat link turns "98450 12345" into "+919845012345": the space is dropped and +91 is
        // added.
        assertEquals("https://api.whatsapp.com/send?phone=+919845012345", nextIntent().getData().toString());
        waitFor(() -> backend.store().rows("contacts").size() == 2);
        assertEquals("Chat", lastContact().get("contact_mode"));
        assertEquals("Asha", lastContact().get("customer_name"));

        tap(row(wall.recyclerView, 0), R.id.chat_btn);
        assertEquals("http://shop.example/51", nextIntent().getData().toString());
        waitFor(() -> backend.store().rows("contacts").size() == 3);
        assertEquals(guitar, lastContact().get("listing_id"));
        assertEquals("Visit", lastContact().get("contact_mode"));
    }

    @Test
    public void detailCallAsksForThePhonePermissionAndChatWithoutWhatsAppSaysSo() throws Exception {
        String bike = post("50", "Bicycle", "", "", "Chat", true);
        String me = signIn("Asha", "5550001");
        row(wall(true).recyclerView, 0).performClick();
        MarketDetailActivity detail = next(MarketDetailActivity.class);
        click(detail, R.id.call_btn);
        confirm();
        // The call only goes out once answerDexter(true) answers the permission request with a
        // grant.
        answerDexter(true);
        assertEquals("tel:98450 12345", nextIntent().getData().toString());
        Map<String, String> log = lastContact();
        assertEquals(bike, log.get("listing_id"));
        assertEquals("Call", log.get("contact_mode"));
        assertEquals(me, log.get("customer_userid"));

        click(detail, R.id.chat_btn);
        // Without the chat app installed, a toast shows, but the contact is still logged.
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        waitFor(() -> backend.store().rows("contacts").size() == 2);
        assertEquals("Chat", lastContact().get("contact_mode"));
        assertEquals("Asha", lastContact().get("customer_name"));
    }

    // ------------------------------------------------------------------ share

    @Test
    public void shareSendsThePostToWhatsAppOrSaysItIsMissing() throws Exception {
        post("50", "Bicycle", "", "", "Chat", true);
        MarketFragment wall = wall(true);
        tap(row(wall.recyclerView, 0), R.id.share_btn);
        Intent share = nextIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share goes to that package directly, with the post's title in the text.
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Hey, check Bicycle in Town app.\n\nDownload Town app from Playstore https://play.google.com/store/apps/details?id=com.evmetix.contacts",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // From here Robolectric fails an activity start that nothing can handle, so the second
        // share reaches the app's not-installed toast.
        shadowOf(app).checkActivities(true);
        tap(row(wall.recyclerView, 0), R.id.share_btn);
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ tour

    @Test
    public void firstVisitToTheWallRunsTheTourToItsThanksOnce() {
        signIn("Asha", "5550001");
        // Opens the wall with the tour not yet seen.
        MarketFragment wall = wall(false);
        android.app.Activity main = wall.getActivity();
        ShowcaseView hi = overlay(main);
        assertEquals("Hi, Asha!", hi.target.title.toString());
        hi.draw(new Canvas(Bitmap.createBitmap(hi.getWidth(), hi.getHeight(), Bitmap.Config.ARGB_8888)));
        // A touch at (1,1), away from the target, leaves the same step on screen.
        touch(hi, 1, 1);
        assertEquals(hi, overlay(main));
        // The steps advance only when their target's centre is touched, in this order of titles.
        for (String title : new String[]{"Hi, Asha!", "Oh look!", "Search!"}) {
            ShowcaseView step = overlay(main);
            assertEquals(title, step.target.title.toString());
            touch(step, step.targetCenter[0], step.targetCenter[1]);
        }
        // After the last step the overlay is gone, a thank-you snackbar shows and the seen flag is
        // saved.
        assertNull(overlay(main));
        assertEquals("Thank you, start using Harbor Hub!", snackbar(main));
        assertEquals("1", prefs("login").getString("introScreen", ""));

        // Because the flag was stored, a second visit with tourSeen false shows no overlay.
        assertNull(overlay(wall(false).getActivity()));
    }

    /**
     * Returns the first overlay among the decor view's direct children, or null when there is
     * none.
     */
    private static ShowcaseView overlay(android.app.Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseView) {
                return (ShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, followed by 500 ms of idling so the
        // overlay can react.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(500);
    }

    // ------------------------------------------------------------------ my posts, edit, delete

    @Test
    public void myPostsListsOnlyMineAndEditsAndDeletesThem() throws Exception {
        // Two posts are the user's own (one with a photo, one without), and one belongs to user
        // 50.
        String me = signIn("Asha", "5550001");
        String bike = post(me, "Bicycle", "", "", "Chat", true);
        post(me, "Guitar lessons", "", "", "Chat", false);
        post("50", "Not mine", "", "", "Chat", true);
        AddListingActivity add = start(AddListingActivity.class);
        click(add, R.id.my_posts_btn);
        MyPostsActivity mine = next(MyPostsActivity.class);
        waitFor(() -> rows(mine.recyclerView) > 0);
        assertEquals(2, rows(mine.recyclerView));
        assertEquals("Guitar lessons", text(row(mine.recyclerView, 0), R.id.title_text));
        tap(row(mine.recyclerView, 0), R.id.edit_btn);
        // Edit does nothing on a post without a photo.
        assertNull(nextIntent());

        View bikeRow = row(mine.recyclerView, 1);
        assertEquals("Bicycle", text(bikeRow, R.id.title_text));
        tap(bikeRow, R.id.edit_btn);
        EditMarketActivity edit = next(EditMarketActivity.class);
        assertEquals("Bicycle details", text(edit, R.id.desc_edit));
        type(edit, R.id.title_edit, "Red bicycle & bell");
        click(edit, R.id.update_btn);
        waitFor(edit::isFinishing);
        assertEquals("Post Updated", ShadowToast.getTextOfLatestToast());
        // The new title is stored verbatim, ampersand included.
        assertEquals("Red bicycle & bell", backend.store().rows("market").stream().filter(m -> m.get("tc_market_id").equals(bike)).findFirst().get().get("title"));

        // The upload is stored under a path built from the listing id and image index 1.
        String photo = "/app/v1/uploads/market/market_" + bike + "_1.jpg";
        assertNotNull(backend.store().file(photo));
        tap(bikeRow, R.id.delete_btn);
        assertEquals("Are you sure you want to delete?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // After confirming, the row is hidden, the market table drops from 3 to 2 rows, and the
        // photo file is removed.
        waitFor(() -> bikeRow.getVisibility() == View.GONE);
        assertEquals("Post deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.store().rows("market").size());
        assertNull(backend.store().file(photo));
    }

    @Test
    public void aRecycledMyPostsRowShowsTitleAndTextButNoOldPhoto() throws Exception {
        String me = signIn("Asha", "5550001");
        post(me, "Bicycle", "", "", "Chat", true);
        // The emptied post is the newer one, so it lands in row 0, as recycleFirstRow needs.
        blank(post(me, "Lamp", "", "", "Chat", false));
        MyPostsActivity mine = start(MyPostsActivity.class);
        waitFor(() -> rows(mine.recyclerView) == 2);
        idleFor(100);
        recycleFirstRow(mine.recyclerView);
    }

    @Test
    public void myPostsKeepsOneRequestQueueAcrossRefreshesAndStopsItWhenClosed() throws Exception {
        signIn("Asha", "5550001");
        // Baseline count of request-queue threads before the screen opens.
        long before = volleyThreads();
        org.robolectric.android.controller.ActivityController<MyPostsActivity> screen = org.robolectric.Robolectric.buildActivity(MyPostsActivity.class).setup();
        MyPostsActivity mine = screen.get();
        waitFor(() -> mine.statusText.getVisibility() == View.VISIBLE);
        for (int i = 0; i < 3; i++) {
            ((SwipeRefreshLayout.OnRefreshListener) field(mine.swipeRefresh, "mListener")).onRefresh();
        }
        settle();
        // After setup and three refreshes the count is exactly 4 above the baseline, which is this
        // test's measure that one queue is kept. Destroying the screen must bring the count back
        // down.
        assertEquals(before + 4, volleyThreads());
        screen.destroy();
        waitFor(() -> volleyThreads() == before);
    }

    // ------------------------------------------------------------------ what the screens show when there is nothing or no network

    @Test
    public void emptyWallAndMyPostsSayNotAvailableAndANetworkFailureSaysSo() throws Exception {
        MarketFragment wall = wall(true);
        assertEquals("Not Available", wall.statusText.getText().toString());

        signIn("Asha", "5550001");
        MyPostsActivity mine = start(MyPostsActivity.class);
        waitFor(() -> mine.statusText.getVisibility() == View.VISIBLE);
        assertEquals("Not Available", mine.statusText.getText().toString());

        // With the server stopped, the wall shows its failure text and a snackbar.
        backend.stop();
        MarketFragment offline = wall(true);
        assertEquals("Something went wrong", offline.statusText.getText().toString());
        assertEquals("Something went wrong, Please try again!", snackbar(offline.getActivity()));
        // Starts a new server and assigns it, so the backend field again points at a running one.
        backend = BackendServer.start();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass is not found.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
