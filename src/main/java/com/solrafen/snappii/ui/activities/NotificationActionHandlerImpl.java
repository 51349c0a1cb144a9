/*
 * Decides what opening an app from a notification does, checking the preview user and the target
 * app id in a fixed order. An anonymous user gets an error that restarts at StartActivity, and an
 * id of 0 or less gets an error that closes the screen. An id equal to the loaded config's app id
 * relaunches this package; any other id starts SplashScreen with an AppLoadRequest. Every branch
 * finishes the calling activity, either directly or from its dialog button.
 */
package com.solrafen.snappii.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.presentation.SplashScreen;
import com.solrafen.snappii.presentation.StartActivity;
import com.solrafen.snappii.utils.Utils;

public class NotificationActionHandlerImpl {

    public void handle(Activity activity, long appId, String versionType) {
        UserLoginInfo loginInfo = PreviewAppUserCredentialsProvider.get().getUserInfo();

        // The login check comes first, so an anonymous user never reaches the app id error.
        if (loginInfo.isAnonymous()) {
            showAnonymousError(activity);
        } else if (appId <= 0) {
            showAppIdError(activity);
        } else if (SnappiiApplication.getConfig() != null && SnappiiApplication.getConfig().getAppDbId() == (int) appId) {
            openCurrentApp(activity);
        } else {
            openAppById(activity, appId, versionType);
        }
    }

    private void showAnonymousError(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(Utils.getLocalString("error", "Error"))
                .setMessage("You aren't logged into the app yet.")
                .setPositiveButton(Utils.getLocalString("OkButton", "Ok"), (dialogInterface, i) -> {
                    Intent intent = new Intent(activity, StartActivity.class);
                    // CLEAR_TOP with NEW_TASK removes the activities above an existing
                    // StartActivity in its task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.finish();
                    activity.startActivity(intent);
                })
                .create()
                .show();
    }

    private void showAppIdError(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("appId is incorrect")
                .setTitle(Utils.getLocalString("error", "Error"))
                .setPositiveButton(Utils.getLocalString("OkButton", "Ok"), (dialogInterface, i) -> {
                    activity.finish();
                })
                .create()
                .show();
    }

    private void openCurrentApp(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(activity.getApplicationContext().getPackageName());
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // REORDER_TO_FRONT brings an existing instance of the launcher activity forward
                // instead of creating a new one.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.finish();
                activity.startActivity(launchIntent);
            } else {
                // A missing launch intent is turned into an exception, so it ends in the same
                // error dialog as any other failure.
                throw new PackageManager.NameNotFoundException();
            }
        } catch (Exception e) {
            new AlertDialog.Builder(activity).setMessage(Utils.getLocalString("cannotOpenTheApp", "Cannot open the app"))
                    .setPositiveButton(Utils.getLocalString("OkButton", "Ok"), (dialogInterface, i) -> {
                        activity.finish();
                    })
                    .setTitle(Utils.getLocalString("error", "Error"))
                    .create()
                    .show();
        }
    }

    private void openAppById(Activity activity, long appId, String versionType) {
        int appType = 0;
        // Calling equals on the literal is null-safe: a null or any other versionType gives
        // appType 0, and only "prod" gives 2.
        if ("prod".equals(versionType)) {
            appType = 2;
        }
        if (appType == 2) {
            // For prod, the preview user's info is copied, marked as loggedInUser and stored
            // through an AppUserCredentialsProvider built for appId, all before SplashScreen
            // starts.
            UserLoginInfo srcInfo = PreviewAppUserCredentialsProvider.get().getUserInfo();
            UserLoginInfo destInfo = new UserLoginInfo(srcInfo);
            destInfo.setUserType("loggedInUser");
            AppUserCredentialsProvider appUserCredentialsProvider = new AppUserCredentialsProvider(appId);
            appUserCredentialsProvider.storeUserInfo(destInfo);
        }
        Intent intent = new Intent(activity.getApplicationContext(), SplashScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppLoadRequest request = new AppLoadRequest(appId, appType);
        // The request travels to SplashScreen as an intent extra.
        AppLoadRequest.putExtra(intent, request);
        activity.startActivity(intent);
        activity.finish();
    }
}
