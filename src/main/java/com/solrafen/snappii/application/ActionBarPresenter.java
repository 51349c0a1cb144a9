package com.solrafen.snappii.application;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.themes.AppTheme;
import com.solrafen.snappii.navigation.FormManager;

/**
 * Per-app strategy for styling the action bar and status bar, and for the options menu: which
 * menu to inflate, how its items are localized and shown, and what their clicks do.
 */
public interface ActionBarPresenter {

    void applyNavigation(Activity activity, boolean bHomeAsUp);

    void applyStyle(Activity activity, AppTheme theme);

    void setTitle(Activity activity, String title);

    void configureMenu(Activity activity, Menu menu, SnappiiAppModule appModule, Config config, FormManager formManager, int screenIndex);

    boolean processMenuItemClick(Activity activity, MenuItem item);

    void setDisplayHomeAsUpEnabled(Activity activity, boolean bHomeAsUp);

    /**
     * The menu resource the activity inflates before configureMenu.
     */
    int getMenu();

    /**
     * Common face of the platform and the support action bar.
     */
    interface ActionBarWrapper {
        void setBackground(Drawable drawable);

        void setLogo(Drawable drawable);

        void setTitle(String title);

        void setDisplayHomeAsUpEnabled(boolean bHomeAsUp);

        void show();

        void setTypeface(Typeface typeface);
    }
}
