/*
 * Map screen contract: gives login and unit id, and shows one unit, a list of units, or an error.
 */
package com.selrivio.tanklevel.core.mvp.view;

import com.selrivio.tanklevel.core.mvp.model.data.Unit;

import java.util.List;

public interface MapFragmentView {
    String getUsername();
    String getPassword();
    int getUnitId();
    void showData(Unit unit);
    void showData(List<Unit> units);
    void showError(String error);
}
