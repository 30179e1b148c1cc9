/*
 * Writes a widget's rendered bitmap as a PNG under the app's private widget_images directory and
 * returns a content URI for it. saveWidgetImage builds a name from the widget type and ID plus the
 * current time. It deletes earlier files with the same type-and-ID prefix, writes the new file
 * through writeBitmap, and only after a successful write asks AndroidX's FileProvider for a URI.
 * An invalid argument, an unusable directory or a failed write yields null.
 */
package com.welmerel.bizcal.appwidgets.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileProvider {

    private static final String sAuthority = "com.welmerel.bizcal.huawei.fileprovider";
    private static final Uri sBaseContentUri = Uri.parse("content://" + sAuthority);

    static Uri saveWidgetImage(Context context, Bitmap bitmap, WidgetType widgetType, int appwidgetId) {
        if (context != null && bitmap != null && widgetType != null && appwidgetId > 0) {
            File dir = new File(context.getFilesDir(), "widget_images");
            if (dir.isDirectory() || dir.mkdirs()) {
                String cleanStartString = widgetType.toString() + "_" + appwidgetId;
                // The millisecond suffix gives each new image a different name, so a fresh URI is
                // returned on every save.
                String name = cleanStartString + "_" + System.currentTimeMillis();

                // cleanup old images
                deleteOldImgs(dir, cleanStartString);

                File file = new File(dir, name + ".png");
                if (writeBitmap(context, file, bitmap)) {
                    // The app's file provider (manifest) serves files/ under this authority.
                    return androidx.core.content.FileProvider.getUriForFile(context, sAuthority, file);
                }
            }
        }
        return null;
    }

    private static void deleteOldImgs(File dir, String cleanStartString) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Adding the underscore to the prefix keeps widget 7 (type_7_) from deleting files
                // of widget 71 (type_71_...).
                if (file.getName().startsWith(cleanStartString + "_")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns true once the PNG has been compressed into the stream and the stream flushed and
     * closed; an IOException is logged, the stream closed if it was opened, and false returned.
     */
    private static boolean writeBitmap(Context context, File file, Bitmap bitmap) {
        if (context != null && file != null && bitmap != null) {

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file.getPath());
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                return true;
            } catch (IOException ex) {
                LogUtil.logException(ex);
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException closeEx) {
                        LogUtil.logException(closeEx);
                    }
                }
            }
        }
        return false;
    }
}
