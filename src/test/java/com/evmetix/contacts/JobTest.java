package com.evmetix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.evmetix.contacts.login.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hbb20.CountryCodePicker;
import com.karumi.dexter.DexterActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.contacts.callbacks.AppSession;
import app.contacts.callbacks.LocationHolder;
import backend.BackendServer;

/**
 * Base of the job tests: each test runs the app's own screens under Robolectric against a fresh backend stand-in
 * (empty store plus stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {PlacedGeocoder.class, JobTest.AndroidRetrofit.class})
public abstract class JobTest {

    protected BackendServer backend;
    protected Application app;

    /** Retrofit on a device (java.vm.name Dalvik) answers on the main thread; Robolectric runs on a JVM. */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class AndroidRetrofit {
        @Implementation
        protected Executor defaultCallbackExecutor() {
            // Callbacks posted here run only when a test idles the main looper, as waitFor and
            // click do.
            return new Handler(Looper.getMainLooper())::post;
        }
    }

    @Before
    public void startBackend() throws Exception {
        // A new server for each test, so no stored rows carry over from the previous test.
        backend = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // the app keeps these between screens in static fields
        LocationHolder.latitude = 0.0;
        LocationHolder.longitude = 0.0;
        LocationHolder.address = "";
        LocationHolder.city = "";
        LocationHolder.postalCode = "";
        // Every public field is set with a null target to "". Any field that is not a static
        // String makes set throw.
        for (Field field : AppSession.class.getFields()) {
            field.set(null, "");
        }
        PlacedGeocoder.addresses = Collections.emptyList();
        // Nulls Dexter's static instance so a previous test's instance is not reused.
        Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        // as on a device: Picasso's provider (added by the library's manifest) gives Picasso its context,
        // FileProvider's roots are those of this run's files, the installed app is signed and has an ANDROID_ID
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.evmetix.contacts.com.squareup.picasso");
        // FileProvider caches its roots in a static map. Clearing it makes them be read again for
        // this run's files.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082030d308201f5a003")};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds; backend answers arrive on Volley's and OkHttp's threads. */
    protected void waitFor(BooleanSupplier condition) {
        // A 20 s real-time limit, because network answers arrive in wall-clock time, not looper
        // time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before each check runs callbacks that background threads have already posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // A 20 ms real-time pause lets network threads progress before the looper is idled
            // again.
            SystemClock.sleep(20);
        }
    }

    /** Lets time pass on the main looper (timers, delayed finishes). */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so work done in onResume
        // has already begun when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app asked for: checks its class and starts it as Android would. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertNotNull("no activity started", intent);
        // getComponent() is null for an implicit intent, so this line only suits explicit ones.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected Intent nextIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Answers Dexter's pending permission request: Dexter shows its own transparent activity first. */
    protected void answerDexter(boolean grant) {
        Intent intent = nextIntent();
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        DexterActivity dexter = start(DexterActivity.class, intent);
        // Lets Dexter's activity reach its permission request before the request is read back.
        idleFor(100);
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        if (grant) {
            // Granting on the package as well makes later permission checks agree with the result
            // delivered below.
            shadowOf(app).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        java.util.Arrays.fill(results, grant ? 0 : -1);
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, results);
        idleFor(100);
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Puts the device at a place: the location stand-in hands the fix on, Geocoder names it. */
    protected void setLocation(double latitude, double longitude, String addressLine, String city) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, addressLine);
        address.setAdminArea(city);
        address.setPostalCode("560001");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        // Set before the fix is simulated, so anything that geocodes on receiving the fix finds
        // the address ready.
        PlacedGeocoder.addresses = Collections.singletonList(address);
        shadowOf(manager).simulateLocation(location);
    }

    /** Logs in through the app's own login screen (a non-91 number logs in without OTP) and returns the user id. */
    protected String signIn(String name, String phone) {
        grant("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_CONTACTS");
        prefs("login").edit().remove("jobProvider").apply(); // written again when my_subscriptions answers
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("listing", "add").putExtra("name", name));
        ((CountryCodePicker) login.findViewById(R.id.code_picker)).setCountryForPhoneCode(1);
        type(login, R.id.phone_edit, phone);
        click(login, R.id.login_btn);
        // Waits on both keys, because status 1 can be written before the subscriptions reply
        // stores jobProvider.
        waitFor(() -> prefs("login").getString("status", "").equals("1") && prefs("login").contains("jobProvider"));
        // Drops screens started during login, so next() and nextIntent() see only what the test
        // triggers.
        shadowOf(app).clearNextStartedActivities();
        return prefs("login").getString("userId", "");
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        // Runs work the click posted to the main looper. Network replies still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Volley's network threads now running: each request queue starts four, and its stop() ends them. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
    }

    /** POSTs a form to the stand-in as another device of the app would; returns the reply. */
    protected static JsonObject post(String url, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            // kv alternates names and values, and an odd count throws on the last name. Only
            // values are encoded: ("a", "x y") gives a=x+y.
            for (int i = 0; i < kv.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status, and that surfaces below as an
            // AssertionError.
            try (InputStream in = c.getInputStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any failure fails the test directly, so callers need not handle checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** The text of the snackbar shown in the activity, or "" when none. */
    protected String snackbar(Activity activity) {
        // Searches only this activity's decor view and returns the first snackbar text found.
        TextView view = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? "" : view.getText().toString();
    }
}
