/*
 * Tells StorIO to delete a Notification by matching its id against the _id column of the
 * notifications table.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

/**
 * Contains information about how to Delete object of type {@link Notification} from DB.
 */
public class NotificationStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Notification> {

    @Override
    @NonNull
    @SuppressWarnings("ConstantConditions")
    public DeleteQuery mapToDeleteQuery(@NonNull Notification object) {
        // The id is bound as an argument to the placeholder, so id 42 deletes only the row whose
        // _id is 42 and leaves every other row untouched.
        return DeleteQuery.builder()
                .table(NotificationsTable.TABLE)
                .where(NotificationsTable.COLUMN_ID + " = ?")
                .whereArgs(object.id)
                .build();
    }

}
