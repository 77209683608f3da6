/*
 * Builds the request URL from a base address, which a preference can override, plus lat and lon
 * from the CurrentLocation argument. It sends the request through the app's Volley queue once the
 * view exists and fills the text views from the JSON answer. The views are bound in onCreateView
 * before onViewCreated queues the request. Each callback first checks getView(), because the
 * answer can arrive after the view is gone. A missing or mistyped field in the answer shows the
 * failure text, just as a network error does.
 */
package com.pelnenex.bibin.weatherreport.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynovia.mysplot.R;
import com.cynovia.mysplot.app.GsonRequest;
import com.cynovia.mysplot.app.PlotApplication;
import com.google.gson.JsonObject;
import com.pelnenex.bibin.weatherreport.bean.doa.data.CurrentLocation;
import com.pelnenex.bibin.weatherreport.util.UtilClass;

/**
 * A short report of the current weather at a location: place, temperature, sky and the time of
 * the reading, from a current-weather service.
 */
public class CurrentWeatherReportBriefFragment extends Fragment {

    public static final String ARG_data = "com.pelnenex.bibin.weatherreport.fragment.CurrentWeatherReportBriefFragment.data";
    /**
     * The service's address is a setting in the app's default shared preferences.
     */
    public static final String PREF_URL_CURRENT_WEATHER = "url_current_weather";
    /**
     * Used when the preference is not set.
     */
    public static final String URL_CURRENT_WEATHER = "https://api.openweathermap.org/data/2.5/weather";

    /**
     * Bound in onCreateView; status is hidden on full success and shows the failure text
     * otherwise.
     */
    private TextView status, name, temperature, description, time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_weather_brief, container, false);
        status = (TextView) view.findViewById(R.id.weatherStatus);
        name = (TextView) view.findViewById(R.id.weatherName);
        temperature = (TextView) view.findViewById(R.id.weatherTemperature);
        description = (TextView) view.findViewById(R.id.weatherDescription);
        time = (TextView) view.findViewById(R.id.weatherTime);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments that hold ARG_data; a fragment created without them fails here.
        CurrentLocation location = (CurrentLocation) getArguments().getSerializable(ARG_data);
        // appendQueryParameter keeps any query already in the stored base, so a base ending in
        // ?q=1 becomes ...?q=1&lat=48.8566&lon=2.3522.
        String url = Uri.parse(PlotApplication.getApplication().getSharePreference()
                .getString(PREF_URL_CURRENT_WEATHER, URL_CURRENT_WEATHER))
                .buildUpon()
                .appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                .appendQueryParameter("lon", String.valueOf(location.getLongitude()))
                .build().toString();
        // JsonObject as the target keeps the whole answer untyped, and showReport picks its fields
        // by key; null headers mean Volley's defaults.
        PlotApplication.getApplication().getRequestQueue().add(new GsonRequest<>(Request.Method.GET, url, JsonObject.class, null,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        showReport(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showFailure();
                    }
                }));
    }

    private void showReport(JsonObject report) {
        // The answer can come after the fragment lost its view, when the bound TextViews no longer
        // belong to a shown layout.
        if (getView() == null) {
            return;
        }
        try {
            name.setText(report.get("name").getAsString());
            temperature.setText(String.format(getString(R.string.weather_temperature),
                    UtilClass.celsiusCalculation(report.getAsJsonObject("main").get("temp").getAsDouble())));
            // Only the first entry of the weather array is shown; an empty array throws and leads
            // to the failure text.
            description.setText(report.getAsJsonArray("weather").get(0).getAsJsonObject().get("description").getAsString());
            // dt is read as a string and handed to UtilClass.Epoch2DateString.
            time.setText(UtilClass.Epoch2DateString(report.get("dt").getAsString()));
            status.setVisibility(View.GONE);
        } catch (RuntimeException e) {
            PlotApplication.print(e);
            showFailure();
        }
    }

    private void showFailure() {
        if (getView() != null) {
            // status is hidden only as the last step of a full success, so after a partial failure
            // it is still visible to show this text.
            status.setText(getString(R.string.weather_failed));
        }
    }
}
