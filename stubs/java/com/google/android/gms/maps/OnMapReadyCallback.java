// Stand-in for Google Play services, which can't be had here (see README).
package com.google.android.gms.maps;

/** Stand-in for Play services' OnMapReadyCallback. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
