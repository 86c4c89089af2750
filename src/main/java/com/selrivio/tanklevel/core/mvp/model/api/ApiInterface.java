/*
 * Declares the Retrofit calls for one endpoint that chooses its operation from the svc query
 * value. Each call sends login and pass, and most also send a params object. Every call returns an
 * RxJava Observable of raw JsonElement, so turning the JSON into model types is left to the
 * subscriber. The request only goes out once something subscribes.
 */
package com.selrivio.tanklevel.core.mvp.model.api;

import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryNotificationsStatsParams;
import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryReportParams;
import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryTokenParams;
import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryUnitGroupsParams;
import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryUnitParams;
import com.selrivio.tanklevel.core.mvp.model.api.utils.QueryUnitsParams;
import com.google.gson.JsonElement;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiInterface {

    @GET("?svc=get_units")
    Observable<JsonElement> getUnits(@Query("login") String login, @Query("pass") String pass, @Query("params") QueryUnitsParams params);

    /**
     * lang travels as its own query parameter, beside the JSON params rather than inside them.
     */
    @GET("?svc=get_unit_info")
    Observable<JsonElement> getUnitInfo(@Query("login") String login, @Query("pass") String pass, @Query("lang") String lang, @Query("params") QueryUnitParams params);

    @GET("?svc=get_units_groups")
    Observable<JsonElement> getUnitGroups(@Query("login") String login, @Query("pass") String pass, @Query("params") QueryUnitGroupsParams params);

    @GET("?svc=get_list_notification")
    Observable<JsonElement> getNotifications(@Query("login") String login, @Query("pass") String pass);

    @GET("?svc=get_stats_notifications")
    Observable<JsonElement> getNotificationsStats(@Query("login") String login, @Query("pass") String pass, @Query("params") QueryNotificationsStatsParams params);

    @GET("?svc=add_token")
    Observable<JsonElement> addToken(@Query("login") String login, @Query("pass") String pass, @Query("params") QueryTokenParams params);

    @GET("?svc=delete_token")
    Observable<JsonElement> deleteToken(@Query("login") String login, @Query("pass") String pass, @Query("params") QueryTokenParams params);

    @GET("?svc=exec_report")
    Observable<JsonElement> execReport(@Query("login") String login, @Query("pass") String pass, @Query("params") QueryReportParams params);

}
