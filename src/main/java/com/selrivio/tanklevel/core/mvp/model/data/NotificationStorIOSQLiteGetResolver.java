/*
 * Builds a Notification from the current row of a cursor over the notifications table, reading
 * each column by name, so column order in the table does not matter.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

/**
 * Contains information about how to Get object of type Notification from DB.
 */
public class NotificationStorIOSQLiteGetResolver extends DefaultGetResolver<Notification> {

    @Override
    @NonNull
    public Notification mapFromCursor(@NonNull Cursor cursor) {
        Notification notificationObject = new Notification();

        // The three integer columns are read only when they are not NULL, because SQLite's cursor
        // returns 0 from getInt on NULL. A NULL type therefore keeps whatever value a new
        // Notification gives the field, rather than becoming 0.
        if (!cursor.isNull(cursor.getColumnIndex(NotificationsTable.COLUMN_ID))) {
            notificationObject.id = cursor.getInt(cursor.getColumnIndex(NotificationsTable.COLUMN_ID));
        }

        if (!cursor.isNull(cursor.getColumnIndex(NotificationsTable.COLUMN_ID_USER))) {
            notificationObject.idUser = cursor.getInt(cursor.getColumnIndex(NotificationsTable.COLUMN_ID_USER));
        }

        if (!cursor.isNull(cursor.getColumnIndex(NotificationsTable.COLUMN_TYPE))) {
            notificationObject.type = cursor.getInt(cursor.getColumnIndex(NotificationsTable.COLUMN_TYPE));
        }

        // String columns need no guard, because getString returns null for a NULL value. A
        // notification stored without params, action, text_message or lang comes back with those
        // fields null.
        notificationObject.params = cursor.getString(cursor.getColumnIndex(NotificationsTable.COLUMN_PARAMS));
        notificationObject.action = cursor.getString(cursor.getColumnIndex(NotificationsTable.COLUMN_ACTION));
        notificationObject.textMessage = cursor.getString(cursor.getColumnIndex(NotificationsTable.COLUMN_TEXT_MESSAGE));
        notificationObject.name = cursor.getString(cursor.getColumnIndex(NotificationsTable.COLUMN_NAME));
        notificationObject.lang = cursor.getString(cursor.getColumnIndex(NotificationsTable.COLUMN_LANG));

        return notificationObject;
    }

}
