/*
 * Shows a Google map where the user picks a location and hands that point to AddPlotFragment for
 * saving. onCreate binds the views and requests the map asynchronously. onMapReady stores the map
 * and then routes the launching intent through onNewIntent, so no map call runs before the map
 * exists. A VIEW intent with data is parsed into coordinates; any other intent takes a MyLocation
 * extra and turns on long-press picking. Every chosen point is sent to FetchAddressIntentService,
 * whose receiver may replace myLocation. The save action opens AddPlotFragment, and its receiver
 * closes this activity with RESULT_OK.
 */
package com.cynovia.mysplot.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.cynovia.mysplot.R;
import com.cynovia.mysplot.api.GoogleAddressAPITask;
import com.cynovia.mysplot.app.PlotApplication;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.bean.google.GetGoogleLocationData;
import com.cynovia.mysplot.fragment.AddPlotFragment;
import com.cynovia.mysplot.service.FetchAddressIntentService;
import com.cynovia.mysplot.util.Constants;

// Shared location example: https://maps.google.com/maps?q=loc:23,30, 20.333
public class SpotMapActivity extends BaseActivity implements OnMapReadyCallback {
	/**
	 * Key of the extra read outside the share path; its value is cast to MyLocation.
	 */
	public static final String ARG_LOCATION = "my_location";
	/**
	 * Request code that onRequestPermissionsResult matches against.
	 */
	private static final int LOCATION_PERMISSION = 100;
	/**
	 * Currently selected point. Search replaces it, the address receiver replaces it, long-press
	 * edits it in place, and save reads it.
	 */
	private MyLocation myLocation;
	/**
	 * Null until onMapReady, and every map call comes after that point.
	 */
	private GoogleMap mMap;
	private GoogleApiClient client;
	private TextView instruction;
	private SearchView searchView;
	private LinearLayout container;
	/**
	 * True when opened from a VIEW intent; callBackAction then also starts MainActivity.
	 */
	private boolean fromShare = false;
	/**
	 * Keeps the permission request to at most one per activity instance.
	 */
	private boolean locationPermissionAsked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot_map);
		myLocation = new MyLocation();
		initView();
		setUpToolBar();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		// Stored before onNewIntent because both of its branches draw on mMap.
		mMap = googleMap;
		// The launching intent goes through the same handler the platform uses for later intents.
		onNewIntent(getIntent());
	}

	private void setUpToolBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			ActionBar ab = getSupportActionBar();
			ab.setHomeAsUpIndicator(R.drawable.back);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle(getString(R.string.save_map_location));
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		String action = intent.getAction();
		String data = intent.getDataString();
		try {
			if (Intent.ACTION_VIEW.equals(action) && data != null) {
				fromShare = true;
				searchView.setVisibility(View.GONE);
				// Keeps the text after the last '='. For example, data ending in
				// "q=loc:12.5,77.25" gives "loc:12.5,77.25", which splits into "loc:12.5" and
				// "77.25".
				String latLong = data.substring(data.lastIndexOf("=") + 1);
				PlotApplication.print("Location details >> " + latLong);
				String[] latLogArray = latLong.split(",");
				// A plain "lat,lng" pair parses directly. Otherwise the fallback drops "loc:" and
				// reads the longitude only up to the first space. If the fallback also throws, the
				// outer catch shows the error text.
				try {
					myLocation.setLatitude(Double.parseDouble(latLogArray[0]));
					myLocation.setLongitude(Double.parseDouble(latLogArray[1]));
				} catch (Exception e) {
					PlotApplication.print(e);
					myLocation.setLatitude(Double.parseDouble(latLogArray[0].replace("loc:", "")));
					myLocation.setLongitude(Double.parseDouble(latLogArray[1].split(" ")[0]));
				}
				setupLocation(myLocation);
				client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
				instruction.setText(getString(R.string.save_share_location));
			} else {
				// Outside the share path the point must come as the ARG_LOCATION extra. If the
				// extras are absent, the exception lands in the outer catch and the error text is
				// shown.
				fromShare = false;
				myLocation = (MyLocation) getIntent().getExtras().get(ARG_LOCATION);

				instruction.setText(getString(R.string.long_press_location_selection));
				addNewSpotFromMap(myLocation);

			}
		} catch (Exception e) {
			PlotApplication.print(e);
			instruction.setText(getString(R.string.error_date));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_spot_map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for items handled here; any other item goes to the superclass.
		boolean val = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_save:
			saveLocation();
			break;
		default:
			val = super.onOptionsItemSelected(item);
		}
		return val;
	}

	private void saveLocation() {
		// Saving is skipped while either coordinate is null.
		if (myLocation != null && myLocation.getLatitude() != null && myLocation.getLongitude() != null) {
			callAddPlot(myLocation);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {
		// Runs the setup again whatever the user answered. If access is still denied,
		// locationPermissionAsked prevents a second request and the map stays without a marker.
		case LOCATION_PERMISSION: {
			addNewSpotFromMap(myLocation);
			return;
		}
		}
	}

	/**
	 * method to create customise map screen as per requirement
	 */
	private void addNewSpotFromMap(final MyLocation tempLocation) {
		// All setup happens only when fine or coarse location access is granted. Any exception,
		// such as a null tempLocation, is logged and the map is left as it was.
		try {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				mMap.setMyLocationEnabled(true);
				CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(tempLocation.getLatitude(), tempLocation.getLongitude())).zoom(Constants.GOOGLE_MAP_ZOOM_VALUE).
						tilt(30f).
						build();
				// Returning true consumes the click, so only the info window opens.
				mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						marker.showInfoWindow();
						return true;
					}
				});
				addMarkerOnMap(new LatLng(tempLocation.getLatitude(), tempLocation.getLongitude()));
				fetchAddress(tempLocation);
				// Long-press edits myLocation in place. The address is cleared so the old one is
				// not kept with the new coordinates until the service replies.
				mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

					@Override
					public void onMapLongClick(LatLng latLng) {

						myLocation.setAddress("");
						myLocation.setLatitude(latLng.latitude);
						myLocation.setLongitude(latLng.longitude);
						fetchAddress(myLocation);
						addMarkerOnMap(latLng);
					}
				});
				// The camera moves to tempLocation; later long-presses move only the marker.
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			} else if (!locationPermissionAsked) {
				// Asked once: onRequestPermissionsResult calls back here whatever the answer.
				locationPermissionAsked = true;
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
			}
		} catch (Exception e) {
			PlotApplication.print(e);

		}

	}

	private void addMarkerOnMap(LatLng latLng) {
		// Clearing first keeps at most one marker on the map.
		mMap.clear();
		try {
			mMap.addMarker(new MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.marker)).snippet(getString(R.string.save_button_hint)).title("Save Location ?")).isInfoWindowShown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for the share path. Unlike addNewSpotFromMap it neither clears the map nor adds the
	 * long-press or marker listeners, and its marker title shows the raw coordinates.
	 */
	private void setupLocation(MyLocation myLocation) {
		fetchAddress(myLocation);
		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).zoom(Constants.GOOGLE_MAP_ZOOM_VALUE).tilt(30f).build();
		mMap.getUiSettings().setMapToolbarEnabled(true);
		mMap.addMarker(new MarkerOptions().position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.marker)).snippet("Click above save option to add location").title(myLocation.getLatitude() + "," + myLocation.getLongitude())).isInfoWindowShown();
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	private void initView() {
		instruction = (TextView) findViewById(R.id.instruction);
		container = (LinearLayout) findViewById(R.id.container);
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// The map arrives later through onMapReady.
		mapFragment.getMapAsync(this);
		searchView = (SearchView) findViewById(R.id.searchView);
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false lets SearchView carry out its own submit handling after the
				// lookup starts.
				searchData(query);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}

	/**
	 * Geocodes the query text through GoogleAddressAPITask. The first result's coordinates become
	 * the new myLocation and pass through addNewSpotFromMap, which redraws the marker and moves
	 * the camera.
	 */
	private void searchData(String newText) {
		GoogleAddressAPITask googleAddressAPITask = new GoogleAddressAPITask(
				GoogleAddressAPITask.GoogleAddressAPIConstant.ACTION_GET_ADDRESS,
				new GoogleAddressAPITask.GoogleAddressAPITaskManager() {

					@Override
					public void serverError() {
						showMessage(getString(R.string.no_address_found));

					}

					@Override
					public void noInternetConnection() {
						showMessage("Please check your network connection and try again later.");
					}

					@Override
					public void getGoogleAPiAddress(GetGoogleLocationData response) {

						// A null response or an empty result list shows no message.
						if (response != null && response.getResults() != null
								&& !response.getResults().isEmpty()) {
							// A first result without geometry or location reports that no address
							// was found.
							if (response.getResults().get(0).getGeometry() != null && response.getResults().get(0).getGeometry().getLocation() != null) {
								myLocation = new MyLocation(response
										.getResults().get(0).getGeometry()
										.getLocation().getLat(), response
										.getResults().get(0).getGeometry()
										.getLocation().getLng());
								addNewSpotFromMap(myLocation);

							} else {
								showMessage(getString(R.string.no_address_found));
							}
						}
					}

					@Override
					public void ConnectingToServer() {

					}

				}, newText);
		googleAddressAPITask.call();
	}

	private void showMessage(String mgs) {
		// Shown in the container layout; the action has no listener.
		Snackbar.make(container, mgs, Snackbar.LENGTH_LONG)
				.setAction("Action", null).show();
	}

	/**
	 * Receiver for data sent from FetchAddressIntentService.
	 */
	class AddressResultReceiver extends ResultReceiver {
		/**
		 * The handler passed in decides which thread runs onReceiveResult; fetchAddress passes one
		 * made on the thread that calls it.
		 */
		public AddressResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// SUCCESS_RESULT with the location extra replaces myLocation with the service's copy. Any
			// other status leaves the current location unchanged.
			if (resultCode == Constants.SUCCESS_RESULT && resultData.containsKey(FetchAddressIntentService.ARG_data)) {
				// The service's copy replaces the object the map code holds, so a later long-press
				// edits this copy.
				myLocation = (MyLocation) resultData.getSerializable(FetchAddressIntentService.ARG_data);
				PlotApplication.print("SpotSearchActivity >> " + myLocation.toString());
			}

		}
	}

	/**
	 * Starts FetchAddressIntentService to resolve the address of the given location.
	 */
	public void fetchAddress(MyLocation mLastLocation) {
		try {
			// Each call builds its own receiver, so every reply that carries SUCCESS_RESULT and
			// the location extra overwrites myLocation.
			AddressResultReceiver mResultReceiver = new AddressResultReceiver(
					new Handler());
			Intent intent = new Intent(this, FetchAddressIntentService.class);


			// Send the location data as an extra.
			Bundle bundle = new Bundle();
			// The location travels under ARG_data, and the receiver travels under
			// Constants.RECEIVER.
			bundle.putSerializable(FetchAddressIntentService.ARG_data, mLastLocation);
			intent.putExtra(Constants.RECEIVER, mResultReceiver);
			intent.putExtras(bundle);
			startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opened from a share, this activity has no caller to return to, so MainActivity is started
	 * before finishing. RESULT_OK is set with an empty intent in both cases.
	 */
	private void callBackAction() {
		if (fromShare) {
			startActivity(new Intent(this, MainActivity.class));
		}
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Receiver for the result of AddPlotFragment.
	 */
	class AddPlotsReceiver extends ResultReceiver {
		public AddPlotsReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Every result code ends the activity.
			Log.d("AddPlotsReceiver", "onReceiveResult");
			try {
				callBackAction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void callAddPlot(MyLocation location) {
		try {
			AddPlotsReceiver mAddResultReceiver = new AddPlotsReceiver(new Handler());
			// The dialog receives the location tagged with CATEGORY_ADD_PLOT and an
			// AddPlotsReceiver under PLOT_RECEIVER. Whatever the dialog sends back reaches
			// callBackAction.
			AddPlotFragment dialogFragment = new AddPlotFragment();
			dialogFragment.show(getSupportFragmentManager(), "");
			Bundle bundle = new Bundle();
			bundle.putSerializable(AddPlotFragment.ARG_data, location);
			location.setCategory(Constants.CATEGORY_ADD_PLOT);
			bundle.putParcelable(Constants.PLOT_RECEIVER, mAddResultReceiver);
			dialogFragment.setArguments(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
