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
import androidx.core.content.ContextCompat;

import com.evmetix.contacts.BlindModeActivity;
import com.evmetix.contacts.MainActivity;
import com.evmetix.contacts.R;
import com.evmetix.contacts.login.LoginActivity;

public class LocationPermissionActivity extends AppCompatActivity {

    public static final int PERMISSION_REQUEST_CODE = 101;

    public Button allowButton;
    public SharedPreferences loginPrefs;

    // "guest" or "login" (SplashActivity, SplashActivity2, WelcomeActivity); absent after a login
    public String userType = "";
    public String userName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);
        getSupportActionBar().hide();

        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        allowButton = findViewById(R.id.allow_btn);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userType = bundle.getString("type", "");
            userName = bundle.getString("name", "");
        }

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(LocationPermissionActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceed();
        } else {
            Toast.makeText(this, "Location permission is needed to continue", Toast.LENGTH_SHORT).show();
        }
    }

    public void proceed() {
        Intent intent;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(this, ContactsPermissionActivity.class);
            intent.putExtra("type", userType);
            intent.putExtra("name", userName);
        } else if (userType.equals("login")) {
            intent = new Intent(this, LoginActivity.class);
        } else if (loginPrefs.getString("status", "").equals("3")) {
            intent = new Intent(this, BlindModeActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
