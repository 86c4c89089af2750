/*
 * Holds an optional group id for getUnits, which toString serializes to JSON under id_group for
 * the params query value.
 */
package com.selrivio.tanklevel.core.mvp.model.api.utils;

import com.selrivio.tanklevel.core.mvp.model.api.ApiModule;
import com.google.gson.annotations.SerializedName;

public class QueryUnitsParams {

    @SerializedName("id_group")
    Integer groupId;

    public QueryUnitsParams(Integer groupId) {
        this.groupId = groupId;
    }

    /**
     * Leaves groupId null; use this constructor when no group id is to be set.
     */
    public QueryUnitsParams() {}

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryUnitsParams.class);
    }

}
