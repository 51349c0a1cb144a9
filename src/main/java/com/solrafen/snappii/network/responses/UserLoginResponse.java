package com.solrafen.snappii.network.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of userLogin and userAdd: {"data": user}.
 */
public class UserLoginResponse {

    @SerializedName("data")
    private SnappiiUser data;

    public SnappiiUser getData() {
        return data;
    }
}
