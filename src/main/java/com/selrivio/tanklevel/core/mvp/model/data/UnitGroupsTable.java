/*
 * Keeps the unit_groups table name, its three column names, the CREATE statement that DbOpenHelper
 * runs and a query for every row, all shared by the UnitGroup resolvers.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.queries.Query;

/**
 * Contains table name, column names and query to create table in DB.
 */
public class UnitGroupsTable {

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private UnitGroupsTable() {
        throw new IllegalStateException("No instances please");
    }

    @NonNull
    public static final String TABLE = "unit_groups";

    @NonNull
    public static final String COLUMN_ID = "_id";

    @NonNull
    public static final String COLUMN_CREATOR = "creator";

    @NonNull
    public static final String COLUMN_NAME = "name";

    @NonNull
    public static String getCreateTableQuery() {
        // Every column is NOT NULL and _id is the primary key, so two groups with the same id
        // cannot both be stored.
        return "CREATE TABLE " + TABLE + "("
                + COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY, "
                + COLUMN_CREATOR + " INTEGER NOT NULL, "
                + COLUMN_NAME + " TEXT NOT NULL"
                + ");";
    }

    /**
     * Has no where clause or column list, so it returns every column of every group.
     */
    @NonNull
    public static final Query QUERY_ALL = Query.builder()
            .table(TABLE)
            .build();

}
