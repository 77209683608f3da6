/*
 * Opens the Plot.db SQLite file through one shared helper and defines its single plots table. Any
 * version change drops and recreates the table, so stored plots do not survive an upgrade.
 * PlotDbOperation uses getInstance to read the highest id directly.
 */
package com.cynovia.mysplot.datamanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlotDbWrapper extends SQLiteOpenHelper {
    /**
     * Raising this number runs onUpgrade on existing installs, which deletes all plots.
     */
    private static final int DATABASE_VERSION = 33;
    private static final String DATABASE_NAME = "Plot.db";
    private static PlotDbWrapper dbWrapper;

    private PlotDbWrapper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazy and unsynchronized. The first context passed is the one kept.
     */
    public static PlotDbWrapper getInstance(Context context) {
        if (dbWrapper == null)
            dbWrapper = new PlotDbWrapper(context);
        return dbWrapper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ids normally come from PlotDbOperation.getNextId rather than AUTOINCREMENT. The UNIQUE
        // clause makes a repeated id replace its row.
        db.execSQL("CREATE TABLE plots (id INTEGER PRIMARY KEY AUTOINCREMENT, category INTEGER,favorite INTEGER,visit INTEGER,name TEXT,address TEXT,longitude TEXT,latitude TEXT,date TEXT,note TEXT,geofenceid INTEGER,geofencerange TEXT,geoindication INTEGER, UNIQUE (id) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS plots");
        onCreate(db);
    }

}
