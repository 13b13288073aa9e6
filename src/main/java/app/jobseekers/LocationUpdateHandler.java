/*
 * Does for a JobSeekerFragment what LocationUpdateCallback does for the business list: it handles
 * the first batch of location updates, stores the newest fix in LocationHolder, calls
 * fetchNearbyJobSeekers and starts the address lookup service. It reads the fragment's statusText,
 * coordinatorLayout and resultReceiver directly, so that fragment's view must exist when updates
 * arrive.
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

public class LocationUpdateHandler extends com.google.android.gms.location.LocationCallback {

    public final JobSeekerFragment fragment;

    public LocationUpdateHandler(JobSeekerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {

        com.google.android.gms.location.FusedLocationProviderClient fusedLocationProviderClient = new com.google.android.gms.location.FusedLocationProviderClient(fragment.getActivity());
        // Removes itself first, so one result is handled per request and later updates cause no
        // more fetches.
        fusedLocationProviderClient.removeLocationUpdates(this);

        if (locationResult != null && locationResult.getLocations().size() > 0) {

            // Uses the newest location, the last one in the batch; with two locations, index 1.
            int latestLocationIndex = locationResult.getLocations().size() - 1;
            double latitude = locationResult.getLocations().get(latestLocationIndex).getLatitude();
            double longitude = locationResult.getLocations().get(latestLocationIndex).getLongitude();
            LocationHolder.latitude = latitude;
            LocationHolder.longitude = longitude;

            // A zero coordinate skips the fetch and shows a Toast, though the address lookup below
            // still starts.
            if (LocationHolder.latitude == 0 || LocationHolder.longitude == 0) {
                Toast.makeText(fragment.getContext(), "Location not found", Toast.LENGTH_SHORT).show();
            } else {

                fragment.statusText.setVisibility(View.GONE);
                if (ConnectivityHelper.isNetworkConnected(fragment.getActivity())) {
                    fragment.fetchNearbyJobSeekers(LocationHolder.latitude, LocationHolder.longitude);
                } else {
                    fragment.statusText.setVisibility(View.VISIBLE);
                    fragment.statusText.setText("No Internet Connection");
                    Snackbar.make(fragment.coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
                }
            }

            //Reverse geocoding search
            Location location = new Location("providerNA");
            // The Location object only carries the two coordinates; the service reports back
            // through fragment.resultReceiver.
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            //Get Address from Latitude & Longitude
            fragment.getContext().startService(new Intent(fragment.getContext(), FetchAddressIntentService.class)
                    .putExtra("com.evmetix.contacts.RECEIVER", fragment.resultReceiver)
                    .putExtra("com.evmetix.contacts.LOCATION_DATA_EXTRA", location));
        }
    }
}
