/*
 * Has no fields, so Gson turns it into an empty JSON object, {}, which getUnitGroups sends as
 * params.
 */
package com.selrivio.tanklevel.core.mvp.model.api.utils;

import com.selrivio.tanklevel.core.mvp.model.api.ApiModule;

public class QueryUnitGroupsParams {

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryUnitGroupsParams.class);
    }

}
