/*
 * Gson fills version from the answer, and a missing key leaves it at 0.
 */
package com.solrafen.snappii.network.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getAppConfigVersion: {"version": n}.
 */
public class ConfigVersionResponse {

    @SerializedName("version")
    private long version;

    public long getVersion() {
        return version;
    }
}
