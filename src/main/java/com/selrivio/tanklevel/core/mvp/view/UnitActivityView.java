/*
 * Unit screen: gives login, unit id, time range and report id, all boxed and so nullable, and
 * shows a unit or an error.
 */
package com.selrivio.tanklevel.core.mvp.view;

import com.selrivio.tanklevel.core.mvp.model.data.Unit;

public interface UnitActivityView {
    String getUsername();
    String getPassword();
    Integer getUnitId();
    Long getTimeFrom();
    Long getTimeTo();
    Integer getReportId();
    void showData(Unit unit);
    void showError(String error);
}
