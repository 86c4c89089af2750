/*
 * One fired event of a notification as Gson reads it; ModelImplTest expects
 * getStatsByNotificationId to return these as a list.
 */
package com.selrivio.tanklevel.core.mvp.model.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One event of a notification: which notification fired, its name and the text it sent.
 */
public class NotificationStat {

    /**
     * A primitive int, so a missing notif_id key reads as 0 rather than null.
     */
    @SerializedName("notif_id")
    @Expose
    int notifId;

    @SerializedName("name")
    @Expose
    String name;

    @SerializedName("text")
    @Expose
    String text;

    public int getNotifId() {
        return notifId;
    }
    public String getName() {
        return name;
    }
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "NotificationStat{" +
                "notifId=" + notifId +
                ", name='" + name + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
