/*
 * Holds the notifications table's name, column names, the CREATE statement that DbOpenHelper runs
 * and a query for all rows. The Notification put, get and delete resolvers share these constants,
 * so each column name is defined in one place.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.queries.Query;

/**
 * Contains table name, column names and query to create table in DB.
 */
public class NotificationsTable {

    /**
     * Throws even when reached through reflection, so the class stays a holder of static
     * constants.
     */
    private NotificationsTable() {
        throw new IllegalStateException("No instances please");
    }

    @NonNull
    public static final String TABLE = "notifications";

    /**
     * _id is the key that the put and delete resolvers match rows on.
     */
    @NonNull
    public static final String COLUMN_ID = "_id";

    @NonNull
    public static final String COLUMN_ID_USER = "id_user";

    @NonNull
    public static final String COLUMN_TYPE = "type";

    @NonNull
    public static final String COLUMN_PARAMS = "params";

    @NonNull
    public static final String COLUMN_ACTION = "action";

    @NonNull
    public static final String COLUMN_TEXT_MESSAGE = "text_message";

    @NonNull
    public static final String COLUMN_NAME = "name";

    @NonNull
    public static final String COLUMN_LANG = "lang";

    /**
     * Only _id, name and id_user are NOT NULL; the other columns default to NULL. The column order
     * here differs from the order of the constants, which does not matter because the resolvers
     * look columns up by name.
     */
    @NonNull
    public static String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE + "("
                + COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY, "
                + COLUMN_NAME + " TEXT NOT NULL, "
                + COLUMN_ID_USER + " INTEGER NOT NULL, "
                + COLUMN_TYPE + " INTEGER DEFAULT NULL, "
                + COLUMN_PARAMS + " TEXT DEFAULT NULL, "
                + COLUMN_ACTION + " TEXT DEFAULT NULL, "
                + COLUMN_TEXT_MESSAGE + " TEXT DEFAULT NULL, "
                + COLUMN_LANG + " TEXT DEFAULT NULL"
                + ");";
    }

    /**
     * Has no where clause or column list, so it selects every column of every row.
     */
    @NonNull
    public static final Query QUERY_ALL = Query.builder()
            .table(TABLE)
            .build();

}
