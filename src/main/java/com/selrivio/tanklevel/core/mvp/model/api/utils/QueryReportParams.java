/*
 * Holds the arguments that execReport sends and renders them as a JSON object for the params query
 * value, using the Gson instance from ApiModule.
 */
package com.selrivio.tanklevel.core.mvp.model.api.utils;

import com.selrivio.tanklevel.core.mvp.model.api.ApiModule;
import com.google.gson.annotations.SerializedName;

public class QueryReportParams {

    @SerializedName("id_unit")
    Integer unitId;

    @SerializedName("from")
    Long from;

    @SerializedName("to")
    Long to;

    @SerializedName("add_timezone")
    Long timeZone;

    @SerializedName("report_type")
    Integer reportId;

    public QueryReportParams(Integer unitId, Long from, Long to, Long timeZone, Integer reportId) {
        this.unitId = unitId;
        this.from = from;
        this.to = to;
        this.timeZone = timeZone;
        this.reportId = reportId;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryReportParams.class);
    }

}
