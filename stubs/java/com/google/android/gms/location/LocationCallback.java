// Stand-in for Google Play services location (not a dependency here): receives the fixes FusedLocationProviderClient delivers.
package com.google.android.gms.location;

/**
 * Lacks onLocationAvailability, which the Play services class has.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
