package com.solrafen.snappii.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A start screen without a view of its own: each intent it gets goes to handleIntent.
 */
public abstract class BaseStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent(), savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent, null);
    }

    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
    }
}
