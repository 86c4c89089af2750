/*
 * Carries token, login, app and os for addToken and deleteToken, and toString serializes them to
 * JSON so Retrofit can send them as the params query value.
 */
package com.selrivio.tanklevel.core.mvp.model.api.utils;

import com.selrivio.tanklevel.core.mvp.model.api.ApiModule;
import com.google.gson.annotations.SerializedName;

public class QueryTokenParams {

    @SerializedName("token")
    String token;

    /**
     * This login goes inside the JSON, separate from the login query parameter that the API call
     * also sends.
     */
    @SerializedName("login")
    String login;

    @SerializedName("app")
    String app;

    @SerializedName("os")
    String os;

    public QueryTokenParams(String token, String login, String app, String os) {
        this.token = token;
        this.login = login;
        this.app = app;
        this.os = os;
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, QueryTokenParams.class);
    }

}
