/*
 * Static access to stored plots: insert, delete by id, search by category and name, next-id lookup
 * and geofence-id lookup. Writes and searches go through the content resolver at DataProvider's
 * plot URI. getNextId instead queries the plots table directly through PlotDbWrapper. insert calls
 * getNextId for a location that has no id, and the synchronized methods all share one class lock.
 */
package com.cynovia.mysplot.datamanager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynovia.mysplot.app.PlotApplication;
import com.cynovia.mysplot.bean.MyLocation;
import com.cynovia.mysplot.filters.SearchCriteria;
import com.cynovia.mysplot.provider.DataProvider;
import com.cynovia.mysplot.table.PlotTable;
import com.cynovia.mysplot.util.TableUtil;

import java.util.List;

public class PlotDbOperation {

    /**
     * Only static methods; no instances are made.
     */
    private PlotDbOperation() {
    }

    /**
     * Static synchronized, so the id from getNextId and the insert happen under one class lock and
     * two inserts cannot take the same id.
     */
    public static synchronized MyLocation insert(MyLocation myLocation) {
        try {
            if (myLocation != null) {
                // An id that is already set is kept. Because the table declares UNIQUE (id) ON
                // CONFLICT REPLACE, inserting a known id overwrites that row, which is how an edit
                // is saved.
                if (myLocation.getId() == null) {
                    myLocation.setId(PlotDbOperation.getNextId());
                }
                PlotApplication.getAppContext().getContentResolver()
                        .insert(DataProvider.CONTENT_URI_PLOT_TABLE, new PlotTable()
                                .createContentValue(myLocation));
            }
        } catch (Exception e) {
            // Failures are only printed. The caller gets the same object back either way.
            e.printStackTrace();
        }
        return myLocation;
    }

    public static synchronized MyLocation delete(MyLocation myLocation) {
        try {
            // Matches on id alone. A null argument throws inside the try, so null is returned.
            String selection = "id = ? ";
            String[] selectionArg = {String.valueOf(myLocation.getId())};
            PlotApplication.getAppContext().getContentResolver()
                    .delete(DataProvider.CONTENT_URI_PLOT_TABLE, selection, selectionArg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myLocation;
    }

    /**
     * Filters on category equal to the criteria's id and name containing the search text, newest
     * date first. For example, text "park" binds "%park%".
     */
    public static synchronized List<MyLocation> getPlots(SearchCriteria searchCriteria) {
        return new PlotTable().parseCursorToObjects(PlotApplication.getAppContext()
                .getContentResolver()
                .query(DataProvider.CONTENT_URI_PLOT_TABLE, PlotTable.projection,
                        "category = ?  AND name LIKE ? ",
                        new String[]{String.valueOf(searchCriteria.getCategoryId()),
                                "%" + getText(searchCriteria) + "%"},
                        "date DESC "));
    }

    /**
     * Null, blank or the literal "null" become "", so the pattern is "%%", which matches every
     * non-null name. Other text is returned untrimmed: " park " gives "% park %".
     */
    private static String getText(SearchCriteria searchCriteria) {
        String text = "";
        if (searchCriteria.getSearchText() != null && !"null".equals(searchCriteria.getSearchText().trim()) && searchCriteria.getSearchText().trim().length() > 0) {
            text = searchCriteria.getSearchText();
        }
        return text;
    }

    public static synchronized int getNextId() {
        PlotDbWrapper dbHelper = PlotDbWrapper.getInstance(PlotApplication.getAppContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String maxIdQuery = "SELECT MAX(id) FROM plots";
        // MAX without GROUP BY yields one row even on an empty table, so the count check passes
        // whenever the query runs.
        Cursor mCursor = db.rawQuery(maxIdQuery, null);
        int nextId = 0;
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            nextId = mCursor.getInt(0);
            // Next id is one past the largest: max 7 gives 8.
            nextId = nextId + 1;
            PlotApplication.print("The max id >>>>>>>>>> " + nextId);
        }
        mCursor.close();
        return nextId;
    }

    /**
     * The stored plot whose geofence id is the given plot's, or null when none has it.
     */
    public static MyLocation getPlotsUsingGeoFenceId(MyLocation myLocation) {
        List<MyLocation> plots = new PlotTable().parseCursorToObjects(PlotApplication.getAppContext()
                .getContentResolver()
                .query(DataProvider.CONTENT_URI_PLOT_TABLE, PlotTable.projection,
                        PlotTable.PlotEntry.COLUMN_GEO_FENCE_ID + TableUtil.SELECTION_MARK,
                        new String[]{myLocation.getGeoFenceId()}, null));
        return plots.isEmpty() ? null : plots.get(0);
    }

}
