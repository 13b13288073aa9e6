package app.jobseekers;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.Toast;

import app.contacts.callbacks.ConnectivityHelper;
import app.contacts.callbacks.LocationHolder;

import com.google.android.gms.location.LocationResult;
import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.fragments.FetchAddressIntentService;

/**
 * One-shot location callback for JobSeekerFragment: unregisters at the first delivery, stores the
 * fix and loads nearby job seekers.
 */
public class LocationUpdateHandler extends c.h.a.d.h.b {

    public final JobSeekerFragment fragment;

    public LocationUpdateHandler(JobSeekerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(LocationResult locationResult) {

        c.h.a.d.h.a fusedLocationProviderClient = new c.h.a.d.h.a(fragment.j());
        // Removing itself first means later periodic updates never reach this callback.
        fusedLocationProviderClient.d(this);

        if (locationResult != null && locationResult.o.size() > 0) {

            // The newest fix is last in the list; with 2 fixes the index used is 1.
            int latestLocationIndex = locationResult.o.size() - 1;
            double latitude = locationResult.o.get(latestLocationIndex).getLatitude();
            double longitude = locationResult.o.get(latestLocationIndex).getLongitude();
            LocationHolder.latitude = latitude;
            LocationHolder.longitude = longitude;

            // A coordinate of exactly 0 counts as "no location" and skips the fetch, but the
            // values are already stored in LocationHolder.
            if (LocationHolder.latitude == 0 || LocationHolder.longitude == 0) {
                Toast.makeText(fragment.n(), "Location not found", Toast.LENGTH_SHORT).show();
            } else {

                fragment.statusText.setVisibility(View.GONE);
                if (ConnectivityHelper.isNetworkConnected(fragment.j())) {
                    fragment.fetchNearbyJobSeekers(LocationHolder.latitude, LocationHolder.longitude);
                } else {
                    fragment.statusText.setVisibility(View.VISIBLE);
                    fragment.statusText.setText("No Internet Connection");
                    Snackbar.j(fragment.coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).l();
                }
            }

            //Reverse geocoding search
            Location location = new Location("providerNA");
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            //Get Address from Latitude & Longitude
            fragment.n().startService(new Intent(fragment.n(), FetchAddressIntentService.class)
                    .putExtra("com.evmetix.contacts.RECEIVER", fragment.resultReceiver)
                    .putExtra("com.evmetix.contacts.LOCATION_DATA_EXTRA", location));
        }
    }
}
