/*
 * Shows the referral points passed in by the launching intent and lets the user ask support to
 * release them through a chat link. The contact button opens that link only when
 * isWhatsAppInstalled finds the chat app's package; otherwise it shows a snackbar. onResume
 * requests the wallet for the stored userId each time the screen returns to the foreground, with
 * caching off. The reply goes to ReferralResponseListener and failures go to
 * ReferralErrorListener.
 */
package com.evmetix.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.contacts.callbacks.ReferralErrorListener;
import app.contacts.callbacks.ReferralResponseListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.helper.customfonts.TextViewSFProDisplaySemibold;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralActivity extends AppCompatActivity {

   public static final int DEFAULT_FLAG = 0;

   public CoordinatorLayout coordinatorLayout;

   /**
    * Shared "login" preferences; onResume checks them for userId to decide whether to fetch the
    * wallet.
    */
   public SharedPreferences loginPrefs;

   public Button contactButton;

   public TextViewSFProDisplaySemibold pointsText;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_referral);
      
      getSupportActionBar().hide();

      coordinatorLayout = findViewById(R.id.coordinator_layout);
      // My SharedPreferences
      loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);

      pointsText = findViewById(R.id.points_text);
      contactButton = findViewById(R.id.contact_btn);

      final Intent intent = getIntent();
      final Bundle baggage = intent.getExtras();
      if(baggage != null) {
         // The points string is shown as given; without extras the layout's own text stays.
         final String points = baggage.getString("points");
         pointsText.setText(points);
      }

      contactButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            final boolean isAppInstalled = isWhatsAppInstalled();
            if(isAppInstalled) {
               final Intent whatsIntent = new Intent(Intent.ACTION_VIEW);
               final String SUPPORT_NUMBER = "+919000000000";
               // TEXT starts with & so that, appended after the phone number, it adds a second
               // query parameter carrying the prefilled message.
               final String TEXT = "&text=Hi, I would like to release my directory points to my bank account.\n";
               final String url = "http://api.whatsapp.com/send?phone="
                       + SUPPORT_NUMBER + TEXT;
               whatsIntent.setData(Uri.parse(url));
               startActivity(whatsIntent);
            }
            else {
               final Snackbar snackbar = Snackbar.make(coordinatorLayout, "Whatsapp is not Installed in your Phone", Snackbar.LENGTH_LONG);
               snackbar.show();
            }
         }
      });
   }

   private boolean isWhatsAppInstalled() {
      PackageManager pm = getPackageManager();
      boolean app_installed;
      try {
         // getPackageInfo throws NameNotFoundException when the package is absent, so reaching the
         // next line means the app is installed.
         pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
         app_installed = true;
      }
      catch (PackageManager.NameNotFoundException e) {
         app_installed = false;
      }
      return app_installed ;
   }

   @Override
   public void onResume() {
      super.onResume();
      // If user is registered (his/her id stored in SharedPreferences), then fetch the wallet
      if (loginPrefs.contains("userId")) {
         final String user_id = loginPrefs.getString("userId", "");
         final String WALLET_URL = "https://directory-app.example/app/v1/my_wallet.php?user_id=";
         // The id goes in the query string, and the same id is also put in the JSON body below.
         final String URL = WALLET_URL + user_id;

         JSONObject jsonBody = new JSONObject();
         try {
            jsonBody.put("user_id", user_id);
         } catch (JSONException e) {
            Log.e("JSONObject Here", e.toString());
         }

         // Volley delivers the parsed JSON reply to ReferralResponseListener and any failure to
         // ReferralErrorListener, both on the main thread.
         JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                 Request.Method.GET,
                 URL,
                 jsonBody,
                 new ReferralResponseListener(this),
                 new ReferralErrorListener(this)
         );
         jsonObjectRequest.setShouldCache(false); // Used to disable cache

         // Create Request QUEUE
         RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
         // Clearing the queue's cache along with setShouldCache(false) makes each resume ask the
         // server for fresh wallet data instead of reusing a stored reply.
         requestQueue.getCache().clear();
         // Add Request to Queue
         requestQueue.add(jsonObjectRequest);
      }
   }

}
