/*
 * The constructor runs after the base field initializers, so its permission, layout and refusal
 * text replace theirs before onCreate inflates the location layout.
 */
package com.evmetix.contacts.permissions;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.evmetix.contacts.R;

/** Explains and asks for the location permission, then goes on as the contacts screen does, through it if needed. */
public class LocationPermissionActivity extends ContactsPermissionActivity {

    public LocationPermissionActivity() {
        permission = Manifest.permission.ACCESS_FINE_LOCATION;
        layout = R.layout.activity_location_permission;
        refusal = "Location permission is needed to continue";
    }

    @Override
    public void proceed() {
        // If contacts access is already granted, route as the base does. Otherwise the contacts
        // screen comes next, carrying type and name so that its own proceed() routes the same way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            super.proceed();
            return;
        }
        Intent intent = new Intent(this, ContactsPermissionActivity.class);
        intent.putExtra("type", userType);
        intent.putExtra("name", userName);
        startActivity(intent);
        finish();
    }
}
