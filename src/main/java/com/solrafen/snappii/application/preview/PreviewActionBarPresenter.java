/*
 * Supplies the preview app's action bar. It adds the theme logo on top of the base styling and
 * provides a preview menu whose items open settings, share a screenshot, clear caches, reload the
 * app or return to the app list. Both menu handling and localization let the base presenter handle
 * an item first and fall back to the preview items only when it declines. Reload and exit are not
 * performed here; they are posted as sticky EventBus messages.
 */
package com.solrafen.snappii.application.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.ActionBarPresenter;
import com.solrafen.snappii.application.BaseActionBarPresenter;
import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.config.themes.AppTheme;
import com.solrafen.snappii.database.DataSourceManager;
import com.solrafen.snappii.formulas.FormulasEngine;
import com.solrafen.snappii.imageloader.GlideApp;
import com.solrafen.snappii.storage.InternalStorageProvider;
import com.solrafen.snappii.ui.activities.settings.SettingsActivity;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.utils.ViewUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

class PreviewActionBarPresenter extends BaseActionBarPresenter {

    public PreviewActionBarPresenter() {
    }

    @Override
    protected void applyStyleInternal(Activity activity, final ActionBarPresenter.ActionBarWrapper actionBar, AppTheme theme) {
        super.applyStyleInternal(activity, actionBar, theme);
        if (actionBar != null) {
            // The logo loads asynchronously and is set on the action bar when Glide delivers the
            // drawable; if loading fails, no logo is set.
            GlideApp.with(activity)
                    .load(theme.getLogoIcon())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            actionBar.setLogo(resource);
                        }
                    });
        }
    }

    @Override
    public int getMenu() {
        return R.menu.main_menu_preview;
    }

    @Override
    public boolean processMenuItemClick(Activity activity, MenuItem item) {
        // The base presenter gets the first chance, and true means it has already handled the
        // item.
        if (super.processMenuItemClick(activity, item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_settings:
                openSettings(activity);
                return true;

            case R.id.menu_screenshot:
                makeScreenshot(activity);
                return true;

            case R.id.menu_clear_cache:
                clearAppCache(activity);
                return true;

            case R.id.menu_refresh:
                reloadApp();
                return true;

            case R.id.menu_back_applist:
                exitFromApp();
                return true;

            // Unknown items return false so the caller can handle them elsewhere.
            default:
                break;
        }
        return false;
    }

    @Override
    protected boolean localizeItem(MenuItem item) {
        if (super.localizeItem(item)) {
            return true;
        }
        // Each preview item gets a localized title with an English fallback, and false tells the
        // caller the item was not recognized.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_screenshot:
                item.setTitle(Utils.getLocalString("screenshotButton", "Screenshot"));
                break;
            case R.id.menu_refresh:
                item.setTitle(Utils.getLocalString("refreshAppButton", "Refresh App"));
                break;
            case R.id.menu_clear_cache:
                item.setTitle(Utils.getLocalString("clearCacheButton", "Clear Cache"));
                break;
            case R.id.menu_back_applist:
                item.setTitle(Utils.getLocalString("backToAppsButton", "Back to App list"));
                break;
            default:
                result = false;
        }
        return result;
    }

    private void makeScreenshot(Activity activity) {
        try {
            // The root view is captured, so the screenshot covers the whole window content.
            View view = activity.findViewById(android.R.id.content).getRootView();
            File shotFile = ViewUtils.makeScreenShot(view);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            // The authority, the package name plus ".fileprovider", must match a FileProvider
            // declared for this package; otherwise getUriForFile throws and the error is only
            // logged.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", shotFile));
            // Lets the app chosen from the share sheet read the screenshot through the content
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (Exception e) {
            Timber.e(e, "On screenshot share");
        }
    }

    private void clearAppCache(Activity activity) {
        // Storage, data source, Glide memory and formula caches are cleared on the calling thread.
        // Glide's disk cache is cleared on its own thread because Glide requires disk clearing off
        // the main thread.
        InternalStorageProvider.getInstance().getAppStorage().clearCache();
        DataSourceManager.getInstance().clearCache();
        GlideApp.get(activity).clearMemory();
        new ClearDiskCacheThread().start();
        FormulasEngine.clearCache();
        // The toast appears before the font caches are cleared, and the disk clear may still be
        // running when it shows.
        Toast.makeText(activity, "Cache was cleared", Toast.LENGTH_LONG).show();
        SnappiiAppModule appModule = SnappiiApplication.getInstance().getAppModule();
        // Font caches are cleared only when an app module exists.
        if (appModule != null) {
            appModule.getFontsProvider().clearMemoryCache();
            appModule.getFontsProvider().clearPersistentCache();
        }
    }

    private void openSettings(Activity activity) {
        try {
            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            Timber.e(e, "Open settings dialog error");
        }
    }

    private void exitFromApp() {
        // A sticky post keeps the message available to subscribers that register after it is sent.
        EventBus.getDefault().postSticky(new BusMessages.ExitFromApplication());
    }

    private void reloadApp() {
        EventBus.getDefault().postSticky(new BusMessages.ReloadApplication());
    }

    private static class ClearDiskCacheThread extends Thread {
        @Override
        public void run() {
            // The application context is used because the activity may be gone when the thread
            // runs; nothing is cleared if no context is available.
            Context context = SnappiiApplication.getContext();
            if (context != null) {
                GlideApp.get(context).clearDiskCache();
            }
        }
    }
}
