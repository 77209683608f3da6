// Stand-in for Google Play services, which can't be had here (see README).
package com.google.android.gms.maps.model;

/** Stand-in for Play services' BitmapDescriptor: the drawable resource of a marker's icon. */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
