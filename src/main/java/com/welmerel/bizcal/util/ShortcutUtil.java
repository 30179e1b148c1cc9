/*
 * Adds two dynamic launcher shortcuts, one to create an event and one to create a task, each
 * opening the edit view through IntentUtil. initShortcuts leaves any existing dynamic shortcuts
 * untouched and returns early on a null context or an API level below 25.
 */
package com.welmerel.bizcal.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.welmerel.bizcal.huawei.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(25)
public abstract class ShortcutUtil {

	public static void initShortcuts(Context context) {
		if (context == null || Build.VERSION.SDK_INT < 25) {
			return;
		}

		ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
		if (shortcutManager == null) {
			return;
		}

		// The returned list need not be modifiable (Robolectric's is not)
		List<ShortcutInfo> list = new ArrayList<>(shortcutManager.getDynamicShortcuts());

		// Existing shortcuts are kept as they are, so repeated calls add nothing new.
		if (list.size() != 0) {
			return;
		}

		list.add(getShortcutAddEvent(context));
		list.add(getShortcutAddTask(context));

		// setDynamicShortcuts replaces the whole dynamic set with the two new entries.
		shortcutManager.setDynamicShortcuts(list);
	}

	private static ShortcutInfo getShortcutAddEvent(Context context) {
		if (context == null || Build.VERSION.SDK_INT < 25) {
			return null;
		}

		return new ShortcutInfo.Builder(context, "shortcut_id_add_event")
				.setShortLabel(context.getString(R.string.create_event))
				.setLongLabel(context.getString(R.string.create_event))
				.setIntent(IntentUtil.getIntentEditView(context, 12399712, null, 0L, false))
				.setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_add_event_48dp))
				.build();
	}

	private static ShortcutInfo getShortcutAddTask(Context context) {
		if (context == null || Build.VERSION.SDK_INT < 25) {
			return null;
		}

		return new ShortcutInfo.Builder(context, "shortcut_id_add_task")
				.setShortLabel(context.getString(R.string.create_task))
				.setLongLabel(context.getString(R.string.create_task))
				.setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_add_task_48dp))
				.setIntent(IntentUtil.getIntentEditView(context, 34672342, null, 0L, false))
				.build();
	}
}
