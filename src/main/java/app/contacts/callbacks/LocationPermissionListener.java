/*
 * Dexter callback for the fine-location request made on the splash screen. When the permission is
 * granted it builds one high-accuracy LocationRequest and asks the Play services SettingsClient to
 * check device location settings, with LocationSettingsResolver handling the outcome. It then
 * starts fused location updates, delivered to LocationUpdateCallback on the main looper. Denial
 * shows a snackbar on the splash layout, and a rationale prompt just continues the request.
 */
package app.contacts.callbacks;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evmetix.contacts.SplashActivity;

import java.util.ArrayList;

public class LocationPermissionListener implements PermissionListener {
    public final SplashActivity activity;

    public LocationPermissionListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        if (permissionGrantedResponse.getPermissionName().equals("android.permission.ACCESS_FINE_LOCATION")) {
            SplashActivity splashActivity = this.activity;
            LocationRequest locationRequest = new LocationRequest();
            // Updates are requested every 10 seconds but accepted as often as every 3 seconds when
            // they are already being produced for other clients.
            locationRequest.setInterval(10000L);
            locationRequest.setFastestInterval(3000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            ArrayList<LocationRequest> requests = new ArrayList<>();
            requests.add(locationRequest);
            // The settings check and the update request run independently; updates are requested
            // without waiting for this check to complete.
            new com.google.android.gms.location.SettingsClient(splashActivity).checkLocationSettings(new com.google.android.gms.location.LocationSettingsRequest.Builder().addAllLocationRequests(requests).build()).addOnCompleteListener(new LocationSettingsResolver(splashActivity));
            // requestLocationUpdates throws SecurityException without a location permission, so it
            // is guarded here; either fine or coarse permission is enough.
            if (androidx.core.content.ContextCompat.checkSelfPermission(splashActivity.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(splashActivity.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                // Passing the main looper means LocationUpdateCallback runs on the UI thread.
                new com.google.android.gms.location.FusedLocationProviderClient(splashActivity).requestLocationUpdates(locationRequest, new LocationUpdateCallback(splashActivity), Looper.getMainLooper());
            }
        }
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        Snackbar.make(this.activity.coordinatorLayout, "Location Permission should be Granted! Please go to App Settings -> Permission and allow!", Snackbar.LENGTH_LONG).show();
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }
}
