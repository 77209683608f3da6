/*
 * Serializable record of a saved place: id, category, favorite and visit counters, name, address,
 * note, coordinates, a creation time and geofence settings. Besides its accessors, it can build a
 * Play services Geofence around its coordinates, orders itself by id, and copies itself field by
 * field through clone. The no-argument and id/name/address constructors stamp the current time,
 * while the coordinate constructor leaves the date null.
 */
package com.cynovia.mysplot.bean;

import com.google.android.gms.location.Geofence;
import com.cynovia.mysplot.util.UtilClass;

import java.io.Serializable;
import java.util.UUID;

public class MyLocation implements Serializable, Comparable, Cloneable {
    /**
     * unique identity is given to each location
     */
    Integer mId;
    Integer mCategory;
    /**
     * Favorite and visit start at 0 rather than null.
     */
    Integer mFavorite = 0;
    Integer mVisit = 0;
    String mName;
    String mAddress;
    String mNote;
    Double mLatitude;
    Double mLongitude;
    String mDate;
    /**
     * Geofence radius as text in kilometres; geofence() multiplies it by 1000 to get metres.
     */
    String mGeoFenceRange;
    /**
     * Replaced with a fresh id on each geofence() call.
     */
    String mGeoFenceId;

    Integer mIndicationType;

    /**
     * Default Constructor
     */
    public MyLocation() {
        mDate = UtilClass.getCurrentTime();
    }

    public MyLocation(Double latitude, Double longitude) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    public MyLocation(Integer id, String name, String address) {
        this.mId = id;
        this.mName = name;
        this.mAddress = address;
        mDate = UtilClass.getCurrentTime();
    }

    public Geofence geofence() {
        // A random UUID without its dashes is 32 hex characters. Each call makes a new id, so a
        // fence built earlier keeps the old one.
        mGeoFenceId = UUID.randomUUID().toString().replace("-", "");
        // The range must parse as a float and both coordinates must be set, or this throws; a
        // range of "1.5" gives a 1500-metre radius. The fence fires only on entry and never
        // expires on its own.
        return new Geofence.Builder()
                .setRequestId(mGeoFenceId)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(mLatitude, mLongitude, Float.parseFloat(mGeoFenceRange) * 1000)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }

    public Integer getIndicationType() {
        return mIndicationType;
    }

    public void setIndicationType(Integer indicationType) {
        this.mIndicationType = indicationType;
    }

    public Integer getFavorite() {
        return mFavorite;
    }

    public String getGeoFenceId() {
        return mGeoFenceId;
    }

    public void setGeoFenceId(String geoFenceId) {
        this.mGeoFenceId = geoFenceId;
    }

    public String getGeoFenceRange() {
        return mGeoFenceRange;
    }

    public void setGeoFenceRange(String geoFenceRange) {
        this.mGeoFenceRange = geoFenceRange;
    }

    public void setFavorite(Integer favorite) {
        this.mFavorite = favorite;
    }

    public Integer getVisit() {
        return mVisit;
    }

    public void setVisit(Integer visit) {
        this.mVisit = visit;
    }

    public Integer getCategory() {
        return mCategory;
    }

    public void setCategory(Integer category) {
        this.mCategory = category;
    }


    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        this.mNote = note;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(Double latitude) {
        this.mLatitude = latitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Double longitude) {
        this.mLongitude = longitude;
    }

    @Override
    public String toString() {
        return "MyLocation{" +
                "mId=" + mId +
                ", mCategory=" + mCategory +
                ", mFavorite=" + mFavorite +
                ", mVisit=" + mVisit +
                ", mName='" + mName + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mNote='" + mNote + '\'' +
                ", mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mDate='" + mDate + '\'' +
                ", mGeoFenceRange='" + mGeoFenceRange + '\'' +
                ", mGeoFenceId='" + mGeoFenceId + '\'' +
                ", mIndicationType=" + mIndicationType +
                '}';
    }

    @Override
    public int compareTo(Object another) {
        MyLocation anotherLocation = (MyLocation) another;
        // Orders by id, ascending. Both ids must be non-null and the argument must be a
        // MyLocation, or this throws.
        return this.mId.compareTo(anotherLocation.mId);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field into a new instance. The fields hold immutable Integer,
        // Double and String values, so a setter call on one copy leaves the other unchanged.
        return super.clone();
    }
}
