package com.solrafen.snappii.application;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The server's app info reply. timestampUtc is the last-modified instant that orders updates of
 * the info.
 */
public class AppInfo {

    @SerializedName("timestampUtc")
    private Date timestampUtc;

    public Date getTimestampUtc() {
        return timestampUtc;
    }

    public void setTimestampUtc(Date timestampUtc) {
        this.timestampUtc = timestampUtc;
    }
}
