/*
 * Time and sharing helpers. They produce epoch-second timestamps, turn them into local display
 * text when plots are read from the database, and build a share link for a location from string
 * resources.
 */
package com.cynovia.mysplot.util;

import com.cynovia.mysplot.R;
import com.cynovia.mysplot.app.PlotApplication;
import com.cynovia.mysplot.bean.MyLocation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UtilClass {

    public static final String font_type_html
            = "fonts/fontawesome-webfont.ttf";

    public static final String font_type
            = "fonts/Roboto-Regular.ttf";

    public static final String font_bold_type
            = "fonts/Roboto-Bold.ttf";


    public static synchronized String getCurrentTime() {
        // Integer division drops the milliseconds; for example, 1500000000999 ms gives
        // "1500000000".
        return String.valueOf((System.currentTimeMillis() / 1000));
    }

    /**
     * Null becomes the current time. Text without "-" must be epoch seconds, or parseLong throws,
     * and it is multiplied by 1000 for Date; for example, "60" becomes one minute past the epoch
     * in the default time zone.
     */
    public static synchronized String Epoch2DateString(String epochTime) {
        if (epochTime == null) {
            epochTime = getCurrentTime();
        }

        if (!epochTime.contains("-")) {
            long epoch = Long.parseLong(epochTime);

            Date d = new Date(epoch * 1000);
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            df.setTimeZone(TimeZone.getDefault());
            return df.format(d);
        }
        else
            return epochTime;
    }

    /**
     * The coordinates are appended as "latitude,longitude"; for example, 12.5 and 77.25 end the
     * link with "12.5,77.25".
     */
    public static String createShareLocationData(MyLocation location) {
        return PlotApplication.getAppContext().getString(R.string.scheme) + "//" +
                PlotApplication.getAppContext().getString(R.string.host) +
                PlotApplication.getAppContext().getString(R.string.pathPrefix) + "?" +
                PlotApplication.getAppContext().getString(R.string.destinationAddress) +
                location.getLatitude() + "," + location.getLongitude();
    }
}
