/*
 * Reacts to the Dexter permission result on the main screen. When fine location is granted, it
 * builds one high-accuracy location request and stores a settings builder for it on the activity.
 * It then asks the settings client whether device settings meet that request, handing the outcome
 * to MainResolutionListener. Finally it starts location updates delivered to
 * LocationUpdateListener on the main thread. Denial is ignored.
 */
package app.contacts.callbacks;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evmetix.contacts.MainActivity;

public class MainLocationPermissionListener implements PermissionListener {
    public final MainActivity activity;

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        String permission = response.getPermissionName();
        // Only the fine-location grant starts anything; a grant for any other permission is
        // ignored.
        if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
            LocationRequest request = new LocationRequest();
            // Updates are wanted every 10 seconds but may arrive as often as every 3 seconds.
            request.setInterval(10000L);
            request.setFastestInterval(3000L);
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            com.google.android.gms.location.LocationSettingsRequest.Builder settingsBuilder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
            settingsBuilder.addLocationRequest(request);
            // Stored before the next line, which reads the builder back from the activity to build
            // the settings request.
            this.activity.locationSettingsBuilder = settingsBuilder;
            new com.google.android.gms.location.SettingsClient(this.activity).checkLocationSettings(this.activity.locationSettingsBuilder.build()).addOnCompleteListener(new MainResolutionListener(this.activity));
            // requestLocationUpdates needs a granted location permission, so the check is repeated
            // here; either fine or coarse is enough.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this.activity.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(this.activity.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                com.google.android.gms.location.FusedLocationProviderClient locationClient = new com.google.android.gms.location.FusedLocationProviderClient(this.activity);
                locationClient.requestLocationUpdates(request, new LocationUpdateListener(this.activity), Looper.getMainLooper());
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken permissionToken) {
        // Goes straight on to the system dialog without showing any explanation first.
        permissionToken.continuePermissionRequest();
    }

    public MainLocationPermissionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
