/*
 * Builds the app loader for a load request. The request's branch picks either the preview
 * production module and loader or the plain preview module and loader, and in both cases an info
 * loader wrapping that same module is passed to the loader.
 */
package com.solrafen.snappii.application;

import android.content.Context;

import com.solrafen.snappii.application.preview.PreviewAppInfoLoader;
import com.solrafen.snappii.application.preview.PreviewAppLoader;
import com.solrafen.snappii.application.preview.PreviewAppModule;
import com.solrafen.snappii.application.preview.PreviewProductionAppLoader;
import com.solrafen.snappii.application.preview.PreviewProductionAppModule;
import com.solrafen.snappii.network.NewSnappiiRequestor;

public class AppLoaderFactoryImpl {

    /**
     * Each call builds a new module, info loader and loader. The module is shared by the info
     * loader and the loader, so both see the same context, requestor and request.
     */
    public AppLoader create(Context context, NewSnappiiRequestor requestor, AppLoadRequest appLoadRequest) {
        // branch 2 is the preview production branch
        boolean previewProduction = appLoadRequest.getBranch() == 2;
        AppLoader<?> appLoader;
        if (previewProduction) {
            PreviewProductionAppModule appModule = new PreviewProductionAppModule(context, requestor, appLoadRequest);
            PreviewAppInfoLoader appInfoLoader = new PreviewAppInfoLoader(appModule);
            appLoader = new PreviewProductionAppLoader(appModule, appInfoLoader);
        } else {
            PreviewAppModule appModule = new PreviewAppModule(context, requestor, appLoadRequest);
            PreviewAppInfoLoader appInfoLoader = new PreviewAppInfoLoader(appModule);
            appLoader = new PreviewAppLoader(appModule, appInfoLoader);
        }
        return appLoader;
    }
}
