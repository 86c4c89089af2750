package com.selrivio.tanklevel.core.mvp.model.data.reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One table of a report: its rows under "data".
 */
public class GraphInfoTable {

    @SerializedName("data")
    @Expose
    private List<GraphInfoDatum> data = null;

    public List<GraphInfoDatum> getData() {
        return data;
    }
}
