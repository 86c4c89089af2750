package com.selrivio.tanklevel.core.mvp.model.data;

import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

/**
 * Maps object of type UnitGroup to DB object and vice versa.
 */
public class UnitGroupSQLiteTypeMapping extends SQLiteTypeMapping<UnitGroup> {

    public UnitGroupSQLiteTypeMapping() {
        super(
                new UnitGroupStorIOSQLitePutResolver(),
                new UnitGroupStorIOSQLiteGetResolver(),
                new UnitGroupStorIOSQLiteDeleteResolver()
        );
    }

}
