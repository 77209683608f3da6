/*
 * Robolectric tests of the map screen SpotMapActivity, plus the address pieces it uses:
 * GoogleAddressAPITask for name search and FetchAddressIntentService for reverse geocoding. open()
 * builds and sets up the activity from an intent. openAt() first grants fine location and passes a
 * MyLocation extra. map() and onlyMarker() read the GoogleMap from the MapFragment. save() presses
 * the save menu item and returns the AddPlotFragment it shows. Network answers arrive later, so
 * tests wait with idleUntil. Service runs are driven by hand with runAddressService(), then the
 * main looper is idled to deliver their results.
 */
package com.cynovia.mysplot;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovia.mysplot.activity.MainActivity;
import com.cynovia.mysplot.activity.SpotMapActivity;
import com.cynovia.mysplot.api.GoogleAddressAPITask;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.bean.google.GetGoogleLocationData;
import com.cynovia.mysplot.datamanager.PlotDbOperation;
import com.cynovia.mysplot.filters.SearchCriteria;
import com.cynovia.mysplot.fragment.AddPlotFragment;
import com.cynovia.mysplot.service.FetchAddressIntentService;
import com.cynovia.mysplot.util.Constants;
import com.cynovia.mysplot.util.UtilClass;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpotMapTest extends AppRun {

    private SpotMapActivity open(Intent intent) throws Exception {
        SpotMapActivity activity = Robolectric.buildActivity(SpotMapActivity.class, intent).setup().get();
        idleUntil(() -> true);
        return activity;
    }

    /**
     * Permission is granted before setup so that onCreate finds it held. The permission test uses
     * open() instead and sees a request.
     */
    private SpotMapActivity openAt(double latitude, double longitude) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return open(new Intent(app, SpotMapActivity.class).putExtra(SpotMapActivity.ARG_LOCATION, new MyLocation(latitude, longitude)));
    }

    private static GoogleMap map(Activity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Fails unless exactly one marker is on the map.
     */
    private static Marker onlyMarker(Activity activity) {
        assertEquals(1, map(activity).getMarkers().size());
        return map(activity).getMarkers().get(0);
    }

    /**
     * The looper is idled after the click so the fragment transaction commits before the fragments
     * are searched. Without an AddPlotFragment the test fails with an AssertionError.
     */
    private static AddPlotFragment save(SpotMapActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idleUntil(() -> true);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddPlotFragment) {
                return (AddPlotFragment) fragment;
            }
        }
        throw new AssertionError("no AddPlotFragment");
    }

    private static String field(AddPlotFragment form, int id) {
        return ((TextView) form.getView().findViewById(id)).getText().toString();
    }

    /** Runs the last FetchAddressIntentService that the screen started, as the device would. */
    private void runAddressService() {
        // Drains every started service and keeps only the last, so earlier lookups (such as one
        // for the starting position) are not run. If none was started, last stays null and the
        // next line throws.
        Intent last = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            last = started;
        }
        assertEquals(FetchAddressIntentService.class.getName(), last.getComponent().getClassName());
        // handleIntent runs the service's work at once on the test thread, not on a worker thread.
        Robolectric.buildIntentService(FetchAddressIntentService.class, last).create().handleIntent();
    }

    @Test
    public void pickCentresOnTheLocationAndALongPressMovesTheMarkerAndFindsItsAddress() throws Exception {
        SpotMapActivity activity = openAt(48.85, 2.35);
        assertEquals(48.85, map(activity).getCameraPosition().target.latitude, 1e-9);
        assertEquals(2.35, onlyMarker(activity).getPosition().longitude, 1e-9);
        // The my-location layer is on because openAt granted fine location.
        assertTrue(map(activity).isMyLocationEnabled());

        // A long press must move the one marker, not add a second.
        map(activity).longPress(new LatLng(52.52, 13.40));
        assertEquals(52.52, onlyMarker(activity).getPosition().latitude, 1e-9);

        // The form is expected to join the address lines with ", ". "Unter den Linden 1" and
        // "Berlin" give "Unter den Linden 1, Berlin".
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Unter den Linden 1");
        address.setAddressLine(1, "Berlin");
        HostGeocoder.addresses.add(address);
        runAddressService();
        // The service's result is posted to the main looper, so it must be idled before the form
        // can show the address.
        shadowOf(activity.getMainLooper()).idle();

        AddPlotFragment form = save(activity);
        assertEquals("Unter den Linden 1, Berlin", field(form, R.id.address));
        // The latitude comes from the long-pressed point, not from the starting position.
        assertEquals("52.52", field(form, R.id.latotude));
    }

    @Test
    public void locationPermissionIsAskedOnceOnly() throws Exception {
        // No permission is granted here, so the screen must ask with request code 100 and place no
        // marker yet.
        SpotMapActivity activity = open(new Intent(app, SpotMapActivity.class).putExtra(SpotMapActivity.ARG_LOCATION, new MyLocation(1.0, 2.0)));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertTrue(map(activity).getMarkers().isEmpty());

        // After both permissions are denied, the last request must be the very same object,
        // meaning no second request was made.
        activity.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void searchMovesToAKnownAddressAndTellsWhenNoneOrNoNetwork() throws Exception {
        SpotMapActivity activity = openAt(0, 0);
        SearchView searchView = activity.findViewById(R.id.searchView);

        searchView.setQuery("eiffel tower", true);
        // The search answer arrives over the network, so the test waits until the marker reaches
        // the latitude that the geocoding answer for this query carries.
        idleUntil(() -> Math.abs(onlyMarker(activity).getPosition().latitude - 48.8584) < 1e-9);
        assertEquals(2.2945, map(activity).getCameraPosition().target.longitude, 1e-9);

        // A query with no result must show the no_address_found text.
        searchView.setQuery("Atlantis", true);
        idleUntil(() -> texts(activity).contains(activity.getString(R.string.no_address_found)));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must report the connection message rather than search.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        searchView.setQuery("Berlin", true);
        idleUntil(() -> texts(activity).contains("Please check your network connection and try again later."));
    }

    @Test
    public void sharedLinksOpenTheMapAtTheirCoordinates() throws Exception {
        MyLocation shared = new MyLocation(18.922, 72.8347);
        // Two link forms are used: the app's own share text and a maps link with "q=loc:lat,lon".
        // The trailing ", 20.333" in the second must be ignored, so it gives 23 and 30.
        String[][] links = {{UtilClass.createShareLocationData(shared), "18.922", "72.8347"},
                {"https://maps.google.com/maps?q=loc:23,30, 20.333", "23", "30"}};
        for (String[] link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]));
            // Checks that the manifest routes ACTION_VIEW of each link to SpotMapActivity.
            assertEquals(SpotMapActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

            SpotMapActivity activity = open(view);

            assertEquals(Double.parseDouble(link[1]), map(activity).getCameraPosition().target.latitude, 1e-9);
            assertEquals(Double.parseDouble(link[2]), onlyMarker(activity).getPosition().longitude, 1e-9);
            // A screen opened from a link hides the search view and shows the save_share_location
            // instruction.
            assertEquals(View.GONE, activity.findViewById(R.id.searchView).getVisibility());
            assertEquals(activity.getString(R.string.save_share_location), ((TextView) activity.findViewById(R.id.instruction)).getText().toString());
        }
    }

    @Test
    public void saveStoresANamedPlotAndClosesTheScreen() throws Exception {
        SpotMapActivity activity = openAt(13.05, 80.28);
        AddPlotFragment form = save(activity);
        // The form title is "Add " followed by the category_one string.
        assertEquals("Add " + activity.getString(R.string.category_one), field(form, R.id.title));
        assertEquals("13.05", field(form, R.id.latotude));

        ((EditText) form.getView().findViewById(R.id.name)).setText("Beach");
        form.getView().findViewById(R.id.save).performClick();
        // The save work reaches the main looper, which must be idled before the store is read.
        shadowOf(activity.getMainLooper()).idle();

        SearchCriteria criteria = new SearchCriteria();
        criteria.setCategoryId(1001);
        List<MyLocation> stored = PlotDbOperation.getPlots(criteria);
        // The store was empty before, so the single stored plot is the one just saved.
        assertEquals("Beach", stored.get(0).getName());
        assertEquals(80.28, stored.get(0).getLongitude(), 1e-9);
        assertTrue(activity.isFinishing());
        // Closing with RESULT_OK is what the list screen answers to by reloading.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void savingASharedLinkOpensTheList() throws Exception {
        // Opened from a link, not from the list, so saving must start MainActivity instead of only
        // closing.
        SpotMapActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?q=loc:1.5,2.5")));
        AddPlotFragment form = save(activity);
        ((EditText) form.getView().findViewById(R.id.name)).setText("Shared");
        form.getView().findViewById(R.id.save).performClick();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWithoutANameStoresNothing() throws Exception {
        SpotMapActivity activity = openAt(13.05, 80.28);
        AddPlotFragment form = save(activity);

        // With the name left empty, the name field must get the valid_data_need error. The store
        // must stay empty and the screen must stay open.
        form.getView().findViewById(R.id.save).performClick();

        assertEquals(activity.getString(R.string.valid_data_need), ((EditText) form.getView().findViewById(R.id.name)).getError().toString());
        SearchCriteria criteria = new SearchCriteria();
        criteria.setCategoryId(1001);
        assertTrue(PlotDbOperation.getPlots(criteria).isEmpty());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void geocodingServerErrorIsReportedAsSuch() throws Exception {
        // The address URL preference is pointed at a path where "/maps/" becomes "/none/".
        // commit() writes at once, so the task reads the new URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(GoogleAddressAPITask.GoogleAddressAPIConstant.PREF_URL_GET_ADDRESS, server.geocodingUrl().replace("/maps/", "/none/"))
                .commit();
        final List<String> calls = new ArrayList<>();
        // The manager records each callback by name in call order. ConnectingToServer is left out,
        // so only outcomes are compared.
        new GoogleAddressAPITask(GoogleAddressAPITask.GoogleAddressAPIConstant.ACTION_GET_ADDRESS, new GoogleAddressAPITask.GoogleAddressAPITaskManager() {
            @Override
            public void getGoogleAPiAddress(GetGoogleLocationData object) {
                calls.add("address");
            }

            @Override
            public void ConnectingToServer() {
            }

            @Override
            public void noInternetConnection() {
                calls.add("no network");
            }

            @Override
            public void serverError() {
                calls.add("server error");
            }
        }, "Eiffel").call();

        idleUntil(() -> !calls.isEmpty());
        // Exactly one outcome, the server error, may be reported. No address and no network
        // message may follow.
        assertEquals("[server error]", calls.toString());
    }

    @Test
    public void addressServiceSendsAFailureWhenNothingIsFound() {
        final List<Object> result = new ArrayList<>();
        // A ResultReceiver with a null handler runs onReceiveResult inside send, on the sending
        // thread, so each result is in the list by the time handleIntent returns. Each result adds
        // three entries: the code, the message and whether the location came back.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                result.add(resultCode);
                result.add(resultData.getString(Constants.RESULT_DATA_KEY));
                result.add(resultData.containsKey(FetchAddressIntentService.ARG_data));
            }
        };
        // Each service run is expected to fail, first for a location with coordinates, then for
        // one with none set.
        for (MyLocation location : new MyLocation[]{new MyLocation(1.0, 2.0), new MyLocation()}) {
            Intent intent = new Intent(app, FetchAddressIntentService.class)
                    .putExtra(Constants.RECEIVER, receiver)
                    .putExtra(FetchAddressIntentService.ARG_data, location);
            Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().handleIntent();
        }
        // Two runs of three entries each give 6.
        assertEquals(6, result.size());
        assertEquals(Constants.FAILURE_RESULT, result.get(0));
        assertEquals(app.getString(R.string.no_address_found), result.get(1));
        // A failure must not send the location back.
        assertEquals(false, result.get(2));
        assertEquals(Constants.FAILURE_RESULT, result.get(3));
        assertEquals(app.getString(R.string.service_not_available), result.get(4));
    }
}
