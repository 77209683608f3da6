/*
 * Shows the stored plots and passes each edit of the search field to the list fragment as a name
 * filter. The add button opens SpotMapActivity with the last known position, and picking a plot
 * opens DetailActivity. Both are started for a result under REQUEST_PLOT_CHANGE, so
 * onActivityResult reloads the list whenever either screen returns.
 */
package com.cynovia.mysplot.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cynovia.mysplot.R;
import com.cynovia.mysplot.app.PlotApplication;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.controller.PlotListFragmentListener;
import com.cynovia.mysplot.fragment.PlotListFragment;

/**
 * The launcher: the list of stored plots, a search field over their names and a button that adds
 * a plot from the map.
 */
public class MainActivity extends BaseActivity implements PlotListFragmentListener {

    private static final int REQUEST_PLOT_CHANGE = 200;
    private PlotListFragment plotListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Looked up after setContentView, so the fragment from the layout already exists; the
        // search watcher and onActivityResult both use this field without a null check.
        plotListFragment = (PlotListFragment) getSupportFragmentManager().findFragmentById(R.id.plotList);

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke with the whole current text, so clearing the field
                // passes an empty string rather than skipping the search.
                plotListFragment.searchData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SpotMapActivity.class);
                // lastKnownLocation always returns an object, so the map screen gets this extra
                // even when no position is known.
                intent.putExtra(SpotMapActivity.ARG_LOCATION, lastKnownLocation());
                startActivityForResult(intent, REQUEST_PLOT_CHANGE);
            }
        });
    }

    /**
     * The device's last known position; a MyLocation without coordinates when none is known.
     */
    private MyLocation lastKnownLocation() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are asked, in the order the manager lists them, and the first
            // with a fix wins: if gps has none but network has one, the network coordinates are
            // used.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    MyLocation myLocation = new MyLocation();
                    myLocation.setLatitude(location.getLatitude());
                    myLocation.setLongitude(location.getLongitude());
                    return myLocation;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws; this is logged and treated as having
            // no fix.
            PlotApplication.print(e);
        }
        return new MyLocation();
    }

    @Override
    public void selectedPlot(MyLocation myLocation) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra(DetailActivity.ARG_data, myLocation);
        startActivityForResult(intent, REQUEST_PLOT_CHANGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PLOT_CHANGE) {
            // The result code is not checked, so the list also reloads after a cancelled add or an
            // unchanged detail screen.
            plotListFragment.refreshList();
        }
    }
}
