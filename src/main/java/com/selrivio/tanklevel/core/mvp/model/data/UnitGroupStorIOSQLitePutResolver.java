/*
 * Supplies StorIO with the insert query, update query and column values for saving a UnitGroup in
 * unit_groups, keyed on its id.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

/**
 * Contains information about how to Put object of type {@link UnitGroup} in DB.
 */
public class UnitGroupStorIOSQLitePutResolver extends DefaultPutResolver<UnitGroup> {

    @Override
    @NonNull
    public InsertQuery mapToInsertQuery(@NonNull UnitGroup object) {
        // Names only the table; the columns and values come from mapToContentValues.
        return InsertQuery.builder()
                .table(UnitGroupsTable.TABLE)
                .build();
    }

    @Override
    @NonNull
    @SuppressWarnings("ConstantConditions")
    public UpdateQuery mapToUpdateQuery(@NonNull UnitGroup object) {
        // DefaultPutResolver looks for a row matching this _id, updating it when found and
        // inserting otherwise, so repeated puts of one id keep a single row.
        return UpdateQuery.builder()
                .table(UnitGroupsTable.TABLE)
                .where(UnitGroupsTable.COLUMN_ID + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    @NonNull
    public ContentValues mapToContentValues(@NonNull UnitGroup object) {
        // All three columns are NOT NULL in unit_groups, so id, creator and name must each be set
        // or the write fails.
        ContentValues contentValues = new ContentValues(3);
        contentValues.put(UnitGroupsTable.COLUMN_ID, object.id);
        contentValues.put(UnitGroupsTable.COLUMN_CREATOR, object.creator);
        contentValues.put(UnitGroupsTable.COLUMN_NAME, object.name);
        return contentValues;
    }

}
