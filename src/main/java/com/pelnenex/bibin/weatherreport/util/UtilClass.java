/*
 * Static helpers for the weather report: they turn epoch seconds into local date text, convert
 * Kelvin to Celsius and hold font asset paths. Each method is synchronized on the class, so calls
 * from different threads run one at a time.
 */
package com.pelnenex.bibin.weatherreport.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UtilClass {


    public static final String ARG_CURRENT_DATA = "current_data";

    public static final String font_type = "fonts/Roboto-Regular.ttf";
    public static final String font_type_html = "fonts/fontawesome-webfont.ttf";
    public static final String font_bold_type = "fonts/Roboto-Bold.ttf";



    public static synchronized String getCurrentTime(){
        return String.valueOf(System.currentTimeMillis()/1000);
    }
    public static synchronized String Epoch2DateString(String epoch) {
        if(epoch == null) {
            epoch = getCurrentTime();
        }

        // A null epoch means now. The seconds are multiplied by 1000 for Date and printed in the
        // default time zone on a 12-hour clock with an AM/PM marker; non-numeric text makes
        // parseLong throw.
        Date updatedate = new Date(Long.parseLong(epoch)*1000);

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(updatedate);
    }
    public static synchronized Double celsiusCalculation(Double kelvin){
        return kelvin - 273.15;
    }
public static synchronized String Epoch2DateString(long epoch) {

        // Gives the short day-month form, for example 05-Mar, for the given epoch seconds.
        Date updatedate = new Date(epoch*1000);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM");
        return sdf.format(updatedate);
    }
    }
