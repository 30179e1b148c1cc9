/*
 * Checks the widget settings round trip under Robolectric. exportWidgetSettings writes a file, and
 * the test decodes its Base64 body with the simple Gson back into WidgetProperties.
 * isStringFormattedByDefault judges whether a file name has the default layout.
 * ImportFileBaseAdapter.addItem must return -1 for a .bcw file whose decoded text is not settings.
 * The import dialog, started through DialogActivity, must finish at once when external storage is
 * removed.
 */
package com.welmerel.bizcal.appwidgets.configuration.importexport;

import android.content.Context;
import android.os.Environment;

import com.google.api.client.util.Base64;
import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A widget's settings are exported to a .bcw file (Base64 of the properties' JSON) that the import
 * reads back; default file names are recognised by type and theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void exportedSettingsReadBackWithTheirTypeAndTheme() throws Exception {
        WidgetProperties properties = new WidgetProperties(WidgetType.WEEK, context);
        properties.setTheme(3);
        // The third argument is null, yet a path still comes back. The name of the written file is
        // checked against the default naming at the end of the test.
        File file = new File(ImportExport.exportWidgetSettings(context, properties, null));

        // Reads the file the way the import does: the whole body is Base64, decoded to JSON text
        // before Gson maps it. Type and theme come back only if both steps agree with the export.
        WidgetProperties read = Util.getSimpleGson().fromJson(new String(Base64.decodeBase64(Files.readAllBytes(file.toPath()))), WidgetProperties.class);
        assertEquals(WidgetType.WEEK, read.getWidgetType());
        assertEquals(3, read.getTheme());
        assertTrue(ImportExport.isStringFormattedByDefault(context, file.getName()));
    }

    @Test
    public void onlyNamesOfAKnownTypeAndThemeCountAsDefault() {
        assertTrue(ImportExport.isStringFormattedByDefault(context, "widget-prefs_DAYPRO_Night sky_20260101_10-00-00.bcw"));
        // The name has the same layout as the one above, but this type and theme pair is not
        // recognised, so the name is not taken as a default one.
        assertFalse(ImportExport.isStringFormattedByDefault(context, "widget-prefs_YEAR_Dark_20260101_10-00-00.bcw"));
        assertFalse(ImportExport.isStringFormattedByDefault(context, "my widget.bcw"));
    }

    @Test
    public void aFileThatHoldsNoSettingsIsLeftOutOfTheList() throws Exception {
        File file = new File(context.getCacheDir(), "notes.bcw");
        // The body is valid Base64 around plain text, so any refusal comes from the content and
        // not from decoding.
        Files.write(file.toPath(), Base64.encodeBase64("shopping list".getBytes()));

        // The adapter is built with a null argument, and -1 is the result for a file that was not
        // added to the list.
        assertEquals(-1, new ImportFileBaseAdapter(null).addItem(file));
    }

    @Test
    public void withoutStorageTheImportDialogClosesInsteadOfCrashing() {
        // Storage is removed before the activity is built, so the import dialog meets the missing
        // storage during setup and the activity is already finishing when setup returns.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class,
                DialogActivity.getIntent(context, ImportExportDialog.class, null)).setup().get();
        assertTrue(dialog.isFinishing());
    }
}
