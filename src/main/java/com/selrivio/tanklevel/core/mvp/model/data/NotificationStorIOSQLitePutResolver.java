/*
 * Maps a Notification to the queries and column values that StorIO needs to put it into the
 * notifications table, keyed by its id.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

/**
 * Contains information about how to Put object of type {@link Notification} in DB.
 */
public class NotificationStorIOSQLitePutResolver extends DefaultPutResolver<Notification> {

    /**
     * Names only the table; the inserted columns and values come from mapToContentValues.
     */
    @Override
    @NonNull
    public InsertQuery mapToInsertQuery(@NonNull Notification object) {
        return InsertQuery.builder()
                .table(NotificationsTable.TABLE)
                .build();
    }

    /**
     * DefaultPutResolver uses this where clause to look for an existing row with the same _id,
     * updating it when one is found and inserting otherwise, so putting the same id twice leaves a
     * single row.
     */
    @Override
    @NonNull
    @SuppressWarnings("ConstantConditions")
    public UpdateQuery mapToUpdateQuery(@NonNull Notification object) {
        return UpdateQuery.builder()
                .table(NotificationsTable.TABLE)
                .where(NotificationsTable.COLUMN_ID + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    @NonNull
    public ContentValues mapToContentValues(@NonNull Notification object) {
        // The capacity of 8 matches the eight columns written below. _id is included so the stored
        // row keeps the object's own id.
        ContentValues contentValues = new ContentValues(8);
        // name and id_user are declared NOT NULL in the table, so a null in either of those fields
        // makes the write fail.
        contentValues.put(NotificationsTable.COLUMN_ID, object.id);
        contentValues.put(NotificationsTable.COLUMN_ID_USER, object.idUser);
        contentValues.put(NotificationsTable.COLUMN_TYPE, object.type);
        contentValues.put(NotificationsTable.COLUMN_PARAMS, object.params);
        contentValues.put(NotificationsTable.COLUMN_ACTION, object.action);
        contentValues.put(NotificationsTable.COLUMN_TEXT_MESSAGE, object.textMessage);
        contentValues.put(NotificationsTable.COLUMN_NAME, object.name);
        contentValues.put(NotificationsTable.COLUMN_LANG, object.lang);
        return contentValues;
    }

}
