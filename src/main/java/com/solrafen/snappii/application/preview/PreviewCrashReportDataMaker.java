/*
 * Adds details about the running app and the signed-in user to Crashlytics crash reports: the app
 * id, whether the load request targets the production branch, and the user's id, email and name.
 * The user comes from the module's credentials provider, so make() only works once that provider
 * holds user info.
 */
package com.solrafen.snappii.application.preview;

import com.crashlytics.android.Crashlytics;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.CrashReportDataMaker;
import com.solrafen.snappii.config.UserLoginInfo;

public class PreviewCrashReportDataMaker implements CrashReportDataMaker {

    private final PreviewAppModule appModule;
    private final AppLoadRequest appLoadRequest;

    public PreviewCrashReportDataMaker(PreviewAppModule appModule, AppLoadRequest appLoadRequest) {
        this.appModule = appModule;
        this.appLoadRequest = appLoadRequest;
    }

    @Override
    public void make() {
        long appId = appModule.getAppId();
        // branch 2 is the production branch
        String branchType = appLoadRequest.getBranch() == 2 ? "Production" : "Development";
        // If no user info is available, getEmail throws and none of the keys below are set.
        UserLoginInfo userLoginInfo = appModule.getUserCredentialsProvider().getUserInfo();
        String email = userLoginInfo.getEmail();
        String name = userLoginInfo.getName();
        // The numeric user id is sent as text, so 42 becomes "42".
        String userId = String.valueOf(userLoginInfo.getID());

        Crashlytics.setLong("AppId", appId);
        Crashlytics.setString("Branch", branchType);
        Crashlytics.setUserIdentifier(userId);
        Crashlytics.setUserEmail(email);
        Crashlytics.setUserName(name);
    }
}
