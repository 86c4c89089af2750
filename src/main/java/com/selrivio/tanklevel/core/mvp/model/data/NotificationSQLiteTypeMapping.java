package com.selrivio.tanklevel.core.mvp.model.data;

import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

/**
 * Maps object of type Notification to DB object and vice versa.
 */
public class NotificationSQLiteTypeMapping extends SQLiteTypeMapping<Notification> {

    public NotificationSQLiteTypeMapping() {
        super(
                new NotificationStorIOSQLitePutResolver(),
                new NotificationStorIOSQLiteGetResolver(),
                new NotificationStorIOSQLiteDeleteResolver()
        );
    }

}
