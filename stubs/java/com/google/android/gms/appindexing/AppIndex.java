// Stand-in for Google Play services, which can't be had here (see README).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/** Stand-in for Play services' App Indexing API: only its Api handle. */
public final class AppIndex {
    public static final Api API = new Api();

    private AppIndex() {
    }
}
