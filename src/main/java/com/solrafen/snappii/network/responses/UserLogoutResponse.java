/*
 * Gson fills data from the answer's data key, and a missing key leaves it null.
 */
package com.solrafen.snappii.network.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of userLogout: {"data": message}.
 */
public class UserLogoutResponse {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
