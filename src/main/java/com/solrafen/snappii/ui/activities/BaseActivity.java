/*
 * Sets up a shared layout with a toolbar and a content container, then installs the toolbar as the
 * support action bar. After that it hands control to the subclass's handleCreate. Subclasses put
 * their own layout into the container with inflateContent. The Back key and the toolbar's Up item
 * both end in onBack, which finishes unless overridden.
 */
package com.solrafen.snappii.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.mypreviewapp.R;

import snappii.store2phone.com.permissiondispatcher.RxPermissionDispatcherActivity;

/**
 * An activity with a toolbar as its action bar above a content area. Subclasses build their
 * screen in handleCreate; Back and Up both go through onBack.
 */
public abstract class BaseActivity extends RxPermissionDispatcherActivity {

    private Toolbar toolbar;
    private ViewGroup content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        toolbar = findViewById(R.id.base_toolbar);
        content = findViewById(R.id.base_content);
        setSupportActionBar(toolbar);
        // Runs last, once the toolbar and content are bound, so subclasses can inflate content and
        // use the action bar.
        handleCreate(getIntent(), savedInstanceState);
    }

    public abstract void handleCreate(Intent intent, Bundle savedInstanceState);

    /**
     * Attaches the layout to the content container. It works only after onCreate has set content,
     * that is from handleCreate on.
     */
    protected void inflateContent(@LayoutRes int layoutRes) {
        getLayoutInflater().inflate(layoutRes, content, true);
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    protected void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
