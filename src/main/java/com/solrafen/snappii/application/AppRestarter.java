package com.solrafen.snappii.application;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intents that reopen an app: a restart of the loaded module, or a forced start of a
 * given load request.
 */
public interface AppRestarter {

    Intent getRestartIntent(SnappiiAppModule module);

    Intent forceStart(Context context, AppLoadRequest request);
}
