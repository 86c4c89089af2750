/*
 * Opens the app's SQLite database, tanklevel_db at schema version 1, and creates the units, unit
 * groups and notifications tables when the file is first made.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

/**
 * Main database used by application.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    public DbOpenHelper(@NonNull Context context) {
        super(context, "tanklevel_db", null, 1);
    }

    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        db.execSQL(UnitsTable.getCreateTableQuery());
        db.execSQL(UnitGroupsTable.getCreateTableQuery());
        db.execSQL(NotificationsTable.getCreateTableQuery());
    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
