package com.evmetix.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.contacts.callbacks.LocationPermissionListener;

import com.karumi.dexter.Dexter;
import com.evmetix.contacts.login.RegisterActivity;
import com.evmetix.contacts.permissions.ContactsPermissionActivity;
import com.evmetix.contacts.permissions.LocationPermissionActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Objects;

/**
 * Entry screen. After 2 seconds it routes by the "status" in the "login" preferences: "1" and "2"
 * go to MainActivity, "3" goes to BlindModeActivity, and any other value or none goes to
 * RegisterActivity. A missing permission diverts the first three routes.
 */
public class SplashActivity extends AppCompatActivity {

   public SharedPreferences loginPrefs;
   public CoordinatorLayout coordinatorLayout;

   public String userType = "guest";

   public static final int DEFAULT_FLAG = 0;
      
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      setContentView(R.layout.activity_splash);

      Objects.requireNonNull(getSupportActionBar()).hide();

      loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
      coordinatorLayout = findViewById(R.id.coordinator_layout);
      // Dexter runs only when fine location is already granted.
      if(ContextCompat.checkSelfPermission(
              this,
              Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
      ) { // Location Permission has been granted
         // Check Location Permission using Dexter Library
         Dexter.withActivity(this)
                 .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                 .withListener(new LocationPermissionListener(this))
                 .check();
      }

      Handler handler = new Handler();
      Runnable runnable = new Runnable() {
         public void run() {
            // The user left the splash screen before the delay ran out.
            if (isFinishing()) return;
            Intent intent;
            // Load next activity on top of this activity
            // If user is already registered (his/her details stored in SharedPreferences), then open Main Activity
            if (loginPrefs.contains("status")) {
               final String status = loginPrefs.getString("status", "");
               if (status.equals("1")) {
                  // On false, checkPermissionsAndProceed has already started a permission screen
                  // and finished this one. The runnable must return without starting anything
                  // else.
                  if(checkPermissionsAndProceed(SplashActivity.this))
                     intent = new Intent(SplashActivity.this, MainActivity.class);
                  else
                     return;
                  // userType is set after the check, so a permission screen receives the value it
                  // held before, "guest" by default.
                  userType = "guest";
               }
               else if (status.equals("2")) { // Guest Mode
                  userType = "guest";
                  if(checkPermissionsAndProceed(SplashActivity.this))
                     intent = new Intent(SplashActivity.this, MainActivity.class);
                  else
                     return;
               }
               else if (status.equals("3")) {
                  if(checkPermissionsAndProceed(SplashActivity.this))
                     intent = new Intent(SplashActivity.this, BlindModeActivity.class);
                  else
                     return;
               }
               else // User not logged in, go to Register Activity
                  intent = new Intent(SplashActivity.this, RegisterActivity.class);
            } else // User not logged in, go to Register Activity
               intent = new Intent(SplashActivity.this, RegisterActivity.class);

            startActivity(intent);
            finish();
         }
      };
      // This is also the window in which isFinishing() can become true before the runnable runs.
      int SPLASH_TIME_OUT = 2000; // 2 seconds
      handler.postDelayed(runnable, SPLASH_TIME_OUT);
   }

   /**
    * Returns true only when fine location and contacts are both granted. Otherwise it starts the
    * screen for the first missing permission, location before contacts, passing userType and an
    * empty name. It then finishes the activity and returns false.
    */
   public static boolean checkPermissionsAndProceed(final SplashActivity activity) {
      Intent intent;
      if(!(ContextCompat.checkSelfPermission(
              activity,
              Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
      ) { // Location Permission has Not been granted
         intent = new Intent(activity, LocationPermissionActivity.class);
      }
      else { // Location Permission has been granted from user
         if(!(ContextCompat.checkSelfPermission(
                 activity,
                 Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
         ) { // If user has not provided Contacts Permission
            // Proceed to Contacts Permission Activity to explain User about Contacts Permission
            intent = new Intent(activity, ContactsPermissionActivity.class);
         }
         else
            return true;
      }
      intent.putExtra("type", activity.userType);
      intent.putExtra("name", "");
      activity.startActivity(intent);
      activity.finish();
      return false;
   }

}
