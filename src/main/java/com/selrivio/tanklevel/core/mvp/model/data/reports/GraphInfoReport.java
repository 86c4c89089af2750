/*
 * Gson target shaped like the fuel report but holding GraphInfoTable entries. tables stays null
 * when its key is missing, and because Graph has no fields the "graph" content is dropped.
 */
package com.selrivio.tanklevel.core.mvp.model.data.reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GraphInfoReport {

    @SerializedName("tables")
    @Expose
    private List<GraphInfoTable> tables = null;

    @SerializedName("graph")
    @Expose
    private Graph graph;

    public List<GraphInfoTable> getTables() {
        return tables;
    }

    public void setTables(List<GraphInfoTable> tables) {
        this.tables = tables;
    }

    public Graph getGraph() {
        return graph;
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
    }
}
