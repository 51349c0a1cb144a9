package com.solrafen.snappii.application;

import android.content.Intent;

import java.io.Serializable;

/**
 * Which app to load and which version of it: branch 2 is the production version, 0 the
 * development one. updateState 1 marks a load opened from a new-version notification.
 */
public class AppLoadRequest implements Serializable {

    private static final String EXTRA_KEY = "app_load_request";

    private long appId;
    private int branch;
    private int updateState;

    public AppLoadRequest(long appId, int branch) {
        this.appId = appId;
        this.branch = branch;
    }

    public long getAppId() {
        return appId;
    }

    public int getBranch() {
        return branch;
    }

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    public static void putExtra(Intent intent, AppLoadRequest request) {
        intent.putExtra(EXTRA_KEY, request);
    }

    public static boolean hasResult(Intent intent) {
        return intent.hasExtra(EXTRA_KEY);
    }

    public static AppLoadRequest extractResult(Intent intent) {
        return (AppLoadRequest) intent.getSerializableExtra(EXTRA_KEY);
    }

    @Override
    public String toString() {
        return "AppLoadRequest{appId=" + appId + ", branch=" + branch + ", updateState=" + updateState + "}";
    }
}
