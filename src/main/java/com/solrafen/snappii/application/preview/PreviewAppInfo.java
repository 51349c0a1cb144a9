/*
 * Holds the preview app's status as Gson reads it from the active, trial and expirationDate
 * fields, and decides whether the app has expired.
 */
package com.solrafen.snappii.application.preview;

import com.google.gson.annotations.SerializedName;
import com.solrafen.snappii.application.AppInfo;

import java.util.Calendar;
import java.util.Date;

public class PreviewAppInfo extends AppInfo {

    @SerializedName("active")
    private boolean isActive;

    @SerializedName("trial")
    private boolean isTrial = false;

    @SerializedName("expirationDate")
    private Date expirationDate;

    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean isExpired() {
        Date expirationDate = getExpirationDate();
        // The app counts as expired once the current time is not before the expiration date, so a
        // date equal to now already counts; with no date it never expires.
        return expirationDate != null && !Calendar.getInstance().getTime().before(expirationDate);
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setTrial(boolean trial) {
        isTrial = trial;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }
}
