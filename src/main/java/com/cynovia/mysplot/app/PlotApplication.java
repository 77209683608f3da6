/*
 * Application subclass that holds process-wide state: static references to itself and its context,
 * the default SharedPreferences, a lazily created Volley RequestQueue, the current activity name
 * and a visibility flag. Other classes reach it through the static getters, which return null
 * until onCreate has run. It also offers logging that skips null input and a broadcast that
 * announces the GPS state.
 */
package com.cynovia.mysplot.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cynovia.mysplot.util.Constants;

/*
* Global instance for application
 */

public class PlotApplication extends Application {

    public static final String TAG = PlotApplication.class.getSimpleName();
    /**
     * Static, so all callers share one flag; setCurrentActivity writes it through the instance.
     */
    public static boolean appVisible = true;
    private static PlotApplication application;
    private static Context context;
    private SharedPreferences preferences;
    private boolean requestQueueInitialized;
    private RequestQueue requestQueue;
    private String currentActivity = "";

    public static PlotApplication getApplication() {
        System.err.println("Application -> getApplication");
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static getters work for the rest of the process.
        application = this;
        context = getApplicationContext();
        initializeInstance();
    }

    public static Context getAppContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void initializeInstance() {
        System.err.println("Application -> initializeInstance");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public SharedPreferences getSharePreference() {
        System.out.println("Application >> getSharePreference()");
        if (preferences == null) {
            // Loads the preferences on demand if they were not set up yet.
            this.initializeInstance();
        }


        return preferences;
    }

    public RequestQueue getRequestQueue() {
        if (!requestQueueInitialized) {
            synchronized (PlotApplication.class) {

                // Checked again inside the class lock, so two threads that both saw the flag unset
                // still create only one queue.
                if (!requestQueueInitialized) {
                    requestQueue = Volley.newRequestQueue(this);
                    requestQueueInitialized = true;

                }

            }
        }

        return requestQueue;
    }

    public void clearPreference() {
        try {
            System.err.println("Application -> clearPreference ");
            // Uses the field directly; if preferences is still null, the NullPointerException is
            // caught and printed and nothing is cleared.
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            // commit writes synchronously and removes every key in the default preferences,
            // including any stored geocoding URL.
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void print(String message) {

        if (message != null) {
            Log.d("Print", message);
        }

    }

    public static synchronized void print(Exception message) {

        if (message != null) {

            Log.d("Print", "Exception", message);
        }

    }

    public void setCurrentActivity(Boolean appVisible, String currentActivity) {
        // The Boolean is unboxed, so a null argument throws.
        this.appVisible = appVisible;
        this.currentActivity = currentActivity;
    }

    public String getCurrentActivity() {
        return currentActivity;
    }


    public static synchronized PlotApplication getInstance() {
        return application;
    }

    public static void sendGPSBroadCast(boolean state) {

        print("sendGPSBroadCast called");

        Bundle b = new Bundle();
        b.putBoolean(Constants.GPS, state);
        Intent gpsBroadcast = new Intent().setAction(Constants.ACTION_BROADCAST_GPS);
        gpsBroadcast.putExtras(b);
        // Uses the static context, so it works only after onCreate; receivers read the state from
        // the extra keyed Constants.GPS.
        context.sendBroadcast(gpsBroadcast);

    }

}
