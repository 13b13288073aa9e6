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
 * One-shot location callback: it unregisters itself on the first delivery, then stores the fix and
 * loads listings for it.
 */
public class LocationUpdateCallback extends c.h.a.d.h.b {

    public final BusinessListFragment fragment;

    public LocationUpdateCallback(BusinessListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(LocationResult locationResult) {

        c.h.a.d.h.a fusedLocationProviderClient = new c.h.a.d.h.a(fragment.j());
        // Removes this callback right away, so later updates from the 10 s request are not
        // delivered and listings are fetched once per request.
        fusedLocationProviderClient.d(this);

        if (locationResult != null && locationResult.o.size() > 0) {

            // The result list is oldest first, so the last entry is the newest fix; with 3 fixes
            // the index is 2.
            int latestLocationIndex = locationResult.o.size() - 1;
            double latitude = locationResult.o.get(latestLocationIndex).getLatitude();
            double longitude = locationResult.o.get(latestLocationIndex).getLongitude();
            LocationHolder.latitude = latitude;
            LocationHolder.longitude = longitude;

            // A coordinate of exactly 0 is treated as "no location", the same test the fragment
            // uses before fetching.
            if (LocationHolder.latitude == 0 || LocationHolder.longitude == 0) {
                Toast.makeText(fragment.n(), "Location not found", Toast.LENGTH_SHORT).show();
            } else {

                fragment.statusText.setVisibility(View.GONE);
                if (ConnectivityHelper.isNetworkConnected(fragment.j())) {
                    fragment.fetchBusinessListings(LocationHolder.latitude, LocationHolder.longitude);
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
            Intent myIntent = new Intent(fragment.n(), FetchAddressIntentService.class);
            myIntent.putExtra("com.evmetix.contacts.RECEIVER", fragment.addressReceiver);
            myIntent.putExtra("com.evmetix.contacts.LOCATION_DATA_EXTRA", location);
            fragment.n().startService(myIntent);
        }
    }
}
