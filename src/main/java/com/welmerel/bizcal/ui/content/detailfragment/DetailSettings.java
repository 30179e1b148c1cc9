/*
 * Snapshot of the display settings a detail page needs, read once from the app settings when built
 * from a Context and carried between components as a Parcelable. The second constructor and
 * CREATOR rebuild it from a parcel in the same field order that writeToParcel uses.
 */
package com.welmerel.bizcal.ui.content.detailfragment;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class DetailSettings implements Parcelable{

    int today;
    boolean adjustTextColor;
    boolean alwaysBlackTextColor;
    boolean isDarkTheme;
    boolean dimmedColors;
    boolean showOverdueToday;
    boolean hideCompletedTasks;
    boolean hideDeclinedEvents;
    boolean showEmoticon;
    int emoticonSize;
    int emoticonPadding;

    DetailSettings(Context context) {
        // Text color setting 1 selects adjusted text and 2 always-black text; any other value
        // leaves both false.
        adjustTextColor = Settings.Ui.getTextColor(context) == 1;
        alwaysBlackTextColor = Settings.Ui.getTextColor(context) == 2;
        isDarkTheme = ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(context));
        dimmedColors = SettingsHelper.UiCalendarColors.getCalendarColorTheme(context);
        showOverdueToday = Settings.Ui.getTasksShowOverdueToday(context);
        hideCompletedTasks = Settings.Ui.getTasksHideCompleted(context);
        hideDeclinedEvents = Settings.Ui.getHideDeclinedEvents(context);
        // today is only set when overdue tasks are shown, as the Julian day of the current UTC
        // date; otherwise it stays 0.
        if(showOverdueToday){
            today = DateTimeUtil.getJulianDay(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
        }
        showEmoticon = Settings.UiEmoticons.getEmoticonsEnabled(context);
        if(showEmoticon){
            // Dimensions are read in pixels and truncated to int; when emoticons are off both stay
            // 0.
            emoticonSize = (int) context.getResources().getDimension(R.dimen.detail_emoticon_size);
            emoticonPadding = (int) context.getResources().getDimension(R.dimen.detail_emoticon_padding);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte each, 1 or 0, and read back as true for any nonzero
        // byte.
        dest.writeByte(this.adjustTextColor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.alwaysBlackTextColor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDarkTheme ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dimmedColors ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showOverdueToday ? (byte) 1 : (byte) 0);
        dest.writeInt(this.today);
        dest.writeByte(this.hideCompletedTasks ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideDeclinedEvents ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showEmoticon ? (byte) 1 : (byte) 0);
        dest.writeInt(this.emoticonSize);
        dest.writeInt(this.emoticonPadding);
    }

    /**
     * Reads must follow writeToParcel's order exactly; a field added to one method must go in the
     * same place in the other, or every later value is read from the wrong bytes.
     */
    DetailSettings(Parcel in) {
        this.adjustTextColor = in.readByte() != 0;
        this.alwaysBlackTextColor = in.readByte() != 0;
        this.isDarkTheme = in.readByte() != 0;
        this.dimmedColors = in.readByte() != 0;
        this.showOverdueToday = in.readByte() != 0;
        this.today = in.readInt();
        this.hideCompletedTasks = in.readByte() != 0;
        this.hideDeclinedEvents = in.readByte() != 0;
        this.showEmoticon = in.readByte() != 0;
        this.emoticonSize = in.readInt();
        this.emoticonPadding = in.readInt();
    }

    public static final Creator<DetailSettings> CREATOR = new Creator<DetailSettings>() {
        @Override
        public DetailSettings createFromParcel(Parcel source) {
            return new DetailSettings(source);
        }

        @Override
        public DetailSettings[] newArray(int size) {
            return new DetailSettings[size];
        }
    };
}
