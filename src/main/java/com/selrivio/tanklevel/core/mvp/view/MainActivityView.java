/*
 * Same members as LoginActivityView: credentials, token, app name; completion or error.
 */
package com.selrivio.tanklevel.core.mvp.view;

public interface MainActivityView {
    String getUsername();
    String getPassword();
    String getToken();
    String getAppName();
    void showCompleted();
    void showError(String error);
}
