/*
 * Routes the user after BaseStartActivity has handled the intent: it first unloads any current app
 * module, then picks one destination and always finishes itself. An anonymous preview user goes to
 * sign-in; otherwise a load request in the intent is opened through SplashScreen, else the last
 * opened production app is reopened if allowed, else the app list is shown. Every launch sets
 * NEW_TASK and CLEAR_TASK, so the new activity replaces the whole task.
 */
package com.solrafen.snappii.presentation;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.UserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewPreferences;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.ui.activities.BaseStartActivity;

import timber.log.Timber;

public class StartActivity extends BaseStartActivity {


    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        UserLoginInfo userInfo = PreviewAppUserCredentialsProvider.get().getUserInfo();
        SnappiiApplication.getInstance().setAppModule(null); // clean current app
        if (userInfo.isAnonymous()) {
            startLoginActivity();
        } else if (AppLoadRequest.hasResult(intent)) {
            AppLoadRequest appLoadRequest = AppLoadRequest.extractResult(intent);
            // The notification with id 100 is cancelled only on this path, when a request arrives
            // in the intent.
            cancelUpdateNotification();
            startApp(appLoadRequest);
        } else if (!tryLoadLastProductionApp()) {
            startAppList();
        }
        finish();
    }

    private void cancelUpdateNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(100);
    }

    private boolean tryLoadLastProductionApp() {
        AppLoadRequest appLoadRequest = PreviewPreferences.getLastOpenedProductionApp(this);
        // Reopening needs a stored request of branch 2 whose app has its own non-anonymous stored
        // user; otherwise this returns false and the app list opens.
        if (appLoadRequest != null && appLoadRequest.getBranch() == 2) {
            UserCredentialsProvider provider = new AppUserCredentialsProvider(appLoadRequest.getAppId());
            if (!provider.getUserInfo().isAnonymous()) {
                Timber.i("Load app with request: " + appLoadRequest);
                startApp(appLoadRequest);
                return true;
            }
        }
        return false;
    }

    private void startLoginActivity() {
        Intent intent = new Intent(getApplicationContext(), PreviewSingInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void startApp(AppLoadRequest appLoadRequest) {
        if (appLoadRequest != null && appLoadRequest.getBranch() == 2) {
            // All three conditions must hold; for example branch 2, update state 1 and an
            // anonymous stored user for that app means the preview user is stored there as
            // loggedInUser, while update state 0 leaves the app's user untouched.
            boolean needUpdateCredentials = new AppUserCredentialsProvider(appLoadRequest.getAppId())
                    .getUserInfo().isAnonymous() // the requested app's user is anonymous
                    && appLoadRequest.getUpdateState() == 1;
            if (needUpdateCredentials) {
                // copy the preview user credentials to the requested app
                UserLoginInfo info = PreviewAppUserCredentialsProvider.get().getUserInfo();
                // setUserType acts on this new UserLoginInfo built from the preview info, not on
                // the instance the provider returned.
                info = new UserLoginInfo(info);
                info.setUserType("loggedInUser");
                new AppUserCredentialsProvider(appLoadRequest.getAppId())
                        .storeUserInfo(info);
            }
        }
        Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
        AppLoadRequest.putExtra(intent, appLoadRequest);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void startAppList() {
        Intent intent = new Intent(getApplicationContext(), PreviewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
