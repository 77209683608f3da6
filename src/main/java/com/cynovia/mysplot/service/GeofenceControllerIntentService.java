/*
 * Handles two kinds of intent, one at a time on its worker thread. A registration intent leads to
 * addGeofence, whose PendingIntent points back at this same service. Location services later
 * deliver enter events through that PendingIntent, and onHandleIntent maps each triggering request
 * id back to a stored plot. The plot therefore has to be stored with the id from geofence() for
 * the enter lookup to find it.
 */
package com.cynovia.mysplot.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;

import com.cynovia.mysplot.R;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.datamanager.PlotDbOperation;
import com.cynovia.mysplot.fragment.AddPlotFragment;
import com.cynovia.mysplot.util.Constants;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Registers a plot's geofence with location services (ACTION_ADD_GEOFENCE) and sends the stored plot
 * back to the receiver given with it, if any. Posts a notification naming the plot when location
 * services report that the device entered its geofence.
 */
public class GeofenceControllerIntentService extends IntentService {

    public static final String ARG_data = "com.cynovia.mysplot.GeofenceControllerIntentService.data";
    public static final String ARG_action = "com.cynovia.mysplot.GeofenceControllerIntentService.action";
    public static final int ACTION_ADD_GEOFENCE = 1123;
    private static final String CHANNEL_ID = "geofence_alarm";

    public GeofenceControllerIntentService() {
        super("GeofenceControllerIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing action reads as 0, so any intent without it, including the geofencing
        // callbacks built from the bare intent below, falls through to event handling.
        if (intent.getIntExtra(ARG_action, 0) == ACTION_ADD_GEOFENCE) {
            addGeofence((MyLocation) intent.getSerializableExtra(ARG_data), intent.getParcelableExtra(Constants.PLOT_RECEIVER));
            return;
        }
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // Errors and any transition other than enter are dropped without a notification.
        if (event != null && !event.hasError() && event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
            for (Geofence geofence : event.getTriggeringGeofences()) {
                MyLocation query = new MyLocation();
                query.setGeoFenceId(geofence.getRequestId());
                // An id that no stored plot holds returns null and posts nothing.
                MyLocation plot = PlotDbOperation.getPlotsUsingGeoFenceId(query);
                if (plot != null) {
                    notifyEntered(plot);
                }
            }
        }
    }

    private void addGeofence(MyLocation location, ResultReceiver receiver) {
        // geofence() gives the plot a new geofence id, stored with it below.
        GeofencingRequest request = new GeofencingRequest.Builder().addGeofence(location.geofence()).build();
        // Request code 0 and the bare service intent make every registration share one
        // PendingIntent, which FLAG_UPDATE_CURRENT reuses; FLAG_MUTABLE lets location services add
        // the event extras that GeofencingEvent.fromIntent reads.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, GeofenceControllerIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // addGeofences returns a Task that is not waited on, and storing the plot below does not
        // depend on its outcome.
        LocationServices.getGeofencingClient(this).addGeofences(request, pendingIntent);
        // The enter lookup in onHandleIntent finds the plot only through the geofence id saved by
        // this insert.
        PlotDbOperation.insert(location);
        if (receiver != null) {
            Bundle stored = new Bundle();
            stored.putSerializable(AddPlotFragment.ARG_data, location);
            // ACTION_ADD_GEOFENCE is reused as the result code, and the stored plot travels under
            // AddPlotFragment.ARG_data.
            receiver.send(ACTION_ADD_GEOFENCE, stored);
        }
    }

    private void notifyEntered(MyLocation plot) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on; creating one that already exists does not
            // duplicate it, so this runs before each notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.geofence_alarm), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The plot id serves as the notification id, so entering the same plot again replaces its
        // earlier notification instead of adding another.
        manager.notify(plot.getId(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.marker)
                .setContentTitle(getString(R.string.geofence_alarm))
                .setContentText(String.format(getString(R.string.geofence_entered), plot.getName()))
                .setAutoCancel(true)
                .build());
    }
}
