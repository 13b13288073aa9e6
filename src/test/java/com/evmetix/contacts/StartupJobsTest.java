/*
 * Robolectric tests that drive the app's first-run, permission, sign-in, location, update,
 * voice-search, logout and push flows end to end. Each test sets device state through JobTest's
 * members: granted permissions, saved "login" preferences, a location, a backend failure or a
 * referrer. It then clicks views and answers system prompts, and checks the started intents, the
 * backend's stored rows, preferences, toasts and snackbars. The private helpers at the bottom play
 * the parts Android or Play services would play: the permission dialog, the install referrer
 * service, the SMS Retriever broadcast, the address intent service and a Firebase push. Started
 * activities sit in the shadow application's queue. A test must take them in the order the app
 * started them, or clear the queue first.
 */
package com.evmetix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.evmetix.contacts.Firebase.PushNotificationService;
import com.evmetix.contacts.fragments.FetchAddressIntentService;
import com.evmetix.contacts.fragments.NearMeFragment;
import com.evmetix.contacts.login.LoginActivity;
import com.evmetix.contacts.login.RegisterActivity;
import com.evmetix.contacts.login.VerifyActivity;
import com.evmetix.contacts.permissions.ContactsPermissionActivity;
import com.evmetix.contacts.permissions.LocationPermissionActivity;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.contacts.callbacks.LocationHolder;
import app.jobseekers.ProfessionalsFragment;
import app.network.api.SmsApi;

public class StartupJobsTest extends JobTest {

    /**
     * Tests grant all three before flows that should reach MainActivity without explainer screens.
     * loginWithoutContactsPermissionExplainsFirst grants only the first, so that login stops at
     * the contacts explainer.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS};

    // the launcher's splash routes by the saved status after 2 s, through the permission gate
    @Test
    public void splashRoutesBySavedStatus() {
        // The first call writes no status, so this covers a device with nothing saved; "0" routes
        // the same way.
        assertEquals(RegisterActivity.class.getName(), splashTo(null));
        assertEquals(RegisterActivity.class.getName(), splashTo("0"));
        // Status "2" is checked before any grant, so the splash stops at the location gate and
        // tags it as a guest.
        Intent gate = splash("2");
        assertEquals(LocationPermissionActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("guest", gate.getStringExtra("type"));
        // Statuses "1" and "3" are routed after the grant, so the splash goes straight to their
        // destination screens.
        grant(PERMISSIONS);
        setLocation(12.9716, 77.5946, "MG Road, Bengaluru", "Karnataka");
        assertEquals(MainActivity.class.getName(), splashTo("1"));
        assertEquals(BlindModeActivity.class.getName(), splashTo("3"));
        // The fix set above reached LocationHolder while the splashes ran.
        assertEquals(12.9716, LocationHolder.latitude, 1e-9);
        assertEquals(77.5946, LocationHolder.longitude, 1e-9);
    }

    // SplashActivity2 (nothing starts it; started directly) caches the home cards, then routes the same way
    @Test
    public void splash2CachesHomeCardsThenRoutes() {
        grant(PERMISSIONS);
        prefs("login").edit().putString("status", "2").commit();
        start(SplashActivity2.class);
        // peekNextStartedActivity leaves the intent in the queue for next() to take.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(MainActivity.class);
        // The cached cards are stored as text under homeScreenSaved; the check only looks for one
        // title inside it.
        assertTrue(prefs("sharedPrefs").getString("homeScreenSaved", "").contains("Welcome to Town"));
    }

    // explainer screens ask the system, repeat on denial, continue by the type extra
    @Test
    public void permissionScreensAskAndContinueByType() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        click(welcome, R.id.login_btn);
        LocationPermissionActivity location = next(LocationPermissionActivity.class);
        click(location, R.id.allow_btn);
        // Denying leaves the explainer in place, with a toast and no new screen.
        answerSystem(location, false);
        assertEquals("Location permission is needed to continue", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
        click(location, R.id.allow_btn);
        answerSystem(location, true);
        // The type extra "login" set by the welcome screen is passed on through each explainer.
        ContactsPermissionActivity contacts = next(ContactsPermissionActivity.class);
        assertEquals("login", contacts.getIntent().getStringExtra("type"));
        click(contacts, R.id.allow_btn);
        // Checked before answerSystem takes the request intent from the queue; the contacts screen
        // asks for READ_CONTACTS first.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
        answerSystem(contacts, true);
        next(LoginActivity.class);
        // After its grant, the contacts explainer opens login and finishes itself.
        assertTrue(contacts.isFinishing());
    }

    // first-run registration sends the device with the Play install referrer, then Welcome
    @Test
    public void registerSendsDeviceWithReferrerThenWelcomes() {
        // Installed before RegisterActivity starts, so the stubbed referrer service is in place
        // for any bind made during creation.
        playStoreReferrer("REF7");
        RegisterActivity register = start(RegisterActivity.class);
        idleFor(100);
        click(register, R.id.register_btn);
        // An empty name stops registration at the field error, and nothing is started.
        assertEquals("Cannot be empty", ((EditText) register.findViewById(R.id.name_edit)).getError().toString());
        assertNull(nextIntent());
        type(register, R.id.name_edit, "Asha");
        click(register, R.id.register_btn);
        // The device is posted asynchronously, so the test polls the backend store until exactly
        // one row exists.
        waitFor(() -> backend.store().rows("devices").size() == 1);
        Map<String, String> device = backend.store().rows("devices").get(0);
        assertEquals("Asha", device.get("user_name"));
        assertEquals("REF7", device.get("referrer"));
        assertEquals("5e1f0a2b3c4d5e6f", device.get("device_id"));
        WelcomeActivity welcome = next(WelcomeActivity.class);
        // The name typed on register is carried into the welcome title.
        assertEquals("Hi Asha,\nWelcome to Local Directory", text(welcome, R.id.title_text));
    }

    // "Remind me later" enters guest mode and opens Main; "Login" opens the login screen
    @Test
    public void welcomeGuestOrLogin() {
        grant(PERMISSIONS);
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class).putExtra("name", "Asha"));
        click(welcome, R.id.login_btn);
        next(LoginActivity.class);
        welcome = start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class).putExtra("name", "Asha"));
        click(welcome, R.id.remind_me_text);
        assertEquals("2", prefs("login").getString("status", ""));
        next(MainActivity.class);
        // Started after status became "2" and without a name extra, the welcome screen forwards at
        // once to MainActivity.
        start(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    // +91 login: OTP through SmsApi, the SMS retriever fills the code, verify, session, subscriptions, Main
    @Test
    public void otpLoginFilledBySmsOpensMain() {
        grant(PERMISSIONS);
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("listing", ""));
        type(login, R.id.phone_edit, "9876543210");
        click(login, R.id.login_btn);
        // Without a name extra, login needs a name before it asks for an OTP, and no OTP request
        // reaches the backend.
        assertEquals("Cannot be empty", ((EditText) login.findViewById(R.id.name_edit)).getError().toString());
        assertNull(backend.lastOtp("9876543210"));
        type(login, R.id.name_edit, "Ravi");
        VerifyActivity verify = sendOtp(login);
        Map<String, String> sms = backend.lastOtpRequest("9876543210");
        // The SMS is built from the fields of the backend's recorded request, so its code is the
        // msg_id the backend issued.
        deliverSms(0, sms.get("msg") + ", " + sms.get("msg_id") + " is your Town OTP " + sms.get("sim"));
        // The app has pulled the code out of the broadcast and spread it over the five boxes,
        // which read back as msg_id.
        assertEquals(sms.get("msg_id"), otpTyped(verify));
        click(verify, R.id.verify_btn);
        // Polls on jobProvider because the other checks read the session keys saved along with it.
        waitFor(() -> prefs("login").contains("jobProvider"));
        Map<String, String> user = backend.store().rows("users").get(0);
        assertEquals("9876543210", user.get("phone"));
        assertEquals("Ravi", user.get("name"));
        assertEquals("1", prefs("login").getString("status", ""));
        assertEquals(user.get("user_id"), prefs("login").getString("userId", ""));
        assertEquals(user.get("referral_id"), prefs("login").getString("referralId", ""));
        assertEquals("0", prefs("login").getString("jobProvider", ""));
        // The country stored is the picker's code set in sendOtp, without the plus sign.
        assertEquals("91", prefs("login").getString("country", ""));
        next(MainActivity.class);
    }

    // resend after the countdown replaces the OTP; typed codes; listing "market" opens the add-listing chooser
    @Test
    public void otpResendAfterCountdownAndTypedCode() {
        grant(PERMISSIONS);
        // The name extra spares the name field, and listing "market" decides where a successful
        // verify goes.
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("listing", "market").putExtra("name", "Ravi"));
        VerifyActivity verify = sendOtp(login);
        String first = backend.lastOtp("9876543210");
        idleFor(1500);
        // 1.5 s into a 60 s countdown the label reads 00:58 or 00:59, depending on where the tick
        // falls, so both are accepted.
        assertTrue(text(verify, R.id.time_text).matches("00:5[89]"));
        assertEquals(View.INVISIBLE, verify.findViewById(R.id.resend_text).getVisibility());
        // A further 60 s ends the countdown and shows the resend link.
        idleFor(60000);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.resend_text).getVisibility());
        click(verify, R.id.resend_text);
        // Waits until both the backend holds a new code and the snackbar has text, since each
        // arrives asynchronously.
        waitFor(() -> !first.equals(backend.lastOtp("9876543210")) && snackbar(verify).length() > 0);
        assertEquals("OTP has been sent to 9876543210 for Verification.", snackbar(verify));
        // The code from before the resend is now rejected.
        typeOtp(verify, first);
        click(verify, R.id.verify_btn);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // Three digits fill three boxes and clear the other two, which fails the five-digit check
        // before any backend call.
        typeOtp(verify, "123");
        click(verify, R.id.verify_btn);
        assertEquals("Please enter the 5 digit OTP", ShadowToast.getTextOfLatestToast());
        typeOtp(verify, backend.lastOtp("9876543210"));
        click(verify, R.id.verify_btn);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(AddListingActivity.class);
        // Verifying after a resend still yields one user row for the phone.
        assertEquals(1, backend.store().rows("users").size());
    }

    // an HTTP error from the SMS API says "Otp not sent", on resending and on sending
    @Test
    public void otpHttpErrorSaysNotSent() {
        grant(PERMISSIONS);
        VerifyActivity verify = sendOtp(start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("name", "Ravi")));
        // The failure is set after the first OTP went out, so only the later resend and send fail.
        backend.failWith("/app/v1/" + SmsApi.PATH, 500);
        // 61 s passes the 60 s countdown, so the resend link is visible.
        idleFor(61000);
        click(verify, R.id.resend_text);
        waitFor(() -> snackbar(verify).length() > 0);
        assertEquals("Otp not sent", snackbar(verify));
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("name", "Ravi"));
        ((CountryCodePicker) login.findViewById(R.id.code_picker)).setCountryForPhoneCode(91);
        type(login, R.id.phone_edit, "9876543210");
        click(login, R.id.login_btn);
        waitFor(() -> snackbar(login).length() > 0);
        assertEquals("Otp not sent", snackbar(login));
        // A failed send keeps the login screen open without starting the verify screen.
        assertNull(nextIntent());
    }

    // the SMS retriever's error statuses, and listing "add" returning to the caller
    @Test
    public void smsRetrieverStatusesAndReturnToCaller() {
        grant(PERMISSIONS);
        VerifyActivity verify = sendOtp(start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("listing", "add").putExtra("name", "Ravi")));
        // Statuses 7, 13 and 17 are the Play services codes for network error, internal error and
        // API not connected; each only shows a toast.
        deliverSms(7, null);
        assertEquals("NETWORK ERROR", ShadowToast.getTextOfLatestToast());
        deliverSms(13, null);
        assertEquals("SOME THING WENT WRONG", ShadowToast.getTextOfLatestToast());
        deliverSms(17, null);
        assertEquals("API NOT CONNECTED", ShadowToast.getTextOfLatestToast());
        typeOtp(verify, backend.lastOtp("9876543210"));
        click(verify, R.id.verify_btn);
        waitFor(() -> prefs("login").contains("jobProvider"));
        // With listing "add", a verified login finishes the verify screen and starts nothing,
        // returning to the caller.
        assertTrue(verify.isFinishing());
        assertNull(nextIntent());
        VerifyActivity timedOut = sendOtp(start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("name", "Ravi")));
        // Status 15, the Play services timeout code, finishes the verify screen.
        deliverSms(15, null);
        assertTrue(timedOut.isFinishing());
    }

    // other country codes log in through login.php without OTP, store the session and open Main
    @Test
    public void loginWithoutOtpOutsideIndia() {
        grant(PERMISSIONS);
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("listing", ""));
        ((CountryCodePicker) login.findViewById(R.id.code_picker)).setCountryForPhoneCode(44);
        type(login, R.id.name_edit, "Ben");
        type(login, R.id.phone_edit, "7700900123");
        // Outside +91 the register link logs in directly; no OTP screen is involved.
        click(login, R.id.register_text);
        waitFor(() -> prefs("login").contains("jobProvider"));
        Map<String, String> user = backend.store().rows("users").get(0);
        // The backend row joins country code and number, 44 and 7700900123 giving 447700900123,
        // while phoneNo keeps the bare number.
        assertEquals("447700900123", user.get("phone"));
        assertEquals("Ben", user.get("name"));
        assertEquals(user.get("user_id"), prefs("login").getString("userId", ""));
        assertEquals("7700900123", prefs("login").getString("phoneNo", ""));
        assertEquals("44", prefs("login").getString("country", ""));
        assertEquals("1", prefs("login").getString("status", ""));
        assertNull(backend.lastOtp("7700900123"));
        next(MainActivity.class);
        // With a saved session, a fresh login screen forwards to MainActivity.
        start(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    // a login without the contacts permission goes to the contacts explainer first
    @Test
    public void loginWithoutContactsPermissionExplainsFirst() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("listing", "add").putExtra("name", "Ben"));
        ((CountryCodePicker) login.findViewById(R.id.code_picker)).setCountryForPhoneCode(1);
        type(login, R.id.phone_edit, "5550100");
        click(login, R.id.login_btn);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The session is stored before the explainer opens, so the explainer only delays reaching
        // Main.
        assertEquals("1", prefs("login").getString("status", ""));
        ContactsPermissionActivity contacts = next(ContactsPermissionActivity.class);
        click(contacts, R.id.allow_btn);
        answerSystem(contacts, true);
        next(MainActivity.class);
    }

    // Main's location callback takes the fix, the address service names it, the receiver stores it
    @Test
    public void locationAndAddressReachLocationHolder() {
        grant(PERMISSIONS);
        setLocation(12.9716, 77.5946, "MG Road, Bengaluru", "Karnataka");
        // The location callback sets the fix during start; the address arrives later through the
        // service.
        start(MainActivity.class);
        assertEquals(12.9716, LocationHolder.latitude, 1e-9);
        // The address result reaches LocationHolder through a receiver, so the test polls for it.
        runAddressService();
        waitFor(() -> LocationHolder.address.equals("MG Road, Bengaluru"));
        assertEquals("Karnataka", LocationHolder.city);
        assertEquals("560001", LocationHolder.postalCode);
        // a place the geocoder cannot name: city cleared, last address kept
        PlacedGeocoder.addresses = new ArrayList<>();
        start(MainActivity.class);
        runAddressService();
        // A cleared city is the sign that the second result arrived; the address keeps its earlier
        // value.
        waitFor(() -> LocationHolder.city.isEmpty());
        assertEquals("MG Road, Bengaluru", LocationHolder.address);
    }

    // a newer version on the server shows the forced update, whose button opens the store page
    @Test
    public void newerVersionShowsUpdateDialog() {
        grant(PERMISSIONS);
        // An installed versionCode of 0 makes the server's version count as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        start(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
        assertEquals("Please update to continue.", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be dismissed; its only way out is the update button.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the looper run so the store intent from the click is queued.
        idleFor(100);
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.evmetix.contacts", store.getDataString());
    }

    // a long press on the main FAB asks for the microphone and listens; the spoken text opens Near Me and is searched
    @Test
    public void voiceSearchOpensNearMeWithSpokenText() {
        grant(PERMISSIONS);
        setLocation(12.9716, 77.5946, "MG Road, Bengaluru", "Karnataka");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.fab).performLongClick();
        // Grants whatever the long press asked the system for, here the microphone, which starts
        // the recognizer.
        answerSystem(main, true);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
        // The shadow keeps the listener inside its private state, so reflection calls getState and
        // reads its recognitionListener field.
        RecognitionListener listener = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(shadowOf(recognizer), "getState"), "recognitionListener");
        listener.onBeginningOfSpeech();
        Bundle results = new Bundle();
        // Two candidates are offered; the app uses the first, "Plumber".
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Plumber", "plum bar")));
        shadowOf(recognizer).triggerOnResults(results);
        idleFor(100);
        assertTrue(main.bottomNav.getMenu().findItem(R.id.navigation_near_me).isChecked());
        NearMeFragment nearMe = null;
        // Keeps the last NearMeFragment found among Main's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof NearMeFragment) nearMe = (NearMeFragment) f;
        assertEquals("Plumber", nearMe.messageValue);
        ProfessionalsFragment pros = (ProfessionalsFragment) nearMe.getChildFragmentManager().getFragments().get(0);
        // The query is set on the child fragment after the switch, so it is polled.
        waitFor(() -> pros.searchView.getQuery().toString().equals("Plumber"));
    }

    // logout clears the session and returns to login
    @Test
    public void logoutClearsSessionAndReturnsToLogin() {
        signIn("Ben", "5550100");
        ProfileActivity profile = start(ProfileActivity.class);
        // Drops the starts queued by signIn and the profile screen, so nextIntent returns the one
        // made by logout.
        shadowOf(app).clearNextStartedActivities();
        click(profile, R.id.logout_text);
        assertEquals("0", prefs("login").getString("status", ""));
        for (String key : new String[]{"phoneNo", "fullName", "userId", "jobProvider"}) {
            // Each key must be present and empty, since a removed key would return the null
            // default; the message names the key.
            assertEquals(key, "", prefs("login").getString(key, null));
        }
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    // a push shows a notification with its title and body; the next one replaces it
    @Test
    public void pushShowsNotification() {
        push("Town news", "New posts near you");
        push("Offer", "Post free today");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both pushes use notification id 1, so the second replaces the first and one remains.
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Offer", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Post free today", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("TOWN_NOTIFICATION", shown.getChannelId());
    }

    // ------------------------------------------------------------------ helpers

    /** Launches the splash with this saved status and returns what it opens after its 2 s. */
    private Intent splash(String status) {
        // A null status writes nothing, leaving whatever is already saved.
        if (status != null) {
            prefs("login").edit().putString("status", status).commit();
        }
        start(SplashActivity.class);
        // Splitting the 2 s into 1800 ms and 200 ms proves nothing starts before 1.8 s and a
        // screen starts by 2 s.
        idleFor(1800);
        assertNull(shadowOf(app).peekNextStartedActivity());
        idleFor(200);
        return nextIntent();
    }

    /**
     * Returns only the class name of the screen the splash opened.
     */
    private String splashTo(String status) {
        return splash(status).getComponent().getClassName();
    }

    /** Answers the system's permission dialog the activity asked for, as Android hands the answer back. */
    private void answerSystem(Activity activity, boolean allow) {
        // The request must be the next queued intent, so this is called right after the click that
        // asks.
        Intent dialog = nextIntent();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", dialog.getAction());
        String[] asked = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (allow) {
            // Granting before the result keeps permission checks in step with the answer.
            grant(asked);
        }
        int[] results = new int[asked.length];
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, one for each asked permission.
        Arrays.fill(results, allow ? 0 : -1);
        // Hands back the names and results under the same extras the system uses for a permission
        // request.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Lets the looper run so any screen the answer starts is queued.
        idleFor(100);
    }

    /** The Play Store, which installed the app from a share link carrying this referrer. */
    private void playStoreReferrer(String referrer) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        // The service is registered with the bind action's intent filter, so a bind to the install
        // referrer resolves to it.
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Binding to that component returns this stub instead of a real connection.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                return answer;
            }
        });
    }

    /** Logs in with +91 9876543210 from the login screen and opens the OTP screen the app asks for. */
    private VerifyActivity sendOtp(LoginActivity login) {
        ((CountryCodePicker) login.findViewById(R.id.code_picker)).setCountryForPhoneCode(91);
        type(login, R.id.phone_edit, "9876543210");
        click(login, R.id.login_btn);
        // The OTP request goes to the backend asynchronously, so the test polls until the verify
        // screen is queued.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(VerifyActivity.class);
    }

    /** The SMS Retriever's broadcast with this status and message. */
    private void deliverSms(int status, String message) {
        // The error cases pass a null message and only the status matters.
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(status))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
        idleFor(100);
    }

    /**
     * The five OTP boxes, in reading order.
     */
    private static final int[] OTP_FIELDS = {R.id.otp_edit1, R.id.otp_edit2, R.id.otp_edit3, R.id.otp_edit4, R.id.otp_edit5};

    /**
     * Each box gets one character; a short code clears the remaining boxes, and characters past
     * the fifth are ignored.
     */
    private void typeOtp(VerifyActivity verify, String otp) {
        for (int i = 0; i < OTP_FIELDS.length; i++) {
            type(verify, OTP_FIELDS[i], i < otp.length() ? otp.substring(i, i + 1) : "");
        }
    }

    /**
     * Reads the boxes in order and joins them into one string.
     */
    private String otpTyped(VerifyActivity verify) {
        StringBuilder otp = new StringBuilder();
        for (int id : OTP_FIELDS) {
            otp.append(text(verify, id));
        }
        return otp.toString();
    }

    /** Runs the address service the app started, as Android would. */
    private void runAddressService() {
        // Discards queued service starts until the address service is reached.
        Intent intent = shadowOf(app).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(FetchAddressIntentService.class.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        // Creates and starts the service directly with start id 1, outside the app's own
        // startService call.
        Robolectric.buildService(FetchAddressIntentService.class, intent).create().startCommand(0, 1);
    }

    /** Firebase hands a push to the app's messaging service. */
    private void push(String title, String body) {
        // The action and gcm.notification keys are the ones Firebase reads to build a notification
        // message.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", body);
        // Delivered straight to the messaging service with start id 1, as Firebase would hand it
        // over.
        Robolectric.buildService(PushNotificationService.class, message).create().startCommand(0, 1);
    }
}
