/*
 * Holds one fuel summary parsed by Gson, with each field bound to the JSON key in its
 * SerializedName. The whole object is also stored as JSON text in the units table's fuel_info
 * column and read back from there with the same keys.
 */
package com.selrivio.tanklevel.core.mvp.model.data.reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FuelInfoDatum {

    /**
     * Keys such as "recent_consumation" must match both the incoming JSON and any fuel_info text
     * already stored; renaming one makes both sources silently drop that field.
     */
    @SerializedName("last_message_time")
    @Expose
    private String lastMessageTime;
    @SerializedName("recent_consumation")
    @Expose
    private String recentConsumation;
    @SerializedName("weekly_consumation")
    @Expose
    private String weeklyConsumation;
    /**
     * Boxed, so a missing or null amount stays null instead of becoming 0, and toString then
     * prints "null".
     */
    @SerializedName("amount")
    @Expose
    private Double amount;

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getRecentConsumation() {
        return recentConsumation;
    }

    public void setRecentConsumation(String recentConsumation) {
        this.recentConsumation = recentConsumation;
    }

    public String getWeeklyConsumation() {
        return weeklyConsumation;
    }

    public void setWeeklyConsumation(String weeklyConsumation) {
        this.weeklyConsumation = weeklyConsumation;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "FuelInfoDatum{" +
                "lastMessageTime='" + lastMessageTime + '\'' +
                ", recentConsumation='" + recentConsumation + '\'' +
                ", weeklyConsumation='" + weeklyConsumation + '\'' +
                ", amount=" + amount +
                '}';
    }
}
