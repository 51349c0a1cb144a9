/*
 * Small view helpers plus screenshot files, placed in the external cache, or in the internal cache
 * when external storage is unavailable.
 */
package com.solrafen.snappii.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solrafen.snappii.SnappiiApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewUtils {

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static void setVisible(View view, boolean visible) {
        // Hidden views use GONE, so they take no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The file a map snapshot is shared from; each call reuses it.
     */
    public static File getScreenShotFile() {
        return new File(getShareDir(), "screenshot.png");
    }

    /**
     * Draws the view into a JPEG file to share.
     */
    public static File makeScreenShot(View view) throws IOException {
        // The bitmap matches the view's laid-out size, so the view must be measured first; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Each call overwrites the same screenshot.jpg in the share directory.
        File file = new File(getShareDir(), "screenshot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static File getShareDir() {
        File dir = SnappiiApplication.getContext().getExternalCacheDir();
        return dir != null ? dir : SnappiiApplication.getContext().getCacheDir();
    }
}
