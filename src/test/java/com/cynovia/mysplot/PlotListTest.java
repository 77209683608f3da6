/*
 * Robolectric tests of the plot list screen (MainActivity) and of the PlotDbOperation store behind
 * it. launch() resolves the app's launcher intent, checks that it names MainActivity, then builds
 * and sets up that activity. rows() reads what the screen shows. search() asks the store directly
 * for category 1001. The list tests store plots first and launch afterwards, so the screen reads
 * them on start. The store tests never launch a screen and check ids, replacement, deletion and
 * search text through search().
 */
package com.cynovia.mysplot;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovia.mysplot.activity.DetailActivity;
import com.cynovia.mysplot.activity.MainActivity;
import com.cynovia.mysplot.activity.SpotMapActivity;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.datamanager.PlotDbOperation;
import com.cynovia.mysplot.filters.SearchCriteria;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlotListTest extends AppRun {

    private MainActivity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idleUntil(() -> true);
        return activity;
    }

    /**
     * Only child views that are laid out are counted, not the adapter's items, so a list longer
     * than the screen would come back cut short.
     */
    private static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.header)).getText().toString());
        }
        return names;
    }

    /**
     * The names come back in the order getPlots returns them. A caller that compares with a fixed
     * list sorts them first unless only one name is expected.
     */
    private static List<String> search(String text) {
        SearchCriteria criteria = new SearchCriteria();
        criteria.setCategoryId(1001);
        criteria.setSearchText(text);
        List<String> names = new ArrayList<>();
        for (MyLocation plot : PlotDbOperation.getPlots(criteria)) {
            names.add(plot.getName());
        }
        return names;
    }

    @Test
    public void startShowsStoredPlotsOfCategory1001NewestFirst() throws Exception {
        // A launch on an empty store must show no rows.
        assertTrue(rows(launch()).isEmpty());

        // The date "1000" is set so that this plot sorts after "New field", whatever date plot()
        // gives that one.
        MyLocation older = plot("Old farm", 10, 20);
        older.setDate("1000");
        PlotDbOperation.insert(older);
        plot("New field", 11, 21);
        // Moving this plot to category 1002 and inserting it again replaces its row, as the id
        // test below expects. It then drops out of the category 1001 list.
        MyLocation other = plot("Quick plot", 12, 22);
        other.setCategory(1002);
        PlotDbOperation.insert(other);

        // A fresh launch is needed because the first activity read the store before these plots
        // existed.
        MainActivity activity = launch();
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(Arrays.asList("New field", "Old farm"), rows(activity));
    }

    @Test
    public void searchShowsMatchingPlotsAndClearingShowsAll() throws Exception {
        plot("Paris garden", 48.8, 2.3);
        plot("Berlin yard", 52.5, 13.4);
        MainActivity activity = launch();
        EditText searchField = activity.findViewById(R.id.search);

        // The list filters as the text changes. "garden" matches only "Paris garden".
        searchField.setText("garden");
        idleUntil(() -> true);
        assertEquals(Collections.singletonList("Paris garden"), rows(activity));

        // Empty search text brings back both plots.
        searchField.setText("");
        idleUntil(() -> true);
        assertEquals(2, rows(activity).size());
    }

    @Test
    public void tappingAPlotOpensItsDetailAndBackShowsTheStore() throws Exception {
        plot("Orchard", 1, 2);
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.list);

        list.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Orchard", ((MyLocation) started.getSerializableExtra(DetailActivity.ARG_data)).getName());

        // Back from the detail screen, the list shows what is stored now.
        PlotDbOperation.delete((MyLocation) started.getSerializableExtra(DetailActivity.ARG_data));
        // Delivering RESULT_OK for the detail intent must make the list read the store again. The
        // plot was deleted meanwhile, so no row may remain.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        idleUntil(() -> true);
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void aRowShowsNothingOfThePlotShownInItBefore() throws Exception {
        // After launch the single row shows this plot, coordinates included.
        MyLocation old = plot("Old orchard", 12.97, 77.59);
        MainActivity activity = launch();
        PlotDbOperation.delete(old);
        MyLocation unsurveyed = new MyLocation();
        unsurveyed.setName("Unsurveyed");
        unsurveyed.setCategory(1001);
        PlotDbOperation.insert(unsurveyed);

        ((EditText) activity.findViewById(R.id.search)).setText("Un");
        idleUntil(() -> true);

        assertEquals(Collections.singletonList("Unsurveyed"), rows(activity));
        // The old plot's coordinate text must not be left over in the reused row.
        assertFalse(texts(activity).contains("12.97 77.59"));
    }

    @Test
    public void addOpensTheMapAtTheLastKnownPosition() throws Exception {
        // Fine location is granted and GPS is given a last known position, so the add button has a
        // position to pass to the map screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.07);
        here.setLongitude(72.87);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity activity = launch();

        activity.findViewById(R.id.add).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpotMapActivity.class.getName(), started.getComponent().getClassName());
        MyLocation location = (MyLocation) started.getSerializableExtra(SpotMapActivity.ARG_LOCATION);
        assertEquals(19.07, location.getLatitude(), 1e-9);
        assertEquals(72.87, location.getLongitude(), 1e-9);
        // The new location must already carry a date when it is handed to the map.
        assertNotNull(location.getDate());
    }

    @Test
    public void newPlotsGetMaxIdPlusOneAndAnExistingIdReplacesItsRow() {
        // In an empty store the first new plot gets id 1.
        assertEquals(1, (int) plot("First", 1, 1).getId());
        MyLocation seventh = new MyLocation(2.0, 2.0);
        seventh.setId(7);
        seventh.setCategory(1001);
        seventh.setName("Seventh");
        PlotDbOperation.insert(seventh);
        // Ids follow the highest stored id, not a count. After explicit id 7 the next plot gets 8,
        // not 3.
        assertEquals(8, (int) plot("Eighth", 3, 3).getId());

        seventh.setName("Seventh renamed");
        // Inserting with an id that is already stored replaces that row. This leaves three names
        // rather than four.
        PlotDbOperation.insert(seventh);
        List<String> names = search(null);
        Collections.sort(names);
        assertEquals(Arrays.asList("Eighth", "First", "Seventh renamed"), names);
    }

    @Test
    public void deleteRemovesOnlyItsRow() {
        MyLocation first = plot("First", 1, 1);
        plot("Second", 2, 2);

        PlotDbOperation.delete(first);

        assertEquals(Collections.singletonList("Second"), search(""));
    }

    @Test
    public void blankOrNullSearchTextMatchesEveryName() {
        plot("Alpha", 1, 1);
        plot("Beta", 2, 2);
        // null, blank text and the word "null", with or without spaces around it, all act as no
        // filter, so both plots match.
        for (String text : new String[]{null, "", "   ", "null", " null "}) {
            assertEquals(2, search(text).size());
        }
        // "et" is a part of "Beta" only.
        assertEquals(Collections.singletonList("Beta"), search("et"));
    }
}
