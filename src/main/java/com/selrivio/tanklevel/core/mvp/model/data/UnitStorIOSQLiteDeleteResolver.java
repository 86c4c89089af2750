package com.selrivio.tanklevel.core.mvp.model.data;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

/**
 * Contains information about how to Delete object of type {@link Unit} from DB.
 */
public class UnitStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<Unit> {

    @Override
    @NonNull
    @SuppressWarnings("ConstantConditions")
    public DeleteQuery mapToDeleteQuery(@NonNull Unit object) {
        return DeleteQuery.builder()
                .table("units")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }

}
