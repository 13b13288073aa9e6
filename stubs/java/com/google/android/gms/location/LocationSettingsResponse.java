// Stand-in for Google Play services location (not a dependency here): the answer of a passed location settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    public LocationSettingsResponse() {
    }
}
