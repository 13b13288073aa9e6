/*
 * Reacts to the location permission result on the second splash screen. A fine-location grant
 * builds one high-accuracy request and asks the settings client to check device settings, with
 * SplashResolutionListener handling the outcome. It then starts location updates that
 * SplashLocationCallback receives on the main thread. A denial shows a snackbar telling the user
 * to allow the permission in app settings.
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
import com.evmetix.contacts.SplashActivity2;

import java.util.ArrayList;

public class SplashPermissionListener implements PermissionListener {
    public final SplashActivity2 activity;

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        String permission = response.getPermissionName();
        // Grants for other permissions fall through and do nothing.
        if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
            LocationRequest request = new LocationRequest();
            // The timing matches the main screen: a 10 second interval, with fixes accepted as
            // often as every 3 seconds.
            request.setInterval(10000L);
            request.setFastestInterval(3000L);
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // The builder call used below takes a collection, so the single request is wrapped in
            // a list; the builder itself is not kept.
            ArrayList<LocationRequest> requests = new ArrayList<>();
            requests.add(request);
            new com.google.android.gms.location.SettingsClient(this.activity).checkLocationSettings(new com.google.android.gms.location.LocationSettingsRequest.Builder().addAllLocationRequests(requests).build()).addOnCompleteListener(new SplashResolutionListener(this.activity));
            // requestLocationUpdates requires a granted permission, so it is checked again here;
            // either fine or coarse location suffices.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this.activity.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(this.activity.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                com.google.android.gms.location.FusedLocationProviderClient locationClient = new com.google.android.gms.location.FusedLocationProviderClient(this.activity);
                locationClient.requestLocationUpdates(request, new SplashLocationCallback(this.activity), Looper.getMainLooper());
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        Snackbar.make(this.activity.coordinatorLayout, "Location Permission should be Granted! Please go to App Settings -> Permission and allow!", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken permissionToken) {
        // Goes straight on to the system prompt with no explanation step.
        permissionToken.continuePermissionRequest();
    }

    public SplashPermissionListener(SplashActivity2 splashActivity) {
        this.activity = splashActivity;
    }
}
