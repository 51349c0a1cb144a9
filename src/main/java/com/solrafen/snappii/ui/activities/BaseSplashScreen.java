package com.solrafen.snappii.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mypreviewapp.R;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.application.service.AppLoaderService;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A splash screen that waits for AppLoaderService: once created it calls onInitialized (where
 * the subclass starts loading) and then hands the load's outcome to onAppLoaded or
 * onAppLoadError.
 */
public abstract class BaseSplashScreen extends AppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onInitialized();
        // Registered after the load was started, which drops any result of an earlier load.
        EventBus.getDefault().register(this);
    }

    protected void onInitialized() {
    }

    protected abstract void onAppLoaded(SnappiiAppModule appModule);

    protected abstract void onAppLoadError(SnappiiAppModule appModule, AppLoadRequest appLoadRequest, Exception exception);

    protected String getLoadingErrorMessage(Exception exception) {
        String message = exception.getMessage();
        return StringUtils.isNotBlank(message) ? message : getString(R.string.unknownError);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AppLoaderService.AppLoadResult result) {
        EventBus.getDefault().removeStickyEvent(result);
        if (result.exception == null) {
            onAppLoaded(result.appModule);
        } else {
            onAppLoadError(result.appModule, result.appLoadRequest, result.exception);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
