/*
 * Holds one StorIOSQLite built over DbOpenHelper, with type mappings for Unit, UnitGroup and
 * Notification; init must run with a Context before getStorage returns anything.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.content.Context;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;

/**
 * Holds the StorIOSQLite over DbOpenHelper, with the type mappings of the stored classes.
 */
public class StorageModule {

    private static final StorageModule instance = new StorageModule();

    private StorIOSQLite storage;

    public static StorageModule getInstance() {
        return instance;
    }

    /**
     * RulesTest puts a Unit and reads it back with UnitsTable.QUERY_ALL through the mapping
     * registered here.
     */
    public void init(Context context) {
        storage = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(new DbOpenHelper(context))
                .addTypeMapping(Unit.class, new UnitsTable.UnitSQLiteTypeMapping())
                .addTypeMapping(UnitGroup.class, new UnitGroupSQLiteTypeMapping())
                .addTypeMapping(Notification.class, new NotificationSQLiteTypeMapping())
                .build();
    }

    /**
     * Null until init has run.
     */
    public StorIOSQLite getStorage() {
        return storage;
    }
}
