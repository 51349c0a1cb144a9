package com.solrafen.snappii.network.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The user as the server sends it in login and sign-up answers.
 */
public class SnappiiUser {

    @SerializedName("id")
    private int id;

    @SerializedName("guid")
    private String guid;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    public int getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
