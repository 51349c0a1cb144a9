/*
 * The production version of the preview module. It keeps the preview app id, credentials,
 * processor URL, notifications and restarter, but it exits by only finishing the activity and uses
 * the default action bar instead of the preview one.
 */
package com.solrafen.snappii.application.preview;

import android.content.Context;

import com.solrafen.snappii.application.ActionBarPresenter;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.DefaultActionBarPresenter;
import com.solrafen.snappii.application.ExitAppBehaviour;
import com.solrafen.snappii.network.NewSnappiiRequestor;

public class PreviewProductionAppModule extends PreviewAppModule {
    public PreviewProductionAppModule(Context context, NewSnappiiRequestor requestor, AppLoadRequest request) {
        super(context, requestor, request);
    }

    @Override
    public ExitAppBehaviour getExitBehaviour() {
        return new PreviewProductionExtiBehaviour();
    }

    @Override
    public ActionBarPresenter getActionBarPresenter() {
        return new DefaultActionBarPresenter();
    }
}
