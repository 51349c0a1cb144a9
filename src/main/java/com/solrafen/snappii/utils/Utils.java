/*
 * Stateless static helpers that read the current app module, a system service or the package
 * manager on each call and keep nothing between calls.
 */
package com.solrafen.snappii.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.SnappiiAppModule;

import java.util.UUID;

/**
 * Static helpers: the open app's localized strings, keyboard, connectivity and device id.
 */
public class Utils {

    /**
     * The open app's string for key; the key itself when the app has none.
     */
    public static String getLocalString(String key) {
        // Passing the key as its own fallback makes a missing translation show the raw key, e.g.
        // "okButton".
        return getLocalString(key, key);
    }

    public static String getLocalString(String key, String fallback) {
        // Before an app module is loaded it is null, so every lookup falls back instead of
        // failing.
        SnappiiAppModule appModule = SnappiiApplication.getInstance().getAppModule();
        String value = appModule != null ? appModule.getLocalizationProvider().getLocalString(key) : null;
        return value != null ? value : fallback;
    }

    /**
     * The open app's string for key, else the string resource, formatted with args.
     */
    public static String getLocalString(Context context, String key, int fallbackRes, Object... args) {
        // The fallback resource is read even when the app has a translation; args fill the chosen
        // template's format specifiers, e.g. "%d items" with 3 gives "3 items".
        return String.format(getLocalString(key, context.getString(fallbackRes)), args);
    }

    public static String getApplicationName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed yields its own name, so callers get a label rather
            // than an exception.
            return packageName;
        }
    }

    public static int getPixelsFromDp(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, giving 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String guid() {
        return UUID.randomUUID().toString();
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // Focus comes first, since the input method shows the keyboard only for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) SnappiiApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which is reported as not connected.
        return info != null && info.isConnected();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(SnappiiApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
