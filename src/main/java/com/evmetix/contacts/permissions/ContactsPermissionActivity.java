/*
 * Explains one runtime permission, requests it on a button tap, then routes onward. The
 * permission, layout and refusal text are fields rather than constants, so a subclass constructor
 * can replace them before onCreate uses them. A grant calls proceed(). proceed() picks
 * LoginActivity for type "login", BlindModeActivity when the stored login status is "3", and
 * MainActivity otherwise. A refusal only shows a toast, and the user can tap again.
 */
package com.evmetix.contacts.permissions;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.evmetix.contacts.BlindModeActivity;
import com.evmetix.contacts.MainActivity;
import com.evmetix.contacts.R;
import com.evmetix.contacts.login.LoginActivity;

public class ContactsPermissionActivity extends AppCompatActivity {

    /**
     * Checked in onRequestPermissionsResult, so results of other requests are ignored.
     */
    public static final int PERMISSION_REQUEST_CODE = 102;

    // the permission this screen explains and asks for, its layout, and what a refusal says
    public String permission = Manifest.permission.READ_CONTACTS;
    public int layout = R.layout.activity_contacts_permission;
    public String refusal = "Contacts permission is needed to continue";

    public Button allowButton;
    public SharedPreferences loginPrefs;

    // "guest" or "login" (SplashActivity, SplashActivity2, WelcomeActivity); absent after a login
    public String userType = "";
    public String userName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the layout field, so a value a subclass sets in its constructor takes effect.
        setContentView(layout);
        getSupportActionBar().hide();

        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        allowButton = findViewById(R.id.allow_btn);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Extras are optional. Absent ones keep the empty defaults, which send routing to the
            // stored status.
            userType = bundle.getString("type", "");
            userName = bundle.getString("name", "");
        }

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(ContactsPermissionActivity.this,
                        new String[]{permission}, PERMISSION_REQUEST_CODE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // Only the first result counts, matching the single permission requested. An empty array,
        // as when the request is interrupted, is treated as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceed();
        } else {
            Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
        }
    }

    public void proceed() {
        Intent intent;
        if (userType.equals("login")) {
            intent = new Intent(this, LoginActivity.class);
        } else if (loginPrefs.getString("status", "").equals("3")) {
            intent = new Intent(this, BlindModeActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // finish() drops this screen, so Back does not return to it.
        finish();
    }
}
