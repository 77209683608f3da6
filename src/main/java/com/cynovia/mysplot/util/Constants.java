/*
 * Holds app-wide constants: intent action and extra keys built on the package name so they stay
 * unique to the app, request and category codes, the default map zoom, and coordinate bounds.
 */
package com.cynovia.mysplot.util;

public final class Constants {

    public static final String PACKAGE_NAME =
            "com.cynovia.mysplot";

    public static final String GPS =
            PACKAGE_NAME + "_gps";

    public static final String ACTION_BROADCAST_GPS = PACKAGE_NAME + "_gps_sync";

    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

    public static final String PLOT_RECEIVER = PACKAGE_NAME + ".PLOT_RECEIVER";

    public static final int CATEGORY_FAVORITE = 1;

    /**
     * Derived from the favorite code: 1 - 1 = 0, the same value as TableUtil.False.
     */
    public static final int CATEGORY_UN_FAVORITE = (CATEGORY_FAVORITE - 1);

    public static final int CATEGORY_ADD_PLOT = 1001;

    public static final int CATEGORY_QUICK_PLOT = 1002;

    public static final int PLOT_EDIT = 1003;

    public static final int GOOGLE_MAP_ZOOM_VALUE = 12;

    public static final int DEFAULT_PAGE_ID = CATEGORY_FAVORITE;

    /**
     * A 24-hour pattern with milliseconds, unlike the 12-hour pattern with an AM/PM marker used by
     * UtilClass.Epoch2DateString.
     */
    public static final String formatString = "yyyy-MM-dd HH:mm:ss.SSS";

    static public class Geometry {

        /**
         * Latitude spans -90 to 90 and longitude -180 to 180 degrees. These fields are not final.
         */
        public static double MinLatitude = -90;
        public static double MaxLatitude = 90;
        public static double MinLongitude = -180;
        public static double MaxLongitude = 180;
        public static double MinRadius = 0.01;
        public static double MaxRadius = 20.0;
    }

    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME +
            ".LOCATION_DATA_EXTRA";

    public static final String RESULT_DATA_KEY = PACKAGE_NAME +
            ".RESULT_DATA_KEY";

    /**
     * Result code indicating success.
     */
    public static final int SUCCESS_RESULT = 0;

    /**
     * Result code indicating failure.
     */
    public static final int FAILURE_RESULT = 1;
}
