/*
 * Handles the market screen's location fix: it stops updates, takes the newest location and stores
 * it in the shared LocationHolder. When both coordinates are nonzero and a network is available,
 * it asks the fragment to load listings at its current page. Offline, it shows a status message
 * and a snackbar, and a zero coordinate shows a toast instead. For any nonempty result, it also
 * starts FetchAddressIntentService with the same coordinates and the fragment's address receiver,
 * so an address can be looked up.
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
import com.evmetix.contacts.fragments.MarketFragment;

public class MarketLocationCallback extends com.google.android.gms.location.LocationCallback {
    public final MarketFragment fragment;

    public MarketLocationCallback(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Only one location is needed, so stop receiving updates
        com.google.android.gms.location.FusedLocationProviderClient mFusedLocationClient = new com.google.android.gms.location.FusedLocationProviderClient(fragment.getActivity());
        mFusedLocationClient.removeLocationUpdates(this);
        if (locationResult != null && locationResult.getLocations().size() > 0) {
            // Locations in a result run from oldest to newest, so the last element is the newest;
            // with three locations the index is 2.
            int index = locationResult.getLocations().size() - 1;
            double latitude = locationResult.getLocations().get(index).getLatitude();
            double longitude = locationResult.getLocations().get(index).getLongitude();

            // These static fields are also written by the professionals callback, and they are
            // overwritten even when a coordinate is 0.0, so a zero replaces any earlier value.
            LocationHolder.latitude = latitude;
            LocationHolder.longitude = longitude;


            // Exactly 0.0 on either axis counts as no fix; for example, latitude 12.9 with
            // longitude 0.0 shows "Location not found" and loads nothing.
            if (LocationHolder.latitude != 0.0 && LocationHolder.longitude != 0.0) {

                fragment.statusText.setVisibility(View.GONE);

                if (ConnectivityHelper.isNetworkConnected(fragment.getActivity())) {

                    // The fragment's current page value is used as it stands; it is not reset
                    // here.
                    fragment.loadListings(LocationHolder.latitude, LocationHolder.longitude, fragment.page);

                } else {

                    fragment.statusText.setVisibility(View.VISIBLE);
                    fragment.statusText.setText("No Internet Connection");
                    Snackbar.make(fragment.coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(fragment.getContext(), "Location not found", Toast.LENGTH_SHORT).show();
            }

            // This address lookup sits outside the checks above, so it runs for the zero case and
            // the offline case too.
            Location location = new Location("providerNA");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            Intent intent = new Intent(fragment.getContext(), FetchAddressIntentService.class);
            // The receiver and the location travel under these extra keys, which must match the
            // keys the service reads.
            intent.putExtra("com.evmetix.contacts.RECEIVER", fragment.addressReceiver);
            intent.putExtra("com.evmetix.contacts.LOCATION_DATA_EXTRA", location);
            fragment.getContext().startService(intent);
        }
    }
}
