// Stand-in for Google Play services, which can't be had here (see README).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play services' GeofencingClient, and for the device that watches the geofences:
 * it keeps what is registered and, when a run puts the device at a point (putDeviceAt), sends the
 * PendingIntent of each geofence whose circle holds that point, with the event that
 * GeofencingEvent.fromIntent reads.
 */
public class GeofencingClient {
    private static final Map<Geofence.Circle, PendingIntent> REGISTERED = new LinkedHashMap<>();

    GeofencingClient() {
    }

    public void addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (REGISTERED) {
            for (Geofence geofence : request.geofences) {
                REGISTERED.put((Geofence.Circle) geofence, pendingIntent);
            }
        }
    }

    /** Stand-in only: the device is now at this point. */
    public static void putDeviceAt(Context context, double latitude, double longitude) throws PendingIntent.CanceledException {
        Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<>();
        synchronized (REGISTERED) {
            for (Map.Entry<Geofence.Circle, PendingIntent> entry : REGISTERED.entrySet()) {
                Geofence.Circle circle = entry.getKey();
                float[] distance = new float[1];
                Location.distanceBetween(latitude, longitude, circle.latitude, circle.longitude, distance);
                if ((circle.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0 && distance[0] <= circle.radius) {
                    if (!entered.containsKey(entry.getValue())) {
                        entered.put(entry.getValue(), new ArrayList<String>());
                    }
                    entered.get(entry.getValue()).add(circle.requestId);
                }
            }
        }
        for (Map.Entry<PendingIntent, ArrayList<String>> entry : entered.entrySet()) {
            Intent event = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_IDS, entry.getValue());
            entry.getKey().send(context, 0, event);
        }
    }

    /** Stand-in only: the geofences registered now, by request id. */
    public static List<String> getRegisteredIds() {
        List<String> ids = new ArrayList<>();
        synchronized (REGISTERED) {
            for (Geofence.Circle circle : REGISTERED.keySet()) {
                ids.add(circle.requestId);
            }
        }
        return ids;
    }
}
