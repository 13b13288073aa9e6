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

/**
 * Takes a single location fix for the market screen and then loads the listings.
 */
public class MarketLocationCallback extends c.h.a.d.h.b {
    public final MarketFragment fragment;

    public MarketLocationCallback(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }

    @Override
    public void a(LocationResult locationResult) {
        // Only one location is needed, so stop receiving updates
        c.h.a.d.h.a mFusedLocationClient = new c.h.a.d.h.a(fragment.j());
        mFusedLocationClient.d(this);
        if (locationResult != null && locationResult.o.size() > 0) {
            // The last entry in the result is the newest fix.
            int index = locationResult.o.size() - 1;
            double latitude = locationResult.o.get(index).getLatitude();
            double longitude = locationResult.o.get(index).getLongitude();

            LocationHolder.latitude = latitude;
            LocationHolder.longitude = longitude;


            // A coordinate of exactly 0.0 counts as no location.
            if (LocationHolder.latitude != 0.0 && LocationHolder.longitude != 0.0) {

                fragment.statusText.setVisibility(View.GONE);

                if (ConnectivityHelper.isNetworkConnected(fragment.j())) {

                    // The listings load only when the location is valid and the network is up.
                    fragment.loadListings(LocationHolder.latitude, LocationHolder.longitude, fragment.page);

                } else {

                    fragment.statusText.setVisibility(View.VISIBLE);
                    fragment.statusText.setText("No Internet Connection");
                    Snackbar.j(fragment.coordinatorLayout, "Please check your Internet Connection!", 0).l();
                }

            } else {
                Toast.makeText(fragment.n(), "Location not found", Toast.LENGTH_SHORT).show();
            }

            // The address lookup still runs when the coordinates are zero or the network is down.
            Location location = new Location("providerNA");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            Intent intent = new Intent(fragment.n(), FetchAddressIntentService.class);
            intent.putExtra("com.evmetix.contacts.RECEIVER", fragment.addressResultReceiver);
            intent.putExtra("com.evmetix.contacts.LOCATION_DATA_EXTRA", location);
            fragment.n().startService(intent);
        }
    }
}
