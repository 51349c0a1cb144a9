/*
 * Loading screen for a selected app: once BaseSplashScreen reports it is initialized, the
 * AppLoadRequest carried by the launching intent is handed to AppLoaderService. The overridden
 * success callback opens TabBottomAppActivity and finishes; the failure callback shows a dialog to
 * retry the same request or cancel back to StartActivity. The service is stopped whenever this
 * screen is destroyed.
 */
package com.solrafen.snappii.presentation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.application.exceptions.CustomizableAppException;
import com.solrafen.snappii.application.preview.PreviewPreferences;
import com.solrafen.snappii.application.service.AppLoaderService;
import com.solrafen.snappii.network.exceptions.SnappiiApiExceptionHelper;
import com.solrafen.snappii.ui.activities.BaseSplashScreen;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;

public class SplashScreen extends BaseSplashScreen {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_splash_screen);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        Intent intent =  getIntent();
        if (AppLoadRequest.hasResult(intent)) {
            AppLoadRequest appLoadRequest = AppLoadRequest.extractResult(intent);
            loadApp(appLoadRequest);
        } else {
            // With no request in the intent there is nothing to load, so the screen just closes.
            finish();
        }
    }

    @Override
    protected void onAppLoaded(SnappiiAppModule appModule) {
        SnappiiApplication.setFromBackground(true);
        startActivity(new Intent(this, TabBottomAppActivity.class));
        finish();
    }

    @Override
    protected void onAppLoadError(SnappiiAppModule appModule,
                                  final AppLoadRequest appLoadRequest, final Exception exception) {
        String message = getLoadingErrorMessage(exception);
        // The dialog is non-cancelable, so the user must pick Retry, which restarts the service
        // with the unchanged request, or Cancel.
        new AlertDialog.Builder(this)
                .setTitle("App loading error")
                .setMessage(message)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadApp(appLoadRequest);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartApp(exception);
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    @Override
    protected void onDestroy() {
        // Stopping before super ends the loader service whether the load succeeded, failed or the
        // screen was left midway.
        AppLoaderService.stopService(this);
        super.onDestroy();
    }

    private void loadApp(AppLoadRequest appLoadRequest) {
        AppLoaderService.startService(this, appLoadRequest);
    }

    private void restartApp(Exception exception) {
        // For a CustomizableAppException or a disabled user or app, the stored last load request
        // is erased before restarting; any other error keeps it.
        if (exception instanceof CustomizableAppException
                || SnappiiApiExceptionHelper.isUserDisabledException(exception)
                || SnappiiApiExceptionHelper.isAppDisabledException(exception)) {
            PreviewPreferences.setLastAppLoadRequest(SplashScreen.this, null);
        }
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
