/*
 * Declares the data operations the presentation layer uses: server calls that take a username and
 * password, and local reads of cached units, unit groups and notifications. Every result comes as
 * an RxJava Observable, and ModelImpl supplies the implementation.
 */
package com.selrivio.tanklevel.core.mvp.model;

import android.database.Cursor;
import android.support.v4.util.Pair;

import com.selrivio.tanklevel.core.mvp.model.data.NotificationStat;
import com.selrivio.tanklevel.core.mvp.model.data.Unit;
import com.selrivio.tanklevel.core.mvp.model.data.reports.GraphInfoDatum;

import java.util.List;

import rx.Observable;

public interface Model {
    Observable<Void> createSession(String username, String password, String tokenId, String appName);
    Observable<Void> removeSession(String username, String password, String tokenId, String appName);
    Observable<List<Unit>> loadUnits();
    Observable<Cursor> loadUnitGroups();
    Observable<Cursor> loadNotifications(String username, String password);
    Observable<List<Unit>> getUnitsByGroupId(String username, String password, Integer groupId);
    Observable<List<Unit>> getUnits(String username, String password);
    Observable<List<Unit>> eventUnits(String username, String password, Integer interval);
    Observable<Unit> getUnitById(String username, String password, Integer unitId);
    /**
     * Pairs a unit with the rows of a graph report run for unitId over the from–to range.
     */
    Observable<Pair<Unit, List<GraphInfoDatum>>> getGraphById(String username, String password, Integer unitId, Long from, Long to, Long timeZone, Integer reportId);
    /**
     * Same unit lookup as the three-argument overload, but also fills in fuel data from a report
     * run over the given range.
     */
    Observable<Unit> getUnitById(String username, String password, Integer unitId, Long from, Long to, Long timeZone, Integer reportId);
    Observable<Unit> loadUnitById(Integer unitId);
    Observable<Cursor> loadAllUnits();
    Observable<List<NotificationStat>> getStatsByNotificationId(String username, String password, int notifId, Long fromTime, Long toTime);
}
