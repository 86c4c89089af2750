/*
 * Notification list screen: gives login, shows rows from a cursor or an error.
 */
package com.selrivio.tanklevel.core.mvp.view;

import android.database.Cursor;

public interface NotificationsFragmentView {
    String getUsername();
    String getPassword();
    void showData(Cursor cursor);
    void showError(String error);
}
