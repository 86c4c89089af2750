/*
 * Describes one unit both as parsed from the API's JSON and as a row for StorIO. Gson fills the
 * fields by their @SerializedName keys. StorIO's annotations map only seven fields, id, creator,
 * name, hw_type, hw_id, phone and phone2, to columns, so the rest, such as sensors, lmsg and
 * custom_fields, are not stored and do not survive a save and reload. The fields are
 * package-private so that code in this package, such as UnitStorIOSQLiteDeleteResolver, reads them
 * directly.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import com.selrivio.tanklevel.core.mvp.model.data.reports.FuelInfoDatum;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pushtorefresh.storio.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio.sqlite.annotations.StorIOSQLiteType;

import java.util.List;
import java.util.Map;

/**
 * Names the units table that StorIO reads and writes for Unit; UnitStorIOSQLiteDeleteResolver
 * hard-codes the same table name.
 */
@StorIOSQLiteType(table = "units")
public class Unit {

    /**
     * key = true makes id the column StorIO matches rows on, so id must be set before a put or
     * delete. The JSON key is id while the column is _id.
     */
    @StorIOSQLiteColumn(key = true, name = "_id")
    @SerializedName("id")
    @Expose
    Integer id;

    @StorIOSQLiteColumn(name = "creator")
    @SerializedName("creator")
    @Expose
    Integer creator;

    @StorIOSQLiteColumn(name = "name")
    @SerializedName("name")
    @Expose
    String name;

    @StorIOSQLiteColumn(name = "hw_type")
    @SerializedName("hw_type")
    @Expose
    String hwType;

    @StorIOSQLiteColumn(name = "hw_id")
    @SerializedName("hw_id")
    @Expose
    String hwId;

    @StorIOSQLiteColumn(name = "phone")
    @SerializedName("phone")
    @Expose
    String phone;

    @SerializedName("is_free")
    @Expose
    Integer isFree;

    @SerializedName("type")
    @Expose
    String type;

    @SerializedName("fuel_norm")
    @Expose
    String fuelNorm;

    @StorIOSQLiteColumn(name = "phone2")
    @SerializedName("phone2")
    @Expose
    String phone2;

    @SerializedName("max_permissible_speed")
    @Expose
    Integer maxPermissibleSpeed;

    @SerializedName("unit_icon")
    @Expose
    String unitIcon;

    @SerializedName("options")
    @Expose
    String options;

    @SerializedName("info")
    @Expose
    String info;

    @SerializedName("removed")
    @Expose
    Integer removed;

    /**
     * Gson builds this list from a JSON array under sensors and leaves it null when the key is
     * absent.
     */
    @SerializedName("sensors")
    @Expose
    List<Sensor> sensors;

    @SerializedName("lmsg")
    @Expose
    Message lmsg;

    /**
     * A JSON object of string values under custom_fields becomes this map.
     */
    @SerializedName("custom_fields")
    @Expose
    Map<String, String> customFields;

    // temporal property
    FuelInfoDatum fuelInfo;


    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public Integer getCreator() {
        return creator;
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
    public String getHwType() {
        return hwType;
    }
    public void setHwType(String hwType) {
        this.hwType = hwType;
    }
    public String getHwId() {
        return hwId;
    }
    public void setHwId(String hwId) {
        this.hwId = hwId;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public Integer getIsFree() {
        return isFree;
    }
    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getFuelNorm() {
        return fuelNorm;
    }
    public void setFuelNorm(String fuelNorm) {
        this.fuelNorm = fuelNorm;
    }
    public String getPhone2() {
        return phone2;
    }
    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }
    public Integer getMaxPermissibleSpeed() {
        return maxPermissibleSpeed;
    }
    public void setMaxPermissibleSpeed(Integer maxPermissibleSpeed) {
        this.maxPermissibleSpeed = maxPermissibleSpeed;
    }
    public String getUnitIcon() {
        return unitIcon;
    }
    public void setUnitIcon(String unitIcon) {
        this.unitIcon = unitIcon;
    }
    public String getOptions() {
        return options;
    }
    public void setOptions(String options) {
        this.options = options;
    }
    public String getInfo() {
        return info;
    }
    public void setInfo(String info) {
        this.info = info;
    }
    public Integer getRemoved() {
        return removed;
    }
    public void setRemoved(Integer removed) {
        this.removed = removed;
    }
    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
     * this Unit.
     */
    public List<Sensor> getSensors() {
        return sensors;
    }
    public void setSensors(List<Sensor> sensors) {
        this.sensors = sensors;
    }
    public Message getLmsg() {
        return lmsg;
    }
    public void setLmsg(Message lmsg) {
        this.lmsg = lmsg;
    }
    public Map<String, String> getCustomFields() {
        return customFields;
    }
    public void setCustomFields(Map<String, String> customFields) {
        this.customFields = customFields;
    }

    // temporal property
    public FuelInfoDatum getFuelInfo() {
        return fuelInfo;
    }
    /**
     * fuelInfo has no column annotation, so it is never written to the units table and has to be
     * set again after a Unit is loaded from the database.
     */
    public void setFuelInfo(FuelInfoDatum fuelInfo) {
        this.fuelInfo = fuelInfo;
    }


    /**
     * Nested sensors, lmsg and customFields print through their own toString, and any null field
     * prints as the word null.
     */
    @Override
    public String toString() {
        return "Unit{" +
                "id=" + id +
                ", creator=" + creator +
                ", name='" + name + '\'' +
                ", hwType='" + hwType + '\'' +
                ", hwId='" + hwId + '\'' +
                ", phone='" + phone + '\'' +
                ", isFree=" + isFree +
                ", type='" + type + '\'' +
                ", fuelNorm='" + fuelNorm + '\'' +
                ", phone2='" + phone2 + '\'' +
                ", maxPermissibleSpeed=" + maxPermissibleSpeed +
                ", unitIcon='" + unitIcon + '\'' +
                ", options='" + options + '\'' +
                ", info='" + info + '\'' +
                ", removed=" + removed +
                ", sensors=" + sensors +
                ", lmsg=" + lmsg +
                ", customFields=" + customFields +
                ", fuelInfo=" + fuelInfo +
                '}';
    }

}
