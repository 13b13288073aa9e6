package com.evmetix.contacts;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Geocoder for the job tests: every Geocoder names the place the test put the device at. */
@Implements(Geocoder.class)
public class PlacedGeocoder {
    /**
     * Static and shared by every Geocoder; the tests set it to the place the device is put at.
     */
    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as present.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // The coordinates and maxResults are ignored, and the same list is returned every time.
        return addresses;
    }
}
