/*
 * Sets up the preview version of an app module. It takes the app id from the load request and
 * counts a missing or expired app info as trial-expired. It also supplies preview versions of the
 * action bar, exit, notification, restarter and processor URL objects. The processor URL provider
 * is built once in the constructor and the same instance is returned on every call, while the
 * other helpers are created anew on each call. Credentials are tied to the app id from the load
 * request.
 */
package com.solrafen.snappii.application.preview;

import android.content.Context;

import com.solrafen.snappii.application.AbstractAppModule;
import com.solrafen.snappii.application.ActionBarPresenter;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppRestarter;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.ExitAppBehaviour;
import com.solrafen.snappii.application.NotificationSupport;
import com.solrafen.snappii.application.PreviewAppRestarter;
import com.solrafen.snappii.application.ProcessorUrlProvider;
import com.solrafen.snappii.application.UserCredentialsProvider;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.NewSnappiiRequestor;

public class PreviewAppModule extends AbstractAppModule<PreviewAppInfo> {

    private final ProcessorUrlProvider processorUrlProvider;

    public PreviewAppModule(Context context, NewSnappiiRequestor requestor, AppLoadRequest request) {
        super(context, requestor, request);
        // Built once here and kept in a final field, so getProcessorUrlProvider returns this same
        // instance for the whole life of the module.
        processorUrlProvider = createProcessorUrlProvider();
    }

    @Override
    public long getAppId() {
        return getAppLoadRequest().getAppId();
    }

    @Override
    public boolean isTrialAndExpired() {
        PreviewAppInfo snappiiAppInfo = getAppInfo();
        // A null app info counts as expired, so the app is treated as unusable until its info has
        // been loaded.
        return snappiiAppInfo == null || snappiiAppInfo.isExpired();
    }

    public String getVersionName() {
        // A fixed version string that does not come from the load request or the app info.
        return "1.0.0";
    }

    @Override
    public ActionBarPresenter getActionBarPresenter() {
        return new PreviewActionBarPresenter();
    }

    @Override
    public boolean shouldReloadAfterLoginChange(UserLoginInfo info) {
        // Reloads after every login change, whatever the new login info holds.
        return true;
    }

    @Override
    public ExitAppBehaviour getExitBehaviour() {
        return new PreviewExitBehaviour();
    }

    @Override
    public ProcessorUrlProvider getProcessorUrlProvider() {
        return processorUrlProvider;
    }

    @Override
    public NotificationSupport getNotificationSupport() {
        return new PreviewNotificationSupport();
    }

    @Override
    public AppRestarter getAppRestarter() {
        return new PreviewAppRestarter();
    }

    @Override
    protected UserCredentialsProvider createCredentialsProvider() {
        // The credentials provider is keyed by this module's app id, which comes from the load
        // request.
        return new AppUserCredentialsProvider(getAppId());
    }

    //region private stuff

    private ProcessorUrlProvider createProcessorUrlProvider() {
        return new PreviewProcessorUrlProvider();
    }

    //endregion
}
