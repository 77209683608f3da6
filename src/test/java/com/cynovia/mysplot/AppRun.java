/*
 * Robolectric base class for the app's tests. The server from StandInServer.start() runs once per
 * test class. Before each test, the plot database singleton is reset, the HostGeocoder answers are
 * cleared, and the geocoding and weather URL preferences are pointed at that server, so app code
 * reads them instead of its built-in addresses. The helpers insert a plot, pump the main looper
 * until a condition holds, and gather the visible texts of a window.
 */
package com.cynovia.mysplot;

import android.app.Activity;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovia.mysplot.api.GoogleAddressAPITask;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.datamanager.PlotDbOperation;
import com.cynovia.mysplot.datamanager.PlotDbWrapper;
import com.pelnenex.bibin.weatherreport.fragment.CurrentWeatherReportBriefFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the stand-in server, the app's service settings pointed at it, an
 * empty store, and ways to wait for the main looper and read a screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.HostGeocoder.class)
public abstract class AppRun {
    protected static StandInServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // The store's helper is a process-wide singleton: each test gets its own database.
        ReflectionHelpers.setStaticField(PlotDbWrapper.class, "dbWrapper", null);
        // A static list, so answers left by one test would otherwise reach the next.
        HostGeocoder.addresses.clear();
        // commit writes synchronously, so the URLs are in place before the test body runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(GoogleAddressAPITask.GoogleAddressAPIConstant.PREF_URL_GET_ADDRESS, server.geocodingUrl())
                .putString(CurrentWeatherReportBriefFragment.PREF_URL_CURRENT_WEATHER, server.weatherUrl())
                .commit();
    }

    protected static MyLocation plot(String name, double latitude, double longitude) {
        MyLocation plot = new MyLocation(latitude, longitude);
        plot.setName(name);
        // Category 1001 matches the criteria that DetailTest uses to read plots back.
        plot.setCategory(1001);
        // Epoch seconds as a string: 12345678 ms gives "12345".
        plot.setDate(String.valueOf(System.currentTimeMillis() / 1000));
        return PlotDbOperation.insert(plot);
    }

    /** Runs the main looper until the condition holds (Volley answers from its own threads). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // A 10 s deadline; the do-while checks at least once, so a condition that is already true
        // returns after a single idle pass.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Runs queued main-thread tasks, such as Volley deliveries, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Gives worker threads time to progress between checks.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        fail("condition not met in 10 s");
    }

    /** Every text that the activity's window shows. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the walk is depth-first with each parent before its children,
        // so texts come in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The host's geocoder: answers what a test has given it. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored: every address a test added comes back, in a
            // new list each call.
            return new ArrayList<>(addresses);
        }
    }
}
