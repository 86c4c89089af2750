/*
 * Tells StorIO to delete a UnitGroup by matching its id against the _id column of the unit_groups
 * table.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

/**
 * Contains information about how to Delete object of type {@link UnitGroup} from DB.
 */
public class UnitGroupStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<UnitGroup> {

    @Override
    @NonNull
    @SuppressWarnings("ConstantConditions")
    public DeleteQuery mapToDeleteQuery(@NonNull UnitGroup object) {
        // The id is bound as an argument rather than placed in the SQL text, so with id 5 only the
        // row whose _id is 5 is removed.
        return DeleteQuery.builder()
                .table(UnitGroupsTable.TABLE)
                .where(UnitGroupsTable.COLUMN_ID + " = ?")
                .whereArgs(object.id)
                .build();
    }

}
