/*
 * Stores the signed-in user as a Gson-serialized UserLoginInfo in the private "settings"
 * preferences. Each subclass picks the key, so providers with different keys keep separate users
 * in one file.
 */
package com.solrafen.snappii.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.UserLoginInfo;

/**
 * Keeps the user info as JSON in the "settings" preferences under getUserInfoKey().
 */
public abstract class AbstractSettingsUserCredentialsProvider implements UserCredentialsProvider {

    protected abstract String getUserInfoKey();

    @Override
    public UserLoginInfo getUserInfo() {
        String json = getPreferences().getString(getUserInfoKey(), null);
        // A missing entry yields EMPTY_USER instead of null.
        return json != null ? new Gson().fromJson(json, UserLoginInfo.class) : UserLoginInfo.EMPTY_USER;
    }

    @Override
    public void storeUserInfo(UserLoginInfo userInfo) {
        // apply() writes to disk later, but a getUserInfo made right after already sees the new
        // value in the preferences' memory copy.
        getPreferences().edit().putString(getUserInfoKey(), new Gson().toJson(userInfo)).apply();
    }

    @Override
    public void clear() {
        // Removes only this provider's key; the other entries in "settings" stay.
        getPreferences().edit().remove(getUserInfoKey()).apply();
    }

    private SharedPreferences getPreferences() {
        return SnappiiApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
