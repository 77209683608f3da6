/*
 * Maps saved plot locations between the SQLite "plots" table and MyLocation objects. The schema
 * string, column names and projection define the table. parseCursorToObjects walks a cursor row by
 * row through parseCursorToObject, and createContentValue builds the values for writes.
 * Coordinates live in TEXT columns, so reading parses them back with Double.parseDouble. Stored
 * dates pass through UtilClass.Epoch2DateString on the way out.
 */
package com.cynovia.mysplot.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.cynovia.mysplot.app.PlotApplication;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.util.TableUtil;
import com.cynovia.mysplot.util.UtilClass;

import java.util.ArrayList;
import java.util.List;

public class PlotTable {

    private static final String SQL_DELETE_ENTRIES =
        "DROP TABLE IF EXISTS " + PlotEntry.TABLE_NAME;
    /**
     * Lists every column the table defines. parseCursorToObject looks each one up by name, so a
     * query feeding it needs all of them, which passing this array as the projection provides.
     */
    public static final String[] projection = {
        PlotEntry.COLUMN_ID,
        PlotEntry.COLUMN_CATEGORY,
        PlotEntry.COLUMN_PLOT_NAME,
        PlotEntry.COLUMN_PLOT_ADDRESS,
        PlotEntry.COLUMN_PLOT_LONGITUDE,
        PlotEntry.COLUMN_PLOT_LATITUDE,
        PlotEntry.COLUMN_PLOT_DATE,
        PlotEntry.COLUMN_PLOT_NOTE,
        PlotEntry.COLUMN_FAVORITE,
        PlotEntry.COLUMN_VISIT,
        PlotEntry.COLUMN_GEO_FENCE_ID,
        PlotEntry.COLUMN_GEO_FENCE_RANGE,
        PlotEntry.COLUMN_GEO_INDICATION
    };

    /**
     * Selection with a single placeholder, so the query must supply exactly one argument, the
     * category value; for example "1" matches rows whose category is 1.
     */
    public static final String plotsSelection =
            PlotEntry.COLUMN_CATEGORY + TableUtil.SELECTION_MARK ;

    /**
     * Column names for the plots table. Rows are keyed on the table's own "id" column rather than
     * the _ID name inherited from BaseColumns.
     */
    public abstract static class PlotEntry implements BaseColumns {
        public static final String TABLE_NAME = "plots";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CATEGORY = "category";
        public static final String COLUMN_FAVORITE = "favorite";
        public static final String COLUMN_VISIT = "visit";
        public static final String COLUMN_PLOT_NAME = "name";
        public static final String COLUMN_PLOT_ADDRESS = "address";
        public static final String COLUMN_PLOT_LONGITUDE = "longitude";
        public static final String COLUMN_PLOT_LATITUDE = "latitude";
        public static final String COLUMN_PLOT_DATE = "date";
        public static final String COLUMN_PLOT_NOTE = "note";
        public static final String COLUMN_GEO_FENCE_ID = "geofenceid";
        public static final String COLUMN_GEO_FENCE_RANGE = "geofencerange";
        public static final String COLUMN_GEO_INDICATION = "geoindication";
    }

    /**
     * TableUtil's type constants start with a space, so "category" + " INTEGER" + "," yields
     * "category INTEGER,". Longitude, latitude, date and geofence range are declared TEXT and are
     * converted when read back.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + PlotEntry.TABLE_NAME + " (" +
                    PlotEntry.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + TableUtil.COMMA_SEP + " " +
                    PlotEntry.COLUMN_CATEGORY + TableUtil.INTEGER_TYPE + TableUtil.COMMA_SEP +
                    PlotEntry.COLUMN_FAVORITE + TableUtil.INTEGER_TYPE + TableUtil.COMMA_SEP +
                    PlotEntry.COLUMN_VISIT + TableUtil.INTEGER_TYPE + TableUtil.COMMA_SEP +
                    PlotEntry.COLUMN_PLOT_NAME + TableUtil.TEXT_TYPE + TableUtil.COMMA_SEP +
                    PlotEntry.COLUMN_PLOT_ADDRESS + TableUtil.TEXT_TYPE + TableUtil.COMMA_SEP +
                    PlotEntry.COLUMN_PLOT_LONGITUDE + TableUtil.TEXT_TYPE + TableUtil.COMMA_SEP +
                    PlotEntry.COLUMN_PLOT_LATITUDE + TableUtil.TEXT_TYPE + TableUtil.COMMA_SEP +
                    PlotEntry.COLUMN_PLOT_DATE + TableUtil.TEXT_TYPE + TableUtil.COMMA_SEP +
                    PlotEntry.COLUMN_PLOT_NOTE + TableUtil.TEXT_TYPE + TableUtil.COMMA_SEP +
                    PlotEntry.COLUMN_GEO_FENCE_ID + TableUtil.INTEGER_TYPE + TableUtil.COMMA_SEP +
                    PlotEntry.COLUMN_GEO_FENCE_RANGE + TableUtil.TEXT_TYPE + TableUtil.COMMA_SEP +
                    PlotEntry.COLUMN_GEO_INDICATION + TableUtil.INTEGER_TYPE +
                    ", UNIQUE (" + PlotEntry.COLUMN_ID + ") ON CONFLICT REPLACE)";

    /**
     * Expects a cursor positioned before its first row, as a fresh query returns: the first
     * moveToNext lands on row 0, and an empty result returns the empty list. The cursor is closed
     * in finally in every case, so the caller must not use it afterwards.
     */
    public List<MyLocation> parseCursorToObjects(Cursor cursor) {
        List<MyLocation> returnObjects = new ArrayList<MyLocation>();
        try {
            if (cursor != null) {
                if (!cursor.moveToNext()) {
                    return returnObjects;
                }

                do {
                    MyLocation toAdd = parseCursorToObject(cursor);
                    returnObjects.add(toAdd);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // On an exception, the rows already parsed are kept and returned rather than
            // discarded.
            PlotApplication.print(ex);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return returnObjects;
    }

    /**
     * Reads only the current row and never moves the cursor; a null cursor yields an empty
     * MyLocation. Any exception, such as Double.parseDouble given a null coordinate, skips the
     * remaining setters, so the object comes back partially filled.
     */
    public MyLocation parseCursorToObject(Cursor cursor) {
        MyLocation mLocation = new MyLocation();
        try {
            if (cursor != null) {
                mLocation.setId(cursor.getInt(cursor.getColumnIndex(PlotEntry.COLUMN_ID)));
                mLocation.setCategory(cursor.getInt(cursor.getColumnIndex(PlotEntry.COLUMN_CATEGORY)));
                mLocation.setFavorite(cursor.getInt(cursor.getColumnIndex(PlotEntry.COLUMN_FAVORITE)));
                mLocation.setVisit(cursor.getInt(cursor.getColumnIndex(PlotEntry.COLUMN_VISIT)));
                mLocation.setName(cursor.getString(cursor.getColumnIndex(PlotEntry.COLUMN_PLOT_NAME)));
                mLocation.setAddress(cursor.getString(cursor.getColumnIndex(PlotEntry.COLUMN_PLOT_ADDRESS)));
                mLocation.setLongitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex(PlotEntry.COLUMN_PLOT_LONGITUDE))));
                mLocation.setLatitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex(PlotEntry.COLUMN_PLOT_LATITUDE))));
                // Dates stored as epoch seconds become display text here. A stored value that
                // already contains "-" is kept as it is.
                mLocation.setDate(UtilClass.Epoch2DateString(cursor.getString(cursor.getColumnIndex(PlotEntry.COLUMN_PLOT_DATE))));
                mLocation.setNote(cursor.getString(cursor.getColumnIndex(PlotEntry.COLUMN_PLOT_NOTE)));
                mLocation.setGeoFenceId(cursor.getString(cursor.getColumnIndex(PlotEntry.COLUMN_GEO_FENCE_ID)));
                mLocation.setGeoFenceRange(cursor.getString(cursor.getColumnIndex(PlotEntry.COLUMN_GEO_FENCE_RANGE)));
                // The indication is checked with isNull so that an absent value stays null instead
                // of being read as 0.
                int indication = cursor.getColumnIndex(PlotEntry.COLUMN_GEO_INDICATION);
                mLocation.setIndicationType(cursor.isNull(indication) ? null : cursor.getInt(indication));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return mLocation;
    }

    /**
     * Puts one entry per column, id included, so the result carries the model's identity along
     * with its data. It is the write-side counterpart of parseCursorToObject, which reads the same
     * columns.
     */
    public final ContentValues createContentValue(MyLocation model) {
        ContentValues values = new ContentValues();
        try {
            values.put(PlotEntry.COLUMN_ID, model.getId());
            values.put(PlotEntry.COLUMN_CATEGORY, model.getCategory());
            values.put(PlotEntry.COLUMN_FAVORITE, model.getFavorite());
            values.put(PlotEntry.COLUMN_VISIT, model.getVisit());
            values.put(PlotEntry.COLUMN_PLOT_NAME, model.getName());
            values.put(PlotEntry.COLUMN_PLOT_ADDRESS, model.getAddress());
            values.put(PlotEntry.COLUMN_PLOT_LONGITUDE, model.getLongitude());
            values.put(PlotEntry.COLUMN_PLOT_LATITUDE, model.getLatitude());
            values.put(PlotEntry.COLUMN_PLOT_DATE, model.getDate());
            values.put(PlotEntry.COLUMN_PLOT_NOTE, model.getNote());
            values.put(PlotEntry.COLUMN_GEO_FENCE_ID, model.getGeoFenceId());
            values.put(PlotEntry.COLUMN_GEO_FENCE_RANGE, model.getGeoFenceRange());
            values.put(PlotEntry.COLUMN_GEO_INDICATION, model.getIndicationType());
        } catch (Exception ex) {
            // Exceptions are logged, and the values put so far are still returned.
            PlotApplication.print(ex);
        }
        return values;
    }
}
