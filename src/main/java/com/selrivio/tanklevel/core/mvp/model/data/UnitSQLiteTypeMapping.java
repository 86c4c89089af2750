package com.selrivio.tanklevel.core.mvp.model.data;

import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

/**
 * Maps object of type Unit to DB object and vice versa.
 */
public class UnitSQLiteTypeMapping extends SQLiteTypeMapping<Unit> {

    public UnitSQLiteTypeMapping() {
        super(
                new UnitStorIOSQLitePutResolver(),
                new UnitStorIOSQLiteGetResolver(),
                new UnitStorIOSQLiteDeleteResolver()
        );
    }

}
