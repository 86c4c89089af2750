/*
 * A from/to pair that toString renders as JSON through the shared Gson.
 */
package com.selrivio.tanklevel.core.mvp.model.api.utils;

import com.selrivio.tanklevel.core.mvp.model.api.ApiModule;
import com.google.gson.annotations.SerializedName;

public class QueryNotificationsStatsParams {

    @SerializedName("from")
    Long from;

    @SerializedName("to")
    Long to;

    public QueryNotificationsStatsParams(Long from, Long to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so a missing bound is simply absent: from 5 and
        // to null give {"from":5}.
        return ApiModule.getInstance().getGson().toJson(this, QueryNotificationsStatsParams.class);
    }

}
