/*
 * A group of units as Gson reads it and StorageModule stores it through
 * UnitGroupSQLiteTypeMapping; fields are boxed, so absent keys stay null.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnitGroup {

    @SerializedName("id")
    @Expose
    Integer id;

    /**
     * Only a setter exists for creator; nothing here reads it back.
     */
    @SerializedName("creator")
    @Expose
    Integer creator;

    @SerializedName("name")
    @Expose
    String name;

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setCreator(Integer creator) {
        this.creator = creator;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
