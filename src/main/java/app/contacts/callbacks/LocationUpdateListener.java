package app.contacts.callbacks;

import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.evmetix.contacts.MainActivity;
import com.evmetix.contacts.fragments.FetchAddressIntentService;

/**
 * Handles one batch of location results, stores the newest fix in LocationHolder and starts
 * address lookup for it.
 */
public class LocationUpdateListener extends c.h.a.d.h.b {
    public final MainActivity activity;

    public LocationUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(LocationResult locationResult) {

        c.h.a.d.h.a mFusedLocationClient = new c.h.a.d.h.a(activity.getApplicationContext());

        // no need to listen to location updates anymore
        mFusedLocationClient.d(this);

        if (locationResult != null) {
            if (locationResult.o.size() > 0) {

                // The last entry is taken as the newest fix; with three fixes, index 2 is used.
                int latest = locationResult.o.size() - 1;
                double latitude = locationResult.o.get(latest).getLatitude();
                double longitude = locationResult.o.get(latest).getLongitude();
                // These static values are later sent as latitude and longitude by the request
                // classes. Until a fix arrives they keep whatever value they held before.
                LocationHolder.latitude = latitude;
                LocationHolder.longitude = longitude;

                // save the location
                Location lastLocation = new Location("providerNA");
                lastLocation.setLatitude(latitude);
                lastLocation.setLongitude(longitude);

                // resolve the address of the location in the background
                Intent intent = new Intent(activity.getApplicationContext(), FetchAddressIntentService.class);
                intent.putExtra("com.evmetix.contacts.RECEIVER", activity.resultReceiver);
                intent.putExtra("com.evmetix.contacts.LOCATION_DATA_EXTRA", lastLocation);
                // The result comes back through the activity's receiver; the provider name on the
                // Location is only a label.
                activity.startService(intent);

            }
        }
    }
}
