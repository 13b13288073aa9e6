/*
 * Takes the first batch of location updates for a BusinessListFragment, stores the newest fix in
 * LocationHolder, then loads listings and starts an address lookup. It stops its own updates right
 * away, so each requestLocationUpdates call in requestLocationPermission yields one handled
 * result.
 */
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

public class LocationUpdateCallback extends com.google.android.gms.location.LocationCallback {

    public final BusinessListFragment fragment;

    public LocationUpdateCallback(BusinessListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {

        com.google.android.gms.location.FusedLocationProviderClient fusedLocationProviderClient = new com.google.android.gms.location.FusedLocationProviderClient(fragment.getActivity());
        // Removed before the result is read, so later updates from the same request cannot trigger
        // more fetches.
        fusedLocationProviderClient.removeLocationUpdates(this);

        if (locationResult != null && locationResult.getLocations().size() > 0) {

            // The last location in the batch is the newest; with three locations, index 2 is used.
            int latestLocationIndex = locationResult.getLocations().size() - 1;
            double latitude = locationResult.getLocations().get(latestLocationIndex).getLatitude();
            double longitude = locationResult.getLocations().get(latestLocationIndex).getLongitude();
            LocationHolder.latitude = latitude;
            LocationHolder.longitude = longitude;

            // A zero coordinate counts as no fix, so no fetch is made, but the address lookup
            // below still runs.
            if (LocationHolder.latitude == 0 || LocationHolder.longitude == 0) {
                Toast.makeText(fragment.getContext(), "Location not found", Toast.LENGTH_SHORT).show();
            } else {

                fragment.statusText.setVisibility(View.GONE);
                if (ConnectivityHelper.isNetworkConnected(fragment.getActivity())) {
                    fragment.fetchBusinessListings(LocationHolder.latitude, LocationHolder.longitude);
                } else {
                    fragment.statusText.setVisibility(View.VISIBLE);
                    fragment.statusText.setText("No Internet Connection");
                    Snackbar.make(fragment.coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
                }
            }

            //Reverse geocoding search
            Location location = new Location("providerNA");
            // The Location only carries the two coordinates to the service; its provider name is a
            // fixed label.
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            //Get Address from Latitude & Longitude
            Intent myIntent = new Intent(fragment.getContext(), FetchAddressIntentService.class);
            // The service reports back through the fragment's addressReceiver, which stores the
            // address in LocationHolder on result code 1.
            myIntent.putExtra("com.evmetix.contacts.RECEIVER", fragment.addressReceiver);
            myIntent.putExtra("com.evmetix.contacts.LOCATION_DATA_EXTRA", location);
            // getContext is used directly here, so this runs only while the fragment is attached.
            fragment.getContext().startService(myIntent);
        }
    }
}
