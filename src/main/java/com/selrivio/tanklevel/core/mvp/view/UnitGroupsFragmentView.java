/*
 * Unit group list screen: shows rows from a cursor, or an error.
 */
package com.selrivio.tanklevel.core.mvp.view;

import android.database.Cursor;

public interface UnitGroupsFragmentView {
    void showData(Cursor cursor);
    void showError(String error);
}
