package app.contacts.callbacks;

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
import java.util.Objects;

public class LocationPermissionListener implements PermissionListener {
    public final SplashActivity activity;

    public LocationPermissionListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        if (permissionGrantedResponse.getPermissionName().equals("android.permission.ACCESS_FINE_LOCATION")) {
            SplashActivity splashActivity = this.activity;
            int flag = SplashActivity.DEFAULT_FLAG;
            Objects.requireNonNull(splashActivity);
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.u(10000L);
            locationRequest.t(3000L);
            locationRequest.v(100);
            ArrayList<LocationRequest> arrayList = new ArrayList<>();
            arrayList.add(locationRequest);
            c.h.a.d.d.l.a<c.h.a.d.d.l.a.d.c_2> api = c.h.a.d.h.c_2.a;
            new c.h.a.d.h.h_2(splashActivity).d(new c.h.a.d.h.d(arrayList, false, false, null)).b(new LocationSettingsResolver(splashActivity));
            if (h.h.c.a.a(splashActivity.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == 0 || h.h.c.a.a(splashActivity.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                new c.h.a.d.h.a(splashActivity).e(locationRequest, new LocationUpdateCallback(splashActivity), Looper.getMainLooper());
            }
        }
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        Snackbar.j(this.activity.coordinatorLayout, "Location Permission should be Granted! Please go to App Settings -> Permission and allow!", 0).l();
    }

    @Override // com.karumi.dexter.listener.single.PermissionListener
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }
}
