/*
 * Statistics screen: gives login, a notification id and a from/to range as nullable boxed values,
 * and shows the fired events or an error.
 */
package com.selrivio.tanklevel.core.mvp.view;

import com.selrivio.tanklevel.core.mvp.model.data.NotificationStat;

import java.util.List;

public interface NotificationsStatsActivityView {
    String getUsername();
    String getPassword();
    Integer getNotificationId();
    Long getTimeFrom();
    Long getTimeTo();
    void showData(List<NotificationStat> notifications);
    void showError(String error);
}
