/*
 * Defines the units table (its name, column names, CREATE TABLE text and a query over every row)
 * and a StorIO type mapping that converts Unit objects to and from its rows. Inside UnitsTable,
 * the simple resolver names used by the mapping resolve to the nested classes here, not to the
 * same-named top-level classes in the package. Three Unit fields, the last message, custom fields
 * and fuel info, are kept as JSON text written and read with ApiModule's Gson instance, so the put
 * and get sides must agree on their types. Rows are matched by _id throughout.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.selrivio.tanklevel.core.mvp.model.api.ApiModule;
import com.selrivio.tanklevel.core.mvp.model.data.reports.FuelInfoDatum;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

import java.util.HashMap;

/**
 * Defines the schema for Units table.
 */
public class UnitsTable {

    private UnitsTable() {
        // Throwing here means even a reflective call to the constructor fails, so the class only
        // ever serves as a holder of static members.
        throw new IllegalStateException("No instances please");
    }

    @NonNull
    public static final String TABLE = "units";

    @NonNull
    public static final String COLUMN_ID = "_id";

    @NonNull
    public static final String COLUMN_CREATOR = "creator";

    @NonNull
    public static final String COLUMN_NAME = "name";

    @NonNull
    public static final String COLUMN_HARDWARE_TYPE = "hw_type";

    @NonNull
    public static final String COLUMN_HARDWARE_ID = "hw_id";

    @NonNull
    public static final String COLUMN_PHONE = "phone";

    @NonNull
    public static final String COLUMN_PHONE_TWO = "phone2";

    @NonNull
    public static final String COLUMN_LAST_MSG = "lmsg";

    @NonNull
    public static final String COLUMN_CUSTOM_FIELDS = "custom_fields";

    @NonNull
    public static final String COLUMN_FUEL_INFO = "fuel_info";

    /**
     * Selects every row of units with no filter or ordering; it is built once when the class loads
     * and then shared.
     */
    @NonNull
    public static final Query QUERY_ALL = Query.builder().table(TABLE).build();

    @NonNull
    public static String getCreateTableQuery() {
        // Columns are declared in a different order from the puts (hw_id before hw_type), which is
        // harmless because ContentValues and cursors address columns by name. _id is the primary
        // key, so no two rows share an id. creator, name, hw_id and hw_type reject NULL, while the
        // phone and JSON columns default to NULL.
        return "CREATE TABLE " + TABLE + "(" +
                COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY, " +
                COLUMN_CREATOR + " INTEGER NOT NULL, " +
                COLUMN_NAME + " TEXT NOT NULL, " +
                COLUMN_HARDWARE_ID + " TEXT NOT NULL, " +
                COLUMN_HARDWARE_TYPE + " TEXT NOT NULL, " +
                COLUMN_PHONE + " TEXT DEFAULT NULL, " +
                COLUMN_PHONE_TWO + " TEXT DEFAULT NULL, " +
                COLUMN_LAST_MSG + " TEXT DEFAULT NULL, " +
                COLUMN_CUSTOM_FIELDS + " TEXT DEFAULT NULL, " +
                COLUMN_FUEL_INFO + " TEXT DEFAULT NULL" +
                ");";
    }

    /**
     * Bundles the nested put, get and delete resolvers into one mapping, so StorIO can handle Unit
     * values through a single object.
     */
    public static class UnitSQLiteTypeMapping extends SQLiteTypeMapping<Unit> {

        public UnitSQLiteTypeMapping() {
            super(new UnitStorIOSQLitePutResolver(),
                    new UnitStorIOSQLiteGetResolver(),
                    new UnitStorIOSQLiteDeleteResolver());
        }
    }

    public static class UnitStorIOSQLitePutResolver extends DefaultPutResolver<Unit> {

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
            return UpdateQuery.builder()
                    .table(UnitsTable.TABLE)
                    .where(UnitsTable.COLUMN_ID + " = ?")
                    .whereArgs(object.id)
                    .build();
        }

        @NonNull
        @Override
        public ContentValues mapToContentValues(@NonNull Unit object) {
            // Ten entries, one for each table column; unlike the top-level put resolver, this one
            // also fills the three JSON columns.
            ContentValues contentValues = new ContentValues(10);
            contentValues.put(UnitsTable.COLUMN_ID, object.id);
            contentValues.put(UnitsTable.COLUMN_CREATOR, object.creator);
            contentValues.put(UnitsTable.COLUMN_NAME, object.name);
            contentValues.put(UnitsTable.COLUMN_HARDWARE_TYPE, object.hwType);
            contentValues.put(UnitsTable.COLUMN_HARDWARE_ID, object.hwId);
            contentValues.put(UnitsTable.COLUMN_PHONE, object.phone);
            contentValues.put(UnitsTable.COLUMN_PHONE_TWO, object.phone2);
            // Gson turns a null field into the text "null" rather than SQL NULL, so after any put
            // these columns are non-NULL. The get side's fromJson on "null" returns null, so a
            // null field still survives the round trip.
            contentValues.put(UnitsTable.COLUMN_LAST_MSG,
                    ApiModule.getInstance().getGson().toJson(object.lmsg));
            contentValues.put(UnitsTable.COLUMN_CUSTOM_FIELDS,
                    ApiModule.getInstance().getGson().toJson(object.customFields));
            contentValues.put(UnitsTable.COLUMN_FUEL_INFO,
                    ApiModule.getInstance().getGson().toJson(object.fuelInfo));
            return contentValues;
        }
    }

    public static class UnitStorIOSQLiteGetResolver extends DefaultGetResolver<Unit> {

        @NonNull
        @SuppressWarnings("deprecation")
        @Override
        public Unit mapFromCursor(@NonNull Cursor cursor) {
            Unit object = new Unit();
            if (!cursor.isNull(cursor.getColumnIndex(UnitsTable.COLUMN_ID))) {
                object.id = cursor.getInt(cursor.getColumnIndex(UnitsTable.COLUMN_ID));
            }
            if (!cursor.isNull(cursor.getColumnIndex(UnitsTable.COLUMN_CREATOR))) {
                object.creator = cursor.getInt(cursor.getColumnIndex(UnitsTable.COLUMN_CREATOR));
            }
            object.name = cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_NAME));
            object.hwType = cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_HARDWARE_TYPE));
            object.hwId = cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_HARDWARE_ID));
            object.phone = cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_PHONE));
            object.phone2 = cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_PHONE_TWO));
            // A NULL column (the schema default) leaves the field unset. Any stored text,
            // including "null", goes through Gson with the class the put side serialised, here
            // Message.
            if (!cursor.isNull(cursor.getColumnIndex(UnitsTable.COLUMN_LAST_MSG))) {
                object.lmsg = ApiModule.getInstance().getGson().fromJson(
                        cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_LAST_MSG)), Message.class);
            }
            if (!cursor.isNull(cursor.getColumnIndex(UnitsTable.COLUMN_CUSTOM_FIELDS))) {
                // Deserialised as a raw HashMap, so the value types inside come from Gson's
                // handling of untyped JSON, not from any declared generic type.
                object.customFields = ApiModule.getInstance().getGson().fromJson(
                        cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_CUSTOM_FIELDS)), HashMap.class);
            }
            if (!cursor.isNull(cursor.getColumnIndex(UnitsTable.COLUMN_FUEL_INFO))) {
                // Parsed into FuelInfoDatum, whose SerializedName keys must match the JSON that
                // the put resolver wrote earlier.
                object.fuelInfo = ApiModule.getInstance().getGson().fromJson(
                        cursor.getString(cursor.getColumnIndex(UnitsTable.COLUMN_FUEL_INFO)), FuelInfoDatum.class);
            }
            return object;
        }
    }

    public static class UnitStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Unit> {

        @NonNull
        @Override
        public DeleteQuery mapToDeleteQuery(@NonNull Unit object) {
            // Deletes by _id only, so all other fields of the passed Unit are ignored; if no row
            // matches, nothing is deleted.
            return DeleteQuery.builder()
                    .table(UnitsTable.TABLE)
                    .where(UnitsTable.COLUMN_ID + " = ?")
                    .whereArgs(object.id)
                    .build();
        }
    }
}
