/*
 * Declares onStop as the one method a presenter must implement.
 */
package com.selrivio.tanklevel.core.mvp.presenter;

public interface Presenter {

  void onStop();
}
