/*
 * Immutable carrier of a place's name and coordinates. It is Serializable so it can travel in a
 * fragment's arguments bundle, and the weather fragment reads only its two coordinates.
 */
package com.pelnenex.bibin.weatherreport.bean.doa.data;

import java.io.Serializable;

/**
 * The place whose current weather is asked for.
 */
public class CurrentLocation implements Serializable {

    private final String name;
    private final Double longitude;
    private final Double latitude;

    public CurrentLocation(String name, Double longitude, Double latitude) {
        this.name = name;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }
}
