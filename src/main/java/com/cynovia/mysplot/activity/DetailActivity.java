/*
 * Shows one saved plot: it reads a serialized MyLocation from the launching intent, fills the text
 * views, embeds a brief weather fragment, puts a marker on a Google map, and offers share,
 * navigate, edit, delete and geofence actions. The location field is the state shared by all of
 * these, and onCreate must run collectData before setupToolbar and setupData because both read it.
 * Edits go to AddPlotFragment and new geofences go to GeofenceControllerIntentService, each with
 * an EditPlotsReceiver. That receiver's callback replaces location, redraws the views through
 * setupData and sets RESULT_OK. The geofence dialog reports back through onDialogPositiveClick,
 * which stores the plot and starts the service.
 */
package com.cynovia.mysplot.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelnenex.bibin.weatherreport.bean.doa.data.CurrentLocation;
import com.pelnenex.bibin.weatherreport.fragment.CurrentWeatherReportBriefFragment;
import com.cynovia.mysplot.R;
import com.cynovia.mysplot.app.PlotApplication;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.datamanager.PlotDbOperation;
import com.cynovia.mysplot.fragment.AddGeofenceAlarmFragment;
import com.cynovia.mysplot.fragment.AddPlotFragment;
import com.cynovia.mysplot.service.GeofenceControllerIntentService;
import com.cynovia.mysplot.util.Constants;
import com.cynovia.mysplot.util.UtilClass;

/**
 * Implements the geofence dialog listener so AddGeofenceAlarmFragment can hand back the plot with
 * its geofence settings, and OnMapReadyCallback so getMapAsync can deliver the map.
 */
public class DetailActivity extends AppCompatActivity implements
        View.OnClickListener,
        AddGeofenceAlarmFragment.AddGeofenceFragmentListener,
        OnMapReadyCallback {

    /**
     * Built in onCreate with only the App Indexing API added.
     */
    private GoogleApiClient client;
    /**
     * Intent extra key under which the caller puts the Serializable MyLocation to display;
     * collectData reads it and the edit and geofence results reuse the same object type.
     */
    public static final String ARG_data = "com.cynovia.mysplot.fragment.DetailActivity.data";
    public static final String ARG_action = "com.cynovia.mysplot.fragment.DetailActivity.action";
    private FloatingActionButton fab;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private EditPlotsReceiver editResultReceiver;
    /**
     * The plot on screen: set from the intent, then replaced by edit results and by the geofence
     * dialog. It is read by onMapReady and by the share, route, geofence, edit and delete
     * handlers.
     */
    MyLocation location;
    private TextView name;
    private ImageView share;
    private TextView address;
    private TextView date;
    private TextView note;
    private TextView latitude;
    private TextView longitude;
    private TextView range;
    private TextView routeImage;
    private ImageView addGeoFence;
    private LinearLayout weatherReportContainer;
    /**
     * Overridden method of Base Class, which will call during creation of
     * activity. Called for initialization and inflate necessary resources
     *
     * @param savedInstanceState the bundle which may contain saved instance of
     *                           previous destroyed view, else null
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before initView and the setup methods look up views by id.
        setContentView(R.layout.activity_detail);

        // Runs before setupToolbar and setupData, since both dereference location.
        collectData(getIntent().getExtras());

        initView();
        setupToolbar();
        setupCollapsingToolbarLayout();

        setupFab();
        setupData();
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, by which time location has been set from the
        // intent.
        mapFragment.getMapAsync(this);
        // Client for the App Indexing API.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Latitude and longitude are unboxed into LatLng here, so the plot must have both coordinates
     * when the map becomes ready.
     */
    @Override
    public void onMapReady(GoogleMap mMap) {
        // Enable the map toolbar
        mMap.getUiSettings().setMapToolbarEnabled(true);
        // Placing a marker on the plot's position
        Marker marker = mMap.addMarker(new MarkerOptions().title(location.getName())
                .position(new LatLng(location.getLatitude(), location.getLongitude()))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.marker))
                .snippet(""));
        marker.isInfoWindowShown();

        // Zoom and tilt the camera onto the plot
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                .zoom(Constants.GOOGLE_MAP_ZOOM_VALUE).tilt(30).build();

        mMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
    }

    /**
     * This method is used to collect the location data from the Intent Bundle
     * and store locally for further process
     *
     * @param extras
     */
    private void collectData(Bundle extras) {
        // Needs the launching intent to carry extras. When ARG_data is absent, location keeps its
        // previous value, which is null on first creation.
        if (extras.containsKey(ARG_data)) {
            location = (MyLocation) extras.getSerializable(ARG_data);
        }
    }


    /**
     * Copies each non-null field of location into its view, so a null field leaves whatever the
     * view already shows. It runs again after every successful edit result, and any exception is
     * passed to PlotApplication.print instead of propagating.
     */
    private void setupData() {
        try {
            if (location != null) {
                if (location.getName() != null) {
                    name.setText(location.getName());
                }
                if (location.getAddress() != null) {
                    address.setText(location.getAddress());
                }
                // The coordinates gate both the text and the weather fragment, because the
                // fragment's CurrentLocation is built from the name and both coordinates.
                if (location.getLongitude() != null && location.getLatitude() != null) {
                    longitude.setText(String.format(getString(R.string.lat_log_format), location.getLongitude()));
                    latitude.setText(String.format(getString(R.string.lat_log_format), location.getLatitude()));

                    CurrentWeatherReportBriefFragment currentWeatherReportBriefFragment = new CurrentWeatherReportBriefFragment();
                    // replace swaps out any weather fragment from an earlier call, so redraws
                    // after edits keep one fragment in the container. Because commit only
                    // schedules the transaction, the arguments set below are in place before the
                    // fragment is attached.
                    getSupportFragmentManager().beginTransaction().replace(R.id.weatherReportContainer, currentWeatherReportBriefFragment).commit();
                    Bundle bundle = new Bundle();
                    CurrentLocation currentLocation = new CurrentLocation(location.getName(), location.getLongitude(), location.getLatitude());
                    bundle.putSerializable(CurrentWeatherReportBriefFragment.ARG_data, currentLocation);
                    currentWeatherReportBriefFragment.setArguments(bundle);
                }
                if (location.getAddress() != null) {
                    address.setText(location.getAddress());
                }
                if (location.getDate() != null) {
                    date.setText(location.getDate());
                }
                if (location.getNote() != null) {
                    note.setText(location.getNote());
                }

                // A plot counts as geofenced only when both id and range are set. Then the icon
                // gets the accent tint and the range is shown; otherwise the icon gets the hint
                // tint and the range is hidden with INVISIBLE, which keeps its layout space.
                if (location.getGeoFenceId() != null && location.getGeoFenceRange() != null) {
                    addGeoFence.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                    range.setText(String.format(getString(R.string.geofence_range), location.getGeoFenceRange()));
                    range.setVisibility(View.VISIBLE);
                } else {
                    range.setVisibility(View.INVISIBLE);
                    addGeoFence.setColorFilter(getResources().getColor(R.color.hintColor), PorterDuff.Mode.MULTIPLY);

                }
            }
        } catch (Exception e) {
            PlotApplication.print(e);
        }
    }

    /**
     * Looks up every view and wires the share, route and geofence listeners. Each listener reads
     * the location field when clicked, so it uses the latest plot after an edit.
     */
    private void initView() {
       weatherReportContainer=(LinearLayout)findViewById(R.id.weatherReportContainer);
        name = (TextView) findViewById(R.id.name);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callShareIntent(location);
            }
        });
        address = (TextView) findViewById(R.id.address);
        latitude = (TextView) findViewById(R.id.latitude);
        longitude = (TextView) findViewById(R.id.longitude);
        date = (TextView) findViewById(R.id.date);
        note = (TextView) findViewById(R.id.note);
        range = (TextView) findViewById(R.id.range);
        routeImage=(TextView) findViewById(R.id.route);
        routeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callGoogleMapForNavigation(location);
            }
        });

        addGeoFence = (ImageView) findViewById(R.id.addGeoFence);
        addGeoFence.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The geofence dialog replaces the parentPanel content and goes on the back stack,
                // so Back removes it. Its result returns through onDialogPositiveClick.
                AddGeofenceAlarmFragment dialogFragment = new AddGeofenceAlarmFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.parentPanel, dialogFragment)
                        .addToBackStack("AddGeofenceAlarmFragment").commit();
                Bundle bundle = new Bundle();
                bundle.putSerializable(AddGeofenceAlarmFragment.ARG_data, location);
                dialogFragment.setArguments(bundle);
            }
        });
    }
    /**
     * Builds a directions URL with the plot as destination and pins it to the Google Maps app
     * package; for example, latitude 12.5 and longitude 76.1 give daddr=12.5,76.1.
     */
    private void callGoogleMapForNavigation(MyLocation location) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr="+location.getLatitude()+","+location.getLongitude());

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps");
        // Attempt to start an activity that can handle the Intent
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            // If the Maps app is not installed, resolveActivity returns null and nothing is
            // started.
            startActivity(mapIntent);
        }
    }

    /**
     * Sends the current location to GeofenceControllerIntentService with ACTION_ADD_GEOFENCE.
     * Nothing on screen changes until the receiver's callback, and an exception while building or
     * starting the intent is only printed.
     */
    private void addGeoFence() {
        try {
            Intent serviceIntent = new Intent(this, GeofenceControllerIntentService.class);
            Bundle arg = new Bundle();
            arg.putSerializable(GeofenceControllerIntentService.ARG_data, location);
            // The service sends the plot back with its new geofence id once it is stored.
            arg.putParcelable(Constants.PLOT_RECEIVER, new EditPlotsReceiver(new Handler()));
            serviceIntent.putExtras(arg);

            serviceIntent.putExtra(GeofenceControllerIntentService.ARG_action, GeofenceControllerIntentService.ACTION_ADD_GEOFENCE);

            startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * This method will be used to setup FloatingActionButton
     */
    private void setupFab() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(this);
        }
    }

    /**
     * This method will be used to setup Toolbar and its action
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title falls back to "Details" when the plot has no name.
        toolbar.setTitle(location.getName() != null ? location.getName() : "Details");
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Shows the Up arrow, which arrives as android.R.id.home in onOptionsItemSelected and
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main, whose action_edit and action_delete items are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    /**
     * A result receiver for the edited location details
     */
    class EditPlotsReceiver extends ResultReceiver {
        /**
         * The Handler passed in decides the thread for onReceiveResult; callEditPlot and addGeoFence
         * create it on the main thread, so the views can be updated here.
         */
        public EditPlotsReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            Log.d("EditPlotsReceiver", "onReceiveResult");
            // Any bundle that carries a plot under AddPlotFragment.ARG_data counts as success,
            // whatever resultCode is. The plot replaces location, the views are redrawn and
            // RESULT_OK is set; any other bundle shows the edit-failed snackbar.
            if (resultData.containsKey(AddPlotFragment.ARG_data)) {
                location = (MyLocation) resultData.getSerializable(AddPlotFragment.ARG_data);
                setupData();
                setOnResult();
            } else {
                Snackbar.make(findViewById(R.id.coordinatorLayout), getString(R.string.edit_plot_data_failed), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This method will be responsible for response of Menu item click
     *
     * @param item selected menu item
     * @return returns true if handled else call super
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the handled cases report the event as consumed; only the default
        // branch defers to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_edit:
                callEditPlot(location);
                break;
            case android.R.id.home:
                // Up behaves like Back: the activity finishes, keeping any result already set.
                finish();
                break;
            case R.id.action_delete:
                callDeleteConfirmation();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void callShareIntent(MyLocation location) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Plain-text ACTION_SEND built from UtilClass.createShareLocationData, so any app that
        // accepts shared text can receive the plot.
        sendIntent.putExtra(Intent.EXTRA_TEXT, UtilClass.createShareLocationData(location));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void callDeleteConfirmation() {
        // The plot is deleted only if the user taps Delete while the long snackbar is visible;
        // letting it time out leaves the plot untouched.
        Snackbar.make(findViewById(R.id.coordinatorLayout), getString(R.string.deleted_plot_data_confirmation), Snackbar.LENGTH_LONG).setAction("Delete", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlotDbOperation.delete(location);
                // The result is set before finish so that it reaches the calling activity.
                setOnResult();
                finish();
            }
        }).show();
    }


    /**
     * This method shows the edit screen for the given location
     */
    private void callEditPlot(MyLocation location) {
        try {
            // The dialog gets the plot, a receiver and PLOT_EDIT mode as arguments. show only
            // schedules the transaction, so arguments set right after it are in place before the
            // dialog is created.
            AddPlotFragment dialogFragment = new AddPlotFragment();
            dialogFragment.show(getSupportFragmentManager(), "");
            Bundle bundle = new Bundle();
            bundle.putSerializable(AddPlotFragment.ARG_data, location);
            // The edited plot comes back through EditPlotsReceiver.onReceiveResult.
            bundle.putParcelable(Constants.PLOT_RECEIVER, new EditPlotsReceiver(new Handler()));
            bundle.putInt(AddPlotFragment.ARG_action, Constants.PLOT_EDIT);
            dialogFragment.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogPositiveClick(MyLocation geofence) {
        // The returned plot becomes the shown plot before addGeoFence sends it to the service. The
        // views refresh only when the service replies through the receiver.
        this.location = geofence;
        addGeoFence();
    }

    @Override
    public void onDialogNegativeClick() {

    }
    private void setupCollapsingToolbarLayout() {
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
    }
    private void setOnResult() {
        // Sets RESULT_OK with an empty intent. It is called after an edit result and before finish
        // on delete.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

}
