/*
 * Runs on the IntentService worker thread. It reads the MyLocation and ResultReceiver from the
 * intent, asks Geocoder for at most one address and answers through the receiver. On success it
 * sends SUCCESS_RESULT with the joined address text and the same MyLocation, now with its address
 * set. On failure it sends FAILURE_RESULT with a message that tells a lookup that threw apart from
 * one that found nothing.
 */
package com.cynovia.mysplot.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.cynovia.mysplot.R;
import com.cynovia.mysplot.app.PlotApplication;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the address of a location with the device's geocoder and sends it back to the receiver
 * that started it.
 */
public class FetchAddressIntentService extends IntentService {

    public static final String ARG_data = "com.cynovia.mysplot.FetchAddressIntentService_data";

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(Constants.RECEIVER);
        MyLocation location = (MyLocation) intent.getSerializableExtra(ARG_data);
        List<Address> addresses = null;
        // The message kept when the geocoder runs but returns no match.
        String message = getString(R.string.no_address_found);
        try {
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception e) {
            // No coordinates, or no geocoder to ask.
            PlotApplication.print(e);
            message = getString(R.string.service_not_available);
        }
        Bundle bundle = new Bundle();
        // null means the lookup threw, and empty means no match; both take the failure path with
        // the message chosen above.
        if (addresses == null || addresses.isEmpty()) {
            bundle.putString(Constants.RESULT_DATA_KEY, message);
            receiver.send(Constants.FAILURE_RESULT, bundle);
        } else {
            Address address = addresses.get(0);
            List<String> lines = new ArrayList<>();
            // getMaxAddressLineIndex is inclusive, hence the <=; an address with no lines gives
            // -1, no iterations and an empty joined string.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                lines.add(address.getAddressLine(i));
            }
            // For example, the lines "10 Main St" and "Springfield" join to "10 Main St,
            // Springfield".
            location.setAddress(TextUtils.join(", ", lines));
            bundle.putString(Constants.RESULT_DATA_KEY, location.getAddress());
            bundle.putSerializable(ARG_data, location);
            receiver.send(Constants.SUCCESS_RESULT, bundle);
        }
    }
}
