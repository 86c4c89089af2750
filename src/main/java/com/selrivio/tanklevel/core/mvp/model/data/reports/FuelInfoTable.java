package com.selrivio.tanklevel.core.mvp.model.data.reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One table of a report: its rows under "data".
 */
public class FuelInfoTable {

    @SerializedName("data")
    @Expose
    private List<FuelInfoDatum> data = null;

    public List<FuelInfoDatum> getData() {
        return data;
    }
}
