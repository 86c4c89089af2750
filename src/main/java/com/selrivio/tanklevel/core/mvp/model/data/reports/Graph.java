package com.selrivio.tanklevel.core.mvp.model.data.reports;

/**
 * Has no fields, so Gson skips whatever a "graph" object contains.
 */
public class Graph {

    /**
     * currently, this is empty
     */
}
