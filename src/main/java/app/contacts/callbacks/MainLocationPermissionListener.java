package app.contacts.callbacks;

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
        if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
            LocationRequest request = new LocationRequest();
            request.u(10000L);
            request.t(3000L);
            request.v(100);
            c.h.a.d.h.d.a settingsBuilder = new c.h.a.d.h.d.a();
            settingsBuilder.a(request);
            this.activity.locationSettingsBuilder = settingsBuilder;
            new c.h.a.d.h.h_2(this.activity).d(this.activity.locationSettingsBuilder.b()).b(new MainResolutionListener(this.activity));
            if (h.h.c.a.a(this.activity.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == 0 || h.h.c.a.a(this.activity.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                c.h.a.d.h.a locationClient = new c.h.a.d.h.a(this.activity);
                locationClient.e(request, new LocationUpdateListener(this.activity), Looper.getMainLooper());
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }

    public MainLocationPermissionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
