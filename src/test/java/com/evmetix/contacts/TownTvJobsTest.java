/*
 * Robolectric tests for the Town TV screens, run against a backend whose store the tests seed and
 * read back. A TV can be registered by a direct tv_register.php post or by scanning a QR picture
 * generated in the test. The tests cover listing the user's TVs with play counts and last play, an
 * ad's view counts, maps of the shops where an ad played, a TV's sheet with plays per day, and the
 * business-solutions and bulk payment screens. The helpers at the top either build inputs (QR
 * bitmaps, camera results) or read outputs (list columns, marker titles, store rows). Expected
 * dates are computed from today in the default locale, so the assertions hold on any day the suite
 * runs.
 */
package com.evmetix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.contacts.towntv.MyAdsActivity;
import com.evmetix.contacts.towntv.MyAdsDetailActivity;
import com.evmetix.contacts.towntv.ScannerActivity;
import com.evmetix.contacts.towntv.TownTvActivity;
import com.evmetix.contacts.towntv.TvMapActivity;
import com.evmetix.contacts.tvusers.TvBottomSheetFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.razorpay.Checkout;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.contacts.callbacks.LocationHolder;

public class TownTvJobsTest extends JobTest {

    /**
     * URL of the ad video that acts as the key for plays in the backend store and that is passed
     * in the detail and map intents.
     */
    private static final String DIWALI = "https://media.example/app/tv/ads/diwali_sale.mp4";
    /**
     * Granted before scanning, and compared with the first permission the scanner requests.
     */
    private static final String CAMERA = "android.permission.CAMERA";

    /**
     * Registers a device for a user with the fixed name "TV 1", the same name the scan path
     * stores.
     */
    private void registerTv(String deviceId, String userId) throws Exception {
        post("https://service.example/app/tv/tv_register.php", "device_id", deviceId, "user_id", userId, "tv_name", "TV 1");
    }

    /**
     * Returns the first store row whose column equals the value, or null when none matches.
     * Callers call get on the result straight away, so a missing row fails the test right there.
     */
    private Map<String, String> row(String table, String key, String value) {
        return backend.store().rows(table).stream().filter(r -> r.get(key).equals(value)).findFirst().orElse(null);
    }

    /** The texts of one view id in every row of a list, laid out as the screen would. */
    private List<String> column(RecyclerView list, int id) {
        // Measures and lays out the list at 1080 wide and up to 4000 tall, so a view holder is
        // bound for each row. Without layout, findViewHolderForAdapterPosition returns null. The
        // lists here must fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        // Reads the views in adapter order, so the result follows the order the screen shows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** A picture of a QR code holding the text, as the camera would return it. */
    private static Bitmap qr(String text) throws Exception {
        // Encodes the text into a 240x240 module matrix. Each set module becomes a black pixel and
        // each clear one a white pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }

    /** The camera app the scanner opened takes this picture. */
    private void photograph(ScannerActivity scanner, Bitmap picture) {
        // Takes the intent the scanner started for a result and checks that it is an image-capture
        // request. The test fails here if the scanner never opened the camera.
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Answers with the bitmap in the "data" extra, as a camera thumbnail arrives. The main
        // looper is then idled so the scanner's result handling runs before the caller asserts.
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(TvMapActivity map) {
        List<String> out = new ArrayList<>();
        // Keeps the order of getMarkers, so an index into this list also picks the matching
        // marker.
        for (Marker marker : map.googleMap.getMarkers()) {
            out.add(marker.getTitle());
        }
        return out;
    }

    /**
     * Copies and sorts in natural order (null comparator), so the backend's order doesn't matter.
     * The argument is left as it was.
     */
    private static List<String> sorted(List<String> list) {
        List<String> out = new ArrayList<>(list);
        out.sort(null);
        return out;
    }

    /**
     * Uses the default locale so month names match what the screens print in that locale.
     */
    private static String day(LocalDate date, String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()));
    }

    // ------------------------------------------------------------------ my TVs

    @Test
    public void townTvListsMyTvsWithCreditsAndLastPlay() throws Exception {
        String userId = signIn("Asha", "5550001");
        // Registered in the order 1003 then 1001, yet the list asserted below shows 1001 first, so
        // the list does not follow registration order.
        registerTv("towntv-1003", userId);
        registerTv("towntv-1001", userId);
        TownTvActivity hub = start(TownTvActivity.class);
        waitFor(() -> hub.recyclerView.getAdapter() != null);
        assertEquals(View.VISIBLE, hub.myTvText.getVisibility());
        // The name column shows each TV's row id from the store, not its tv_name.
        assertEquals(List.of(row("tvs", "device_id", "towntv-1001").get("id"), row("tvs", "device_id", "towntv-1003").get("id")),
                column(hub.recyclerView, R.id.tv_name_text));
        // Per-row play counts: the second device in the list has one play, the first has two.
        assertEquals(List.of("2", "1"), column(hub.recyclerView, R.id.view_count_text));
        // Plays dated today and yesterday print as "MMM dd, yyyy, hh:mm a" after a fixed prefix
        // and a line break.
        assertEquals(List.of("Last played at\n" + day(LocalDate.now(), "MMM dd, yyyy") + ", 09:45 AM",
                "Last played at\n" + day(LocalDate.now().minusDays(1), "MMM dd, yyyy") + ", 07:30 PM"),
                column(hub.recyclerView, R.id.last_viewed_time_text));

        registerTv("towntv-1004", userId);
        // A play stored as an ISO timestamp with a 'T' appears verbatim as the third row's last
        // play, so that value is not reformatted.
        backend.store().recordPlay("towntv-1004", DIWALI, "2024-03-05T09:45:00");
        TownTvActivity again = start(TownTvActivity.class);
        waitFor(() -> again.recyclerView.getAdapter() != null);
        assertEquals("Last played at\n2024-03-05T09:45:00", column(again.recyclerView, R.id.last_viewed_time_text).get(2));
    }

    // ------------------------------------------------------------------ register a TV by its QR code

    @Test
    public void scanningATvsQrCodeRegistersItAndListsItUnderMyTvs() throws Exception {
        String userId = signIn("Asha", "5550001");
        // The scan reads the location from these static fields; the registered row must carry
        // them.
        LocationHolder.latitude = 12.95;
        LocationHolder.longitude = 77.6;
        LocationHolder.address = "3 Church Street, Bengaluru";
        // Built with a controller so the same hub instance can be paused and resumed after the
        // scan.
        ActivityController<TownTvActivity> hub = Robolectric.buildActivity(TownTvActivity.class).setup();
        waitFor(() -> hub.get().recyclerView.getAdapter() != null);
        // The "my TVs" heading stays hidden while the user owns no TV.
        assertEquals(View.GONE, hub.get().myTvText.getVisibility());
        grant(CAMERA);
        click(hub.get(), R.id.register_tv_btn);
        ScannerActivity scanner = next(ScannerActivity.class);
        photograph(scanner, qr("towntv-2001"));
        waitFor(scanner::isFinishing);
        assertEquals("TV added successfully!", ShadowToast.getTextOfLatestToast());
        Map<String, String> tv = row("tvs", "device_id", "towntv-2001");
        // The new row gets the signed-in user's id, name and phone, the fixed TV name, the
        // coordinates as strings and the address.
        assertEquals(List.of(userId, "Asha", "5550001", "TV 1", "12.95", "77.6", "3 Church Street, Bengaluru"), List.of(tv.get("user_id"),
                tv.get("user_name"), tv.get("user_phone"), tv.get("tv_name"), tv.get("latitude"), tv.get("longitude"), tv.get("address")));
        // Pause and resume make the hub reload, and the wait below ends once the new TV is listed.
        hub.pause().resume();
        waitFor(() -> hub.get().recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, hub.get().myTvText.getVisibility());
        assertEquals(List.of(tv.get("id")), column(hub.get().recyclerView, R.id.tv_name_text));
        // A TV with no plays shows this placeholder instead of a time.
        assertEquals(List.of("Not yet started viewing"), column(hub.get().recyclerView, R.id.last_viewed_time_text));
    }

    @Test
    public void scannerAsksForTheCameraAndRefusesOtherCodesOfflineAndTakenTvs() throws Exception {
        signIn("Asha", "5550001");
        // Owned by user "77", so that the last scan finds the TV taken.
        registerTv("towntv-1003", "77");
        ScannerActivity scanner = start(ScannerActivity.class);
        String[] asked = shadowOf(scanner).getLastRequestedPermission().requestedPermissions;
        assertEquals(CAMERA, asked[0]);
        // Answering -1 (a denied grant) must produce the explanatory toast.
        scanner.onRequestPermissionsResult(ScannerActivity.CAMERA_REQUEST_CODE, asked, new int[]{-1});
        assertEquals("Camera permission is needed to scan the TV's QR code", ShadowToast.getTextOfLatestToast());
        grant(CAMERA);
        // Two invalid pictures: a QR code holding a non-TV link, and an empty bitmap with no code
        // at all. Each must give the same toast and save nothing.
        for (Bitmap picture : new Bitmap[]{qr("https://menu.example/table/4"), Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)}) {
            // Cleared each pass so the assertion sees only this pass's toast.
            ShadowToast.reset();
            click(scanner, R.id.scan_btn);
            photograph(scanner, picture);
            assertEquals("Please scan a valid QR code", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(prefs("sharedPrefs").contains("scannedValue"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored once the offline case is done.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(scanner, R.id.scan_btn);
        photograph(scanner, qr("towntv-1002"));
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
        // Offline, the scanned value is still saved, but the store row for that device keeps an
        // empty user_id, so nothing was registered.
        assertEquals("towntv-1002", prefs("sharedPrefs").getString("scannedValue", ""));
        assertEquals("", row("tvs", "device_id", "towntv-1002").get("user_id"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(scanner, R.id.scan_btn);
        photograph(scanner, qr("towntv-1003"));
        // A TV already owned by someone else closes the scanner with a toast and keeps its owner.
        waitFor(scanner::isFinishing);
        assertEquals("This TV is already registered to another user", ShadowToast.getTextOfLatestToast());
        assertEquals("77", row("tvs", "device_id", "towntv-1003").get("user_id"));
    }

    // ------------------------------------------------------------------ my ads and one ad's views

    @Test
    public void myAdsListsMyAdsAndARowShowsItsViewsAndShops() {
        signIn("Asha", "5550001");
        TownTvActivity hub = start(TownTvActivity.class);
        click(hub, R.id.my_ads_btn);
        MyAdsActivity ads = next(MyAdsActivity.class);
        waitFor(() -> ads.recyclerView.getAdapter() != null);
        List<String> titles = column(ads.recyclerView, R.id.video_url_text);
        // Sorted because the order of the ads list is not asserted. The index found here is then
        // used to tap the matching row.
        assertEquals(List.of("Diwali Sale", "New Store Opening"), sorted(titles));
        ads.recyclerView.findViewHolderForAdapterPosition(titles.indexOf("Diwali Sale")).itemView.performClick();
        MyAdsDetailActivity detail = next(MyAdsDetailActivity.class);
        // Waits on total views, then checks the others: 4 views in all, 3 today, played at 2 shops
        // today and 3 overall.
        waitFor(() -> text(detail, R.id.total_views_text).equals("Total Views: 4"));
        assertEquals("Diwali Sale", text(detail, R.id.title_text));
        assertEquals("Today Views: 3", text(detail, R.id.today_views_text));
        assertEquals("Played at 2 shops today", text(detail, R.id.played_today_text));
        assertEquals("Played at 3 shops overall", text(detail, R.id.played_total_text));
    }

    // ------------------------------------------------------------------ where an ad played, on a map

    @Test
    public void adMapMarksEachStoreWhereItPlayedAndFitsTheCamera() {
        signIn("Asha", "5550001");
        MyAdsDetailActivity detail = start(MyAdsDetailActivity.class,
                new Intent(app, MyAdsDetailActivity.class).putExtra("video_url", DIWALI).putExtra("title", "Diwali Sale"));
        // Waits until the shop count has loaded, so the tap below has somewhere to go.
        waitFor(() -> detail.totalShops > 0);
        click(detail, R.id.played_total_text);
        TvMapActivity total = next(TvMapActivity.class);
        waitFor(() -> total.googleMap != null);
        assertEquals(List.of("City Medicals", "Fresh Mart", "Sri Ganesh Stores"), sorted(titles(total)));
        // Each marker's tag is a tvs row id. Its title, snippet and latitude must match that row's
        // tv_name, address and latitude.
        for (Marker marker : total.googleMap.getMarkers()) {
            Map<String, String> store = row("tvs", "id", (String) marker.getTag());
            assertEquals(store.get("tv_name"), marker.getTitle());
            assertEquals(store.get("address"), marker.getSnippet());
            assertEquals(Double.parseDouble(store.get("latitude")), marker.getPosition().latitude, 0);
        }
        // The last camera move fits the markers with 100 px padding. The bounds' corners are the
        // extreme coordinates of the three stores, 12.9352/77.5933 to 12.9784/77.6408.
        CameraUpdate camera = total.googleMap.getLastCameraUpdate();
        assertEquals(100, camera.getPadding());
        assertEquals(12.9352, camera.getBounds().southwest.latitude, 0);
        assertEquals(77.5933, camera.getBounds().southwest.longitude, 0);
        assertEquals(12.9784, camera.getBounds().northeast.latitude, 0);
        assertEquals(77.6408, camera.getBounds().northeast.longitude, 0);
        assertEquals("Your Ads are played in these stores", ShadowToast.getTextOfLatestToast());

        // The "today" map shows only the two stores with plays today.
        click(detail, R.id.played_today_text);
        TvMapActivity today = next(TvMapActivity.class);
        waitFor(() -> today.googleMap != null);
        assertEquals(List.of("City Medicals", "Sri Ganesh Stores"), sorted(titles(today)));

        MyAdsDetailActivity opening = start(MyAdsDetailActivity.class, new Intent(app, MyAdsDetailActivity.class)
                .putExtra("video_url", "https://media.example/app/tv/ads/store_opening.mp4"));
        waitFor(() -> text(opening, R.id.played_today_text).equals("Played at 0 shops today"));
        // With no shops today, the tap opens nothing.
        click(opening, R.id.played_today_text);
        assertNull(nextIntent());
        // Opened directly for the same ad and day, the map still loads but holds no markers.
        TvMapActivity none = start(TvMapActivity.class, new Intent(app, TvMapActivity.class)
                .putExtra("video_url", "https://media.example/app/tv/ads/store_opening.mp4").putExtra("type", "today"));
        waitFor(() -> none.googleMap != null);
        assertTrue(none.googleMap.getMarkers().isEmpty());
    }

    // ------------------------------------------------------------------ a TV's detail sheet with its plays per day

    @Test
    public void storeInfoWindowOpensItsTvSheetWithPlaysPerDay() {
        signIn("Asha", "5550001");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Adds one play yesterday at 20:10 for this device. The sheet below shows it as the
        // store's only play that day.
        backend.store().recordPlay("towntv-1001", DIWALI, day(yesterday, "yyyy-MM-dd") + " 20:10:00");
        TvMapActivity map = start(TvMapActivity.class, new Intent(app, TvMapActivity.class).putExtra("video_url", DIWALI).putExtra("type", "total"));
        waitFor(() -> map.googleMap != null);
        // Picks the marker through the title list, which shares getMarkers' order.
        Marker store = map.googleMap.getMarkers().get(titles(map).indexOf("Sri Ganesh Stores"));
        // Calls the info-window listener directly, as a tap on the window would.
        map.googleMap.getOnInfoWindowClickListener().onInfoWindowClick(store);
        shadowOf(Looper.getMainLooper()).idle();
        TvBottomSheetFragment sheet = (TvBottomSheetFragment) map.getSupportFragmentManager().findFragmentByTag("tv_detail");
        waitFor(() -> sheet.categoryText.getText().toString().startsWith("Today"));
        assertEquals("Sri Ganesh Stores", sheet.nameText.getText().toString());
        assertEquals("12 MG Road, Bengaluru", sheet.addressText.getText().toString());
        // Total 3 is the 2 plays today plus the one added for yesterday.
        assertEquals("Today played: 2,  Total played: 3", sheet.categoryText.getText().toString());
        assertEquals("09:15 AM, 09:45 AM", sheet.playedTimesText.getText().toString());

        sheet.timingsText.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence the minus one.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sheet prints the picked day as "dd MMM, yyyy", both in the count line and in the
        // timings label.
        String shown = day(yesterday, "dd MMM, yyyy");
        waitFor(() -> sheet.categoryText.getText().toString().startsWith("Played on"));
        assertEquals("Played on " + shown + ": 1,  Total played: 3", sheet.categoryText.getText().toString());
        assertEquals("Timings - " + shown, sheet.timingsText.getText().toString());
        assertEquals("08:10 PM", sheet.playedTimesText.getText().toString());

        sheet.directionLayout.performClick();
        // Directions open a geo URI that carries the store's coordinates and name.
        assertEquals("geo:0,0?q=12.9721,77.5933 (Sri Ganesh Stores)", nextIntent().getData().toString());
    }

    // ------------------------------------------------------------------ business solutions, bulk WhatsApp

    @Test
    public void businessSolutionsRequestsAQuoteAndLeadsToBulkWhatsapp() {
        TownTvActivity hub = start(TownTvActivity.class);
        click(hub, R.id.business_solutions_btn);
        BusinessSolutionsActivity solutions = next(BusinessSolutionsActivity.class);
        click(solutions, R.id.get_quote_btn);
        // While the progress dialog shows, the button keeps its label. After 2000 ms the dialog is
        // gone and the label has changed.
        assertTrue(solutions.quoteProgressDialog.isShowing());
        assertEquals("Get Quote", text(solutions, R.id.get_quote_btn));
        idleFor(2000);
        assertFalse(solutions.quoteProgressDialog.isShowing());
        assertEquals("We will contact you!", text(solutions, R.id.get_quote_btn));
        // A second tap on the changed button shows a snackbar instead of asking for another quote.
        click(solutions, R.id.get_quote_btn);
        assertEquals("Thanks! Our team will get in touch with you soon.", snackbar(solutions));
        click(solutions, R.id.register_btn);
        next(BulkWhatsappActivity.class);
    }

    @Test
    public void bulkWhatsappNeedsAnAmountAndOpensRazorpay() {
        BusinessSolutionsActivity solutions = start(BusinessSolutionsActivity.class);
        click(solutions, R.id.register_btn);
        BulkWhatsappActivity bulk = next(BulkWhatsappActivity.class);
        // An empty amount sets an error on the field and shows no toast.
        click(bulk, R.id.register_btn);
        assertEquals("Cannot be empty", ((TextView) bulk.findViewById(R.id.amount_edit)).getError().toString());
        assertNull(ShadowToast.getLatestToast());
        type(bulk, R.id.amount_edit, "499");
        // With no answer prepared for Checkout, the payment does not succeed and the support toast
        // shows.
        click(bulk, R.id.register_btn);
        assertEquals("Please contact our Support if you are facing any problem!", ShadowToast.getTextOfLatestToast());
        // Makes the next Checkout run report a payment with this id as paid. The screen then
        // toasts success and stays open.
        Checkout.answerNextPaymentPaid("pay_bulk_1");
        click(bulk, R.id.register_btn);
        assertEquals("Payment Successful", ShadowToast.getTextOfLatestToast());
        assertFalse(bulk.isFinishing());
    }
}
