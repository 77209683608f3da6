// Stand-in for Google Play services, which can't be had here (see README).
package com.google.android.gms.maps.model;

/** Stand-in for Play services' BitmapDescriptorFactory. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
