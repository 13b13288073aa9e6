/*
 * Background worker that turns a Location into a readable address and reports it through a
 * ResultReceiver. Each intent supplies the receiver and the location as extras. The handler
 * geocodes at most one match and writes its administrative area to LocationHolder.city. It then
 * sends code 1 with the joined address lines, or code 0 with any error message.
 */
package com.evmetix.contacts;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import app.contacts.callbacks.LocationHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FetchAddressIntentService1 extends IntentService {

    public ResultReceiver resultReceiver;

    public FetchAddressIntentService1() {
        super("FetchAddressIntentService1");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            resultReceiver = intent.getParcelableExtra("com.evmetix.contacts.RECEIVER");

            Location location = intent.getParcelableExtra(
                    "com.evmetix.contacts.LOCATION_DATA_EXTRA");

            // With no location nothing is sent, so the caller gets no callback for that intent.
            if (location == null) {
                return;
            }

            Geocoder geocoder =
                    new Geocoder(getApplicationContext(), Locale.getDefault());

            List<Address> addresses = null;
            String errorMessage = "";

            // Any exception, such as invalid coordinates or a geocoder I/O failure, is caught, and
            // its message is kept for the code-0 reply.
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            } catch (Exception illegalArgumentException) {
                errorMessage = illegalArgumentException.getMessage();
            }

            if (addresses == null || addresses.isEmpty()) {
                // With no result the shared city is set to an empty string, so a city from an
                // earlier lookup is not left in place.
                String city = "";
                LocationHolder.city = city;
                Bundle bundle = new Bundle();
                bundle.putString("com.evmetix.contacts.RESULT_DATA_KEY", errorMessage);
                // 0 = no address found
                resultReceiver.send(0, bundle);
            } else {
                Address address = addresses.get(0);
                String city = address.getAdminArea();
                ArrayList<String> addressFragments = new ArrayList<String>();

                // Fetch the address lines using getAddressLine and join them
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                String separator = System.getProperty("line.separator");
                Objects.requireNonNull(separator);
                String final_address = TextUtils.join(separator, addressFragments);
                LocationHolder.city = city;
                Bundle bundle = new Bundle();
                bundle.putString("com.evmetix.contacts.RESULT_DATA_KEY", final_address);
                // 1 = address found
                resultReceiver.send(1, bundle);
            }
        }
    }
}
