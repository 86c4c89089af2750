/*
 * What the graph screen offers and accepts: it gives login, unit id, time range and report id, and
 * takes a unit cursor, graph rows or an error.
 */
package com.selrivio.tanklevel.core.mvp.view;

import android.database.Cursor;

import com.selrivio.tanklevel.core.mvp.model.data.Unit;
import com.selrivio.tanklevel.core.mvp.model.data.reports.GraphInfoDatum;

import java.util.List;

public interface GraphFragmentView {
    String getUsername();
    String getPassword();
    int getUnitId();
    long getTimeFrom();
    long getTimeTo();
    int getReportId();
    void showUnitsData(Cursor cursor);
    void showGraphData(Unit unit, List<GraphInfoDatum> data);
    void showError(String error);
}
