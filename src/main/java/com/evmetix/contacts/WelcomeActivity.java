/*
 * Greets the user and decides whether to go straight on, continue as a guest or log in. onCreate
 * builds a greeting from the name extra. When the stored status is "1" or "2", it moves to
 * MainActivity once both permissions are granted. The remind-me link saves guest preferences and
 * goes to MainActivity, and the login button goes to LoginActivity. Each route first passes
 * through checkPermissionsAndProceed, which opens a permission screen and finishes this activity
 * when location or contacts access is missing, forwarding userType so that screen knows which path
 * the user chose.
 */
package com.evmetix.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.onboarding.AppSignatureHelper;

import com.evmetix.contacts.login.LoginActivity;
import com.evmetix.contacts.permissions.ContactsPermissionActivity;
import com.evmetix.contacts.permissions.LocationPermissionActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public class WelcomeActivity extends AppCompatActivity {

   public SharedPreferences loginPrefs;

   public TextView titleText;
   public Button loginButton;
   public TextView remindMeText;

   /**
    * Filled from the name extra; it stays empty when no extras are passed.
    */
   public String userName = "";

   /**
    * The login button sets this to "login" before the permission check, so the permission screen
    * receives it as the type extra.
    */
   public String userType = "guest";

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      final Window window = getWindow();
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);

      setContentView(R.layout.activity_welcome);

      Objects.requireNonNull(getSupportActionBar()).hide();

      new AppSignatureHelper(this);

      titleText = findViewById(R.id.title_text);
      final EditText phoneEdit = findViewById(R.id.phone_edit);
      loginButton = findViewById(R.id.login_btn);
      remindMeText = findViewById(R.id.remind_me_text);

      // My SharedPreferences
      loginPrefs = getSharedPreferences("login", MODE_PRIVATE);

      final CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);

      final Intent intent = getIntent();
      final Bundle baggage = intent.getExtras();
      if(baggage != null) {
         userName = baggage.getString("name", "");
         final String listingType = baggage.getString("listing", "");
         // adding user name to title
         final String userNameTitle = "Hi " + userName + ",\nWelcome to Local Directory";
         titleText.setText(userNameTitle);
      }

      // If user is already registered (his/her details stored in SharedPreferences), then open Main Activity
      if(loginPrefs.contains("status")) {
         final String status = loginPrefs.getString("status", "");
         // Status "1" and "2" take the same route; any other stored status leaves the user on this
         // screen.
         if(status.equals("1")) {
            // When a permission is missing, checkPermissionsAndProceed has already opened a
            // permission screen and finished this activity, so nothing else is started here.
            if(checkPermissionsAndProceed()) {
               Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
               startActivity(mainIntent);
               finish();
            }
         }
         else if(status.equals("2")) {
            if(checkPermissionsAndProceed()) {
               Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
               startActivity(mainIntent);
               finish();
            }
         }
      }

      remindMeText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Guest mode stores status "2" with an empty phone and token, so on a later start of
            // this screen the status check above sends the user straight on.
            SharedPreferences.Editor editor = loginPrefs.edit();

            editor.putString("phoneNo", "");
            editor.putString("token", "");
            editor.putString("status", "2");
            // apply writes to disk in the background, but the new values are already visible to
            // reads made right after.
            editor.apply();
            userType = "guest";
            if(checkPermissionsAndProceed()) {
               Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
               startActivity(intent);
               finish();
            }
         }
      });

      loginButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            userType = "login";
            if(checkPermissionsAndProceed()) {
               Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
               startActivity(intent);
               finish();
            }
         }
      });

   }

   /**
    * Location is checked before contacts, so each call opens at most one permission screen. It
    * returns true only when both are granted. On false this activity is finishing and the caller
    * must not navigate. The name extra is always empty rather than userName.
    */
   public final boolean checkPermissionsAndProceed() {
      Intent intent;
      if(!(ContextCompat.checkSelfPermission(
              WelcomeActivity.this,
              Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
      ) { // Location Permission has Not been granted
         intent = new Intent(WelcomeActivity.this, LocationPermissionActivity.class);
      }
      else { // Location Permission has been granted from user
         if(!(ContextCompat.checkSelfPermission(
                 WelcomeActivity.this,
                 Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
         ) { // If user has not provided Contacts Permission
            // Proceed to Contacts Permission Activity to explain User about Contacts Permission
            intent = new Intent(WelcomeActivity.this, ContactsPermissionActivity.class);
         }
         else
            return true;
      }
      intent.putExtra("type", userType);
      intent.putExtra("name", "");
      startActivity(intent);
      finish();
      return false;
   }

}
