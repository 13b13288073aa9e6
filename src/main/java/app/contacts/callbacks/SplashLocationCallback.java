package app.contacts.callbacks;

import com.google.android.gms.location.LocationResult;
import com.evmetix.contacts.SplashActivity2;

public class SplashLocationCallback extends c.h.a.d.h.b {
    public final SplashActivity2 activity;

    @Override
    public void a(LocationResult locationResult) {
        c.h.a.d.h.a locationClient = new c.h.a.d.h.a(this.activity.getApplicationContext());
        locationClient.d(this);
        if (locationResult.o.size() > 0) {
            int i = locationResult.o.size() - 1;
            double latitude = locationResult.o.get(i).getLatitude();
            double longitude = locationResult.o.get(i).getLongitude();
            LocationHolder.latitude = latitude;
            LocationHolder.longitude = longitude;
        }
    }

    public SplashLocationCallback(SplashActivity2 splashActivity) {
        this.activity = splashActivity;
    }
}
