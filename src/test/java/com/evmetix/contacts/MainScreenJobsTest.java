/*
 * Robolectric tests of the main screen, run against the backend that JobTest starts for each test.
 * They cover bottom navigation, a saved tab, the home cards and their links, the talk video feed
 * and video upload. main starts MainActivity and clears the intents it launched. shown finds the
 * fragment that is on screen. assertStarted and next each take the next started intent off one
 * queue, so every check must follow the click that caused it. postTalk seeds the feed over HTTP,
 * talkFeed opens it, and recordVideo gives UploadVideoActivity a recorded clip through a
 * registered camera and media store.
 */
package com.evmetix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.ui.VideoAdapter;
import app.network.api.VideoUploadApi;

import com.evmetix.contacts.fragments.HomeFragment;
import com.evmetix.contacts.fragments.MarketFragment;
import com.evmetix.contacts.fragments.TownTalkFragment;
import com.evmetix.contacts.login.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MainScreenJobsTest extends JobTest {

    /**
     * Intents fired while the activity starts are cleared, so later nextIntent calls see only what
     * the test's own actions start.
     */
    private MainActivity main() {
        MainActivity main = start(MainActivity.class);
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        // The nav host's child manager holds the tab fragments, and its primary navigation
        // fragment is the one currently shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private HomeFragment home() {
        HomeFragment home = (HomeFragment) shown(main());
        // The cards come from the backend asynchronously; the test waits until button8 reads
        // "Register" before using the card buttons.
        waitFor(() -> home.button8.getText().toString().equals("Register"));
        return home;
    }

    /**
     * Pops one started intent; the data string is compared whole, such as "tel:9000000000" for a
     * dial.
     */
    private void assertStarted(String action, String data) {
        Intent intent = nextIntent();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    /**
     * Passing null for listing or name asserts that the extra is absent.
     */
    private void assertStarted(Class<?> type, String listing, String name) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(listing, intent.getStringExtra("listing"));
        assertEquals(name, intent.getStringExtra("name"));
    }

    @Test
    public void bottomNavigationSwitchesTabs() {
        MainActivity main = main();
        assertTrue(shown(main) instanceof HomeFragment);
        click(main, R.id.navigation_talk);
        assertTrue(shown(main) instanceof TownTalkFragment);
        click(main, R.id.navigation_market);
        assertTrue(shown(main) instanceof MarketFragment);
        click(main, R.id.navigation_home);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void savedTabIsRestoredOnceThenCleared() {
        // The saved tab is honoured once: it selects Talk, is reset to "", and a second
        // MainActivity opens on Home.
        prefs("sharedPrefs").edit().putString("SavedTab", "Talk").commit();
        MainActivity main = main();
        assertEquals(R.id.navigation_talk, main.bottomNav.getSelectedItemId());
        assertTrue(shown(main) instanceof TownTalkFragment);
        assertEquals("", prefs("sharedPrefs").getString("SavedTab", null));
        assertTrue(shown(main()) instanceof HomeFragment);
    }

    @Test
    public void addButtonAsksToLogInThenOpensTheChooser() {
        click(main(), R.id.fab);
        assertStarted(LoginActivity.class, "add", null);
        prefs("login").edit().putString("status", "0").putString("fullName", "Asha").commit();
        click(main(), R.id.fab);
        assertStarted(LoginActivity.class, "add", "Asha");
        signIn("Asha", "2025550101");
        click(main(), R.id.fab);
        next(AddListingActivity.class);
    }

    @Test
    public void homeCardsComeFromTheBackendAndAreKept() {
        HomeFragment home = home();
        assertEquals("Welcome to Town", home.titleText.getText().toString());
        assertEquals("Town Helpline", home.title2.getText().toString());
        assertEquals("Call us for help with your listing.", home.description2.getText().toString());
        assertEquals("Call Now", home.button2.getText().toString());
        // The first load is saved under homeScreenSaved; after backend.stop a new MainActivity
        // still fills the card buttons from that saved copy.
        assertTrue(prefs("sharedPrefs").getString("homeScreenSaved", "").contains("Town Hall"));
        backend.stop();
        HomeFragment offline = (HomeFragment) shown(main());
        assertEquals("Directions", offline.button4.getText().toString());
        assertEquals("Plumbers near you.", offline.description6.getText().toString());
    }

    @Test
    public void cardButtonBeforeTheCardsArriveDoesNothing() {
        // With home_screen.php answering 500 the cards never arrive, so button1 has no link and
        // the click must start nothing.
        backend.failWith("/app/town_talks/home_screen.php", 500);
        ((HomeFragment) shown(main())).button1.performClick();
        assertNull(nextIntent());
    }

    @Test
    public void cardButtonsRunTheirLinks() {
        HomeFragment home = home();
        home.button1.performClick();
        assertStarted(Intent.ACTION_VIEW, "https://www.service.example/about");
        home.button2.performClick();
        assertStarted(Intent.ACTION_DIAL, "tel:9000000000");
        home.button3.performClick();
        // Until the package the link needs is installed, the button shows this toast and starts
        // nothing; after installPackage the same click opens the link.
        assertEquals("Whatsapp is not Installed in your Phone", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        home.button3.performClick();
        assertStarted(Intent.ACTION_VIEW, "http://api.whatsapp.com/send?phone=919000000000");
        home.button4.performClick();
        assertStarted(Intent.ACTION_VIEW, "https://maps.google.com/?q=12.9716,77.5946");
        home.button7.performClick();
        assertStarted(BloodDonorActivity.class, null, null);
        home.button8.performClick();
        assertStarted(LoginActivity.class, "add", null);
        // Buttons 6 and 5 open no search screen directly; they store SavedTab and SearchTerm and
        // restart MainActivity, which reads them back.
        home.button6.performClick();
        assertEquals("Contacts", prefs("sharedPrefs").getString("SavedTab", ""));
        assertEquals("Plumber", prefs("sharedPrefs").getString("SearchTerm", ""));
        assertStarted(MainActivity.class, null, null);
        home.button5.performClick();
        assertEquals("Mobiles", prefs("sharedPrefs").getString("SearchTerm", ""));
        // Unlike the Plumber restart, which was only asserted, this one is launched so the Market
        // tab it restores can be checked.
        MainActivity wall = next(MainActivity.class);
        assertTrue(shown(wall) instanceof MarketFragment);
        assertEquals(R.id.navigation_market, wall.bottomNav.getSelectedItemId());
    }

    @Test
    public void linkRulesPickTabsAndRegistrations() {
        HomeFragment home = home();
        // handleLink maps link text to an action: "Town Talks" stores the Talk tab and restarts,
        // "Town Contacts" selects the near-me tab, and a search link starts nothing.
        HomeFragment.handleLink(home, "Town Talks");
        assertEquals("Talk", prefs("sharedPrefs").getString("SavedTab", ""));
        assertStarted(MainActivity.class, null, null);
        HomeFragment.handleLink(home, "Town Contacts");
        assertEquals(R.id.navigation_near_me, next(MainActivity.class).bottomNav.getSelectedItemId());
        HomeFragment.handleLink(home, "Business Search: Bakery");
        assertNull(nextIntent());
        // Registration links depend on the login status: "2" still leads to login with the saved
        // name, while "1" opens the matching add screen.
        prefs("login").edit().putString("status", "2").putString("fullName", "Ravi").commit();
        HomeFragment.handleLink(home, "Business: Register");
        assertStarted(LoginActivity.class, "add", "Ravi");
        prefs("login").edit().putString("status", "1").commit();
        HomeFragment.handleLink(home, "Business: Register");
        assertStarted(AddBusinessActivity.class, null, null);
        HomeFragment.handleLink(home, "Professional: Register");
        assertStarted(AddProfessionalActivity.class, null, null);
    }

    @Test
    public void bellOpensNotificationsAndAvatarOpensProfile() {
        prefs("login").edit().putString("fullName", "Meena").commit();
        HomeFragment home = home();
        // The greeting is built from fullName in the login preferences.
        assertEquals("Hello Meena,", home.nameText.getText().toString());
        home.notificationsImage.performClick();
        NotificationsActivity notifications = next(NotificationsActivity.class);
        assertFalse(notifications.getSupportActionBar().isShowing());
        home.profileImage.performClick();
        assertStarted(ProfileActivity.class, null, null);
    }

    /**
     * Uploads a talk directly with OkHttp, as another device of the app would, so the feed already
     * has rows when the app opens it.
     */
    private void postTalk(String title, String description) throws Exception {
        RequestBody video = RequestBody.create(MediaType.parse("video/mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("video_file", "clip.mp4", video)
                .addFormDataPart("title", title).addFormDataPart("description", description).build();
        // execute is synchronous, so the talk is stored before the test goes on; close releases
        // the response.
        new OkHttpClient().newCall(new Request.Builder().url("https://media-api.example/app/video_talks/upload_video.php").post(body).build()).execute().close();
    }

    /**
     * Opens the Talk tab, waits for the pager's adapter and checks the row count. It then idles
     * 100 ms so the first page is laid out, and returns that page's holder.
     */
    private VideoAdapter.VideoViewHolder talkFeed(int count) {
        MainActivity main = main();
        click(main, R.id.navigation_talk);
        TownTalkFragment talk = (TownTalkFragment) shown(main);
        waitFor(() -> talk.videosPager.getAdapter() != null);
        assertEquals(count, talk.videosPager.getAdapter().getItemCount());
        idleFor(100);
        // The pager's first child is the RecyclerView holding its pages; position 0 is the newest
        // talk, so "Market day" after posting two.
        return (VideoAdapter.VideoViewHolder) ((RecyclerView) talk.videosPager.getChildAt(0)).findViewHolderForAdapterPosition(0);
    }

    /**
     * Sends real down and up events 50 ms apart, so the view's touch handling sees a tap rather
     * than a performClick.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void talkFeedPlaysPausesMutesLikesAndShares() throws Exception {
        postTalk("Old bridge", "The river at dawn");
        postTalk("Market day", "Fresh mangoes");
        VideoAdapter.VideoViewHolder row = talkFeed(2);
        assertEquals("Market day", row.titleText.getText().toString());
        assertEquals("Fresh mangoes", row.descText.getText().toString());
        String path = shadowOf(row.videoView).getVideoPath();
        assertTrue(path, path.startsWith("https://media-api.example/app/video_talks/uploads/"));

        tap(row.videoView);
        assertEquals(View.GONE, row.pauseIcon.getVisibility());
        // Gives the media path a 15000 ms duration and no preparation delay, so prepare succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
        // Fixes the video size at 720×1280 for the scaling the prepared listener computes.
        MediaPlayer player = new MediaPlayer() {
            @Override public int getVideoWidth() { return 720; }
            @Override public int getVideoHeight() { return 1280; }
        };
        player.setDataSource(path);
        player.prepare();
        // Called by hand with this player, as VideoView would when the video is ready; the
        // listener starts playback, hides the progress bar and sets the scale.
        shadowOf(row.videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, row.progressBar.getVisibility());
        // Expected scaleY is (view width / view height) × 1280/720; a 360×640 view gives 0.5625 ×
        // 1.778 ≈ 1.0.
        assertEquals((float) row.videoView.getWidth() / row.videoView.getHeight() * 1280f / 720f, row.videoView.getScaleY(), 0.01f);
        tap(row.videoView);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, row.pauseIcon.getVisibility());
        // The pause icon is shown on pause and hidden again within 1500 ms.
        idleFor(1500);
        assertEquals(View.GONE, row.pauseIcon.getVisibility());
        tap(row.videoView);
        assertTrue(player.isPlaying());
        player.pause();
        // After a pause, the completion listener starts the player again, so a finished video
        // loops.
        shadowOf(row.videoView).getOnCompletionListener().onCompletion(player);
        assertTrue(player.isPlaying());

        row.soundIcon.performClick();
        // The sound icon toggles the prepared player's volume between 0 and 1 and shows the mute
        // icon while it is silent.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(View.VISIBLE, row.muteIcon.getVisibility());
        row.soundIcon.performClick();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        row.likeIcon.performClick();
        assertEquals(View.VISIBLE, row.likeBigIcon.getVisibility());
        assertEquals("You have liked this video", ShadowToast.getTextOfLatestToast());
        // The large like icon disappears within 2500 ms of the like.
        idleFor(2500);
        assertEquals(View.GONE, row.likeBigIcon.getVisibility());

        row.shareIcon.performClick();
        Intent share = nextIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi, have you heard about Nearby mobile app,"));
    }

    /** The camera app keeps what it records in the device's media store. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; recordVideo sets it before any
         * query reaches the provider.
         */
        static File recorded;
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any URI or selection with one row whose DATA column is the recorded file's path.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{recorded.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    private UploadVideoActivity recordVideo() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.VideoCamera";
        // Without a resolver for ACTION_VIDEO_CAPTURE no camera app would be found; storage
        // permission is granted up front.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        grant("android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity main = main();
        click(main, R.id.navigation_talk);
        click(main, R.id.upload_video_image);
        UploadVideoActivity upload = next(UploadVideoActivity.class);

        // UploadVideoActivity starts the capture itself when it opens, with a 15-second limit.
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertEquals(15, capture.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        DeviceMediaStore.recorded = new File(app.getCacheDir(), "VID_0001.mp4");
        Files.write(DeviceMediaStore.recorded.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        Uri uri = Uri.parse("content://media/external/video/media/41");
        // Delivers the camera's result as RESULT_OK with the content URI, which the activity loads
        // into its video view.
        shadowOf(upload).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(uri.toString(), shadowOf(upload.videoView).getVideoURIString());
        return upload;
    }

    @Test
    public void recordedVideoIsUploadedToTheTalkFeed() throws Exception {
        UploadVideoActivity upload = recordVideo();
        type(upload, R.id.title_edit, "Temple fair");
        type(upload, R.id.desc_edit, "Lights tonight");
        click(upload, R.id.upload_btn);
        waitFor(upload::isFinishing);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> talks = backend.store().rows("talk_videos");
        assertEquals(1, talks.size());
        assertEquals("Temple fair", talks.get(0).get("title"));
        assertEquals("Lights tonight", talks.get(0).get("description"));
        // 12 bytes, the same as the file written in recordVideo, so the recorded file itself was
        // uploaded.
        assertEquals(12, backend.store().file(Uri.parse(talks.get(0).get("video_link")).getPath()).length);
        // The uploaded talk is the only row in the feed.
        assertEquals("Temple fair", talkFeed(1).titleText.getText().toString());
    }

    @Test
    public void uploadWithoutARecordedVideoSaysFailedAndSendsNothing() throws Exception {
        click(start(UploadVideoActivity.class), R.id.upload_btn);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        // Real time passes and the looper is idled, so any upload already started would have
        // reached the backend before the table is checked.
        Thread.sleep(1000);
        idleFor(100);
        assertTrue(backend.store().rows("talk_videos").isEmpty());
    }

    @Test
    public void uploadWithoutTheServerSaysFailed() throws Exception {
        UploadVideoActivity upload = recordVideo();
        // The first attempt gets a 500 answer and the second finds no server; neither failure
        // finishes the activity.
        backend.failWith("/app/video_talks/" + VideoUploadApi.PATH, 500);
        click(upload, R.id.upload_btn);
        waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upload.isFinishing());
        // Cleared so the second waitFor sees a new "Failed" toast rather than the first one.
        ShadowToast.reset();
        backend.stop();
        click(upload, R.id.upload_btn);
        waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upload.isFinishing());
    }
}
