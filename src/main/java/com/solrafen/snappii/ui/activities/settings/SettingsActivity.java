/*
 * Shows the app's default login form in BaseActivity's content area through a SettingsDispatcher,
 * with the app's action bar style. Up and Back both reach onBack. onBack pops a fragment while
 * more than one is on the back stack and otherwise finishes.
 */
package com.solrafen.snappii.ui.activities.settings;

import android.content.Intent;
import android.os.Bundle;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.navigation.NavigationStackItem;
import com.solrafen.snappii.navigation.SettingsDispatcher;
import com.solrafen.snappii.navigation.transaction.Forward;
import com.solrafen.snappii.ui.activities.BaseActivity;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.values.SFormValue;

/**
 * The open app's settings: its login form, shown through SettingsDispatcher. Back leaves the
 * screen from its first form.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void handleCreate(Intent intent, Bundle savedInstanceState) {
        setTitle(Utils.getLocalString("settingsButton", "Settings"));
        // Shows Up, which BaseActivity sends to onBack like the Back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SnappiiApplication.getInstance().getAppModule().getActionBarPresenter().applyStyle(this, SnappiiApplication.getAppTheme());
        // On re-creation the fragment manager restores the fragments, so the login form is
        // dispatched only on the first start.
        if (savedInstanceState == null) {
            SFormValue loginForm = new SFormValue(SnappiiApplication.getConfig().getDefaultLoginFormId());
            new SettingsDispatcher(this, R.id.base_content)
                    .dispatch(new Forward(null, new NavigationStackItem(loginForm, null, null)));
        }
    }

    @Override
    protected void onBack() {
        // With the threshold at one, the bottom entry is never popped here. With one entry or
        // none, the activity finishes instead.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
