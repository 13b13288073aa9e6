package app.contacts.callbacks;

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
        if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
            LocationRequest request = new LocationRequest();
            request.u(10000L);
            request.t(3000L);
            request.v(100);
            ArrayList<LocationRequest> requests = new ArrayList<>();
            requests.add(request);
            new c.h.a.d.h.h_2(this.activity).d(new c.h.a.d.h.d(requests, false, false, null)).b(new SplashResolutionListener(this.activity));
            if (h.h.c.a.a(this.activity.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == 0 || h.h.c.a.a(this.activity.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                c.h.a.d.h.a locationClient = new c.h.a.d.h.a(this.activity);
                locationClient.e(request, new SplashLocationCallback(this.activity), Looper.getMainLooper());
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        Snackbar.j(this.activity.coordinatorLayout, "Location Permission should be Granted! Please go to App Settings -> Permission and allow!", 0).l();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }

    public SplashPermissionListener(SplashActivity2 splashActivity) {
        this.activity = splashActivity;
    }
}
