/*
 * Turns a Unit into StorIO write queries for the units table. The insert names only the table, the
 * update picks the row whose _id equals the Unit's id, and both take their values from the same
 * seven-column ContentValues.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class UnitStorIOSQLitePutResolver extends DefaultPutResolver<Unit> {

    @NonNull
    @Override
    public InsertQuery mapToInsertQuery(@NonNull Unit object) {
        return InsertQuery.builder()
                .table(UnitsTable.TABLE)
                .build();
    }

    @NonNull
    @Override
    public UpdateQuery mapToUpdateQuery(@NonNull Unit object) {
        // The _id match is what ties an update to a single existing row; a Unit whose id matches
        // no row changes nothing through this query.
        return UpdateQuery.builder()
                .table(UnitsTable.TABLE)
                .where(UnitsTable.COLUMN_ID + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @NonNull
    @Override
    public ContentValues mapToContentValues(@NonNull Unit object) {
        // Sized for the seven puts below; the last-message, custom-field and fuel-info columns are
        // not written, so they keep their current or default values.
        ContentValues contentValues = new ContentValues(7);
        contentValues.put(UnitsTable.COLUMN_ID, object.id);
        contentValues.put(UnitsTable.COLUMN_CREATOR, object.creator);
        contentValues.put(UnitsTable.COLUMN_NAME, object.name);
        contentValues.put(UnitsTable.COLUMN_HARDWARE_TYPE, object.hwType);
        contentValues.put(UnitsTable.COLUMN_HARDWARE_ID, object.hwId);
        contentValues.put(UnitsTable.COLUMN_PHONE, object.phone);
        contentValues.put(UnitsTable.COLUMN_PHONE_TWO, object.phone2);
        return contentValues;
    }
}
