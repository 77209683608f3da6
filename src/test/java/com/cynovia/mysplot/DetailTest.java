/*
 * Robolectric tests of the plot detail screen, each starting from the empty store that AppRun
 * prepares. They open DetailActivity with a plot read back from the store, as the list screen
 * passes it. They check what the screen shows, the intents started by share and route, and editing
 * and deleting through the menu. They also cover the geofence form, whose save starts
 * GeofenceControllerIntentService. The tests run that service by hand, and GeofencingClient's
 * static helpers move the device so the enter notification can be checked.
 */
package com.cynovia.mysplot;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovia.mysplot.activity.DetailActivity;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.datamanager.PlotDbOperation;
import com.cynovia.mysplot.filters.SearchCriteria;
import com.cynovia.mysplot.fragment.AddGeofenceAlarmFragment;
import com.cynovia.mysplot.fragment.AddPlotFragment;
import com.cynovia.mysplot.service.GeofenceControllerIntentService;
import com.cynovia.mysplot.util.UtilClass;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppRun {

    /**
     * Reads back the plots of category 1001, the category that plot() gives every helper-made
     * plot.
     */
    private static List<MyLocation> stored() {
        SearchCriteria criteria = new SearchCriteria();
        criteria.setCategoryId(1001);
        return PlotDbOperation.getPlots(criteria);
    }

    /** The detail screen of the stored plot, opened as MainActivity opens it. */
    private DetailActivity open(MyLocation plot) throws Exception {
        // The tests expect stored().size() to stay 1 after this, so it updates the row plot() made
        // and fields set since then, such as address, note and geofence, reach the store.
        PlotDbOperation.insert(plot);
        // get(0) assumes exactly one stored plot, and the extra is the stored copy, carrying the
        // id the store assigned.
        Intent intent = new Intent(app, DetailActivity.class).putExtra(DetailActivity.ARG_data, stored().get(0));
        // setup() drives the activity through create, start, postCreate, resume and visible.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // One idle pass runs main-thread work posted during setup, such as fragment transactions.
        idleUntil(() -> true);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T fragment(DetailActivity activity, Class<T> type) throws Exception {
        // Idles first so that a fragment added by a control just clicked is attached before the
        // search.
        idleUntil(() -> true);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test when no attached fragment is of that class.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Latitude 48.8566, longitude 2.3522; address and note are set only on the returned object and
     * reach the store when open inserts it.
     */
    private static MyLocation field() {
        MyLocation plot = plot("North field", 48.8566, 2.3522);
        plot.setAddress("Rue de Rivoli, Paris");
        plot.setNote("plant in spring");
        return plot;
    }

    @Test
    public void showsThePlotAndWhetherItHasAGeofence() throws Exception {
        MyLocation plot = field();
        DetailActivity activity = open(plot);

        assertEquals("North field", text(activity, R.id.name));
        assertEquals("North field", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Rue de Rivoli, Paris", text(activity, R.id.address));
        // The expected value comes from the same lat_log_format on the same double, so the test
        // does not depend on the format's precision.
        assertEquals(String.format(activity.getString(R.string.lat_log_format), 48.8566), text(activity, R.id.latitude));
        assertEquals(String.format(activity.getString(R.string.lat_log_format), 2.3522), text(activity, R.id.longitude));
        assertEquals(UtilClass.Epoch2DateString(plot.getDate()), text(activity, R.id.date));
        assertEquals("plant in spring", text(activity, R.id.note));
        // The map comes from the framework FragmentManager because MapFragment is a platform
        // fragment, unlike the support fragments found elsewhere.
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(48.8566, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        // Without a geofence the range line is INVISIBLE and the alarm icon has the hintColor
        // tint.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.range).getVisibility());
        PorterDuffColorFilter tint = (PorterDuffColorFilter) ((ImageView) activity.findViewById(R.id.addGeoFence)).getColorFilter();
        assertEquals(activity.getResources().getColor(R.color.hintColor), tint.getColor());

        // Reopening with geofence fields set should show the range line with "2" in geofence_range
        // and give the icon the colorAccent tint.
        plot.setGeoFenceId("fence1");
        plot.setGeoFenceRange("2");
        activity = open(plot);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.range).getVisibility());
        assertEquals(String.format(activity.getString(R.string.geofence_range), "2"), text(activity, R.id.range));
        tint = (PorterDuffColorFilter) ((ImageView) activity.findViewById(R.id.addGeoFence)).getColorFilter();
        assertEquals(activity.getResources().getColor(R.color.colorAccent), tint.getColor());
    }

    @Test
    public void shareSendsTheLinkOfThePlot() throws Exception {
        DetailActivity activity = open(field());

        activity.findViewById(R.id.share).performClick();

        // Takes the next activity start the shadow recorded, here the share intent.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The expected text comes from the stored copy, so it carries the same id and fields as
        // the plot the screen holds.
        assertEquals(UtilClass.createShareLocationData(stored().get(0)), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void routeAsksTheMapsAppForDirectionsOnlyWhenItIsInstalled() throws Exception {
        DetailActivity activity = open(field());
        activity.findViewById(R.id.route).performClick();
        // Nothing resolves the directions intent yet, so the click starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // daddr is the plot's latitude and longitude, 48.8566,2.3522, and the intent is limited to
        // the maps app's package.
        Intent directions = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=48.8566,2.3522"))
                .setPackage("com.google.android.apps.maps");
        ResolveInfo mapsApp = new ResolveInfo();
        mapsApp.activityInfo = new ActivityInfo();
        mapsApp.activityInfo.packageName = "com.google.android.apps.maps";
        mapsApp.activityInfo.name = "MapsActivity";
        // Registering a resolver for exactly this intent lets the second click start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(directions, mapsApp);
        activity.findViewById(R.id.route).performClick();
        // Only the data uri is compared.
        assertEquals(directions.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void editStoresTheChangeUnderTheSameId() throws Exception {
        MyLocation plot = field();
        // Set before opening, to check that it survives the edit.
        plot.setIndicationType(2);
        DetailActivity activity = open(plot);
        // The id the store assigned, which the edit must keep.
        int id = stored().get(0).getId();

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        AddPlotFragment form = fragment(activity, AddPlotFragment.class);
        assertEquals(activity.getString(R.string.menu_edit), ((TextView) form.getView().findViewById(R.id.title)).getText().toString());
        ((EditText) form.getView().findViewById(R.id.longitude)).setText("-");
        form.getView().findViewById(R.id.save).performClick();
        assertEquals(2.3522, stored().get(0).getLongitude(), 1e-9);
        ((EditText) form.getView().findViewById(R.id.longitude)).setText("2.3522");
        ((EditText) form.getView().findViewById(R.id.name)).setText("South field");
        form.getView().findViewById(R.id.save).performClick();
        // Idling lets the screen show the saved values.
        idleUntil(() -> true);

        // After a valid save there is still one row, with the same id, the new name,
        // indicationType 2 kept, the screen updated and RESULT_OK set.
        assertEquals(1, stored().size());
        assertEquals(id, (int) stored().get(0).getId());
        assertEquals("South field", stored().get(0).getName());
        assertEquals(Integer.valueOf(2), stored().get(0).getIndicationType());
        assertEquals("South field", text(activity, R.id.name));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void deleteRemovesThePlotOnlyWhenConfirmed() throws Exception {
        DetailActivity activity = open(field());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // Delete first shows a snackbar asking for confirmation; until its action is clicked, the
        // plot stays stored and the screen stays open.
        idleUntil(() -> texts(activity).contains(activity.getString(R.string.deleted_plot_data_confirmation)));
        assertEquals(1, stored().size());
        assertFalse(activity.isFinishing());

        // snackbar_action is the id of the support library Snackbar's action button.
        activity.findViewById(R.id.snackbar_action).performClick();
        assertTrue(stored().isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** The intent as a service on a device receives it: with its own copy of the plot. */
    private static Intent delivered(Intent intent) throws Exception {
        MyLocation plot = (MyLocation) intent.getSerializableExtra(GeofenceControllerIntentService.ARG_data);
        // new Intent(intent) keeps the component, action and other extras; only ARG_data is
        // swapped for plot.clone().
        return new Intent(intent).putExtra(GeofenceControllerIntentService.ARG_data, (MyLocation) plot.clone());
    }

    private AddGeofenceAlarmFragment openGeofenceForm(DetailActivity activity) throws Exception {
        // Clicking the alarm icon opens AddGeofenceAlarmFragment on this screen.
        activity.findViewById(R.id.addGeoFence).performClick();
        return fragment(activity, AddGeofenceAlarmFragment.class);
    }

    private static void saveRadius(AddGeofenceAlarmFragment form, String radius) {
        ((EditText) form.getView().findViewById(R.id.range)).setText(radius);
        form.getView().findViewById(R.id.save).performClick();
    }

    @Test
    public void geofenceAlarmRegistersAndNotifiesWhenTheDeviceEnters() throws Exception {
        DetailActivity activity = open(field());
        AddGeofenceAlarmFragment form = openGeofenceForm(activity);
        // The form is prefilled with the plot's name.
        assertEquals("North field", ((EditText) form.getView().findViewById(R.id.name)).getText().toString());

        saveRadius(form, "0.5");
        // The form only starts the service, and the shadow records the start without running it.
        Intent register = delivered(shadowOf(app).getNextStartedService());
        assertEquals(GeofenceControllerIntentService.class.getName(), register.getComponent().getClassName());
        // handleIntent runs onHandleIntent synchronously on the test thread: the fence is
        // registered, the plot is stored with its radius and id, and the answer is sent back.
        Robolectric.buildIntentService(GeofenceControllerIntentService.class, register).create().handleIntent();

        MyLocation plot = stored().get(0);
        assertEquals("0.5", plot.getGeoFenceRange());
        // getRegisteredIds lists the request ids added through the client.
        assertTrue(GeofencingClient.getRegisteredIds().contains(plot.getGeoFenceId()));
        // The range line shows only once the service's answer has been handled on the main thread,
        // so the test idles until then.
        idleUntil(() -> activity.findViewById(R.id.range).getVisibility() == View.VISIBLE);
        assertEquals(String.format(activity.getString(R.string.geofence_range), "0.5"), text(activity, R.id.range));
        // An edit made on the same screen afterwards keeps the alarm.
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        fragment(activity, AddPlotFragment.class).getView().findViewById(R.id.save).performClick();
        // Saving the edit form unchanged must keep the geofence id.
        assertEquals(plot.getGeoFenceId(), stored().get(0).getGeoFenceId());

        // A device at 0,0 is far outside the fence, so no service is started.
        GeofencingClient.putDeviceAt(app, 0, 0);
        assertNull(shadowOf(app).getNextStartedService());

        // 48.8590 is 0.0024 degrees, about 267 m, north of the plot; the test expects this to
        // count as inside the 0.5 radius, so an enter event starts the service.
        GeofencingClient.putDeviceAt(app, 48.8590, 2.3522);
        Intent entered = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GeofenceControllerIntentService.class, entered).create().handleIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification must be posted, and it names the plot.
        assertEquals(1, posted.size());
        assertTrue(shadowOf(posted.get(0)).getContentText().toString().contains("North field"));
    }

    @Test
    public void geofenceRadiusMustLieWithinTheBoundsBothInclusive() throws Exception {
        DetailActivity activity = open(field());
        AddGeofenceAlarmFragment form = openGeofenceForm(activity);
        // Empty, a bare dot, and values just below 0.01 and just above 20 are each refused with
        // the validation toast and no service start.
        for (String radius : new String[]{"", ".", "0.009", "20.01"}) {
            saveRadius(form, radius);
            assertEquals(activity.getString(R.string.Toast_Validation), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedService());
        }
        // The bounds themselves are accepted: 0.01 and 20 each start the service.
        for (String radius : new String[]{"0.01", "20"}) {
            saveRadius(form, radius);
            assertNotNull(shadowOf(app).getNextStartedService());
        }
    }

    @Test
    public void noPlotHasAnUnknownGeofenceId() {
        // One plot exists, so the null below does not come from an empty store.
        field();
        // The query carries only a geofence id; an id that no plot holds gives null, the case the
        // service skips.
        MyLocation unknown = new MyLocation();
        unknown.setGeoFenceId("unknown");
        assertNull(PlotDbOperation.getPlotsUsingGeoFenceId(unknown));
    }
}
