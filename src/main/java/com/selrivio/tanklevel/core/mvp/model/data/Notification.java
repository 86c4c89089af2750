/*
 * A notification as read from the API by Gson and stored through its StorageModule type mapping;
 * only id and name have getters, while id, user id and name have setters.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {

    /**
     * Boxed like every field here, so an absent key or an unset value leaves null.
     */
    @SerializedName("id")
    @Expose
    Integer id;

    @SerializedName("id_user")
    @Expose
    Integer idUser;

    @SerializedName("type")
    @Expose
    Integer type;

    @SerializedName("params")
    @Expose
    String params;

    @SerializedName("action")
    @Expose
    String action;

    @SerializedName("text_message")
    @Expose
    String textMessage;

    @SerializedName("name")
    @Expose
    String name;

    @SerializedName("lang")
    @Expose
    String lang;

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setIdUser(Integer idUser) {
        this.idUser = idUser;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
