/*
 * Maps one row of the units table onto a new Unit, reading seven columns: _id and creator as ints,
 * and name, hw_type, hw_id, phone and phone2 as strings.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class UnitStorIOSQLiteGetResolver extends DefaultGetResolver<Unit> {

    @NonNull
    @SuppressWarnings("deprecation")
    @Override
    public Unit mapFromCursor(@NonNull Cursor cursor) {
        Unit object = new Unit();
        // _id and creator are read only when the column holds a value, so a NULL there leaves
        // whatever the Unit constructor set instead of writing a number into the field.
        if (!cursor.isNull(cursor.getColumnIndex(UnitsTable.COLUMN_ID))) {
            object.id = cursor.getInt(cursor.getColumnIndex(UnitsTable.COLUMN_ID));
        }
        if (!cursor.isNull(cursor.getColumnIndex(UnitsTable.COLUMN_CREATOR))) {
            object.creator = cursor.getInt(cursor.getColumnIndex(UnitsTable.COLUMN_CREATOR));
        }
        // The last-message, custom-field and fuel-info columns are not read here, so a Unit mapped
        // by this resolver keeps its constructor values for those fields.
        object.name = cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_NAME));
        object.hwType = cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_HARDWARE_TYPE));
        object.hwId = cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_HARDWARE_ID));
        object.phone = cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_PHONE));
        object.phone2 = cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_PHONE_TWO));
        return object;
    }
}
