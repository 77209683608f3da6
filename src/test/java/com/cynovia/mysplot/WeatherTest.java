/*
 * Robolectric tests of the weather part of DetailActivity, which is opened with a plot in its
 * ARG_data extra. The weather arrives over the network after setup, so each test waits with
 * idleUntil for a shown text before asserting. One test checks a reading's name, temperature,
 * description and time. The other points the weather URL preference at a server that is no longer
 * listening. It then checks that the failure text appears and that the plot's name and share
 * button still work.
 */
package com.cynovia.mysplot;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cynovia.mysplot.activity.DetailActivity;
import com.cynovia.mysplot.bean.MyLocation;
import com.pelnenex.bibin.weatherreport.fragment.CurrentWeatherReportBriefFragment;
import com.pelnenex.bibin.weatherreport.util.UtilClass;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class WeatherTest extends AppRun {

    /**
     * open() does not idle; callers wait for the text they need.
     */
    private DetailActivity open(MyLocation plot) {
        return Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra(DetailActivity.ARG_data, plot)).setup().get();
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheReadingNearestToThePlot() throws Exception {
        DetailActivity activity = open(plot("Garden", 48.80, 2.30));

        idleUntil(() -> "Paris".equals(text(activity, R.id.weatherName)));

        // The temperature 5.0 is formatted through the weather_temperature string, as the screen
        // does.
        assertEquals(String.format(activity.getString(R.string.weather_temperature), 5.0),
                text(activity, R.id.weatherTemperature));
        assertEquals("light rain", text(activity, R.id.weatherDescription));
        // The expected time is the reading's epoch string passed through the library's own
        // formatter, so it matches in any time zone the test runs in.
        assertEquals(UtilClass.Epoch2DateString("1765972800"), text(activity, R.id.weatherTime));
    }

    @Test
    public void unreachableServiceShowsTheFailureAndTheScreenStillWorks() throws Exception {
        StandInServer gone = StandInServer.start();
        // Starting and then stopping a server gives a weather URL with nothing listening behind
        // it.
        gone.stop();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(CurrentWeatherReportBriefFragment.PREF_URL_CURRENT_WEATHER, gone.weatherUrl()).commit();
        DetailActivity activity = open(plot("Garden", 48.80, 2.30));

        idleUntil(() -> activity.getString(R.string.weather_failed).equals(text(activity, R.id.weatherStatus)));

        assertEquals("Garden", text(activity, R.id.name));
        // The share button must still start an activity after the weather failed.
        activity.findViewById(R.id.share).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
