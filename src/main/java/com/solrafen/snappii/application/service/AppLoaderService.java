package com.solrafen.snappii.application.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppLoader;
import com.solrafen.snappii.application.AppLoaderFactoryImpl;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.network.NewSnappiiRequestor;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Loads the requested app off the main thread. On success the module becomes the application's
 * current one. Either way the outcome is posted on the main thread as a sticky
 * {@link AppLoadResult} on the default EventBus, which the splash screen takes (and removes).
 * Stopping the service abandons a running load.
 */
public class AppLoaderService extends Service {

    private Disposable loading;

    public static void startService(Context context, AppLoadRequest request) {
        // A result left from an earlier load must not answer this one.
        EventBus.getDefault().removeStickyEvent(AppLoadResult.class);
        Intent intent = new Intent(context, AppLoaderService.class);
        AppLoadRequest.putExtra(intent, request);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, AppLoaderService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final AppLoadRequest request = AppLoadRequest.extractResult(intent);
        Timber.i("Load app: %s", request);
        if (loading != null) {
            loading.dispose();
        }
        final AppLoader<?> loader = new AppLoaderFactoryImpl().create(this, NewSnappiiRequestor.getSharedInstance(), request);
        loading = Single.fromCallable(loader::load)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appModule -> {
                    SnappiiApplication.getInstance().setAppModule(appModule);
                    // The loaded app's own push registration, for its user and app state.
                    if (appModule.getNotificationSupport().isSupportPushNotifications()) {
                        appModule.getNotificationSupport().register(this, getString(R.string.gcm_defaultSenderId));
                    }
                    EventBus.getDefault().postSticky(new AppLoadResult(appModule, request, null));
                    stopSelf(startId);
                }, e -> {
                    Timber.e(e, "App loading error");
                    Exception exception = e instanceof Exception ? (Exception) e : new Exception(e);
                    EventBus.getDefault().postSticky(new AppLoadResult(loader.getAppModule(), request, exception));
                    stopSelf(startId);
                });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Outcome of a load: exception is null when the app loaded.
     */
    public static class AppLoadResult {
        public final SnappiiAppModule appModule;
        public final AppLoadRequest appLoadRequest;
        public final Exception exception;

        public AppLoadResult(SnappiiAppModule appModule, AppLoadRequest appLoadRequest, Exception exception) {
            this.appModule = appModule;
            this.appLoadRequest = appLoadRequest;
            this.exception = exception;
        }
    }
}
