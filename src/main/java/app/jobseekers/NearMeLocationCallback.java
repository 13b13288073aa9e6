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
 * Takes a single location fix for the professionals tab and loads nearby entries.
 */
public class NearMeLocationCallback extends c.h.a.d.h.b {
    public final ProfessionalsFragment nearMeFragment;

    public NearMeLocationCallback(ProfessionalsFragment nearMeFragment) {
        this.nearMeFragment = nearMeFragment;
    }

    @Override
    public void a(LocationResult locationResult) {
        // Only one location is needed, so stop receiving updates
        c.h.a.d.h.a mFusedLocationClient = new c.h.a.d.h.a(nearMeFragment.j());
        // Updates are removed right away, so only the first delivered result is used.
        mFusedLocationClient.d(this);
        if (locationResult != null && locationResult.o.size() > 0) {
            // The newest fix is taken from the end of the list.
            int index = locationResult.o.size() - 1;
            double latitude = locationResult.o.get(index).getLatitude();
            double longitude = locationResult.o.get(index).getLongitude();

            LocationHolder.latitude = latitude;
            LocationHolder.longitude = longitude;


            // A coordinate of exactly 0.0 counts as no location.
            if (LocationHolder.latitude != 0.0 && LocationHolder.longitude != 0.0) {

                nearMeFragment.statusText.setVisibility(View.GONE);

                if (ConnectivityHelper.isNetworkConnected(nearMeFragment.j())) {

                    nearMeFragment.loadProfessionals(LocationHolder.latitude, LocationHolder.longitude);

                } else {

                    nearMeFragment.statusText.setVisibility(View.VISIBLE);
                    nearMeFragment.statusText.setText("No Internet Connection");
                    Snackbar.j(nearMeFragment.coordinatorLayout, "Please check your Internet Connection!", 0).l();
                }

            } else {
                Toast.makeText(nearMeFragment.n(), "Location not found", Toast.LENGTH_SHORT).show();
            }

            // The address lookup runs whether or not the load above took place.
            Location location = new Location("providerNA");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            Intent intent = new Intent(nearMeFragment.n(), FetchAddressIntentService.class);
            intent.putExtra("com.evmetix.contacts.RECEIVER", nearMeFragment.addressResultReceiver);
            intent.putExtra("com.evmetix.contacts.LOCATION_DATA_EXTRA", location);
            nearMeFragment.n().startService(intent);
        }
    }




}
