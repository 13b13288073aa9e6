// Stand-in for the Google Maps SDK (not a dependency here; no map is drawn): told when a GoogleMap can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
