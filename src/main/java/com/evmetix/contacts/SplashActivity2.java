/*
 * Starts up by asking a home-screen endpoint how to route and leaves the routing to the callbacks
 * it registers. When fine location is already granted, onCreate first runs a Dexter check with
 * SplashPermissionListener. It then sends a GET whose reply goes to SplashRouteListener and whose
 * failure goes to SplashErrorListener. checkPermissionsAndProceed is the gate for moving on: it
 * returns true only when both location and contacts are granted, and otherwise starts the matching
 * permission screen and finishes this activity.
 */
package com.evmetix.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.contacts.callbacks.SplashErrorListener;
import app.contacts.callbacks.SplashPermissionListener;
import app.contacts.callbacks.SplashRouteListener;
import app.onboarding.BaseActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import com.karumi.dexter.Dexter;
import com.evmetix.contacts.permissions.ContactsPermissionActivity;
import com.evmetix.contacts.permissions.LocationPermissionActivity;

import androidx.core.content.ContextCompat;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity2 extends BaseActivity {

   public SharedPreferences loginPrefs;
   public CoordinatorLayout coordinatorLayout;

   /**
    * Forwarded as the type extra to whichever permission screen checkPermissionsAndProceed opens.
    */
   public String userType = "guest";

   public static final int DEFAULT_FLAG = 0;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_splash2);

      Objects.requireNonNull(getSupportActionBar()).hide();

      loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
      coordinatorLayout = findViewById(R.id.coordinator_layout);
      if(ContextCompat.checkSelfPermission(
              this,
              Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
      ) { // Location Permission has been granted
         // Check Location Permission using Dexter Library
         Dexter.withActivity(this)
                 .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                 .withListener(new SplashPermissionListener(this))
                 .check();
      }

      /// Volley GET Request //
      JSONObject jsonBody = new JSONObject();
      try {
         // The body carries a fixed time_stamp value, though the request below is sent as a GET.
         jsonBody.put("time_stamp", "123");
      } catch (JSONException e){
         Log.e("JSONObject Here", e.toString());
      }

      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
              Request.Method.GET,
              "https://media-api.example/app/video_talks/home_screen.php",
              jsonBody,
              new SplashRouteListener(this),
              new SplashErrorListener(this)
      );
      // The first attempt waits 10 seconds. With Volley's default single retry and backoff
      // multiplier of 1, the retry waits 10000 + 10000 * 1 = 20000 ms before SplashErrorListener
      // is called.
      jsonObjectRequest.setRetryPolicy(
              new DefaultRetryPolicy(
                      10000,
                      DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
              )
      );
      jsonObjectRequest.setShouldCache(false); // Used to disable cache

      // Create a Request queue provided by Volley library
      RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
      // Clearing the cache together with setShouldCache(false) keeps a stored routing reply from
      // being reused.
      requestQueue.getCache().clear();
      // Add Request to Queue
      requestQueue.add(jsonObjectRequest);
      /// Volley GET Request Block Ends Here ///
   }

   /**
    * Location is checked before contacts, so a user missing both sees the location screen first.
    * On false this activity is already finishing, so the caller must not start another screen.
    */
   public final boolean checkPermissionsAndProceed() {
      Intent intent;
      if(!(ContextCompat.checkSelfPermission(
              this,
              Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
      ) { // Location Permission has Not been granted
         intent = new Intent(this, LocationPermissionActivity.class);
      }
      else { // Location Permission has been granted from user
         if(!(ContextCompat.checkSelfPermission(
                 this,
                 Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
         ) { // If user has not provided Contacts Permission
            // Proceed to Contacts Permission Activity to explain User about Contacts Permission
            intent = new Intent(this, ContactsPermissionActivity.class);
         }
         else
            return true;
      }
      // The permission screen receives the current userType, which is "guest" unless changed; the
      // name extra is always empty.
      intent.putExtra("type", userType);
      intent.putExtra("name", "");
      startActivity(intent);
      finish();
      return false;
   }

}
