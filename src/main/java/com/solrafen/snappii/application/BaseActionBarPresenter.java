/*
 * Drives an activity's action bar and options menu. Each public call wraps the activity in an
 * action-bar adapter chosen by activity type, then shows the bar or sets its navigation, title or
 * colors. Menu setup walks every item, localizing its title and setting its visibility from the
 * config, the current tab, login state and offline state. Clicks on the login, logout, offline and
 * settings items open login UI, confirm logout, toggle offline state or start the settings screen.
 * Login or logout ends by posting a sticky refresh event, and subclasses supply the menu resource.
 */
package com.solrafen.snappii.application;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.config.controls.LoginControl;
import com.solrafen.snappii.config.controls.SignUpControl;
import com.solrafen.snappii.config.themes.AppTheme;
import com.solrafen.snappii.interfaces.LoginListener;
import com.solrafen.snappii.interfaces.LogoutListener;
import com.solrafen.snappii.navigation.FormManager;
import com.solrafen.snappii.ui.activities.settings.SettingsActivity;
import com.solrafen.snappii.ui.fragments.LoginFragment;
import com.solrafen.snappii.ui.view.DataPreloadManager;
import com.solrafen.snappii.utils.LoginUtils;
import com.solrafen.snappii.utils.StylingUtils;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.values.SFormValue;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class BaseActionBarPresenter implements ActionBarPresenter {

    /**
     * A new adapter is built on every call and holds nothing but the activity. Support-library
     * activities get the support action bar, and any other activity gets the platform one.
     */
    private ActionBarWrapper get(@NonNull Activity activity) {
        if (activity instanceof AppCompatActivity) {
            return new AppCompatActionBarWrapper((AppCompatActivity) activity);
        }
        return new ActionBarWrapperImpl(activity);
    }

    @Override
    public void applyNavigation(@NonNull Activity activity, boolean bHomeAsUp) {
        applyNavigationInternal(get(activity), bHomeAsUp);
    }

    /**
     * Because the bar is shown first, a hidden bar becomes visible whenever navigation is applied.
     */
    private void applyNavigationInternal(@NonNull ActionBarWrapper actionBar, boolean bHomeAsUp) {
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(bHomeAsUp);
    }

    /**
     * Final, so subclasses change styling only by overriding applyStyleInternal, which receives
     * both the activity and its adapter.
     */
    @Override
    public final void applyStyle(@NonNull Activity activity, @NonNull AppTheme theme) {
        applyStyleInternal(activity, get(activity), theme);
    }

    protected void applyStyleInternal(@NonNull Activity activity, @NonNull ActionBarWrapper actionBar, @NonNull AppTheme theme) {
        actionBar.show();
        actionBar.setBackground(new ColorDrawable(theme.getNavBarColor()));
        actionBar.setTypeface(StylingUtils.getAppTypeFace());

        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep their
        // default status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor( getStatusBarColor(theme) );
        }
    }

    // status bar uses a darkened navigation bar color
    private int getStatusBarColor(AppTheme theme) {
        int navBarColor = theme.getNavBarColor();
        int r = Color.red(navBarColor);
        int g = Color.green(navBarColor);
        int b = Color.blue(navBarColor);
        // Each channel is scaled by 0.75 and truncated, and Color.rgb makes the result fully
        // opaque. A nav color of red 200, green 100, blue 51 gives 150, 75, 38.
        double darkenFactor = 0.75;
        return Color.rgb((int) (darkenFactor*r), (int) (darkenFactor*g), (int) (darkenFactor*b));
    }

    /**
     * If the activity has no action bar, the adapter's null check turns this into a no-op.
     */
    @Override
    public final void setTitle(@NonNull Activity activity, String title) {
        get(activity).setTitle(title);
    }

    /**
     * Visits items by index in menu order. Each hook returns true only for ids it handles, and
     * items neither hook knows are left as they were.
     */
    @Override
    public final void configureMenu(@NonNull Activity activity, @NonNull Menu menu, @NonNull SnappiiAppModule appModule,
                                    @NonNull Config config, @Nullable FormManager formManager, int screenIndex) {
        for(int i =0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            localizeItem(item);
            checkItemVisibility(item, appModule, config, formManager, screenIndex);
        }
    }

    /**
     * Returns true for the four ids handled here and false otherwise, so an overriding subclass
     * can pick up other items. A null config hides settings, login and logout. The current tab
     * comes from the passed form manager, or is null without one, but the first-form-in-tab check
     * asks the application's form manager.
     */
    protected boolean checkItemVisibility(MenuItem item, @SuppressWarnings("unused") SnappiiAppModule appModule, @Nullable Config config, @Nullable FormManager formManager, int screenIndex) {
        boolean res = true;

        // Only screen index 0 counts as the first tab page.
        boolean isFirstTabPage = screenIndex == 0;
        String currentTab = formManager != null ? formManager.getCurrentTab() : null;
        boolean isFirstFormInTab = SnappiiApplication.getFormManager().isFirstFormForTab(currentTab);
        boolean isShowLoginButtonOnFirstTab = config != null && config.isShowLoginButtonOnFirstTab();
        boolean isAuthControl = config != null && (config.getControlById(currentTab) instanceof SignUpControl || config.getControlById(currentTab) instanceof LoginControl);
        // Only navigation type 0 counts as default; any other type hides settings, login and
        // logout.
        boolean isDefaultNavigation = config != null && config.getNavigationSettings().getNavigationType() == 0;
        // Login and logout are offered only on the first form of the first tab, with default
        // navigation, when the config enables them and the tab is not a login or sign-up control.
        // For example, on screen 0 with a LoginControl tab, both stay hidden even when enabled.
        boolean isShowLoginLogoutButton = isFirstTabPage && !isAuthControl && isShowLoginButtonOnFirstTab && isFirstFormInTab && isDefaultNavigation;
        // A user counts as logged in when the user info is any object other than the EMPTY_USER
        // instance; this is a reference comparison.
        boolean loggedIn = SnappiiApplication.getInstance().getUserInfo() != UserLoginInfo.EMPTY_USER;
        boolean isShowSettingsButtonOnFirstTab = config != null && config.isShowSettingsButtonOnFirstTab();
        switch (item.getItemId()) {
            case R.id.menu_settings:
                item.setVisible(isFirstTabPage && isShowSettingsButtonOnFirstTab && isDefaultNavigation);
                break;
            case R.id.menu_login:
                item.setVisible(isShowLoginLogoutButton && !loggedIn);
                break;
            case R.id.menu_logout:
                item.setVisible(isShowLoginLogoutButton && loggedIn);
                break;
            // Offline item visibility depends only on offline state, not on config or screen.
            case R.id.menu_offline:
                item.setVisible(DataPreloadManager.getInstance().isOffline());
                break;
            default:
                res = false;
        }

        return res;
    }

    /**
     * Titles are looked up by key with English fallbacks. Any other id, including the offline
     * item, keeps the title from the menu resource and returns false.
     */
    protected boolean localizeItem(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.menu_settings:
                item.setTitle(Utils.getLocalString("settingsButton", "Settings"));
                break;
            case R.id.menu_login:
                item.setTitle(Utils.getLocalString("loginButton", "Login"));
                break;
            case R.id.menu_logout:
                item.setTitle(Utils.getLocalString("logoutButton", "Logout"));
                break;
            default:
                res = false;
        }
        return res;
    }

    /**
     * Returns true when the click was handled and false for any other id, so the caller can handle
     * it instead.
     */
    @Override
    public boolean processMenuItemClick(@NonNull final Activity activity, @NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_login:
                Config config = SnappiiApplication.getConfig();
                // A configured default login form is pushed through the form manager. Without one,
                // a LoginFragment dialog is shown, and its login callback triggers the refresh.
                if (StringUtils.isNotBlank(config.getDefaultLoginFormId())) {
                    final SFormValue form = new SFormValue(config.getDefaultLoginFormId());
                    SnappiiApplication.getFormManager().pushForm(form);
                } else {
                    FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                    LoginFragment fragment = new LoginFragment();
                    fragment.setLoginListener(new LoginListener() {
                        @Override
                        public void onLogin(UserLoginInfo userLoginInfo) {
                            refreshApp();
                        }
                    });
                    fragment.show(transaction, "user_info_fragment");
                }
                break;
            case R.id.menu_logout:
                // The refresh runs from the logout listener given to the confirmation, not right
                // after the click.
                LoginUtils.logoutConfirmation(activity, new LogoutListener() {
                    @Override
                    public void onLogout() {
                        refreshApp();
                    }
                });
                break;
            case R.id.menu_offline:
                DataPreloadManager.getInstance().changeOfflineState();
                break;
            case R.id.menu_settings:
                // A failure to start the settings activity is logged and swallowed, and the click
                // still counts as handled.
                try {
                    Intent intent = new Intent(activity, SettingsActivity.class);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Timber.e(e,"Open settings dialog error");
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void setDisplayHomeAsUpEnabled(@NonNull Activity activity, boolean bHomeAsUp) {
        get(activity).setDisplayHomeAsUpEnabled(bHomeAsUp);
    }

    /**
     * Posted as sticky, so a subscriber that registers after the post still receives the latest
     * refresh event.
     */
    protected void refreshApp() {
        EventBus.getDefault().postSticky(new BusMessages.RefreshApplication());
    }

    /**
     * Adapter over the platform action bar. Every call fetches the bar again and does nothing when
     * the activity returns none.
     */
    private static final class ActionBarWrapperImpl implements ActionBarWrapper {

        @NonNull private final Activity activity;

        public ActionBarWrapperImpl(@NonNull Activity activity) {
            this.activity = activity;
        }

        @Override
        public void setBackground(Drawable drawable) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) actionBar.setBackgroundDrawable(drawable);
        }

        @Override
        public void setLogo(Drawable drawable) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) actionBar.setLogo(drawable);
        }

        @Override
        public void setTitle(String title) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) actionBar.setTitle(title);
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean bHomeAsUp) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(bHomeAsUp);
        }

        @Override
        public void show() {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) actionBar.show();
        }

        @Nullable
        private ActionBar getActionBar() {
            return activity.getActionBar();
        }

        @Override
        public void setTypeface(Typeface typeface) {
        }
    }

    private static final class AppCompatActionBarWrapper implements ActionBarWrapper {

        @NonNull private final AppCompatActivity activity;

        public AppCompatActionBarWrapper(@NonNull AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void setBackground(Drawable drawable) {
            android.support.v7.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) actionBar.setBackgroundDrawable(drawable);
        }

        @Override
        public void setLogo(Drawable drawable) {
        }

        @Override
        public void setTitle(String title) {
            android.support.v7.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) actionBar.setTitle(title);
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean bHomeAsUp) {
            android.support.v7.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(bHomeAsUp);
        }

        @Override
        public void show() {
            android.support.v7.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) actionBar.show();
        }

        @Nullable
        private android.support.v7.app.ActionBar getActionBar() {
            return activity.getSupportActionBar();
        }

        @Override
        public void setTypeface(Typeface typeface) {
        }
    }
}
