package com.evmetix.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start command: runs the app as Android would, under Robolectric, against the backend stand-in. It starts
 * the manifest's launcher activity, lets its timers run, starts each activity the app asks for, saves a PNG of
 * each screen under target/screens and prints each activity's name. With -Dstart.as=guest the device already has a
 * guest session and its permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        // The Picasso provider is set up by hand, under the app's authority, before any screen
        // loads images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.evmetix.contacts.com.squareup.picasso");
        if ("guest".equals(System.getProperty("start.as"))) { // a device where a guest already uses the app
            // Status "2" is the saved value the splash treats as a guest.
            RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("status", "2").apply();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_CONTACTS);
        }
        try {
            Intent next = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
            // The cap of 10 screens ends the run if the app keeps starting activities; a null next
            // ends it once a screen starts nothing.
            for (int screen = 1; next != null && screen <= 10; screen++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                // Up to 30 rounds of 100 ms of main-looper time, about 3 s, so a 2 s splash timer
                // fires. The real 50 ms sleep gives backend replies on other threads time to
                // arrive. The loop stops early once the activity finishes.
                for (int i = 0; i < 30 && !activity.isFinishing(); i++) { // timers, and answers from the backend
                    shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                    Thread.sleep(50);
                }
                System.out.println("Screen " + screen + ": " + type.getName());
                save(activity.getWindow().getDecorView(), new File("target/screens/" + screen + "-" + type.getSimpleName() + ".png"));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } finally {
            // The backend is stopped even when a screen throws.
            server.stop();
        }
    }

    private static void save(View view, File file) throws Exception {
        file.getParentFile().mkdirs();
        // The window size comes from the w360dp-h640dp qualifier; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
