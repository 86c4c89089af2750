/*
 * Gson target for a fuel report made of a list of FuelInfoTable entries and a Graph. Graph
 * declares no fields, so whatever the "graph" object contains is discarded.
 */
package com.selrivio.tanklevel.core.mvp.model.data.reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FuelInfoReport {

    /**
     * Stays null when the JSON has no "tables" key, so callers of getTables must handle null as
     * well as an empty list.
     */
    @SerializedName("tables")
    @Expose
    private List<FuelInfoTable> tables = null;
    @SerializedName("graph")
    @Expose
    private Graph graph;

    public List<FuelInfoTable> getTables() {
        return tables;
    }

    public void setTables(List<FuelInfoTable> tables) {
        this.tables = tables;
    }

    public Graph getGraph() {
        return graph;
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    @Override
    public String toString() {
        return "FuelInfoReport{" +
                "tables=" + tables +
                ", graph=" + graph +
                '}';
    }
}
