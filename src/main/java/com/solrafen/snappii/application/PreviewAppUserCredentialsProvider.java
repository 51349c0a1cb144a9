/*
 * Keeps preview app credentials under one fixed settings key shared by every app id. get builds a
 * new instance on each call.
 */
package com.solrafen.snappii.application;

public class PreviewAppUserCredentialsProvider extends AbstractSettingsUserCredentialsProvider {

    public static UserCredentialsProvider get() {
        return new PreviewAppUserCredentialsProvider();
    }

    @Override
    protected String getUserInfoKey() {
        return "preview_app_user_cred";
    }
}
