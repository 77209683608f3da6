// Stand-in for Google Play services, which can't be had here (see README).
package com.google.android.gms.location;

import android.content.Context;

/** Stand-in for Play services' LocationServices. */
public final class LocationServices {
    private LocationServices() {
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient();
    }
}
