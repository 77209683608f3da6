/*
 * Exposes the single plot table through a ContentProvider. Every operation goes straight to the
 * PlotDbWrapper's database and never reads the uri, so any uri under the authority reaches the
 * same table. The wrapper is fetched once in onCreate through getInstance.
 */
package com.cynovia.mysplot.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cynovia.mysplot.datamanager.PlotDbWrapper;
import com.cynovia.mysplot.table.PlotTable;

/**
 * The app's store of plots, behind PlotDbOperation.
 */
public class DataProvider extends ContentProvider {

    public static final String AUTHORITY = "com.cynovia.mysplot.provider";
    public static final Uri CONTENT_URI_PLOT_TABLE = Uri.parse("content://" + AUTHORITY + "/" + PlotTable.PlotEntry.TABLE_NAME);

    private PlotDbWrapper dbWrapper;

    @Override
    public boolean onCreate() {
        dbWrapper = PlotDbWrapper.getInstance(getContext());
        // Returning true tells the system the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbWrapper.getReadableDatabase().query(PlotTable.PlotEntry.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is offered for any uri.
        return null;
    }

    /**
     * A row with an existing id replaces that row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // With CONFLICT_REPLACE, a row that clashes on a unique key is deleted and the new one
        // inserted, so the id returned is the new rowid; a failed insert returns -1.
        long id = dbWrapper.getWritableDatabase().insertWithOnConflict(PlotTable.PlotEntry.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // For example, id 7 appends "7" to the given uri, and a failed insert appends "-1".
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of removed rows; a null selection deletes every plot.
        return dbWrapper.getWritableDatabase().delete(PlotTable.PlotEntry.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbWrapper.getWritableDatabase().update(PlotTable.PlotEntry.TABLE_NAME, values, selection, selectionArgs);
    }
}
