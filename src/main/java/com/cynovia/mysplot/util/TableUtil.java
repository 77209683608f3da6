/*
 * SQL fragments padded with spaces so they can be joined directly; for example, COLUMN_CATEGORY +
 * SELECTION_MARK gives "category = ? ".
 */
package com.cynovia.mysplot.util;

public class TableUtil {
    public static final String TEXT_TYPE = " TEXT";
    public static final String INTEGER_TYPE = " INTEGER";
    public static final String COMMA_SEP = ",";
    public static final String ASC = " ASC ";
    public static final String DESC = " DESC ";
    public static final String SELECTION_MARK = " = ? ";
    public static final String LIKE_MARK = " LIKE ? ";
    public static final String AND_MARK = " AND ";
    public static final String OR_MARK = " OR ";
    public static final String PERCENTAGE_MARK = "%";
    /**
     * SQLite has no boolean type, so flags are stored as 1 and 0.
     */
    public static final int True = 1;
    public static final int False = 0;
}
