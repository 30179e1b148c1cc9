package com.welmerel.bizcal.data.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsModelTest {

    /** Every field written by writeToPreferences comes back through loadFromPreferences. */
    @Test
    public void everyFieldSurvivesWriteAndLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingsModel written = new SettingsModel();
        int n = 0;
        for (Field f : SettingsModel.class.getFields()) {
            n++;
            Class<?> t = f.getType();
            if (t == Integer.class) f.set(written, 1000 + n);
            else if (t == Long.class) f.set(written, 5000L + n);
            else if (t == Boolean.class) f.set(written, n % 2 == 0);
            else if (t == String.class) f.set(written, "v" + n);
            else f.set(written, Collections.singleton("s" + n));
        }
        written.writeToPreferences(context);

        SettingsModel loaded = new SettingsModel();
        loaded.loadFromPreferences(context);
        for (Field f : SettingsModel.class.getFields()) {
            assertEquals(f.getName(), f.get(written), f.get(loaded));
        }
    }
}
