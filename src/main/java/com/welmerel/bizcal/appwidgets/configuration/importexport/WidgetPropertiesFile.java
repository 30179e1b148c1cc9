/*
 * Pairs decoded widget settings with what the import list shows for their file: a title, the
 * absolute path, the modification time in milliseconds and a color, and orders files by that time.
 */
package com.welmerel.bizcal.appwidgets.configuration.importexport;

import android.content.Context;
import android.text.format.DateUtils;

import com.welmerel.bizcal.appwidgets.WidgetProperties;

public class WidgetPropertiesFile implements Comparable<WidgetPropertiesFile> {

	private WidgetProperties widgetProperties;
	private String title;
	private String path;
	private long lastMod;
	private int color;

	public WidgetPropertiesFile(WidgetProperties widgetProperties, String title, String path, long lastMod, int color) {
		this.widgetProperties = widgetProperties;
		this.title = title;
		this.path = path;
		this.lastMod = lastMod;
		this.color = color;
	}

	public WidgetProperties getWidgetProperties() {
		return widgetProperties;
	}

	public String getTitle() {
		return title;
	}

	public long getLastMod() {
		return lastMod;
	}

	/**
	 * Shows only the date; the adapter appends the time itself.
	 */
	public String getLastModifiedAsString(Context context) {
		int flags = DateUtils.FORMAT_SHOW_DATE;
		return DateUtils.formatDateTime(context, lastMod, flags);
	}

	public int getColor() {
		return color;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Older files compare lower; explicit comparisons avoid casting a long difference to int,
	 * which could overflow.
	 */
	@Override
	public int compareTo(WidgetPropertiesFile another) {
		if (another.getLastMod() > lastMod) {
			return -1;
		} else if (another.getLastMod() < lastMod) {
			return 1;
		} else {
			return 0;
		}
	}

}
