/*
 * One graph data point parsed by Gson, with each field bound to the JSON key in its
 * SerializedName. Several keys differ from the field names, so the JSON is matched through the
 * annotation, not the Java name.
 */
package com.selrivio.tanklevel.core.mvp.model.data.reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GraphInfoDatum {

    @SerializedName("coords")
    @Expose
    private String coords;

    @SerializedName("_sensor1")
    @Expose
    private Double sensor1;

    /**
     * The key "_param1" fills timeStart as a Long, so a JSON number with a fractional part such as
     * 1.5 fails the parse instead of being truncated.
     */
    @SerializedName("_param1")
    @Expose
    private Long timeStart;

    /**
     * The consumption and rest values are Strings; Gson also accepts a JSON number here and keeps
     * its text, so 12.5 becomes "12.5".
     */
    @SerializedName("cons_per_day")
    @Expose
    private String consumptionPerDay;

    @SerializedName("rest_time")
    @Expose
    private String restTime;

    @SerializedName("total_cons")
    @Expose
    private String summaryConsumption;

    public String getCoords() {
        return coords;
    }

    public void setCoords(String coords) {
        this.coords = coords;
    }

    public Double getSensor1() {
        return sensor1;
    }

    public void setSensor1(Double sensor1) {
        this.sensor1 = sensor1;
    }

    public Long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(Long timeStart) {
        this.timeStart = timeStart;
    }

    public String getConsumptionPerDay() {
        return consumptionPerDay;
    }

    public void setConsumptionPerDay(String consumptionPerDay) {
        this.consumptionPerDay = consumptionPerDay;
    }

    public String getRestTime() {
        return restTime;
    }

    public void setRestTime(String restTime) {
        this.restTime = restTime;
    }

    public String getSummaryConsumption() {
        return summaryConsumption;
    }

    public void setSummaryConsumption(String summaryConsumption) {
        this.summaryConsumption = summaryConsumption;
    }
}
