package com.solrafen.snappii.config;

import com.google.gson.annotations.SerializedName;
import com.solrafen.snappii.network.responses.SnappiiUser;

/**
 * The signed-in user, as stored in the settings. An ID of -1 (or 0) is no signed-in user.
 */
public class UserLoginInfo {

    public static final UserLoginInfo EMPTY_USER = new UserLoginInfo();

    // Public so that Kotlin reads it as ID; getID() is the Java getter.
    @SerializedName("id")
    public int ID = -1;

    @SerializedName("userGuid")
    private String userGuid;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("userType")
    private String userType;

    public UserLoginInfo() {
    }

    public UserLoginInfo(UserLoginInfo other) {
        ID = other.ID;
        userGuid = other.userGuid;
        name = other.name;
        email = other.email;
        userType = other.userType;
    }

    public static UserLoginInfo from(SnappiiUser user) {
        UserLoginInfo info = new UserLoginInfo();
        info.ID = user.getId();
        info.userGuid = user.getGuid();
        info.name = user.getName();
        info.email = user.getEmail();
        return info;
    }

    public int getID() {
        return ID;
    }

    /**
     * The ID boxed, for callers that compare it as text.
     */
    public Integer getId() {
        return ID;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isAnonymous() {
        return ID <= 0;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
