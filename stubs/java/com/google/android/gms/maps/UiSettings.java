// Stand-in for Google Play services, which can't be had here (see README).
package com.google.android.gms.maps;

/** Stand-in for Play services' UiSettings: the stand-in map has no toolbar to show. */
public class UiSettings {
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
