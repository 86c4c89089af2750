/*
 * A unit's message as Gson reads it from the API; each entry of sensors is built by
 * SensorValueDeserializer through the shared Gson, and RulesTest shows a unit's lmsg message
 * surviving a storage round trip.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A unit's message: when (seconds) and where it was sent from, and its sensor values.
 */
public class Message {

    /**
     * All fields are boxed, so a key missing from the JSON stays null and the getters return null
     * rather than zero.
     */
    @SerializedName("time")
    @Expose
    Long time;

    @SerializedName("lat")
    @Expose
    Double lat;

    @SerializedName("lon")
    @Expose
    Double lon;

    @SerializedName("course")
    @Expose
    Integer course;

    @SerializedName("address")
    @Expose
    String address;

    /**
     * Null when the JSON has no sensors key; it is not replaced by an empty list.
     */
    @SerializedName("sensors")
    @Expose
    List<SensorValue> sensors;

    public Long getTime() {
        return time;
    }
    public Double getLat() {
        return lat;
    }
    public Double getLon() {
        return lon;
    }
    public Integer getCourse() {
        return course;
    }
    public String getAddress() {
        return address;
    }
    public List<SensorValue> getSensors() {
        return sensors;
    }

    @Override
    public String toString() {
        return "Message{" +
                "time=" + time +
                ", lat=" + lat +
                ", lon=" + lon +
                ", course=" + course +
                ", address='" + address + '\'' +
                ", sensors=" + sensors +
                '}';
    }
}
