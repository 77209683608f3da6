/*
 * Sends an address to a geocoding service over Volley and hands the parsed result to a
 * GoogleAddressAPITaskManager. call() checks connectivity, tells the listener it is connecting,
 * builds the URL and response class from the action type, and queues a GsonRequest with this
 * object as both success and error listener. Volley then calls onResponse or onErrorResponse. A
 * parsed result with at least one entry goes to getGoogleAPiAddress, and every other handled
 * outcome ends in serverError. Only ACTION_GET_ADDRESS is handled, and the type and payload are
 * fixed per instance.
 */
package com.cynovia.mysplot.api;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynovia.mysplot.app.ConnectionDetector;
import com.cynovia.mysplot.app.GsonRequest;
import com.cynovia.mysplot.app.PlotApplication;
import com.cynovia.mysplot.bean.google.GetGoogleLocationData;
import com.cynovia.mysplot.controller.BaseApiManager;

/*
* Asynchronous geocoding calls to the Google address API
 */
public class GoogleAddressAPITask implements Response.ErrorListener, Response.Listener {
    /**
     * Action constant from GoogleAddressAPIConstant; selects the URL, HTTP method and response
     * class.
     */
    private final int type;
    private final GoogleAddressAPITaskManager listener;
    private final ConnectionDetector connectionDetector;
    /**
     * Request payload; for ACTION_GET_ADDRESS it must be the address String.
     */
    private final Object object;
    /**
     * Set by createURLString, so it holds the right method only after that call.
     */
    private int methodType = 0;

    public GoogleAddressAPITask(int type, GoogleAddressAPITaskManager listener, Object object) {
        this.type = type;
        this.listener = listener;
        this.object = object;
        connectionDetector = new ConnectionDetector(PlotApplication.getAppContext());
    }

    private void onPreExecute() {
        listener.ConnectingToServer();
    }

    // HITS the server
    public void call() {
        if (connectionDetector.isConnectingToInternet()) {
            onPreExecute();
            // Must run before the GsonRequest is built, because it also sets methodType, which the
            // next request line reads.
            String url = createURLString();
            PlotApplication.print("Called URl : " + url);

            GsonRequest gsonRequest = new GsonRequest(this.methodType, url, createResponseClass(), null, this, this);
            PlotApplication.getApplication().
                    getRequestQueue().
                    add(gsonRequest);
        } else listener.noInternetConnection();
    }

    // class the response is parsed into
    private Class createResponseClass() {
        try {
            switch (type) {
                case GoogleAddressAPIConstant.ACTION_GET_ADDRESS:
                    return GetGoogleLocationData.class;
            }

        } catch (Exception e) {
            PlotApplication.print(e);
        }
        // Any unhandled type gets no response class.
        return null;
    }

    public abstract static class GoogleAddressAPITaskManager implements BaseApiManager {
        /**
         * The other callbacks used here, ConnectingToServer, noInternetConnection and serverError,
         * come from BaseApiManager.
         */
        public abstract void getGoogleAPiAddress(GetGoogleLocationData object);
    }

    // error response from server
    @Override
    public void onErrorResponse(VolleyError error) {
        listener.serverError();
    }

    // success response from server
    @Override
    public void onResponse(Object resultObject) {
        try {
            switch (type) {
                case GoogleAddressAPIConstant.ACTION_GET_ADDRESS:
                    processGoogleAddress((GetGoogleLocationData) resultObject);
                    break;
            }
        } catch (Exception e) {
            PlotApplication.print(e);
            // A failed cast or an exception thrown while processing is reported as a server error
            // instead of reaching Volley.
            listener.serverError();
        }

    }

    // CREATE REQUEST URL
    private String createURLString() {
        String url = "";

        try {
            switch (type) {
                case GoogleAddressAPIConstant.ACTION_GET_ADDRESS:
                    this.methodType = Request.Method.GET;
                    // A non-String payload throws ClassCastException here, which is caught and
                    // leaves the URL empty.
                    url = createUriForGoogleAddress((String) object);
                    break;
            }
        } catch (Exception e) {
            PlotApplication.print(e);
        }

        return url;
    }

    private String createUriForGoogleAddress(String address) {
        // The base URL is read from shared preferences under PREF_URL_GET_ADDRESS, falling back to
        // URL_GET_ADDRESS. The address is then appended as a URL-encoded "address" query
        // parameter.
        return Uri.parse(PlotApplication.getApplication().getSharePreference()
                .getString(GoogleAddressAPIConstant.PREF_URL_GET_ADDRESS, GoogleAddressAPIConstant.URL_GET_ADDRESS))
                .buildUpon()
                .appendQueryParameter(GoogleAddressAPIConstant.PARAM_ADDRESS, address)
                .build().toString();
    }

    public abstract static class GoogleAddressAPIConstant {
        public static final int ACTION_GET_ADDRESS = 100;

        public static final String URL_GET_ADDRESS = "https://maps.googleapis.com/maps/api/geocode/json?";
        /**
         * The service's address is a setting in the app's default shared preferences.
         */
        public static final String PREF_URL_GET_ADDRESS = "url_get_address";
        public static final String PARAM_ADDRESS = "address";

    }

    /******************************** PROCESS RESPONSES ****************************************************************************************/

    private void processGoogleAddress(GetGoogleLocationData object) throws Exception {
        if (object != null) {

            PlotApplication.print("Response : " + object.toString());

            // An empty result list goes to serverError. A null list throws here, and onResponse
            // turns that into serverError too.
            if (!object.getResults().isEmpty()) {
                listener.getGoogleAPiAddress(object);
            } else listener.serverError();
        } else listener.serverError();
    }
}
