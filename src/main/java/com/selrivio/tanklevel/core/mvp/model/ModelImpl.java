/*
 * Connects a remote JSON API and a local StorIO SQLite database behind the Model interface, and
 * returns each operation as an RxJava Observable. Network calls go through ApiModule, and each
 * response arrives as a Gson JsonElement. A JSON object with a member named "error" becomes a
 * RuntimeException carrying the "data_error" text; anything else is parsed with ApiModule's Gson
 * into the data classes. Some results are written to storage before they are emitted, and several
 * reads come straight from storage. Session setup caches unit groups and then registers a token,
 * while teardown empties three tables and then removes the token. Every public method subscribes
 * on the IO scheduler and delivers on the Android main thread.
 */
package com.selrivio.tanklevel.core.mvp.model;

import android.database.Cursor;
import android.support.v4.util.Pair;
import android.util.Log;

import com.fernandocejas.frodo.annotation.RxLogObservable;
import com.selrivio.tanklevel.core.mvp.model.api.ApiModule;
import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryNotificationsStatsParams;
import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryReportParams;
import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryTokenParams;
import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryUnitGroupsParams;
import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryUnitParams;
import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryUnitsParams;
import com.selrivio.tanklevel.core.mvp.model.data.Notification;
import com.selrivio.tanklevel.core.mvp.model.data.NotificationStat;
import com.selrivio.tanklevel.core.mvp.model.data.NotificationsTable;
import com.selrivio.tanklevel.core.mvp.model.data.StorageModule;
import com.selrivio.tanklevel.core.mvp.model.data.Unit;
import com.selrivio.tanklevel.core.mvp.model.data.UnitGroup;
import com.selrivio.tanklevel.core.mvp.model.data.UnitGroupsTable;
import com.selrivio.tanklevel.core.mvp.model.data.UnitsTable;
import com.selrivio.tanklevel.core.mvp.model.data.reports.FuelInfoDatum;
import com.selrivio.tanklevel.core.mvp.model.data.reports.FuelInfoReport;
import com.selrivio.tanklevel.core.mvp.model.data.reports.FuelInfoTable;
import com.selrivio.tanklevel.core.mvp.model.data.reports.GraphInfoDatum;
import com.selrivio.tanklevel.core.mvp.model.data.reports.GraphInfoReport;
import com.selrivio.tanklevel.core.mvp.model.data.reports.GraphInfoTable;
import com.google.gson.JsonElement;
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResult;
import com.pushtorefresh.storio.sqlite.operations.put.PutResults;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ModelImpl implements Model {

    /**
     * Supplies the API interface and the Gson instance that parses every network response in this
     * class.
     */
    ApiModule module = ApiModule.getInstance();
    /**
     * Supplies the StorIO storage behind every local put, delete and query in this class.
     */
    StorageModule storageModule = StorageModule.getInstance();

    /**
     * Downloads the unit groups, writes them to storage, then registers the push token, and emits
     * null once the token call succeeds. A failure at any step ends the chain, so the token is not
     * registered after a failed download or write.
     */
    @RxLogObservable
    @Override
    public Observable<Void> createSession(String username, String password, String tokenId, String appName) {

        return module.getApi().getUnitGroups(username, password, new QueryUnitGroupsParams())
                .flatMap(new Func1<JsonElement, Observable<UnitGroup[]>>() {
                    @Override
                    public Observable<UnitGroup[]> call(JsonElement jsonElement) {
                        // A JSON object with an "error" member marks a server failure: its
                        // "data_error" string becomes the exception message, and the thrown
                        // exception ends the stream. Only an array response is parsed, so an
                        // object without "error" makes getAsJsonArray throw.
                        if (jsonElement.isJsonObject() &&
                                jsonElement.getAsJsonObject().get("error") != null)
                            throw new RuntimeException(jsonElement
                                    .getAsJsonObject().get("data_error").getAsString());
                        else {
                            return Observable.just(module.getGson().fromJson(jsonElement.getAsJsonArray(), UnitGroup[].class));
                        }
                    }
                }).flatMap(new Func1<UnitGroup[], Observable<Void>>() {
                    @Override
                    public Observable<Void> call(UnitGroup[] unitGroups) {
                        // The put result is discarded and mapped to null, because only the
                        // completion of the write matters before the token step.
                        return storageModule.getStorage().put()
                                .objects(Arrays.asList(unitGroups))
                                .prepare()
                                .asRxObservable()
                                .map(new Func1<PutResults<UnitGroup>, Void>() {
                                    @Override
                                    public Void call(PutResults<UnitGroup> unitPutResults) {
                                        return null;
                                    }
                                });
                    }
                })
                .flatMap(new Func1<Void, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Void aVoid) {
                        // Runs only after the groups are stored, and the os argument is fixed to
                        // "android".
                        return addToken(username, password, tokenId, appName, "android");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // This only logs; the error still reaches the subscriber after this side
                        // effect.
                        throwable.printStackTrace();
                        Timber.tag("ModelImpl").w(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Clears the cached unit groups, units and notifications, then removes the push token from the
     * server.
     */
    @RxLogObservable
    @Override
    public Observable<Void> removeSession(String username, String password, String tokenId, String appName) {

        // Each DeleteQuery names only a table and has no where clause, so it removes every row of
        // that table.
        Observable<DeleteResult> dropUnitGroups = storageModule.getStorage().delete()
                .byQuery(DeleteQuery.builder()
                        .table("unit_groups")
                        .build()).prepare().asRxObservable();

        Observable<DeleteResult> dropUnits = storageModule.getStorage().delete()
                .byQuery(DeleteQuery.builder()
                        .table("units")
                        .build()).prepare().asRxObservable();

        Observable<DeleteResult> dropNotifications = storageModule.getStorage().delete()
                .byQuery(DeleteQuery.builder()
                        .table("notifications")
                        .build()).prepare().asRxObservable();

        // zip waits for one result from each of the three deletes and discards them. If any delete
        // fails, the stream errors and deleteToken never runs.
        return Observable.zip(dropUnitGroups,dropUnits,dropNotifications, new Func3<DeleteResult, DeleteResult, DeleteResult, Void>() {
            @Override
            public Void call(DeleteResult groupResult, DeleteResult unitResult,DeleteResult noteResult) {
                return null;
            }
        })
                .flatMap(new Func1<Void, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Void aVoid) {
                        // The server token is removed only after the local tables are emptied, so
                        // a failure here still leaves those tables empty.
                        return deleteToken(username, password, tokenId, appName, "android");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Timber.tag("ModelImpl").w(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the cached units as objects without contacting the server.
     */
    @RxLogObservable
    @Override
    public Observable<List<Unit>> loadUnits() {
        // first() takes only the current query result. Without it, a StorIO get observable keeps
        // emitting on every change to the table, so this stream would never complete.
        return storageModule.getStorage()
                .get()
                .listOfObjects(Unit.class)
                .withQuery(UnitsTable.QUERY_ALL)
                .prepare()
                .asRxObservable()
                .first()
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Timber.tag("ModelImpl").w(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns a Cursor over the cached unit groups. first() limits it to a single emission, and
     * the subscriber must close the cursor.
     */
    @RxLogObservable
    @Override
    public Observable<Cursor> loadUnitGroups() {
        return storageModule.getStorage()
                .get()
                .cursor()
                .withQuery(UnitGroupsTable.QUERY_ALL)
                .prepare()
                .asRxObservable()
                .first()
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Timber.tag("ModelImpl").w(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches notifications, stores them, then emits a Cursor read back from the database through
     * NotificationsTable.QUERY_ALL. The cursor therefore comes from the stored rows rather than
     * from the parsed array.
     */
    @RxLogObservable
    @Override
    public Observable<Cursor> loadNotifications(String username, String password) {
        return module.getApi().getNotifications(username, password)
                .flatMap(new Func1<JsonElement, Observable<Notification[]>>() {
                    @Override
                    public Observable<Notification[]> call(JsonElement jsonElement) {
                        if (jsonElement.isJsonObject() &&
                                jsonElement.getAsJsonObject().get("error") != null)
                            throw new RuntimeException(jsonElement
                                    .getAsJsonObject().get("data_error").getAsString());
                        else {
                            // Uses the same error rule as createSession; a response without an
                            // error must be a JSON array of notifications.
                            return Observable.just(
                                    module.getGson()
                                            .fromJson(
                                                    jsonElement.getAsJsonArray(),
                                                    Notification[].class
                                            )
                            );
                        }
                    }

                }).flatMap(new Func1<Notification[], Observable<Cursor>>() {
                    @Override
                    public Observable<Cursor> call(Notification[] notifications) {
                        return storageModule.getStorage().put()
                                .objects(Arrays.asList(notifications))
                                .prepare()
                                .asRxObservable()
                                .flatMap(new Func1<PutResults<Notification>, Observable<Cursor>>() {
                                    @Override
                                    public Observable<Cursor> call(PutResults<Notification> notificationPutResults) {
                                        // The read sits inside the put's flatMap, so it runs after
                                        // the rows are written. first() stops this inner query
                                        // from staying subscribed to table changes.
                                        return storageModule.getStorage().get()
                                                .cursor()
                                                .withQuery(NotificationsTable.QUERY_ALL)
                                                .prepare()
                                                .asRxObservable()
                                                .first();
                                    }
                                });
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Timber.tag("ModelImpl").w(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the units of one group, then the full record of each unit, and writes nothing to
     * storage.
     */
    @RxLogObservable
    @Override
    public Observable<List<Unit>> getUnitsByGroupId(String username, String password, Integer groupId) {

        // QueryUnitsParams(groupId) narrows the listing. The listing entries are used only for
        // their ids.
        return module.getApi().getUnits(username, password, new QueryUnitsParams(groupId))
                .flatMap(new Func1<JsonElement, Observable<Unit[]>>() {
                    @Override
                    public Observable<Unit[]> call(JsonElement jsonElement) {
                        if (jsonElement.isJsonObject() &&
                                jsonElement.getAsJsonObject().get("error") != null) {
                            throw new RuntimeException(jsonElement
                                    .getAsJsonObject().get("data_error").getAsString());
                        } else {
                            return Observable.just(
                                    module.getGson()
                                            .fromJson(
                                                    jsonElement.getAsJsonArray(),
                                                    Unit[].class
                                            )
                            );
                        }
                    }
                })
                .map(new Func1<Unit[], List<Unit>>() {
                    @Override
                    public List<Unit> call(Unit[] units) {
                        return Arrays.asList(units);
                    }
                })
                .flatMap(new Func1<List<Unit>, Observable<List<Unit>>>() {
                    @Override
                    public Observable<List<Unit>> call(final List<Unit> units) {
                        // An empty listing becomes an error with the message "Empty units array"
                        // instead of being zipped as an empty list, which would emit no list at
                        // all.
                        if(units.size() > 0){
                            List<Observable<Unit>> observableList = new ArrayList<>();
                            for (Unit unit : units) {
                                // Makes one getUnitInfo request per unit. For three units that
                                // means three requests, and zip combines their three results into
                                // one list.
                                observableList.add(getUnitInfo(username, password, unit.getId()));
                            }
                            // zip hands the results over in the order of observableList, so the
                            // output keeps the listing order. A single failed request fails the
                            // whole list.
                            return Observable.zip(observableList, new FuncN<List<Unit>>() {
                                @Override
                                public List<Unit> call(Object... objects) {
                                    List<Unit> res = new ArrayList<Unit>();
                                    for (Object obj : objects) {
                                        res.add((Unit) obj);
                                    }
                                    return res;
                                }
                            });
                        }else {
                            throw new RuntimeException("Empty units array");
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Timber.tag("ModelImpl").w(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches all units, loads each unit's full record, stores the list and emits it; eventUnits
     * calls this on every tick.
     */
    @RxLogObservable
    @Override
    public Observable<List<Unit>> getUnits(String username, String password) {

        // Uses the no-argument QueryUnitsParams, unlike the group filter in getUnitsByGroupId.
        return module.getApi().getUnits(username, password, new QueryUnitsParams())
                .flatMap(new Func1<JsonElement, Observable<Unit[]>>() {
                    @Override
                    public Observable<Unit[]> call(JsonElement jsonElement) {
                        if (jsonElement.isJsonObject() &&
                                jsonElement.getAsJsonObject().get("error") != null) {
                            throw new RuntimeException(jsonElement
                                    .getAsJsonObject().get("data_error").getAsString());
                        } else {
                            return Observable.just(
                                    module.getGson()
                                            .fromJson(
                                                    jsonElement.getAsJsonArray(),
                                                    Unit[].class
                                            )
                            );
                        }
                    }
                })
                .map(new Func1<Unit[], List<Unit>>() {
                    @Override
                    public List<Unit> call(Unit[] units) {
                        return Arrays.asList(units);
                    }
                })
                .flatMap(new Func1<List<Unit>, Observable<List<Unit>>>() {
                    @Override
                    public Observable<List<Unit>> call(List<Unit> units) {
                        // Expands each unit the same way as getUnitsByGroupId, but with no
                        // empty-list check before zip.
                        List<Observable<Unit>> observableList = new ArrayList<>();
                        for (Unit unit : units) {
                            observableList.add(getUnitInfo(username, password, unit.getId()));
                        }
                        return Observable.zip(observableList, new FuncN<List<Unit>>() {
                            @Override
                            public List<Unit> call(Object... objects) {
                                List<Unit> res = new ArrayList<Unit>();
                                for (Object obj : objects) {
                                    res.add((Unit) obj);
                                }
                                return res;
                            }
                        });
                    }
                })
                .flatMap(new Func1<List<Unit>, Observable<List<Unit>>>() {
                    @Override
                    public Observable<List<Unit>> call(final List<Unit> units) {
                        // The detailed units are written, not the listing entries. The put result
                        // is ignored and the same list is emitted.
                        return storageModule.getStorage().put()
                                .objects(units)
                                .prepare()
                                .asRxObservable()
                                .map(new Func1<PutResults<Unit>, List<Unit>>() {
                                    @Override
                                    public List<Unit> call(PutResults<Unit> unitPutResults) {
                                        return units;
                                    }
                                });
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Timber.tag("ModelImpl").w(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Polls getUnits at once and then every interval seconds until unsubscribed, emitting each
     * refreshed list.
     */
    @RxLogObservable
    @Override
    public Observable<List<Unit>> eventUnits(final String username, final String password, Integer interval) {
        // An initial delay of 0 makes the first fetch happen at once, and the ticks run on the IO
        // scheduler. interval is unboxed here, so a null value throws as soon as eventUnits is
        // called.
        return Observable.interval(0, interval, TimeUnit.SECONDS, Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<Unit>>>() {
                    @Override
                    public Observable<List<Unit>> call(Long aLong) {
                        // flatMap does not wait for the previous fetch, so slow requests can
                        // overlap. An error from any fetch ends the whole polling stream.
                        return getUnits(username, password);
                    }
                })
                .subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Combines the unit record with a fuel report for the same unit and time range. Because both
     * requests are zipped, the result arrives only after each one has answered.
     */
    @Override
    public Observable<Unit> getUnitById(String username, String password, Integer unitId,
                                        Long timeFrom, Long timeTo, Long timeZone, Integer reportId) {
        return Observable.zip(getUnitInfo(username, password, unitId),
                execFuelInfoReport(username, password, unitId, timeFrom, timeTo, timeZone, reportId),
                new Func2<Unit, FuelInfoReport, Unit>() {
                    @Override
                    public Unit call(Unit unit, FuelInfoReport fuelInfoReport) {
                        // Only the first datum of the first report table is kept. The Unit object
                        // from getUnitInfo is modified in place and returned.
                        unit.setFuelInfo(fuelInfoReport.getTables().get(0).getData().get(0));
                        return unit;
                    }
                }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                Timber.tag("ModelImpl").w(throwable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches one unit's record with no report data attached.
     */
    @Override
    public Observable<Unit> getUnitById(String username, String password, Integer unitId) {
        return getUnitInfo(username, password, unitId)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Timber.tag("ModelImpl").w(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the unit record paired with the rows of a graph report run for the same unit, range
     * and time zone. If either request fails, the zip fails.
     */
    @Override
    public Observable<Pair<Unit, List<GraphInfoDatum>>> getGraphById(String username, String password,
                                                                     Integer unitId, Long timeFrom, Long timeTo, Long timeZone, Integer reportId) {
        return Observable.zip(getUnitInfo(username, password, unitId),
                execGraphInfoReport(username, password, unitId, timeFrom, timeTo, timeZone, reportId)
                        .map(new Func1<GraphInfoReport, List<GraphInfoDatum>>() {
                            @Override
                            public List<GraphInfoDatum> call(GraphInfoReport graphInfoReport) {
                                // Only the rows of the first report table are used; any further
                                // tables are dropped.
                                return graphInfoReport.getTables().get(0).getData();
                            }
                        }),
                new Func2<Unit, List<GraphInfoDatum>, Pair<Unit, List<GraphInfoDatum>>>() {
                    @Override
                    public Pair<Unit, List<GraphInfoDatum>> call(Unit unit, List<GraphInfoDatum> graphInfoData) {
                        // Pair.create keeps the unit as first and the graph rows as second.
                        return Pair.create(unit, graphInfoData);
                    }
                }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                Timber.tag("ModelImpl").w(throwable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads one cached unit by its _id, without a network call.
     */
    @RxLogObservable
    @Override
    public Observable<Unit> loadUnitById(Integer unitId) {

        // unitId fills the single ? placeholder, and first() ends the stream after the current
        // result.
        return storageModule.getStorage()
                .get()
                .object(Unit.class)
                .withQuery(Query.builder()
                        .table("units")
                        .where("_id = ?")
                        .whereArgs(unitId)
                        .build())
                .prepare()
                .asRxObservable()
                .first()
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Timber.tag("ModelImpl").w(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());


    }

    /**
     * Unlike loadUnitGroups, this applies no first(). The cursor observable therefore stays
     * subscribed to the units table and can emit again on later changes until unsubscribed.
     */
    @Override
    public Observable<Cursor> loadAllUnits(){
        return storageModule.getStorage()
                .get()
                .cursor()
                .withQuery(UnitsTable.QUERY_ALL)
                .prepare()
                .asRxObservable()
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Timber.tag("ModelImpl").w(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches notification statistics for the whole time range, then keeps on the client only the
     * entries whose notification id matches.
     */
    @Override
    public Observable<List<NotificationStat>> getStatsByNotificationId(String username, String password,
                                                                      final int notificationId, Long timeFrom, Long timeTo) {

        // The request carries only the time range; notificationId is not sent to the server.
        return module.getApi().getNotificationsStats(username, password, new QueryNotificationsStatsParams(
                        timeFrom,timeTo
                ))
                .flatMap(new Func1<JsonElement, Observable<NotificationStat[]>>() {
                    @Override
                    public Observable<NotificationStat[]> call(JsonElement jsonElement) {
                        if (jsonElement.isJsonObject() &&
                                jsonElement.getAsJsonObject().get("error") != null) {
                            throw new RuntimeException(jsonElement
                                    .getAsJsonObject().get("data_error").getAsString());
                        } else {
                            return Observable.just(
                                    module.getGson()
                                            .fromJson(
                                                    jsonElement.getAsJsonArray(),
                                                    NotificationStat[].class
                                            )
                            );
                        }
                    }
                })
                .map(new Func1<NotificationStat[], List<NotificationStat>>() {
                    @Override
                    public List<NotificationStat> call(NotificationStat[] notificationStats) {
                        // Example: stats with ids 3, 5 and 3 and a notificationId of 3 give a list
                        // of the two id-3 entries. No match gives an empty list, not an error.
                        List<NotificationStat> res = new ArrayList<NotificationStat>();

                        for (NotificationStat n : notificationStats) {
                            // Logs every received stat at warning level, whether it matches or
                            // not.
                            Log.w("ModelImpl",n.toString() + " ID: "+notificationId);
                            if(n.getNotifId() == notificationId) res.add(n);
                        }

                        return res;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Timber.tag("ModelImpl").w(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs a report for one unit and parses it as FuelInfoReport. No schedulers are set here; the
     * public callers add them.
     */
    private Observable<FuelInfoReport> execFuelInfoReport(String username, String password,
                                                          Integer unitId, Long timeFrom, Long timeTo,
                                                          Long timeZoneDuration, Integer reportId) {

        // QueryReportParams carries the unit, range, time-zone offset and report id.
        // execGraphInfoReport builds the same request and differs only in the type it parses into.
        return module.getApi().execReport(username, password, new QueryReportParams(
                unitId,
                timeFrom,
                timeTo,
                timeZoneDuration,
                reportId
        ))
                .flatMap(new Func1<JsonElement, Observable<FuelInfoReport>>() {
                    @Override
                    public Observable<FuelInfoReport> call(JsonElement jsonElement) {
                        // The response is read as an object with no isJsonObject check first, so
                        // an array response makes getAsJsonObject throw and fails the stream.
                        if (jsonElement.getAsJsonObject().get("error") != null) {
                            throw new RuntimeException(jsonElement
                                    .getAsJsonObject().get("data_error")
                                    .getAsString());
                        }
                        return Observable.just(
                                module.getGson()
                                        .fromJson(
                                                jsonElement.getAsJsonObject(),
                                                FuelInfoReport.class
                                        )
                        );
                    }
                });
    }

    /**
     * Sends the same request as execFuelInfoReport but parses the response as GraphInfoReport for
     * getGraphById.
     */
    private Observable<GraphInfoReport> execGraphInfoReport(String username, String password,
                                                            Integer unitId, Long timeFrom, Long timeTo,
                                                            Long timeZoneDuration, Integer reportId) {

        return module.getApi().execReport(username, password, new QueryReportParams(
                unitId,
                timeFrom,
                timeTo,
                timeZoneDuration,
                reportId
        ))
                .flatMap(new Func1<JsonElement, Observable<GraphInfoReport>>() {
                    @Override
                    public Observable<GraphInfoReport> call(JsonElement jsonElement) {
                        if (jsonElement.getAsJsonObject().get("error") != null) {
                            throw new RuntimeException(jsonElement
                                    .getAsJsonObject().get("data_error")
                                    .getAsString());
                        }
                        return Observable.just(
                                module.getGson()
                                        .fromJson(
                                                jsonElement.getAsJsonObject(),
                                                GraphInfoReport.class
                                        )
                        );
                    }
                });
    }

    /**
     * Fetches the full record of one unit, with no schedulers of its own. getUnitById,
     * getGraphById and the list expansions in getUnits and getUnitsByGroupId all use it.
     */
    private Observable<Unit> getUnitInfo(final String username, String password, Integer unitId) {
        // The language code of the device's default locale, such as "en", is sent with the
        // request.
        String lang = Locale.getDefault().getLanguage();

        return module.getApi().getUnitInfo(username, password,
                lang,
                new QueryUnitParams(unitId)
        ).flatMap(new Func1<JsonElement, Observable<Unit>>() {
            @Override
            public Observable<Unit> call(JsonElement jsonElement) {
                if (jsonElement.getAsJsonObject().get("error") != null) {
                    throw new RuntimeException(jsonElement
                            .getAsJsonObject().get("data_error").getAsString());
                }
                return Observable.just(
                        module.getGson()
                                .fromJson(
                                        jsonElement.getAsJsonObject(),
                                        Unit.class
                                )
                );
            }
        });
    }

    /**
     * Registers the token with the server under this username, app name and OS. The username is
     * sent both as a credential and inside QueryTokenParams.
     */
    private Observable<Void> addToken(String username, String password, String token, String appName, String os) {

        return module.getApi().addToken(username, password, new QueryTokenParams(token, username, appName, os))
                .flatMap(new Func1<JsonElement, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(JsonElement jsonElement) {
                        if (jsonElement.getAsJsonObject().get("error") != null)
                            throw new RuntimeException(jsonElement
                                    .getAsJsonObject().get("data_error").getAsString());
                        // Fails the stream if the response carries no boolean "result"
                        jsonElement.getAsJsonObject().get("result").getAsBoolean();
                        // Emits null as the completion signal that createSession passes on to its
                        // subscriber.
                        return Observable.just(null);
                    }
                });
    }

    /**
     * Removes the token registration. Unlike addToken, it does not read a "result" field, so any
     * object response without "error" counts as success.
     */
    private Observable<Void> deleteToken(String username, String password, String token, String appName, String os) {
        return module.getApi().deleteToken(username, password, new QueryTokenParams(token, username, appName, os))
                .flatMap(new Func1<JsonElement, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(JsonElement jsonElement) {
                        if (jsonElement.getAsJsonObject().get("error") != null)
                            throw new RuntimeException(jsonElement
                                    .getAsJsonObject().get("data_error").getAsString());
                        return Observable.just(null);
                    }
                });
    }
}
