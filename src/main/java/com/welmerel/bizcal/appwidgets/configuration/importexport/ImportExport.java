/*
 * Saves a widget's settings as Base64-encoded JSON in a .bcw file under a BusinessCalendar2 folder
 * on external storage, builds the default file name for such exports, tells whether a file name
 * follows that default pattern, and deletes an exported file. exportWidgetSettings calls
 * getWidgetFileName when no name is given, and the import list uses isStringFormattedByDefault to
 * choose a row title. All methods are static and keep no state.
 */
package com.welmerel.bizcal.appwidgets.configuration.importexport;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.huawei.R;
import com.google.api.client.util.Base64;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImportExport {

    /**
     * Returns the full path written, or null when context or item is null or the folder can
     * neither be found nor created; an IOException from opening or writing the file goes to the
     * caller.
     */
    public static String exportWidgetSettings(Context context, WidgetProperties item, String fileName) throws IOException {
        if (context != null && item != null) {
            if (TextUtils.isEmpty(fileName)) {
                fileName = getWidgetFileName(context, item);
            }
            // The extension is added only when missing, so "a.bcw" stays as it is while "a"
            // becomes "a.bcw"; the import search filters on this same extension.
            if (!fileName.endsWith(".bcw")) {
                fileName = fileName + ".bcw";
            }

            File folder = new File(Environment.getExternalStorageDirectory() + "/BusinessCalendar2");
            if (folder.exists() || folder.mkdirs()) {
                String fileNameOut = Environment.getExternalStorageDirectory() + "/BusinessCalendar2/" + fileName;
                Gson gson = new Gson();

                // getBytes uses the platform default charset, as does the new String(...) decode
                // in the import adapter.
                byte[] binaryData = gson.toJson(item).getBytes();
                binaryData = Base64.encodeBase64(binaryData);
                FileOutputStream fileOutputStream = new FileOutputStream(fileNameOut);
                try {
                    fileOutputStream.write(binaryData);
                } finally {
                    fileOutputStream.close();
                }
                return fileNameOut;
            } else {
                Toast.makeText(context, context.getString(R.string.sdcard_not_available), Toast.LENGTH_LONG).show();
                return null;
            }
        }
        return null;
    }

    public static String getWidgetFileName(Context context, WidgetProperties item) {
        if (context != null && item != null) {
            // Builds "widget-prefs_" + type string + "_" + theme name + "_" + timestamp. The theme
            // name comes from using getTheme as an index into the theme-name array, and Locale.US
            // keeps the digits ASCII whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH-mm-ss", Locale.US);
            return "widget-prefs_" + item.getWidgetType().toString()
                    + "_" + context.getResources().getStringArray(R.array.appwidget_theme_names)[item.getTheme()]
                    + "_" + sdf.format(new Date());
        }
        return null;
    }

    /**
     * Reverses the pattern of getWidgetFileName: the string must start with "widget-prefs_", then
     * one of the listed type strings, then an underscore. The first matching type wins, so the
     * test order matters whenever one type string begins with another. Once the underscore is
     * found, the result is true, either from a theme-name match or from the fall-through below.
     */
    static boolean isStringFormattedByDefault(Context context, String str) {
        if (context != null && !TextUtils.isEmpty(str) && str.startsWith("widget-prefs_")) {
            str = str.replace("widget-prefs_", "");

            if (str.startsWith(WidgetType.MONTH.toString())) {
                str = str.replace(WidgetType.MONTH.toString(), "");
            } else if (str.startsWith(WidgetType.WEEK.toString())) {
                str = str.replace(WidgetType.WEEK.toString(), "");
            } else if (str.startsWith(WidgetType.DAYPRO.toString())) {
                str = str.replace(WidgetType.DAYPRO.toString(), "");
            } else if (str.startsWith(WidgetType.DAY.toString())) {
                str = str.replace(WidgetType.DAY.toString(), "");
            } else if (str.startsWith(WidgetType.AGENDA.toString())) {
                str = str.replace(WidgetType.AGENDA.toString(), "");
            } else if (str.startsWith(WidgetType.TASK.toString())) {
                str = str.replace(WidgetType.TASK.toString(), "");
            } else if (str.startsWith(WidgetType.ICON.toString())) {
                str = str.replace(WidgetType.ICON.toString(), "");
            } else {
                return false;
            }

            if (str.startsWith("_")) {
                str = str.replace("_", "");
                String[] themeArray = context.getResources().getStringArray(R.array.appwidget_theme_names);

                for (String s : themeArray) {
                    if (str.startsWith(s)) {
                        return true;
                    }
                }
            } else {
                return false;
            }

            // default file
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; null arguments or a
     * missing file give false.
     */
    static boolean deleteWidgetSettings(Context context, String mPath) {
        if (context != null && mPath != null) {
            File file = new File(mPath);
            if (file.exists()) {
                return file.delete();
            }
        }
        return false;
    }
}
