/*
 * Rebuilds a UnitGroup from the current cursor row of unit_groups, looking each column up by name.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

/**
 * Contains information about how to Get object of type UnitGroup from DB.
 */
public class UnitGroupStorIOSQLiteGetResolver extends DefaultGetResolver<UnitGroup> {

    @Override
    @NonNull
    public UnitGroup mapFromCursor(@NonNull Cursor cursor) {
        UnitGroup unitGroupObject = new UnitGroup();

        // id and creator are read only when they are not NULL, because SQLite's cursor returns 0
        // from getInt on NULL. name needs no guard, since getString gives null.
        if (!cursor.isNull(cursor.getColumnIndex(UnitGroupsTable.COLUMN_ID))) {
            unitGroupObject.id = cursor.getInt(cursor.getColumnIndex(UnitGroupsTable.COLUMN_ID));
        }

        if (!cursor.isNull(cursor.getColumnIndex(UnitGroupsTable.COLUMN_CREATOR))) {
            unitGroupObject.creator = cursor.getInt(cursor.getColumnIndex(UnitGroupsTable.COLUMN_CREATOR));
        }

        unitGroupObject.name = cursor.getString(cursor.getColumnIndex(UnitGroupsTable.COLUMN_NAME));

        return unitGroupObject;
    }

}
