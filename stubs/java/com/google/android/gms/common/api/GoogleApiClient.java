// Stand-in for Google Play services, which can't be had here (see README).
package com.google.android.gms.common.api;

import android.content.Context;

/** Stand-in for Play services' GoogleApiClient: built, never connected; it reaches no service. */
public class GoogleApiClient {
    GoogleApiClient() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
