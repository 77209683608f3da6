// Stand-in for Google Play services, which can't be had here (see README).
package com.google.android.gms.common.api;

/** Stand-in for Play services' Api: names an API that a GoogleApiClient is built with. */
public final class Api {
}
