/*
 * Wraps the single unit id for getUnitInfo; toString serializes it under the key id_unit, so
 * unitId 12 becomes id_unit mapped to 12.
 */
package com.selrivio.tanklevel.core.mvp.model.api.utils;

import com.selrivio.tanklevel.core.mvp.model.api.ApiModule;
import com.google.gson.annotations.SerializedName;

public class QueryUnitParams {

    @SerializedName("id_unit")
    Integer unitId;

    public QueryUnitParams(Integer unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryUnitParams.class);
    }

}
