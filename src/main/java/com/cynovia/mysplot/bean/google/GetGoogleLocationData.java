/*
 * Gson target for a geocoding answer: a list of results, each with geometry.location holding lat
 * and lng. Gson fills the fields by reflection, so their names must match the JSON keys, and a
 * missing key leaves null. The coordinates are boxed Doubles, so an absent value stays null rather
 * than becoming 0.
 */
package com.cynovia.mysplot.bean.google;

import java.util.List;

/**
 * The answer of Google's geocoding service, as far as the app reads it.
 */
public class GetGoogleLocationData {

    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public static class Result {
        private Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        private Double lat;
        private Double lng;

        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }
    }
}
