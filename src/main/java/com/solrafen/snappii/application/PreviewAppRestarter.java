/*
 * Builds intents that restart the app at StartActivity in a fresh task with earlier activities
 * cleared, and attach the app load request as extras.
 */
package com.solrafen.snappii.application;

import android.content.Context;
import android.content.Intent;

import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.presentation.StartActivity;

public class PreviewAppRestarter implements AppRestarter {

    @Override
    public Intent getRestartIntent(SnappiiAppModule module) {
        Context context = module.getApplicationContext();
        Intent intent = new Intent(context, StartActivity.class);
        makeIntentForRestart(intent, module);
        return intent;
    }

    /**
     * Changes the passed intent in place and replaces any flags it already had. For example,
     * branch 2 with an anonymous user gets no load request, while any other branch always gets
     * one.
     */
    public void makeIntentForRestart(final Intent intent, SnappiiAppModule appModule) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        UserLoginInfo userLoginInfo = appModule.getUserCredentialsProvider().getUserInfo();
        AppLoadRequest appLoadRequest = appModule.getAppLoadRequest();
        int branch = appLoadRequest.getBranch();
        // on branch 2 the load request is kept only for a non-anonymous user
        if (branch == 2 && !userLoginInfo.isAnonymous() ||
                branch != 2) {
            AppLoadRequest.putExtra(intent, appLoadRequest);
        }
    }

    /**
     * Unlike getRestartIntent, this always attaches the given request, whatever the branch or
     * user.
     */
    @Override
    public Intent forceStart(Context context, AppLoadRequest appLoadRequest) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppLoadRequest.putExtra(intent, appLoadRequest);

        return intent;
    }
}
