/*
 * Reverse-geocodes the Location passed in the intent into a single address. Its admin area and
 * postal code go into the static LocationHolder fields, and a status code plus text go back
 * through the caller's ResultReceiver. Result code 1 carries the address lines joined by line
 * breaks. Result code 0 carries the geocoder's error message, or an empty string, and both
 * LocationHolder fields are cleared. IntentService runs onHandleIntent on a worker thread, one
 * intent at a time, so the blocking geocoder call does not touch the UI thread.
 */
package com.evmetix.contacts.fragments;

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

public class FetchAddressIntentService extends IntentService {

    public ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        // Stays empty when the geocoder returns no match without throwing, so result code 0 is
        // then sent with "".
        String errorMessage = "";

        if (intent != null) {
            resultReceiver = intent.getParcelableExtra("com.evmetix.contacts.RECEIVER");
            Location location = intent.getParcelableExtra("com.evmetix.contacts.LOCATION_DATA_EXTRA");

            if (location == null) {
                // With no location the method returns before anything is sent, so the caller gets
                // no callback at all.
                return;
            }

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

            List<Address> addressList = null;

            try {
                // A maximum of 1 asks only for the best match, which is why index 0 is the only
                // entry read below.
                addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (Exception ioException) {
                errorMessage = ioException.getMessage();
            }

            if (addressList == null || addressList.isEmpty()) {
                // The shared fields are reset so values from an earlier successful lookup do not
                // outlive a failed one.
                LocationHolder.city = "";
                LocationHolder.postalCode = "";
                Bundle bundle = new Bundle();
                bundle.putString("com.evmetix.contacts.RESULT_DATA_KEY", errorMessage);
                resultReceiver.send(0, bundle);
            } else {
                Address address = addressList.get(0);

                ArrayList<String> addressFragments = new ArrayList<String>();

                String city = address.getAdminArea();
                String postalCode = address.getPostalCode();


                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }

                String separator = Objects.requireNonNull(System.getProperty("line.separator"));
                String addressString = TextUtils.join(separator, addressFragments);

                LocationHolder.city = city;
                LocationHolder.postalCode = postalCode;

                Bundle bundle = new Bundle();
                bundle.putString("com.evmetix.contacts.RESULT_DATA_KEY", addressString);
                resultReceiver.send(1, bundle);
            }
        }

    }

}
