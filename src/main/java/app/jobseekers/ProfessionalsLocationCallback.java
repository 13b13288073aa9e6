/*
 * Handles the professionals screen's location fix: it stops updates, takes the newest location and
 * stores it in the shared LocationHolder. When both coordinates are nonzero and a network is
 * available, it asks the fragment to load nearby professionals. Offline, it shows a status message
 * and a snackbar, and a zero coordinate shows a toast. For any nonempty result, it also starts
 * FetchAddressIntentService with the location and the fragment's receiver.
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

public class ProfessionalsLocationCallback extends com.google.android.gms.location.LocationCallback {
    public final ProfessionalsFragment fragment;

    public ProfessionalsLocationCallback(ProfessionalsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Only one location is needed, so stop receiving updates
        com.google.android.gms.location.FusedLocationProviderClient mFusedLocationClient = new com.google.android.gms.location.FusedLocationProviderClient(fragment.getActivity());
        mFusedLocationClient.removeLocationUpdates(this);
        // A null or empty result does nothing more: no load, no message and no address lookup, and
        // no further fix arrives because updates were already removed.
        if (locationResult != null && locationResult.getLocations().size() > 0) {
            // The newest fix is the last element; with two locations the index is 1.
            int index = locationResult.getLocations().size() - 1;
            double latitude = locationResult.getLocations().get(index).getLatitude();
            double longitude = locationResult.getLocations().get(index).getLongitude();

            // These static fields are shared with the market callback and are overwritten even by
            // a 0.0 value.
            LocationHolder.latitude = latitude;
            LocationHolder.longitude = longitude;


            // Exactly 0.0 on either axis counts as no fix, which leads to the toast below.
            if (LocationHolder.latitude != 0.0 && LocationHolder.longitude != 0.0) {

                fragment.statusText.setVisibility(View.GONE);

                if (ConnectivityHelper.isNetworkConnected(fragment.getActivity())) {

                    // Unlike the market callback, this load takes no page number.
                    fragment.loadProfessionals(LocationHolder.latitude, LocationHolder.longitude);

                } else {

                    fragment.statusText.setVisibility(View.VISIBLE);
                    fragment.statusText.setText("No Internet Connection");
                    Snackbar.make(fragment.coordinatorLayout, "Please check your Internet Connection!", Snackbar.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(fragment.getContext(), "Location not found", Toast.LENGTH_SHORT).show();
            }

            // Only the coordinates are set on this Location; the provider string is just a label.
            Location location = new Location("providerNA");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            // The lookup runs outside the checks above, so it also runs offline and for zero
            // coordinates.
            Intent intent = new Intent(fragment.getContext(), FetchAddressIntentService.class);
            intent.putExtra("com.evmetix.contacts.RECEIVER", fragment.addressReceiver);
            intent.putExtra("com.evmetix.contacts.LOCATION_DATA_EXTRA", location);
            fragment.getContext().startService(intent);
        }
    }




}
