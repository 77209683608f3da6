package com.cynovia.mysplot.activity;

import android.support.v7.app.AppCompatActivity;

import com.cynovia.mysplot.app.PlotApplication;

/**
 * Base of the app's screens: tells PlotApplication which screen is in front.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        PlotApplication.getApplication().setCurrentActivity(true, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        PlotApplication.getApplication().setCurrentActivity(false, getClass().getSimpleName());
        super.onPause();
    }
}
