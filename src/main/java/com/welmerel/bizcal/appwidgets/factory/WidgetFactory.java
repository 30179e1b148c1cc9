/*
 * Turns a list of calendar items into RemoteViews rows for a scrollable home-screen widget, acting
 * as the RemoteViewsFactory that the widget's collection adapter queries. onDataSetChanged loads
 * or keeps the widget properties, derives font, box and icon sizes from the percentage settings
 * and re-tints cached icon bitmaps. getViewAt then sends each position to a header, empty-day,
 * single-, double- or triple-line builder, and the line builders share getListItemViewAt for
 * texts, buttons and click fill-in intents. The protected helpers filterItems,
 * parsePhoneNumbersAndEmailAddresses and addListHeaders turn a raw list into the flagged,
 * header-interleaved form the builders read. Rows reuse shared fields such as mTimes, the paints
 * and the calendars, so onDataSetChanged must run before rows are built.
 */
package com.welmerel.bizcal.appwidgets.factory;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.appwidgets.provider.WidgetProvider;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class WidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    protected boolean mDoNotLoadItemsInDataChanged;
    /**
     * Holds the inverse of the value given to setReloadItemsFromDatabase, so true means the caller
     * asked for items not to be reloaded from the database.
     */
    protected boolean mFlagNotReloadItems;
    /**
     * Julian day number of today's local midnight, recomputed on each onDataSetChanged. Item start
     * and end days are compared with it for today highlighting, days-ahead labels, header titles
     * and overdue checks.
     */
    protected int mJulianToday;
    protected Context mContext;
    protected Resources mResources;
    /**
     * Items to render, in display order. Besides real items it can hold synthetic header rows,
     * recognised by the header id string, and placeholder rows whose id starts with
     * "fake_header_item"; getViewAt dispatches on these ids.
     */
    protected List<BaseItem> mItems;
    protected int mAppWidgetId;
    protected WidgetProperties mWidgetProperties;
    /**
     * When false, no click fill-in intent is attached to any row, badge or button built by this
     * class.
     */
    protected boolean mSetIntents;
    protected Calendar mCalendarToday;
    /**
     * Display density of the current resources; it converts the dp-like font sizes into pixel
     * sizes for bitmaps and icons.
     */
    protected float mDensity;
    /**
     * Per-row time strings written by DateTimeUtil.getListItemTimes inside getListItemViewAt.
     * Index 2 is compared with the pm string and drawn as the am/pm part, index 1 is drawn as the
     * minutes, and index 3 is the text of the time line. Because every row overwrites the array,
     * setColorBox and the line-specific builders must run after getListItemViewAt for the same
     * item.
     */
    private final String[] mTimes = new String[4];
    /**
     * Snapshot of "now" taken at the last refresh. Overdue and postpone checks compare item end
     * times with it, so those states only change when onDataSetChanged runs again.
     */
    private Calendar mCalendarNow;
    /**
     * Scratch calendar in the default zone, used for the begin of timed items, the RTL hour
     * formatting and header week numbers.
     */
    private Calendar mCalendar;
    /**
     * Scratch calendar in UTC, used in place of mCalendar when an item is all-day, matching the
     * UTC zone this class uses for all-day dates elsewhere.
     */
    private Calendar mCalendarUTC;
    /**
     * Set by setWidgetProperties so caller-supplied properties survive later refreshes instead of
     * being read again from preferences.
     */
    private boolean mFlagNotReloadProperties;
    /**
     * True when the header divider is off or its color has full alpha. The background rules for
     * rows, headers, empty days and the loading row only allow transparent backgrounds while it
     * holds.
     */
    private boolean mDividerNotShownOrFullyOpaque;
    /**
     * Text color mode 2 from Settings.Ui: text and icons in the time and indicator boxes are drawn
     * black whatever the item color.
     */
    private boolean mEventTextColorAlwaysBlack;
    /**
     * True when the title size factor is above 0.8 while the time size factor is at most 0.8; then
     * the small padding view is shown and the color box grows by the small text padding.
     */
    private boolean mShowPaddingSmall;
    /**
     * Text color mode 1: black box text is used only for items whose
     * getTextColorOnColoredBgIsWhite returns false.
     */
    private boolean mAdjustColorBoxTextColor;
    /**
     * Icons tinted in onDataSetChanged. The reminder and location icons are rebuilt only when the
     * time/location color or icon size changes; the map, phone, email, checkbox and postpone icons
     * only when the title color or map image size changes, or when one of them is missing.
     */
    private Bitmap mBitmapReminderIcon;
    private Bitmap mBitmapLocationIcon;
    private Bitmap mBitmapMap;
    private Bitmap mBitmapPhone;
    private Bitmap mBitmapEmail;
    private Bitmap mBitmapTaskChecked;
    private Bitmap mBitmapTaskUnchecked;
    /**
     * Checkbox copies with a priority mark drawn on top, built lazily by getPriorityBitmap and set
     * back to null whenever the plain checkbox bitmaps are regenerated.
     */
    private Bitmap mBitmapTaskCheckedVeryLow;
    private Bitmap mBitmapTaskUncheckedVeryLow;
    private Bitmap mBitmapTaskCheckedLow;
    private Bitmap mBitmapTaskUncheckedLow;
    private Bitmap mBitmapTaskCheckedHigh;
    private Bitmap mBitmapTaskUncheckedHigh;
    private Bitmap mBitmapTaskCheckedVeryHigh;
    private Bitmap mBitmapTaskUncheckedVeryHigh;
    /**
     * Add button shown on headers, sized from the big day font and tinted with the list header
     * text color.
     */
    private Bitmap mBitmapHeaderAdd;
    private Bitmap mBitmapPostponeRed;
    private Bitmap mBitmapPostponeBlack;
    /**
     * White and black variants of the today arrow, the birthday cake and the overdue icon,
     * centered inside the color box; the drawing methods pick one by invertTextColor. Unlike the
     * cached icons they are rebuilt on every refresh at 1/1.8 of the color box size.
     */
    private Bitmap mBitmapTodayWhite;
    private Bitmap mBitmapTodayBlack;
    private Bitmap mBitmapCakeWhite;
    private Bitmap mBitmapCakeBlack;
    private Bitmap mBitmapTaskOverdueWhite;
    private Bitmap mBitmapTaskOverdueBlack;
    /**
     * Package of this context, used as the package for every RemoteViews layout created here.
     */
    private String mPackageName;
    /**
     * Paints for text inside the color box: big text at half the box side, small text at a quarter
     * and am/pm text at three sixteenths. Their color is switched between black and white right
     * before each draw.
     */
    private Paint mBigTextPaint;
    private Paint mSmallTextPaint;
    private Paint mAmPmTextPaint;
    /**
     * Reused bounds holder for Paint.getTextBounds, overwritten by each measurement.
     */
    private Rect mRect;
    private boolean mRightToLeftLayout;
    /**
     * Gap in pixels around text drawn inside the color box: 1, 2 or 3 dp depending on list layout
     * and box size.
     */
    private int mTextMargin;
    /**
     * Cache keys recording the color and size the tinted icons were last built with; a mismatch in
     * onDataSetChanged triggers a rebuild.
     */
    private int mLastTextIconSize;
    private int mLastColorTextTimeAndLocation;
    private int mLastMapImageSize;
    private int mLastColorTextTitle;
    /**
     * Text color of DayPro widgets; the 2nd variant keeps the same RGB and halves the alpha, so
     * alpha 255 becomes 127.
     */
    private int mFontColorDayProSidebarText;
    private int mFontColorDayProSidebarText2nd;
    /**
     * Time/location color with its alpha halved, used for reminder text and the reminder icon
     * outside DayPro widgets.
     */
    private int mColorReminderText;
    private boolean mIsDayProWidget;
    private boolean mHasContactsPermission;
    private boolean mCanMakePhoneCalls;
    /**
     * Side in pixels of the map, phone, email, checkbox and postpone icons, capped at the item
     * button maximum height dimension.
     */
    private int mMapImageSize;
    /**
     * Text sizes handed to TextView.setTextSize: the dimension in pixels divided by density and
     * multiplied by the percentage factor.
     */
    private int mFontSizeTitle;
    private int mFontSizeTimeAndLocation;
    private int mFontSizeDayBig;
    private int mFontSizeDaySmall;
    /**
     * Year of today, passed to the time and month-day formatting helpers.
     */
    private int mCurrentYear;
    /**
     * Priority mark side (70 percent of mMapImageSize) and the offset by which it overhangs the
     * checkbox edges (17.5 percent of the mark).
     */
    private int mPriorityInnerPadding;
    private int mPrioritySize;
    /**
     * All-day indicator setting; values below 2 hide the empty time line of all-day rows in
     * showPaddingAndDateText.
     */
    private int mAllDayIndicator;
    /**
     * Left indent in pixels for subtask rows: half the final color box side, at least 10.
     */
    private int mPaddingSubTask;
    /**
     * Small paddings around the DayPro color bar; one of them also enlarges the linked contact
     * badge.
     */
    private int mPaddingListItemLittle;
    private int mPaddingListItemLittleDayPro;
    /**
     * Color box side in pixels, built in onDataSetChanged in steps: a base from the fonts, scaled
     * by the box percentage, then grown by the text paddings.
     */
    private int mColorImageSize;
    /**
     * 24-hour setting, read once in the constructor and never refreshed.
     */
    private boolean mIs24h;
    /**
     * Hour formatter that exists only for right-to-left layouts with a 12-hour clock; it
     * re-renders pm start times after the separate am/pm text is dropped.
     */
    private SimpleDateFormat mDateFormatHoursAmPm;
    private Paint mColorImagePaint;
    /**
     * Overlay arrows and the fallback contact picture for birthday and linked-contact badges,
     * loaded in initColorTimeBoxTools.
     */
    private Drawable mBitmapBirthdayOverlayArrow;
    private Drawable mBitmapLinkedContactOverlayArrow;
    private Bitmap mBitmapBirthdayAnon;

    /**
     * Stores the inputs and context-derived flags only; sizes, paints, calendars and icons are
     * first set in onDataSetChanged. properties may be null, in which case the first
     * onDataSetChanged reads them from SettingsHelper, and getViewAt returns null until properties
     * exist.
     */
    public WidgetFactory(Context context, int appWidgetId, WidgetProperties properties, boolean setIntents, List<BaseItem> itemList) {
        mContext = context;
        mItems = itemList;

        mResources = context.getResources();
        mDensity = mResources.getDisplayMetrics().density;
        mIs24h = DateFormat.is24HourFormat(context);

        mAppWidgetId = appWidgetId;
        mWidgetProperties = properties;

        mColorImagePaint = new Paint();
        mColorImagePaint.setAntiAlias(true);
        mColorImagePaint.setStyle(Paint.Style.FILL);

        mSetIntents = setIntents;
        mPackageName = mContext.getPackageName();
        // Contacts permission and phone capability are read once here, so a change to either only
        // shows up in a new factory instance.
        mHasContactsPermission = PermissionGroupHelper.hasContactsPermission(context);
        mCanMakePhoneCalls = Util.canMakePhoneCalls(mContext);
        mRightToLeftLayout = Util.isRightToLeft(mContext);

        // Same formatter setup as at the end of onDataSetChanged, so the formatter exists even
        // before the first refresh.
        if (mRightToLeftLayout && !mIs24h) {
            Locale locale = Locale.getDefault();
            mDateFormatHoursAmPm = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(mIs24h, false, true, locale.getLanguage()), locale);
        }
    }

    /**
     * Pins the given properties: the flag stays true, so every later onDataSetChanged keeps them
     * instead of reading preferences, unless mWidgetProperties is null at that moment.
     */
    public void setWidgetProperties(WidgetProperties widgetProperties) {
        mWidgetProperties = widgetProperties;
        mFlagNotReloadProperties = true;
    }

    /**
     * Stores the inverse, so passing false sets mFlagNotReloadItems to true.
     */
    public void setReloadItemsFromDatabase(boolean reloadItems) {
        mFlagNotReloadItems = !reloadItems;
    }

    /**
     * Calls onDataSetChanged directly; in this class that method recomputes sizes and icons but
     * never touches mItems.
     */
    public void onDataSetChangedWithoutDataLoading() {
        onDataSetChanged();
    }

    /**
     * Recomputes everything derived from properties, clock and resources, and does nothing further
     * when no properties can be loaded. Step order matters: the box side is scaled before
     * initColorTimeBoxTools sizes the paints, the paddings are added after that, and the header
     * add icon uses mMapImageSize before it is capped.
     */
    @Override
    public void onDataSetChanged() {
        // Reads the properties from preferences unless setWidgetProperties pinned a non-null
        // value; a reload clears the pin.
        if (mWidgetProperties == null || !mFlagNotReloadProperties) {
            mWidgetProperties = SettingsHelper.Widget.getWidgetPreferences(mContext, mAppWidgetId);
            mFlagNotReloadProperties = false;
        }

        if (mWidgetProperties != null) {
            mIsDayProWidget = mWidgetProperties.getWidgetType() == WidgetType.DAYPRO;

            // Resources and density are fetched again so the sizes follow the context's current
            // configuration.
            mResources = mContext.getResources();
            mDensity = mResources.getDisplayMetrics().density;
            // New calendars each refresh; mCalendarNow fixes the reference time for overdue and
            // postpone checks until the next refresh.
            mCalendarNow = Calendar.getInstance();
            mCalendar = Calendar.getInstance();
            mCalendarUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            mCalendarToday = Calendar.getInstance();
            // Today's midnight provides mJulianToday and mCurrentYear for all row builders.
            DateTimeUtil.setToMidnight(mCalendarToday);
            mJulianToday = DateTimeUtil.getJulianDay(mCalendarToday);
            mCurrentYear = mCalendarToday.get(Calendar.YEAR);

            float fontSizeTitleProcentNormal;
            float fontSizeTimeProcentNormal;
            // DayPro sizes are measured against 110 instead of 100, so a DayPro setting of 110
            // yields the same 1.0 factor as 100 elsewhere; a DayPro title of 88 gives 0.8.
            if (mIsDayProWidget) {
                fontSizeTitleProcentNormal = mWidgetProperties.getFontSizeDayProTitle() / 110f;
                fontSizeTimeProcentNormal = mWidgetProperties.getFontSizeDayProTime() / 110f;
            } else {
                fontSizeTitleProcentNormal = mWidgetProperties.getFontSizeTitle() / 100f;
                fontSizeTimeProcentNormal = mWidgetProperties.getFontSizeTime() / 100f;
            }
            float fontSizeDayProcentNormal = mWidgetProperties.getFontSizeDay() / 100f;
            float padColorBoxProcent = mWidgetProperties.getColorBoxSize() / 100f;

            // Example: a title of 100 and a time of 70 give 1.0 > 0.8 and 0.7 <= 0.8, so the small
            // padding is used.
            mShowPaddingSmall = fontSizeTitleProcentNormal > 0.8 && fontSizeTimeProcentNormal <= 0.8;
            mPaddingListItemLittle = mResources.getDimensionPixelSize(R.dimen.appwidget_listitem_padding_little);
            mPaddingListItemLittleDayPro = mResources.getDimensionPixelSize(R.dimen.appwidget_daypro_padding_small);

            mFontColorDayProSidebarText = mWidgetProperties.getColorDayProText();
            // Copies the DayPro text color with half its alpha, e.g. alpha 255 times 0.5 is 127.5,
            // truncated to 127.
            mFontColorDayProSidebarText2nd = Color.argb((int) (Color.alpha(mFontColorDayProSidebarText) * 0.5f),
                    Color.red(mFontColorDayProSidebarText), Color.green(mFontColorDayProSidebarText),
                    Color.blue(mFontColorDayProSidebarText));
            mDividerNotShownOrFullyOpaque = !mWidgetProperties.getHeaderDivider() || Color.alpha(mWidgetProperties.getColorDivider()) == 255;

            // Single-line layout: the box follows the larger font. Example: a medium dimension of
            // 32 px at density 2 and factor 1.0 gives mFontSizeTitle 16; with a time size of 12
            // the icons are 32 px and the box 32 - 8 × 2 = 16 px before later scaling.
            if (mWidgetProperties.getListLayout() == 0) {
                mFontSizeTitle = (int) (mResources.getDimension(R.dimen.appwidget_textsize_medium) / mDensity * fontSizeTitleProcentNormal);
                mFontSizeTimeAndLocation = (int) (mResources.getDimension(R.dimen.appwidget_textsize_small) / mDensity * fontSizeTimeProcentNormal);
                mColorImageSize = (int) (Math.max(mFontSizeTitle, mFontSizeTimeAndLocation) * mDensity);
                mMapImageSize = mColorImageSize;
                mColorImageSize = (int) (mMapImageSize - 8 * mDensity);
            } else if (mWidgetProperties.getListLayout() == 1) {
                // Double-line layout: the box spans both text lines, e.g. (16 + 10) × 2 = 52 px.
                // DayPro icons take that full height and the box is 2 dp smaller; other widgets
                // use 75 percent for icons, 39 px here.
                mFontSizeTitle = (int) (mResources.getDimension(R.dimen.appwidget_textsize_medium) / mDensity * fontSizeTitleProcentNormal);
                mFontSizeTimeAndLocation = (int) (mResources.getDimension(R.dimen.appwidget_textsize_tiny) / mDensity * fontSizeTimeProcentNormal);
                mColorImageSize = (int) ((mFontSizeTitle + mFontSizeTimeAndLocation) * mDensity);
                if (mIsDayProWidget) {
                    mMapImageSize = mColorImageSize;
                    mColorImageSize = (int) (mMapImageSize - 2 * mDensity);
                } else {
                    mMapImageSize = (int) (mColorImageSize * 0.75f);
                }
            } else if (mWidgetProperties.getListLayout() == 2) {
                // Triple-line layout: title plus two small lines, e.g. (16 + 2 × 10) × 2 = 72 px,
                // with icons at 65 percent, 46 px.
                mFontSizeTitle = (int) (mResources.getDimension(R.dimen.appwidget_textsize_medium) / mDensity * fontSizeTitleProcentNormal);
                mFontSizeTimeAndLocation = (int) (mResources.getDimension(R.dimen.appwidget_textsize_tiny) / mDensity * fontSizeTimeProcentNormal);
                mColorImageSize = (int) ((mFontSizeTitle + mFontSizeTimeAndLocation * 2) * mDensity);
                mMapImageSize = (int) (mColorImageSize * 0.65f);
            }

            // Text color mode 1 adjusts box text per item and mode 2 forces black; any other mode
            // keeps white text.
            mAdjustColorBoxTextColor = Settings.Ui.getTextColor(mContext) == 1;
            mEventTextColorAlwaysBlack = Settings.Ui.getTextColor(mContext) == 2;

            // Scaling happens before initColorTimeBoxTools so the paint text sizes follow the
            // scaled box but not the paddings added below.
            mColorImageSize = (int) (mColorImageSize * padColorBoxProcent);

            initColorTimeBoxTools();

            mAllDayIndicator = mWidgetProperties.getAllDayIndicators();

            // Day header fonts are set only for agenda and task widgets; other types keep their
            // earlier values, which also size the header add icon.
            if (mWidgetProperties.getWidgetType() == WidgetType.AGENDA || mWidgetProperties.getWidgetType() == WidgetType.TASK) {
                mFontSizeDayBig = (int) (mResources.getDimension(R.dimen.appwidget_textsize_large) / mDensity * fontSizeDayProcentNormal);
                mFontSizeDaySmall = (int) (mResources.getDimension(R.dimen.appwidget_textsize_tiny) / mDensity * fontSizeDayProcentNormal);
            }

            // Paddings are added after the paints are sized; the grown box then drives the subtask
            // indent and the icon sizes below.
            mColorImageSize = (int) (mColorImageSize + mResources.getDimension(R.dimen.appwidget_padding_text_big));
            if (mShowPaddingSmall) {
                mColorImageSize = (int) (mColorImageSize + mResources.getDimension(R.dimen.appwidget_padding_text_small));
            }
            // Example: a 36 px box gives an 18 px indent, a 14 px box gives the minimum of 10.
            mPaddingSubTask = Math.max(mColorImageSize / 2, 10);

            // Icons drawn inside the box are 1/1.8 of its side, e.g. 36 px gives 20 px.
            int sizeOverdue = (int) (mColorImageSize / 1.8f);

            mBitmapTaskOverdueWhite = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_overdue_24dp), Color.WHITE, sizeOverdue, sizeOverdue);
            mBitmapTaskOverdueBlack = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_overdue_24dp), Color.BLACK, sizeOverdue, sizeOverdue);
            mBitmapCakeWhite = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_cake_24dp), Color.WHITE, sizeOverdue, sizeOverdue);
            mBitmapCakeBlack = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_cake_24dp), Color.BLACK, sizeOverdue, sizeOverdue);

            Drawable imageToday = ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_forward_24dp);
            mBitmapTodayWhite = Util.colorizeDrawable(imageToday, Color.WHITE, sizeOverdue, sizeOverdue, mRightToLeftLayout);
            mBitmapTodayBlack = Util.colorizeDrawable(imageToday, Color.BLACK, sizeOverdue, sizeOverdue, mRightToLeftLayout);

            // The add icon is drawn at the big day font size in pixels inside an mMapImageSize
            // square taken before the cap below.
            int sizePlusMinus = (int) (mFontSizeDayBig * mDensity);
            mBitmapHeaderAdd = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_18dp), mWidgetProperties.getColorTextListHeader(), sizePlusMinus, sizePlusMinus, mMapImageSize, mMapImageSize);

            // Caps the button icons, then derives the priority mark: a 40 px icon gives a 28 px
            // mark with a 4 px offset.
            mMapImageSize = Math.min(mMapImageSize, (int) mResources.getDimension(R.dimen.appwidget_item_button_max_height));
            mPrioritySize = (int) (mMapImageSize * 0.7f);
            mPriorityInnerPadding = (int) (mPrioritySize * 0.175f);

            // Rebuilds the title-colored icons when any base bitmap is missing or when the title
            // color or icon size differs from the cached keys, updating the keys first.
            if (mBitmapMap == null || mBitmapPhone == null || mBitmapEmail == null || mBitmapTaskChecked == null
                    || mBitmapTaskUnchecked == null || mBitmapPostponeRed == null || mBitmapPostponeBlack == null
                    || mLastColorTextTitle != mWidgetProperties.getColorTextTitle()
                    || mLastMapImageSize != mMapImageSize) {
                mLastColorTextTitle = mWidgetProperties.getColorTextTitle();
                mLastMapImageSize = mMapImageSize;

                Drawable imageMap = ContextCompat.getDrawable(mContext, R.drawable.ic_map_24dp);
                // DayPro widgets tint the action icons with their own text color, others with the
                // title color.
                int mapColor = mIsDayProWidget ? mFontColorDayProSidebarText : mLastColorTextTitle;
                mBitmapMap = Util.colorizeDrawable(imageMap, mapColor, mMapImageSize, mMapImageSize);
                Drawable imagePhone = ContextCompat.getDrawable(mContext, R.drawable.ic_local_phone_24dp);
                int phoneColor = mIsDayProWidget ? mFontColorDayProSidebarText : mLastColorTextTitle;
                mBitmapPhone = Util.colorizeDrawable(imagePhone, phoneColor, mMapImageSize, mMapImageSize);
                Drawable imageEmail = ContextCompat.getDrawable(mContext, R.drawable.ic_mail_24dp);
                int emailColor = mIsDayProWidget ? mFontColorDayProSidebarText : mLastColorTextTitle;
                mBitmapEmail = Util.colorizeDrawable(imageEmail, emailColor, mMapImageSize, mMapImageSize);

                Drawable imageCheckbox = ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_appwidget_active);
                int checkboxColor = mIsDayProWidget ? mFontColorDayProSidebarText : mLastColorTextTitle;
                mBitmapTaskChecked = Util.colorizeDrawable(imageCheckbox, checkboxColor, mMapImageSize, mMapImageSize);
                Drawable imageCheckboxInactive = ContextCompat.getDrawable(mContext, R.drawable.ic_checkbox_appwidget_inactive);
                int checkboxInactiveColor = mIsDayProWidget ? mFontColorDayProSidebarText : mLastColorTextTitle;
                mBitmapTaskUnchecked = Util.colorizeDrawable(imageCheckboxInactive, checkboxInactiveColor, mMapImageSize, mMapImageSize);

                // Right-to-left layouts use the mirrored postpone drawable for both variants.
                Drawable imagePostponeRed = ContextCompat.getDrawable(mContext, mRightToLeftLayout ? R.drawable.ic_postpone_rtl_24dp : R.drawable.ic_postpone_24dp);
                // The red postpone variant uses the brand red color resource, independent of
                // widget colors; getListItemViewAt chooses it for late items.
                mBitmapPostponeRed = Util.colorizeDrawable(imagePostponeRed, mContext.getResources().getColor(R.color.brand_red), mMapImageSize, mMapImageSize);
                Drawable imagePostponeBlack = ContextCompat.getDrawable(mContext, mRightToLeftLayout ? R.drawable.ic_postpone_rtl_24dp : R.drawable.ic_postpone_24dp);
                int postponeBlackColor = mIsDayProWidget ? mFontColorDayProSidebarText : mLastColorTextTitle;
                mBitmapPostponeBlack = Util.colorizeDrawable(imagePostponeBlack, postponeBlackColor, mMapImageSize, mMapImageSize);

                // Priority variants are copies of the old checkbox bitmaps, so they are dropped
                // here and getPriorityBitmap rebuilds them from the new ones.
                mBitmapTaskCheckedVeryLow = null;
                mBitmapTaskUncheckedVeryLow = null;
                mBitmapTaskCheckedLow = null;
                mBitmapTaskUncheckedLow = null;
                mBitmapTaskCheckedHigh = null;
                mBitmapTaskUncheckedHigh = null;
                mBitmapTaskCheckedVeryHigh = null;
                mBitmapTaskUncheckedVeryHigh = null;
            }

            // Reminder and location icons match the time/location text height in pixels.
            int iconSize = (int) ((mFontSizeTimeAndLocation) * mDensity);
            if (mBitmapReminderIcon == null || mBitmapLocationIcon == null
                    || mLastColorTextTimeAndLocation != mWidgetProperties.getColorTextTimeAndLocation()
                    || mLastTextIconSize != iconSize) {
                mLastColorTextTimeAndLocation = mWidgetProperties.getColorTextTimeAndLocation();
                mLastTextIconSize = iconSize;

                // The reminder text color is set only inside this rebuild branch, so it stays
                // valid as long as the time/location color is unchanged.
                mColorReminderText = Util.reduceAlphaOfColor(mLastColorTextTimeAndLocation, 0.5f);
                mBitmapReminderIcon = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_appwidget_reminder_light),
                        mIsDayProWidget ? mFontColorDayProSidebarText2nd : mColorReminderText, iconSize, iconSize);
                mBitmapLocationIcon = Util.colorizeDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_appwidget_location_light),
                        mIsDayProWidget ? mFontColorDayProSidebarText2nd : mLastColorTextTimeAndLocation, iconSize, iconSize);
            }

            // Rebuilt on every refresh so the hour pattern follows the current default locale.
            if (mRightToLeftLayout && !mIs24h) {
                Locale locale = Locale.getDefault();
                mDateFormatHoursAmPm = new SimpleDateFormat(DateTimeUtil.getSimpleDateFormatPatternForTime(mIs24h, false, true, locale.getLanguage()), locale);
            }
        }
    }

    /**
     * Sizes the color-box paints and text margin from the scaled box side, before paddings are
     * added. Example: a 40 px box gives big text 20 px, small text 10 px and am/pm text 7.5 px.
     */
    private void initColorTimeBoxTools() {
        float sizeText = mColorImageSize / 2f;
        float sizeTextSmall = sizeText / 2f;
        float sizeTextAmPm = sizeTextSmall * 0.75f;

        // Conditions are checked in order, so a small box overrides the layout. At density 2, a
        // triple-line box of 50 px is not below 40 px but is below 60 px, so the margin is 2 dp, 4
        // px, instead of 3 dp.
        if (mWidgetProperties.getListLayout() == 0 || mColorImageSize < 20 * mDensity) {
            mTextMargin = (int) mDensity;
        } else if (mWidgetProperties.getListLayout() == 1 || mColorImageSize < 30 * mDensity) {
            mTextMargin = (int) (2 * mDensity);
        } else if (mWidgetProperties.getListLayout() == 2) {
            mTextMargin = (int) (3 * mDensity);
        }

        // New paints on every call, all white by default; the drawing methods set black or white
        // before each use.
        mRect = new Rect();
        mBigTextPaint = new Paint();
        mBigTextPaint.setAntiAlias(true);
        mBigTextPaint.setTextSize(sizeText);
        mBigTextPaint.setColor(Color.WHITE);
        mBigTextPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mSmallTextPaint = new Paint();
        mSmallTextPaint.setAntiAlias(true);
        mSmallTextPaint.setTextSize(sizeTextSmall);
        mSmallTextPaint.setColor(Color.WHITE);
        mSmallTextPaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        mAmPmTextPaint = new Paint();
        mAmPmTextPaint.setAntiAlias(true);
        mAmPmTextPaint.setTextSize(sizeTextAmPm);
        mAmPmTextPaint.setColor(Color.WHITE);
        mAmPmTextPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        // The same arrow drawable is loaded as two separate objects, one for birthday badges and
        // one for linked-contact badges, each given its own bounds when drawn.
        mBitmapBirthdayAnon = BitmapFactory.decodeResource(mResources, R.drawable.ic_contact_picture);
        mBitmapBirthdayOverlayArrow = ContextCompat.getDrawable(mContext, R.drawable.spinner_background_arrow);
        mBitmapLinkedContactOverlayArrow = ContextCompat.getDrawable(mContext, R.drawable.spinner_background_arrow);
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * Returns the live list rather than a copy, so callers see and affect the rows the adapter
     * reads.
     */
    public List<BaseItem> getItems() {
        return mItems;
    }

    @Override
    public int getViewTypeCount() {
        // The class inflates eight distinct row layouts: empty, single-line header, header,
        // single, double, DayPro double, triple and loading.
        return 8;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        if (mItems == null || mItems.size() <= position || mWidgetProperties == null) {
            return null;
        }
        if (mItems.get(position).getId().equals("appwidget.listitem.header.id:367482329")) {
            return getHeaderViewAt(position);
        } else if (mWidgetProperties.isShowEmptyDays() && mWidgetProperties.getWidgetType() == WidgetType.AGENDA && mItems.get(position).getId().startsWith("fake_header_item")) {
            return getEmptyViewAt(position);
        } else if (mWidgetProperties.getListLayout() == 0) {
            return getSingleLineViewAt(position);
        } else if (mWidgetProperties.getListLayout() == 1) {
            if (mIsDayProWidget) {
                return getDayProDoubleLineViewAt(position);
            } else {
                return getDoubleLineViewAt(position);
            }
        } else if (mWidgetProperties.getListLayout() == 2) {
            return getTripleLineViewAt(position);
        }

        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Fills everything single, double and triple rows share: colors, sizes, days-ahead text,
     * background, location, reminders, action buttons, task checkbox, postpone button, contact
     * badge, title and strike-through. It also fills mTimes, which callers read afterwards for the
     * color box and time line. Returns the views it was given.
     */
    private RemoteViews getListItemViewAt(BaseItem item, RemoteViews views, int position) {
        // With colorize title on, the title takes the item's own color; otherwise the DayPro or
        // title text color.
        if (mWidgetProperties.getColorizeTitle()) {
            views.setInt(R.id.appwidget_listitem_text_title, "setTextColor", item.getColor());
        } else {
            if (mIsDayProWidget) {
                views.setInt(R.id.appwidget_listitem_text_title, "setTextColor", mFontColorDayProSidebarText);
            } else {
                views.setInt(R.id.appwidget_listitem_text_title, "setTextColor", mWidgetProperties.getColorTextTitle());
            }
        }
        views.setFloat(R.id.appwidget_listitem_text_title, "setTextSize", mFontSizeTitle);
        views.setFloat(R.id.appwidget_listitem_text_time, "setTextSize", mFontSizeTimeAndLocation);
        views.setFloat(R.id.appwidget_listitem_text_endtime, "setTextSize", mFontSizeTimeAndLocation);
        if (mIsDayProWidget) {
            views.setInt(R.id.appwidget_listitem_text_time, "setTextColor", mFontColorDayProSidebarText2nd);
            views.setInt(R.id.appwidget_listitem_text_endtime, "setTextColor", mFontColorDayProSidebarText2nd);
        } else {
            views.setInt(R.id.appwidget_listitem_text_time, "setTextColor", mWidgetProperties.getColorTextTimeAndLocation());
            views.setInt(R.id.appwidget_listitem_text_endtime, "setTextColor", mWidgetProperties.getColorTextTimeAndLocation());
        }
        // Only day widgets have a days-ahead label, so its color and size are set only there.
        if (mWidgetProperties.getWidgetType() == WidgetType.DAY) {
            views.setInt(R.id.appwidget_listitem_text_daysahead, "setTextColor", mWidgetProperties.getColorTextDaysAhead());
            views.setFloat(R.id.appwidget_listitem_text_daysahead, "setTextSize", mFontSizeTimeAndLocation);
        }

        // All-day items are read through the UTC calendar, timed items through the default-zone
        // one.
        Calendar calLoop = item.isAllDay() ? mCalendarUTC : mCalendar;
        calLoop.setTimeInMillis(item.getBegin());
        int julianBeginLoop = item.getStartDay();

        // Writes the four time strings for this item into mTimes.
        DateTimeUtil.getListItemTimes(mTimes, item, mContext, mIs24h, mWidgetProperties.isListShowEndTime(), mCurrentYear, mJulianToday, false, mWidgetProperties.getAllDayIndicators());
        // In right-to-left layouts with a 12-hour clock the separate am/pm text is cleared, and a
        // pm start time is re-rendered with mDateFormatHoursAmPm so the first string carries the
        // marker itself.
        if (mRightToLeftLayout && !mIs24h) {
            if (mTimes[2].equals(mContext.getString(R.string.pm))) {
                mTimes[0] = DateTimeUtil.getTimeAsText(item.getStartMinute(), mCalendar, mDateFormatHoursAmPm, false);
            }
            mTimes[2] = "";
        }

        // The days-ahead label starts hidden and is shown only for dated items starting after
        // today.
        if (mWidgetProperties.getWidgetType() == WidgetType.DAY) {
            views.setViewVisibility(R.id.appwidget_listitem_text_daysahead, View.GONE);
            if (item.getDtstart() < Long.MAX_VALUE && julianBeginLoop > mJulianToday) {
                String text = null;
                int dateFormat = mWidgetProperties.getDateFormat();
                switch (dateFormat) {
                    case 0:
                        // Format 0 counts days, e.g. an item starting 3 days after today shows
                        // "+3"; right-to-left layouts use localized digits with the plus sign
                        // after them.
                        text = (mRightToLeftLayout ? Util.getLanguageSpecificDigit(julianBeginLoop - mJulianToday) + "+" : "+" + (julianBeginLoop - mJulianToday));
                        break;
                    case 1:
                        // Format 1 always shows the month and day, in UTC for all-day items, in
                        // the item's own zone when it has fake times, else in the default zone.
                        text = DateTimeUtil.formatMonthDay(mContext, calLoop.getTimeInMillis(), item.isAllDay() ? TimeZone.getTimeZone(Time.TIMEZONE_UTC) : (item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault()), calLoop.get(Calendar.YEAR), false, true);
                        break;
                    case 2:
                        // Format 2 shows the short weekday name up to 6 days ahead and the month
                        // and day from 7 days on.
                        if (julianBeginLoop - mJulianToday > 6) {
                            text = DateTimeUtil.formatMonthDay(mContext, calLoop.getTimeInMillis(), item.isAllDay() ? TimeZone.getTimeZone(Time.TIMEZONE_UTC) : (item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault()), calLoop.get(Calendar.YEAR), false);
                        } else {
                            if (item.getFakeTimes()) {
                                // For fake times the weekday is read in the item's zone, then the
                                // calendar is set back to the default zone.
                                calLoop.setTimeZone(TimeZone.getTimeZone(item.getTimeZone()));
                                text = calLoop.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                                calLoop.setTimeZone(TimeZone.getDefault());
                            } else {
                                text = calLoop.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                            }
                        }
                        break;
                }

                if (text != null) {
                    views.setTextViewText(R.id.appwidget_listitem_text_daysahead, text);
                    views.setViewVisibility(R.id.appwidget_listitem_text_daysahead, View.VISIBLE);
                }
            }
        }

        // Agenda and task widgets only. If both list colors match and the divider allows it, rows
        // are transparent. If the today color is opaque, today rows get it and others stay
        // transparent. Otherwise every row gets either the today color or the list color.
        if (mWidgetProperties.getWidgetType() == WidgetType.AGENDA || mWidgetProperties.getWidgetType() == WidgetType.TASK) {
            if (mWidgetProperties.getColorListBackground() == mWidgetProperties.getColorBackgroundTodayList() && mDividerNotShownOrFullyOpaque) {
                views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", Color.TRANSPARENT);
            } else if (Color.alpha(mWidgetProperties.getColorBackgroundTodayList()) == 255 && mDividerNotShownOrFullyOpaque) {
                // A row counts as today when it starts today, lacks flag 3 and, in task widgets,
                // sort order is 0 or 1.
                if (julianBeginLoop == mJulianToday && !item.isFlagBoolean3() && (mWidgetProperties.getWidgetType() != WidgetType.TASK || mWidgetProperties.getSortOrder() <= 1)) {
                    views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
                } else if (item.isFlagBoolean3() && (mWidgetProperties.getWidgetType() != WidgetType.TASK || mWidgetProperties.getSortOrder() <= 1)) {
                    if (happensParentTaskToday(position - 1, (Task) item)) {
                        views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
                    } else {
                        views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", Color.TRANSPARENT);
                    }
                } else {
                    views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", Color.TRANSPARENT);
                }
            } else {
                if (julianBeginLoop == mJulianToday && !item.isFlagBoolean3() && (mWidgetProperties.getWidgetType() != WidgetType.TASK || mWidgetProperties.getSortOrder() <= 1)) {
                    views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
                } else if (item.isFlagBoolean3() && (mWidgetProperties.getWidgetType() != WidgetType.TASK || mWidgetProperties.getSortOrder() <= 1)) {
                    if (happensParentTaskToday(position - 1, (Task) item)) {
                        views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
                    } else {
                        views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorListBackground());
                    }
                } else {
                    views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorListBackground());
                }
            }
        }

        views.setFloat(R.id.appwidget_listitem_text_location, "setTextSize", mFontSizeTimeAndLocation);
        views.setFloat(R.id.appwidget_listitem_text_reminder, "setTextSize", mFontSizeTimeAndLocation);

        if (mIsDayProWidget) {
            views.setInt(R.id.appwidget_listitem_text_location, "setTextColor", mFontColorDayProSidebarText);
            views.setInt(R.id.appwidget_listitem_text_reminder, "setTextColor", mFontColorDayProSidebarText2nd);
        } else {
            views.setInt(R.id.appwidget_listitem_text_location, "setTextColor", mWidgetProperties.getColorTextTimeAndLocation());
            views.setInt(R.id.appwidget_listitem_text_reminder, "setTextColor", mColorReminderText);
        }

        // Location text and icon are shown only when the item has a location and the setting is
        // on.
        if (TextUtils.isEmpty(item.getLocation()) || !mWidgetProperties.isListShowLocation()) {
            views.setViewVisibility(R.id.appwidget_listitem_text_location, View.GONE);
            views.setViewVisibility(R.id.appwidget_listitem_text_location_icon, View.GONE);
        } else {
            views.setTextViewText(R.id.appwidget_listitem_text_location, item.getLocation());
            if (mBitmapLocationIcon != null) {
                views.setImageViewBitmap(R.id.appwidget_listitem_text_location_icon, mBitmapLocationIcon);
                views.setViewVisibility(R.id.appwidget_listitem_text_location_icon, View.VISIBLE);
            }
            views.setViewVisibility(R.id.appwidget_listitem_text_location, View.VISIBLE);
        }

        if (!item.isHasReminders() || !mWidgetProperties.isListShowReminder()) {
            views.setViewVisibility(R.id.appwidget_listitem_text_reminder_icon, View.GONE);
            views.setViewVisibility(R.id.appwidget_listitem_text_reminder, View.GONE);
        } else {
            // The calling identity is cleared around the reminder query so the content resolver
            // runs under this process's own identity, then restored.
            long token = Binder.clearCallingIdentity();
            ArrayList<BaseReminder> reminders = item.getReminders(mContext.getContentResolver());
            Binder.restoreCallingIdentity(token);

            // Picks the largest reminder offset whose trigger time is still ahead. Example: begin
            // 10:00, reminders of 5 and 30 minutes, now 9:40: the 30-minute one fired at 9:30 and
            // is skipped, the 5-minute one fires at 9:55, so 5 is shown.
            long beginReminder = item.getMultiDayOriginalBegin();

            int bestReminderMinutes = -11111;
            for (BaseReminder reminder : reminders) {
                if (beginReminder - reminder.getMinutes() * 60000L > System.currentTimeMillis()) {
                    if (reminder.getMinutes() > bestReminderMinutes) {
                        bestReminderMinutes = reminder.getMinutes();
                    }
                }
            }

            // -11111 marks that no future reminder was found; then the reminder line is hidden.
            if (bestReminderMinutes != -11111) {
                // Birthdays and items that use all-day reminders get a different offset wording
                // than plain minute counts.
                views.setTextViewText(R.id.appwidget_listitem_text_reminder, item instanceof Birthday || EventUtil.useAllDayReminders(item) ? DateTimeUtil.formatBirthdayAndAllDayReminderTime(mContext, bestReminderMinutes, true) : DateTimeUtil.formatMinutes(mContext, bestReminderMinutes, true));
                if (mBitmapReminderIcon != null) {
                    views.setImageViewBitmap(R.id.appwidget_listitem_text_reminder_icon, mBitmapReminderIcon);
                }

                views.setViewVisibility(R.id.appwidget_listitem_text_reminder_icon, View.VISIBLE);
                views.setViewVisibility(R.id.appwidget_listitem_text_reminder, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.appwidget_listitem_text_reminder_icon, View.GONE);
                views.setViewVisibility(R.id.appwidget_listitem_text_reminder, View.GONE);
            }
        }

        // The map button needs a location, the setting and a built icon; its fill-in carries the
        // location text.
        if (TextUtils.isEmpty(item.getLocation()) || !mWidgetProperties.isListShowLocationButton() || mBitmapMap == null) {
            views.setViewVisibility(R.id.appwidget_listitem_image_location, View.GONE);
        } else {
            views.setViewVisibility(R.id.appwidget_listitem_image_location, View.VISIBLE);
            views.setImageViewBitmap(R.id.appwidget_listitem_image_location, mBitmapMap);
            if (mSetIntents) {
                Bundle bundle = new Bundle();
                bundle.putString("appwidget.factory.intent.extra.location", item.getLocation());

                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(bundle);
                views.setOnClickFillInIntent(R.id.appwidget_listitem_image_location, fillInIntent);
            }
        }

        // The phone and email block is hidden entirely when calling is unavailable or off and
        // email is off as well.
        if ((!mWidgetProperties.isListShowPhoneButton() || !mCanMakePhoneCalls) && !mWidgetProperties.isListShowEmailButton()) {
            views.setViewVisibility(R.id.appwidget_listitem_phone_location, View.GONE);
            views.setViewVisibility(R.id.appwidget_listitem_email_location, View.GONE);
        } else {
            // Each button also needs its icon, at least one parsed entry from
            // parsePhoneNumbersAndEmailAddresses, and flag 2 unset.
            if (!mWidgetProperties.isListShowPhoneButton() || mBitmapPhone == null || item.getPhoneNumbers() == null || item.getPhoneNumbers().length <= 0 || item.isFlagBoolean2()) {
                views.setViewVisibility(R.id.appwidget_listitem_phone_location, View.GONE);
            } else {
                if (mBitmapPhone != null) {
                    views.setViewVisibility(R.id.appwidget_listitem_phone_location, View.VISIBLE);
                    views.setImageViewBitmap(R.id.appwidget_listitem_phone_location, mBitmapPhone);
                }
                if (mSetIntents) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("appwidget.factory.intent.extra.numbers.to.call", item.getPhoneNumbers());

                    Intent fillInIntent = new Intent();
                    fillInIntent.putExtras(bundle);
                    views.setOnClickFillInIntent(R.id.appwidget_listitem_phone_location, fillInIntent);
                }
            }

            if (!mWidgetProperties.isListShowEmailButton() || mBitmapEmail == null || item.getEmailAddresses() == null || item.getEmailAddresses().length <= 0 || item.isFlagBoolean2()) {
                views.setViewVisibility(R.id.appwidget_listitem_email_location, View.GONE);
            } else {
                if (mBitmapEmail != null) {
                    views.setViewVisibility(R.id.appwidget_listitem_email_location, View.VISIBLE);
                    views.setImageViewBitmap(R.id.appwidget_listitem_email_location, mBitmapEmail);
                }
                if (mSetIntents) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("appwidget.factory.intent.extra.emails.to.wrote.to", item.getEmailAddresses());

                    Intent fillInIntent = new Intent();
                    fillInIntent.putExtras(bundle);
                    views.setOnClickFillInIntent(R.id.appwidget_listitem_email_location, fillInIntent);
                }
            }
        }

        // The whole row opens the item through setListItemIntent.
        setListItemIntent(views, item, R.id.appwidget_listitem);

        // Items with flag 1 show the checkbox unless hidden; the cast to Task relies on
        // filterItems setting flag 1 only on Task objects.
        if (item.isFlagBoolean1() && !mWidgetProperties.isHideTaskCheckBox()) {
            Bitmap image = getPriorityBitmap(item.isFlagBoolean2(), ((Task)item).getPriority());
            if (image != null) {
                views.setViewVisibility(R.id.appwidget_listitem_image_task, View.VISIBLE);
                views.setImageViewBitmap(R.id.appwidget_listitem_image_task, image);
            }
            if (mSetIntents) {
                Bundle bundle = new Bundle();
                bundle.putString("appwidget.factory.intent.extra.task.item.id", item.getItemId());
                bundle.putString("appwidget.factory.intent.extra.task.parent.id", ((Task)item).getParentTaskId());
                // Sends the inverted status so a tap toggles it, along with this widget's id for
                // the refresh.
                bundle.putBoolean("appwidget.factory.intent.extra.task.status", !item.isFlagBoolean2());
                bundle.putIntArray("appwidget.intent.update.appwidget.ids", new int[]{mAppWidgetId});

                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(bundle);
                views.setOnClickFillInIntent(R.id.appwidget_listitem_image_task, fillInIntent);
            }
        } else {
            views.setViewVisibility(R.id.appwidget_listitem_image_task, View.GONE);
        }

        // Hidden first so the button stays off unless every condition below holds.
        views.setViewVisibility(R.id.appwidget_listitem_image_postpone, View.GONE);

        // Shown for open items with flag 1 that ended before the refresh time, end today or
        // earlier, or were moved to today.
        if (mWidgetProperties.isListShowPostponeButton() && item.isFlagBoolean1() && !item.isFlagBoolean2()
                && ((item.getDtend() > 0 && item.getDtend() < mCalendarNow.getTimeInMillis()) || item.getEndDay() <= mJulianToday
                || (item instanceof Task && ((Task) item).isMovedToToday()))) {
            // A task counts as moved only when its begin really differs from the begin recorded
            // before the move.
            boolean movedToToday = item instanceof Task && ((Task) item).isMovedToToday() && ((Task) item).getBeginBeforeMoveToToday() != item.getBegin();
            // Hide the postpone button for tasks due today when no postpone time is set, unless they were moved to today.
            if ((Settings.Tasks.getTasksPostponeTime(mContext) == 0
                    && item.getEndDay() == mJulianToday && !movedToToday)) {
                views.setViewVisibility(R.id.appwidget_listitem_image_postpone, View.GONE);
            } else {
                views.setViewVisibility(R.id.appwidget_listitem_image_postpone, View.VISIBLE);
                if (mIsDayProWidget) {
                    // DayPro: black when the item has time text, was not moved and has not ended
                    // yet or is all-day; red otherwise.
                    if ((!TextUtils.isEmpty(mTimes[0]) || !TextUtils.isEmpty(mTimes[1])) && !movedToToday && (item.getDtend() >= mCalendarNow.getTimeInMillis() || item.isAllDay())) {
                        if (mBitmapPostponeBlack != null)
                            views.setImageViewBitmap(R.id.appwidget_listitem_image_postpone, mBitmapPostponeBlack);
                    } else {
                        if (mBitmapPostponeRed != null)
                            views.setImageViewBitmap(R.id.appwidget_listitem_image_postpone, mBitmapPostponeRed);
                    }
                } else {
                    // Other widgets: red for task widget items ending before today, non-task rows
                    // without time text, moved items and timed items already ended; black
                    // otherwise.
                    if ((mWidgetProperties.getWidgetType() == WidgetType.TASK && item.getEndDay() < mJulianToday) || (mWidgetProperties.getWidgetType() != WidgetType.TASK && TextUtils.isEmpty(mTimes[0]) && TextUtils.isEmpty(mTimes[1])) || movedToToday || (item.getDtend() < mCalendarNow.getTimeInMillis() && !item.isAllDay())) {
                        if (mBitmapPostponeRed != null)
                            views.setImageViewBitmap(R.id.appwidget_listitem_image_postpone, mBitmapPostponeRed);
                    } else {
                        if (mBitmapPostponeBlack != null)
                            views.setImageViewBitmap(R.id.appwidget_listitem_image_postpone, mBitmapPostponeBlack);
                    }
                }
                if (mSetIntents) {
                    Bundle bundle = new Bundle();
                    // The whole item is serialized to JSON with Gson so the click handler gets it
                    // complete.
                    bundle.putString("appwidget.factory.intent.extra.task.postpone", Util.getGson().toJson(item));
                    bundle.putIntArray("appwidget.intent.update.appwidget.ids", new int[]{mAppWidgetId});

                    Intent fillInIntent = new Intent();
                    fillInIntent.putExtras(bundle);
                    views.setOnClickFillInIntent(R.id.appwidget_listitem_image_postpone, fillInIntent);
                }
            }
        }

        // The badge side is the icon size plus twice the small padding of the widget type; RGB_565
        // gives an opaque square.
        if (mWidgetProperties.isListShowLinkedContactButton() && !(item instanceof Birthday) && item.getLinkedContact() != null) {
            views.setViewVisibility(R.id.appwidget_listitem_linked_contact_badge, View.VISIBLE);
            int size = mMapImageSize + (mWidgetProperties.getWidgetType() == WidgetType.DAYPRO ? mPaddingListItemLittleDayPro : mPaddingListItemLittle) * 2;
            Bitmap contactBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            if (contactBitmap != null) {
                Canvas canvas = new Canvas(contactBitmap);
                LinkedContact linkedContact = item.getLinkedContact();
                drawContactBadge(views, canvas, linkedContact);
                views.setImageViewBitmap(R.id.appwidget_listitem_linked_contact_badge, contactBitmap);
            }
        } else {
            views.setViewVisibility(R.id.appwidget_listitem_linked_contact_badge, View.GONE);
        }

        views.setTextViewText(R.id.appwidget_listitem_text_title, item.getEventTitleOrNoTitle(mContext));

        // Strike through completed tasks.
        if (item.isFlagBoolean2()) {
            views.setInt(R.id.appwidget_listitem_text_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            views.setInt(R.id.appwidget_listitem_text_time, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            views.setInt(R.id.appwidget_listitem_text_endtime, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            views.setInt(R.id.appwidget_listitem_text_reminder, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            views.setInt(R.id.appwidget_listitem_text_location, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            if (mWidgetProperties.getWidgetType() == WidgetType.DAY) {
                views.setInt(R.id.appwidget_listitem_text_daysahead, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            views.setInt(R.id.appwidget_listitem_text_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
            views.setInt(R.id.appwidget_listitem_text_time, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
            views.setInt(R.id.appwidget_listitem_text_endtime, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
            views.setInt(R.id.appwidget_listitem_text_reminder, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
            views.setInt(R.id.appwidget_listitem_text_location, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
            if (mWidgetProperties.getWidgetType() == WidgetType.DAY) {
                views.setInt(R.id.appwidget_listitem_text_daysahead, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
            }
        }

        return views;
    }

    /**
     * Attaches the click fill-in to viewId. Flag 1 is checked before the instanceof tests, so
     * tasks and header rows get the first type code; items matching no branch get no type extra
     * but still carry id, begin and end.
     */
    private void setListItemIntent(RemoteViews views, BaseItem item, int viewId) {
        if (mSetIntents) {
            Bundle bundle = new Bundle();

            if (item.isFlagBoolean1()) {
                bundle.putInt("appwidget.factory.intent.extra.item.type", 34672342);
            } else if (item instanceof Event) {
                bundle.putInt("appwidget.factory.intent.extra.item.type", 12399712);
            } else if (item instanceof Birthday) {
                bundle.putInt("appwidget.factory.intent.extra.item.type", 12399720);
            }
            bundle.putString("appwidget.factory.intent.extra.item.id", item.getItemId());
            bundle.putLong("appwidget.factory.intent.extra.item.begin.time", item.getBegin());
            bundle.putLong("appwidget.factory.intent.extra.item.end.time", item.getEnd());

            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(bundle);
            views.setOnClickFillInIntent(viewId, fillInIntent);
        }
    }

    /**
     * Returns the checkbox for the given checked state with a priority mark. Priority 0 uses the
     * plain bitmaps; -2, -1, 1 and 2 are cached in fields after the first build; any other value
     * builds a new bitmap on each call.
     */
    private Bitmap getPriorityBitmap(boolean status, int priority) {
        switch (priority) {
            case 0:
                return status ? mBitmapTaskChecked : mBitmapTaskUnchecked;
            case -2:
                if (status && mBitmapTaskCheckedVeryLow != null) {
                    return mBitmapTaskCheckedVeryLow;
                } else if (!status && mBitmapTaskUncheckedVeryLow != null) {
                    return mBitmapTaskUncheckedVeryLow;
                }
                break;
            case -1:
                if (status && mBitmapTaskCheckedLow != null) {
                    return mBitmapTaskCheckedLow;
                } else if (!status && mBitmapTaskUncheckedLow != null) {
                    return mBitmapTaskUncheckedLow;
                }
                break;
            case 1:
                if (status && mBitmapTaskCheckedHigh != null) {
                    return mBitmapTaskCheckedHigh;
                } else if (!status && mBitmapTaskUncheckedHigh != null) {
                    return mBitmapTaskUncheckedHigh;
                }
                break;
            case 2:
                if (status && mBitmapTaskCheckedVeryHigh != null) {
                    return mBitmapTaskCheckedVeryHigh;
                } else if (!status && mBitmapTaskUncheckedVeryHigh != null) {
                    return mBitmapTaskUncheckedVeryHigh;
                }
                break;
        }

        // Copies the plain checkbox as a mutable bitmap so the mark can be drawn without altering
        // the shared base.
        Bitmap newBitmap = (status ? mBitmapTaskChecked : mBitmapTaskUnchecked).copy(mBitmapTaskChecked.getConfig(), true);

        Canvas canvas = new Canvas(newBitmap);
        Drawable drawable = ContextCompat.getDrawable(mContext, EventUtil.getPriorityDrawable(mContext, priority));
        if (drawable != null) {
            // The mark sits at the bottom left and overhangs by the offset. Example: icon 40, mark
            // 28, offset 4 give bounds left -4, top 16, right 24, bottom 44.
            drawable.setBounds(-mPriorityInnerPadding, mMapImageSize - mPrioritySize + mPriorityInnerPadding, mPrioritySize - mPriorityInnerPadding, mMapImageSize + mPriorityInnerPadding);
            drawable.draw(canvas);
        }

        switch (priority) {
            case -2:
                if (status) {
                    mBitmapTaskCheckedVeryLow = newBitmap;
                } else {
                    mBitmapTaskUncheckedVeryLow = newBitmap;
                }
                break;
            case -1:
                if (status) {
                    mBitmapTaskCheckedLow = newBitmap;
                } else {
                    mBitmapTaskUncheckedLow = newBitmap;
                }
                break;
            case 1:
                if (status) {
                    mBitmapTaskCheckedHigh = newBitmap;
                } else {
                    mBitmapTaskUncheckedHigh = newBitmap;
                }
                break;
            case 2:
                if (status) {
                    mBitmapTaskCheckedVeryHigh = newBitmap;
                } else {
                    mBitmapTaskUncheckedVeryHigh = newBitmap;
                }
                break;
        }
        return newBitmap;
    }

    /**
     * Searches backwards from position down to 0 for an item whose id equals the task's parent id
     * and that starts today. This works because filterItems adds subtasks right after their
     * parent, so the parent lies above.
     */
    private boolean happensParentTaskToday(int position, Task task) {
        for (int i = position; i >= 0; i--) {
            if (mItems.get(i).getId().equals(task.getParentTaskId()) && mItems.get(i).getStartDay() == mJulianToday) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a placeholder row for a day without items. The background follows the same three-way
     * rule as item rows but decides "today" by start day alone; the title uses the time/location
     * color.
     */
    public RemoteViews getEmptyViewAt(int position) {
        RemoteViews views = new RemoteViews(mPackageName, R.layout.appwidget_layout_listitem_empty);

        BaseItem item = mItems.get(position);

        // Keeps a transparent spacer in the color box slot so the text lines up with regular rows.
        setColorBoxTransparent(views, item);
        if (mWidgetProperties.getColorListBackground() == mWidgetProperties.getColorBackgroundTodayList() && mDividerNotShownOrFullyOpaque) {
            views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", Color.TRANSPARENT);
        } else if (Color.alpha(mWidgetProperties.getColorBackgroundTodayList()) == 255 && mDividerNotShownOrFullyOpaque) {
            if (item.getStartDay() == mJulianToday) {
                views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
            } else {
                views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", Color.TRANSPARENT);
            }
        } else {
            if (item.getStartDay() == mJulianToday) {
                views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
            } else {
                views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorListBackground());
            }
        }

        if (mIsDayProWidget) {
            views.setInt(R.id.appwidget_listitem_text_title, "setTextColor", mFontColorDayProSidebarText);
        } else {
            views.setInt(R.id.appwidget_listitem_text_title, "setTextColor", mWidgetProperties.getColorTextTimeAndLocation());
        }
        views.setFloat(R.id.appwidget_listitem_text_title, "setTextSize", mFontSizeTitle);

        views.setTextViewText(R.id.appwidget_listitem_text_title, item.getEventTitleOrNoTitle(mContext));

        if (mSetIntents) {
            // Targets WidgetProvider directly with the list item action, carrying a type code and
            // the day's begin time.
            Intent fillInIntent = new Intent(mContext, WidgetProvider.class);
            fillInIntent.setAction("appwidget.factory.intent.action.list.item");

            Bundle bundle = new Bundle();
            bundle.putInt("appwidget.factory.intent.extra.item.edit.type", 12399712);
            bundle.putLong("appwidget.factory.intent.extra.item.begin.time", item.getBegin());
            fillInIntent.putExtras(bundle);
            views.setOnClickFillInIntent(R.id.appwidget_listitem, fillInIntent);
        }

        return views;
    }

    /**
     * Builds a header row; it returns null unless the item has flag 1, which addListHeaders sets
     * on every header it creates. The single-line layout gets its own header layout.
     */
    public RemoteViews getHeaderViewAt(int position) {
        RemoteViews views = null;
        if (mItems.get(position).isFlagBoolean1()) {
            BaseItem item = mItems.get(position);

            if (mWidgetProperties.getListLayout() == 0) {
                views = new RemoteViews(mPackageName, R.layout.appwidget_layout_listitem_header_single);
            } else {
                views = new RemoteViews(mPackageName, R.layout.appwidget_layout_listitem_header);
            }

            if (item == null) {
                return views;
            }

            // Indented headers get an invisible spacer as wide as the color box, painted with the
            // same background rule as the header itself.
            if (mWidgetProperties.isIndentHeader()) {
                Bitmap image = setColorBoxTransparent(views, item);
                if (image != null) {
                    views.setImageViewBitmap(R.id.appwidget_listitem_diver_padding_image, image);
                    views.setViewVisibility(R.id.appwidget_listitem_diver_padding_image, View.VISIBLE);
                    if (mWidgetProperties.getColorListBackground() == mWidgetProperties.getColorBackgroundTodayList() && mDividerNotShownOrFullyOpaque) {
                        views.setInt(R.id.appwidget_listitem_diver_padding_image, "setBackgroundColor", Color.TRANSPARENT);
                    } else if (Color.alpha(mWidgetProperties.getColorBackgroundTodayList()) == 255 && mDividerNotShownOrFullyOpaque) {
                        // Today's header is recognised by its title, which setHeaderItemDate sets
                        // to the today string.
                        if (item.getTitle().equals(mContext.getString(R.string.today)) && (mWidgetProperties.getWidgetType() != WidgetType.TASK || mWidgetProperties.getSortOrder() <= 1)) {
                            views.setInt(R.id.appwidget_listitem_diver_padding_image, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
                        } else {
                            views.setInt(R.id.appwidget_listitem_diver_padding_image, "setBackgroundColor", Color.TRANSPARENT);
                        }
                    } else {
                        if (item.getTitle().equals(mContext.getString(R.string.today)) && (mWidgetProperties.getWidgetType() != WidgetType.TASK || mWidgetProperties.getSortOrder() <= 1)) {
                            views.setInt(R.id.appwidget_listitem_diver_padding_image, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
                        } else {
                            views.setInt(R.id.appwidget_listitem_diver_padding_image, "setBackgroundColor", mWidgetProperties.getColorListBackground());
                        }
                    }
                } else {
                    views.setViewVisibility(R.id.appwidget_listitem_diver_padding_image, View.GONE);
                }
            } else {
                views.setViewVisibility(R.id.appwidget_listitem_image_color, View.GONE);
                views.setViewVisibility(R.id.appwidget_listitem_diver_padding_image, View.GONE);
            }

            if (mWidgetProperties.getColorListBackground() == mWidgetProperties.getColorBackgroundTodayList() && mDividerNotShownOrFullyOpaque) {
                views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", Color.TRANSPARENT);
                views.setInt(R.id.appwidget_layout_divider_padding_bottom, "setBackgroundColor", Color.TRANSPARENT);
            } else if (Color.alpha(mWidgetProperties.getColorBackgroundTodayList()) == 255 && mDividerNotShownOrFullyOpaque) {
                // The bottom divider padding takes the same background as the header so the two
                // read as one block.
                if (item.getTitle().equals(mContext.getString(R.string.today)) && (mWidgetProperties.getWidgetType() != WidgetType.TASK || mWidgetProperties.getSortOrder() <= 1)) {
                    views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
                    views.setInt(R.id.appwidget_layout_divider_padding_bottom, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
                } else {
                    views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", Color.TRANSPARENT);
                    views.setInt(R.id.appwidget_layout_divider_padding_bottom, "setBackgroundColor", Color.TRANSPARENT);
                }
            } else {
                if (item.getTitle().equals(mContext.getString(R.string.today)) && (mWidgetProperties.getWidgetType() != WidgetType.TASK || mWidgetProperties.getSortOrder() <= 1)) {
                    views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
                    views.setInt(R.id.appwidget_layout_divider_padding_bottom, "setBackgroundColor", mWidgetProperties.getColorBackgroundTodayList());
                } else {
                    views.setInt(R.id.appwidget_listitem_bg, "setBackgroundColor", mWidgetProperties.getColorListBackground());
                    views.setInt(R.id.appwidget_layout_divider_padding_bottom, "setBackgroundColor", mWidgetProperties.getColorListBackground());
                }
            }

            views.setInt(R.id.appwidget_listitem_text_big, "setTextColor", mWidgetProperties.getColorTextListHeader());
            views.setFloat(R.id.appwidget_listitem_text_big, "setTextSize", mFontSizeDayBig);

            views.setInt(R.id.appwidget_listitem_text_small, "setTextColor", mWidgetProperties.getColorTextListHeader());
            views.setFloat(R.id.appwidget_listitem_text_small, "setTextSize", mFontSizeDaySmall);

            views.setTextViewText(R.id.appwidget_listitem_text_big, item.getTitle());
            // Week numbers use the header's begin; headers with begin 0, which setHeaderItemDate
            // gives to today's header, fall back to the current week from mCalendarNow.
            if (mWidgetProperties.isShowWeekNumbers() && item.getDtstart() != Long.MAX_VALUE) {
                int weekNumber = mCalendarNow.get(Calendar.WEEK_OF_YEAR);
                if (item.getBegin() > 0) {
                    mCalendar.setTimeInMillis(item.getBegin());
                    weekNumber = mCalendar.get(Calendar.WEEK_OF_YEAR);
                }
                String weekNumberText = mContext.getString(R.string.agenda_weeknumber_short_format, weekNumber);
                views.setTextViewText(R.id.appwidget_listitem_text_small, !TextUtils.isEmpty(item.getDescription()) ? item.getDescription() + ",  " + weekNumberText : weekNumberText);
            } else {
                views.setTextViewText(R.id.appwidget_listitem_text_small, item.getDescription());
            }

            if (mWidgetProperties.getHeaderDivider()) {
                views.setViewVisibility(R.id.appwidget_layout_divider_padding_layout, View.VISIBLE);
                views.setViewVisibility(R.id.appwidget_layout_divider_padding_bottom, View.VISIBLE);

                views.setInt(R.id.appwidget_layout_divider_padding, "setBackgroundColor", mWidgetProperties.getColorDivider());
            } else {
                views.setViewVisibility(R.id.appwidget_layout_divider_padding_layout, View.GONE);
                views.setViewVisibility(R.id.appwidget_layout_divider_padding_bottom, View.GONE);
            }

            if (mSetIntents) {
                Bundle bundle = new Bundle();
                // Task widgets sorted by something other than date, and no-due-date headers, send
                // position 6; all other headers send 3.
                if (mWidgetProperties.getWidgetType() == WidgetType.TASK && mWidgetProperties.getSortOrder() > 1 || item.getDtstart() == Long.MAX_VALUE) {
                    bundle.putInt("appwidget.factory.intent.extra.viewpager.position", 6);
                } else {
                    bundle.putInt("appwidget.factory.intent.extra.viewpager.position", 3);
                }
                bundle.putLong("appwidget.factory.intent.extra.item.begin.time", item.getBegin());

                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(bundle);
                views.setOnClickFillInIntent(R.id.appwidget_listitem, fillInIntent);
            }

            if (mWidgetProperties.isShowHeaderAddButtons()) {
                if (mBitmapHeaderAdd != null) {
                    views.setImageViewBitmap(R.id.appwidget_layout_button_add_event_task_item, mBitmapHeaderAdd);
                    views.setViewVisibility(R.id.appwidget_layout_button_add_event_task_item, View.VISIBLE);
                }
                if (mSetIntents) {
                    Intent fillInIntent = new Intent(mContext, WidgetProvider.class);
                    fillInIntent.setAction("appwidget.factory.intent.action.list.item");

                    Bundle bundle = new Bundle();
                    // Task widgets and no-due-date headers send the task type code, task widgets
                    // also asking for all task lists; other headers send the event type code.
                    if (mWidgetProperties.getWidgetType() == WidgetType.TASK || item.getDtstart() == Long.MAX_VALUE) {
                        bundle.putInt("appwidget.factory.intent.extra.item.edit.type", 34672342);
                        if (mWidgetProperties.getWidgetType() == WidgetType.TASK) {
                            bundle.putBoolean("extra_show_all_tasklists", true);
                        }
                    } else {
                        bundle.putInt("appwidget.factory.intent.extra.item.edit.type", 12399712);
                    }
                    bundle.putLong("appwidget.factory.intent.extra.item.begin.time", item.getBegin());
                    fillInIntent.putExtras(bundle);
                    views.setOnClickFillInIntent(R.id.appwidget_layout_button_add_event_task_item, fillInIntent);
                }
            } else {
                views.setViewVisibility(R.id.appwidget_layout_button_add_event_task_item, View.GONE);
            }
        }

        return views;
    }

    /**
     * Builds a single-line row. getListItemViewAt must come first because it fills mTimes, which
     * the color box and time text read.
     */
    public RemoteViews getSingleLineViewAt(int position) {
        BaseItem item = mItems.get(position);
        final RemoteViews views = new RemoteViews(mPackageName, R.layout.appwidget_layout_listitem_single);

        getListItemViewAt(item, views, position);

        setColorBox(views, item);

        if (!item.isAllDay()) {
            // Timed items show mTimes[3] in the end time view when end times are on in agenda or
            // day widgets, else in the time view; all-day items hide both.
            if (mWidgetProperties.isListShowEndTime()
                    && (mWidgetProperties.getWidgetType() == WidgetType.AGENDA || mWidgetProperties.getWidgetType() == WidgetType.DAY)) {
                views.setTextViewText(R.id.appwidget_listitem_text_endtime, mTimes[3]);
                views.setViewVisibility(R.id.appwidget_listitem_text_endtime, View.VISIBLE);
                views.setViewVisibility(R.id.appwidget_listitem_text_time, View.GONE);
            } else {
                views.setTextViewText(R.id.appwidget_listitem_text_time, mTimes[3]);
                views.setViewVisibility(R.id.appwidget_listitem_text_time, View.VISIBLE);
                views.setViewVisibility(R.id.appwidget_listitem_text_endtime, View.GONE);
            }
        } else {
            views.setViewVisibility(R.id.appwidget_listitem_text_time, View.GONE);
            views.setViewVisibility(R.id.appwidget_listitem_text_endtime, View.GONE);
        }

        // DayPro replaces the time view with the overdue text for ended timed items or all-day
        // items ending before today, and hides it otherwise.
        if (mIsDayProWidget) {
            if ((item.getDtend() < mCalendarNow.getTimeInMillis() && !item.isAllDay())
                    || (item.getEndDay() < mJulianToday && item.isAllDay())) {
                views.setViewVisibility(R.id.appwidget_listitem_text_time, View.VISIBLE);
                views.setTextViewText(R.id.appwidget_listitem_text_time, mContext.getString(R.string.overdue));
            } else {
                views.setViewVisibility(R.id.appwidget_listitem_text_time, View.GONE);
            }
        }

        return views;
    }

    /**
     * Builds a double-line row from the shared parts plus the second line's time text.
     */
    public RemoteViews getDoubleLineViewAt(int position) {
        BaseItem item = mItems.get(position);
        final RemoteViews views = new RemoteViews(mPackageName, R.layout.appwidget_layout_listitem_double);

        getListItemViewAt(item, views, position);

        setColorBox(views, item);

        showPaddingAndDateText(views, item, false);

        return views;
    }

    /**
     * Builds the DayPro double-line row. The second line appears when a location or reminder is
     * shown or the item is past due; the title then gets one line, otherwise two.
     */
    public RemoteViews getDayProDoubleLineViewAt(int position) {
        BaseItem item = mItems.get(position);
        final RemoteViews views = new RemoteViews(mPackageName, R.layout.appwidget_layout_listitem_double_daypro);

        getListItemViewAt(item, views, position);

        setColorBox(views, item);

        // Timed items are past due once they ended before the refresh time; all-day items once
        // their end day is before today.
        boolean isPastDueTask = (item.getDtend() < mCalendarNow.getTimeInMillis() && !item.isAllDay()) || (item.getEndDay() < mJulianToday && item.isAllDay());
        if (!(TextUtils.isEmpty(item.getLocation()) || !mWidgetProperties.isListShowLocation())
                || (item.isHasReminders() && mWidgetProperties.isListShowReminder()) || isPastDueTask) {
            views.setViewVisibility(R.id.appwidget_listitem_text_reminder_layout, View.VISIBLE);
            views.setInt(R.id.appwidget_listitem_text_title, "setMaxLines", 1);
            if (isPastDueTask) {
                views.setTextViewText(R.id.appwidget_listitem_text_time, mContext.getString(R.string.overdue));
                views.setViewVisibility(R.id.appwidget_listitem_text_time, View.VISIBLE);
            } else {
                views.setTextViewText(R.id.appwidget_listitem_text_time, "");
            }
        } else {
            views.setViewVisibility(R.id.appwidget_listitem_text_reminder_layout, View.GONE);
            views.setInt(R.id.appwidget_listitem_text_title, "setMaxLines", 2);
        }

        return views;
    }

    /**
     * Builds a triple-line row; tripleLine changes how empty time lines are hidden.
     */
    public RemoteViews getTripleLineViewAt(int position) {
        BaseItem item = mItems.get(position);
        final RemoteViews views = new RemoteViews(mPackageName, R.layout.appwidget_layout_listitem_triple);

        getListItemViewAt(item, views, position);

        setColorBox(views, item);

        showPaddingAndDateText(views, item, true);

        return views;
    }

    /**
     * Sets the title line mode, the small padding and the time text of double and triple rows from
     * the item kind and mTimes[3].
     */
    private void showPaddingAndDateText(RemoteViews views, BaseItem item, boolean tripleLine) {
        views.setBoolean(R.id.appwidget_listitem_text_title, "setSingleLine", !mWidgetProperties.isShowFullTitle());

        if (mShowPaddingSmall) {
            views.setViewVisibility(R.id.appwidget_padding_view_small, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.appwidget_padding_view_small, View.GONE);
        }

        views.setViewVisibility(R.id.appwidget_listitem_text_reminder_layout, View.VISIBLE);
        views.setViewVisibility(R.id.appwidget_listitem_text_time, View.VISIBLE);
        // Dateless tasks that are top-level or whose parent is also dateless (flag 4) get a blank
        // time, except in task widgets sorted by sort order 2 or higher; triple rows then drop the
        // reminder line and show the small padding.
        if (item instanceof Task && item.getDtstart() == Long.MAX_VALUE && (!item.isFlagBoolean3() || item.isFlagBoolean4()) && (mWidgetProperties.getWidgetType() != WidgetType.TASK || mWidgetProperties.getSortOrder() < 2)) {
            views.setTextViewText(R.id.appwidget_listitem_text_time, "");
            if (tripleLine) {
                views.setViewVisibility(R.id.appwidget_listitem_text_reminder_layout, View.GONE);
                views.setViewVisibility(R.id.appwidget_padding_view_small, View.VISIBLE);
            }
        } else if (item instanceof Birthday) {
            views.setTextViewText(R.id.appwidget_listitem_text_time, item.getCollectionName());
        } else if (item.getDtstart() == Long.MAX_VALUE) {
            views.setTextViewText(R.id.appwidget_listitem_text_time, mContext.getString(R.string.no_due_date));
        } else {
            if (!TextUtils.isEmpty(mTimes[3])) {
                views.setTextViewText(R.id.appwidget_listitem_text_time, mTimes[3]);
            } else {
                views.setTextViewText(R.id.appwidget_listitem_text_time, "");
                // Empty time text with an indicator setting below 2 hides the line: GONE in triple
                // rows removes the space, INVISIBLE in double rows keeps the height.
                if (mAllDayIndicator < 2) {
                    if (tripleLine) {
                        views.setViewVisibility(R.id.appwidget_listitem_text_time, View.GONE);
                    } else {
                        views.setViewVisibility(R.id.appwidget_listitem_text_time, View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        RemoteViews loadingView = null;
        if (mWidgetProperties != null) {
            loadingView = new RemoteViews(mPackageName, R.layout.appwidget_layout_listitem_loading);

            if (mWidgetProperties.getWidgetType() == WidgetType.AGENDA || mWidgetProperties.getWidgetType() == WidgetType.TASK) {
                if ((mWidgetProperties.getColorListBackground() == mWidgetProperties.getColorBackgroundTodayList() ||
                        Color.alpha(mWidgetProperties.getColorBackgroundTodayList()) == 255)
                        && mDividerNotShownOrFullyOpaque) {
                    loadingView.setInt(R.id.appwidget_listitem_text_loading, "setBackgroundColor", Color.TRANSPARENT);
                } else {
                    loadingView.setInt(R.id.appwidget_listitem_text_loading, "setBackgroundColor", mWidgetProperties.getColorListBackground());
                }
            }

            loadingView.setInt(R.id.appwidget_listitem_text_loading, "setTextColor", mWidgetProperties.getColorTextListHeader());
        }

        return loadingView;
    }

    /**
     * Puts an invisible bitmap in the color box slot to reserve its space and returns it, or hides
     * the slot and returns null for box layout 0.
     */
    private Bitmap setColorBoxTransparent(RemoteViews views, BaseItem item) {
        if (mWidgetProperties.getColorBoxLayout() == 0) {
            views.setViewVisibility(R.id.appwidget_listitem_image_color, View.GONE);
        } else {
            int width = mColorImageSize;

            // Headers get a 2 px high spacer; placeholders are as tall as the title, at most the
            // box. Example: box 40, title 16 at density 2 gives 32, and triple rows 32 × 1.2 =
            // 38.4, stored as 38.
            int height = 2;
            if (item.getId().startsWith("fake_header_item")) {
                height = (int) Math.min(mColorImageSize, mFontSizeTitle * mDensity);
                if (mWidgetProperties.getListLayout() == 2) {
                    height *= 1.2f;
                }
            }

            if (mWidgetProperties.getColorBoxLayout() == 3) {
                // The bar layout uses the bar width, a quarter of the box but at least 3 dp.
                width = Math.max(mColorImageSize / 4, (int) (mDensity * 3));
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.appwidget_listitem_image_color, bitmap);
                views.setViewVisibility(R.id.appwidget_listitem_image_color, View.INVISIBLE);
            }
            return bitmap;
        }

        return null;
    }

    /**
     * DayPro rows always get the thin bar; others follow the box layout setting, where layout 0
     * still indents rows with flag 3.
     */
    private void setColorBox(RemoteViews views, BaseItem item) {
        if (mIsDayProWidget) {
            setSmallItemColorBarWithNoIndention(views, item);
        } else {
            switch (mWidgetProperties.getColorBoxLayout()) {
                case 0:
                    if (item.isFlagBoolean3()) {
                        setItemTransparentSubTask(views);
                    } else {
                        views.setViewVisibility(R.id.appwidget_listitem_image_color, View.GONE);
                    }
                    break;
                case 2:
                    setItemColorTimeBox(views, item, mTimes[0], mTimes[1], mTimes[2]);
                    break;
                case 1:
                    setItemColor(views, item);
                    break;
                case 5:
                    setEmoticonIfAvailable(views, item, mTimes[0], mTimes[1], mTimes[2]);
                    break;
                case 3:
                    setItemColorBar(views, item);
                    break;
                case 4:
                    setItemColorIndicatorBox(views, item);
                    break;
            }
        }
    }

    /**
     * Draws a transparent strip as wide as the subtask indent, 75 percent of it outside
     * single-line layouts, e.g. 18 becomes 13.
     */
    private void setItemTransparentSubTask(RemoteViews views) {
        Bitmap bitmap = null;
        int width = mPaddingSubTask;
        if (mWidgetProperties.getListLayout() != 0) {
            width *= 0.75f;
        }
        bitmap = Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            mColorImagePaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mColorImagePaint);

            views.setImageViewBitmap(R.id.appwidget_listitem_image_color, bitmap);
            views.setViewVisibility(R.id.appwidget_listitem_image_color, View.VISIBLE);
        }
    }

    /**
     * Fills the box with the item color. Rows with flag 3 get a transparent left strip of
     * mPaddingSubTask, so their bitmap needs ARGB_8888; RGB_565 has no alpha.
     */
    private void setItemColor(RemoteViews views, BaseItem item) {
        Bitmap.Config config = Bitmap.Config.RGB_565;
        int padding = 0;
        if (item.isFlagBoolean3()) {
            padding = mPaddingSubTask;
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap bitmap = Bitmap.createBitmap(mColorImageSize + padding, mColorImageSize, config);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);

            if (item instanceof Birthday) {
                // Birthdays can show a contact badge instead of the plain color, and the badge
                // sets its own click fill-in.
                if (mWidgetProperties.isColorBoxBirthdayBadge()) {
                    drawBirthdayBadge(views, canvas, (Birthday) item);
                } else {
                    mColorImagePaint.setColor(item.getColor());
                    canvas.drawRect(padding, 0, canvas.getWidth(), canvas.getHeight(), mColorImagePaint);
                    setListItemIntent(views, item, R.id.appwidget_listitem_image_color);
                }
            } else {
                mColorImagePaint.setColor(item.getColor());
                canvas.drawRect(padding, 0, canvas.getWidth(), canvas.getHeight(), mColorImagePaint);
                setListItemIntent(views, item, R.id.appwidget_listitem_image_color);
            }

            views.setImageViewBitmap(R.id.appwidget_listitem_image_color, bitmap);
            views.setViewVisibility(R.id.appwidget_listitem_image_color, View.VISIBLE);
        }
    }

    /**
     * Thin color bar, a quarter of the box side but at least 3 dp plus any subtask indent, e.g. a
     * 40 px box at density 2 gives 10 px.
     */
    private void setItemColorBar(RemoteViews views, BaseItem item) {
        Bitmap.Config config = Bitmap.Config.RGB_565;
        int padding = 0;
        if (item.isFlagBoolean3()) {
            padding = mPaddingSubTask;
            config = Bitmap.Config.ARGB_8888;
        }
        int width = Math.max(mColorImageSize / 4, (int) (mDensity * 3)) + padding;
        Bitmap bitmap = Bitmap.createBitmap(width, mColorImageSize, config);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            mColorImagePaint.setColor(item.getColor());
            canvas.drawRect(padding, 0, canvas.getWidth(), canvas.getHeight(), mColorImagePaint);

            views.setImageViewBitmap(R.id.appwidget_listitem_image_color, bitmap);
            views.setViewVisibility(R.id.appwidget_listitem_image_color, View.VISIBLE);
        }
    }

    /**
     * DayPro bar, a fifth of the box but at least 2 dp, without subtask indent; rows with flag 3
     * keep a blank invisible bar to hold the space.
     */
    private void setSmallItemColorBarWithNoIndention(RemoteViews views, BaseItem item) {
        Bitmap.Config config = Bitmap.Config.RGB_565;
        int width = Math.max(mColorImageSize / 5, (int) (mDensity * 2));
        Bitmap bitmap = Bitmap.createBitmap(width, mColorImageSize, config);
        if (bitmap != null) {
            if (!item.isFlagBoolean3()) {
                Canvas canvas = new Canvas(bitmap);
                mColorImagePaint.setColor(item.getColor());
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mColorImagePaint);

                views.setImageViewBitmap(R.id.appwidget_listitem_image_color, bitmap);
                views.setViewVisibility(R.id.appwidget_listitem_image_color, View.VISIBLE);
            } else {
                views.setImageViewBitmap(R.id.appwidget_listitem_image_color, bitmap);
                views.setViewVisibility(R.id.appwidget_listitem_image_color, View.INVISIBLE);
            }
        }
        views.setViewPadding(R.id.appwidget_listitem_image_color, mPaddingListItemLittle, mPaddingListItemLittle, 0, mPaddingListItemLittle);
        views.setViewPadding(R.id.appwidget_listitem_single_text_layout, mPaddingListItemLittle, 0, 0, 0);

        int emoticonRes = 0;
        // Emoticons are shown only for tasks and only when the DayPro emoticon setting is on.
        if (mWidgetProperties.isDayproShowEmoticon()) {
            if (item instanceof Task) {
                emoticonRes = ((Task) item).getEmoticon();
            }
        }

        if (emoticonRes != 0) {
            Bitmap emoticonBitmap = BitmapFactory.decodeResource(mContext.getResources(), emoticonRes);
            if (emoticonBitmap != null) {
                views.setViewVisibility(R.id.appwidget_listitem_emoticon, View.VISIBLE);
                views.setImageViewBitmap(R.id.appwidget_listitem_emoticon, emoticonBitmap);
            }
        } else {
            views.setViewVisibility(R.id.appwidget_listitem_emoticon, View.GONE);
        }
    }

    /**
     * Fills the box with the item color and writes how many days remain until the item's end day.
     * Rows with flag 3 or a null item get a blank invisible box.
     */
    private void setItemColorIndicatorBox(RemoteViews views, BaseItem item) {
        Bitmap.Config config = Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(mColorImageSize, mColorImageSize, config);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            if (item == null || item.isFlagBoolean3()) {
                views.setImageViewBitmap(R.id.appwidget_listitem_image_color, bitmap);
                views.setViewVisibility(R.id.appwidget_listitem_image_color, View.INVISIBLE);

            } else {
                mColorImagePaint.setColor(item.getColor());
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mColorImagePaint);

                boolean invertTextColor = mEventTextColorAlwaysBlack || (mAdjustColorBoxTextColor && !item.getTextColorOnColoredBgIsWhite());
                // Counts toward the end day; dateless items get Integer.MAX_VALUE so no text is
                // drawn.
                int daysAhead = item.getEndDay() - mJulianToday;
                if (item.getDtstart() == Long.MAX_VALUE) {
                    daysAhead = Integer.MAX_VALUE;
                }

                // Text appears only when the box exceeds 14 dp. Counts below -99 show "-99",
                // negative counts show as is, 0 draws the today arrow, counts above 99 show ">99"
                // and others "+N"; right-to-left layouts use localized digits without the ">"
                // sign.
                if (mColorImageSize > 14 * mDensity) {
                    String string = null;
                    if (daysAhead < -99) {
                        string = mRightToLeftLayout ? Util.getLanguageSpecificDigit(-99) : "-99";
                    } else if (daysAhead < 0) {
                        string = mRightToLeftLayout ? Util.getLanguageSpecificDigit(daysAhead) : Integer.toString(daysAhead);
                    } else if (daysAhead == 0) {
                        int left = (canvas.getWidth() / 2) - (mBitmapTodayWhite.getWidth() / 2);
                        int top = (canvas.getHeight() / 2) - (mBitmapTodayWhite.getHeight() / 2);
                        canvas.drawBitmap(invertTextColor ? mBitmapTodayBlack : mBitmapTodayWhite, left, top, mBigTextPaint);
                    } else if (daysAhead != Integer.MAX_VALUE) {
                        if (daysAhead > 99) {
                            string = mRightToLeftLayout ? Util.getLanguageSpecificDigit(99) : ">99";
                        } else {
                            string = "+" + (mRightToLeftLayout ? Util.getLanguageSpecificDigit(daysAhead) : Integer.toString(daysAhead));
                        }
                    }

                    if (string != null) {
                        mBigTextPaint.getTextBounds(string, 0, string.length(), mRect);
                        float heightBigText = mRect.height();
                        float widthBigText = mRect.width();

                        // Centers the text with margins. Example: box 40, text bounds 16 by 11,
                        // margin 2: width 22, height 16, x 2 + 9 = 11, baseline 16 - 2 + 12 = 26.
                        int heightText = (int) heightBigText + 1 + mTextMargin * 2;
                        int widthText = (int) (widthBigText + mTextMargin) + mTextMargin * 2;

                        float xPos = mTextMargin + (mColorImageSize - widthText) / 2f;
                        float yPos = heightText - mTextMargin + (mColorImageSize - heightText) / 2f;

                        if (invertTextColor) {
                            mBigTextPaint.setColor(Color.BLACK);
                        } else {
                            mBigTextPaint.setColor(Color.WHITE);
                        }

                        canvas.drawText(string, xPos, yPos, mBigTextPaint);
                    }
                }

                views.setImageViewBitmap(R.id.appwidget_listitem_image_color, bitmap);
                views.setViewVisibility(R.id.appwidget_listitem_image_color, View.VISIBLE);
            }
        }
    }

    /**
     * Draws the item color plus a time, a cake, a badge or an overdue icon. Subtask rows are
     * shifted right by the indent and use ARGB_8888 for the transparent strip.
     */
    private void setItemColorTimeBox(RemoteViews views, BaseItem item, String firstLine, String secondLine, String thirdLine) {
        Bitmap.Config config = Bitmap.Config.RGB_565;
        int padding = 0;
        if (item.isFlagBoolean3()) {
            padding = mPaddingSubTask;
            config = Bitmap.Config.ARGB_8888;
        }

        // Despite its name, this is true for every item with a start date, i.e. dtstart not
        // Long.MAX_VALUE.
        boolean overdue = item.getDtstart() != Long.MAX_VALUE;
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(mColorImageSize + padding, mColorImageSize, config);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            mColorImagePaint.setColor(item.getColor());
            canvas.drawRect(padding, 0, canvas.getWidth(), canvas.getHeight(), mColorImagePaint);

            boolean invertTextColor = mEventTextColorAlwaysBlack || (mAdjustColorBoxTextColor && !item.getTextColorOnColoredBgIsWhite());

            if (item instanceof Birthday) {
                if (mWidgetProperties.isColorBoxBirthdayBadge()) {
                    drawBirthdayBadge(views, canvas, (Birthday) item);
                } else {
                    int left = (canvas.getWidth() / 2) - (mBitmapCakeWhite.getWidth() / 2);
                    int top = (canvas.getHeight() / 2) - (mBitmapCakeWhite.getHeight() / 2);
                    canvas.drawBitmap(invertTextColor ? mBitmapCakeBlack : mBitmapCakeWhite, left, top, mBigTextPaint);
                    setListItemIntent(views, item, R.id.appwidget_listitem_image_color);
                }
            } else if (overdue && mColorImageSize > 14 * mDensity) {
                if (!TextUtils.isEmpty(firstLine) || !TextUtils.isEmpty(secondLine)) {
                    mBigTextPaint.getTextBounds(firstLine, 0, firstLine.length(), mRect);
                    float heightBigText = mRect.height();
                    float widthBigText = mRect.width();

                    mSmallTextPaint.getTextBounds(secondLine, 0, secondLine.length(), mRect);
                    float heightSmallText = mRect.height();
                    float widthSmallText = mRect.width();

                    mAmPmTextPaint.getTextBounds(thirdLine, 0, thirdLine.length(), mRect);

                    // Big first line at left, small second line to its right aligned near the top,
                    // third line on the first line's baseline. Example: box 40, margin 2, bounds
                    // 14 by 11 and 12 by 6: width 32, height 16, x 6 and 22, baselines 26 and 20.
                    int widthText = (int) (widthSmallText + widthBigText + mTextMargin) + mTextMargin * 2;
                    int heightText = (int) heightBigText + 1 + mTextMargin * 2;

                    float xPos = padding + mTextMargin + (float) ((mColorImageSize - widthText) / 2.0);
                    float xPos2 = padding + mTextMargin + widthBigText + mTextMargin + (float) ((mColorImageSize - widthText) / 2.0);

                    float yPos1 = heightText - mTextMargin + (float) ((mColorImageSize - heightText) / 2.0);
                    float yPos2 = heightSmallText + mTextMargin + (float) ((mColorImageSize - heightText) / 2.0);

                    if (invertTextColor) {
                        mBigTextPaint.setColor(Color.BLACK);
                        mSmallTextPaint.setColor(Color.BLACK);
                        mAmPmTextPaint.setColor(Color.BLACK);
                    } else {
                        mBigTextPaint.setColor(Color.WHITE);
                        mSmallTextPaint.setColor(Color.WHITE);
                        mAmPmTextPaint.setColor(Color.WHITE);
                    }

                    canvas.drawText(firstLine, xPos, yPos1, mBigTextPaint);
                    canvas.drawText(secondLine, xPos2, yPos2, mSmallTextPaint); // Minutes.
                    canvas.drawText(thirdLine, xPos2, yPos1, mAmPmTextPaint); // am/pm.

                    setListItemIntent(views, item, R.id.appwidget_listitem_image_color);
                } else {
                    // The icon is centered on the colored area by adding half the subtask indent.
                    int left = (canvas.getWidth() / 2) - (mBitmapTaskOverdueWhite.getWidth() / 2) + padding / 2;
                    int top = (canvas.getHeight() / 2) - (mBitmapTaskOverdueWhite.getHeight() / 2);
                    canvas.drawBitmap(invertTextColor ? mBitmapTaskOverdueBlack : mBitmapTaskOverdueWhite, left, top, mBigTextPaint);
                    setListItemIntent(views, item, R.id.appwidget_listitem_image_color);
                }
            }

            views.setImageViewBitmap(R.id.appwidget_listitem_image_color, bitmap);
            views.setViewVisibility(R.id.appwidget_listitem_image_color, View.VISIBLE);
        }
    }

    /**
     * Draws the Event or Task emoticon scaled to the box, after the subtask indent; items without
     * one fall back to the time box.
     */
    private void setEmoticonIfAvailable(RemoteViews views, BaseItem item, String firstLine, String secondLine, String thirdLine) {
        int emoticonRes = 0;
        if (item instanceof Event) {
            emoticonRes = ((Event) item).getEmoticon();
        } else if (item instanceof Task) {
            emoticonRes = ((Task) item).getEmoticon();
        }

        if (emoticonRes != 0) {
            Drawable drawable = ContextCompat.getDrawable(mContext, emoticonRes);
            if (drawable != null) {
                int padding = 0;
                if (item.isFlagBoolean3()) {
                    padding = mPaddingSubTask;
                }

                drawable.setBounds(padding, 0, padding + mColorImageSize, mColorImageSize);

                Bitmap bitmap = Bitmap.createBitmap(padding + mColorImageSize, mColorImageSize, Bitmap.Config.ARGB_8888);
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    drawable.draw(canvas);
                    views.setImageViewBitmap(R.id.appwidget_listitem_image_color, bitmap);
                }
            }
            views.setViewVisibility(R.id.appwidget_listitem_image_color, View.VISIBLE);
            setListItemIntent(views, item, R.id.appwidget_listitem_image_color);
        } else {
            setItemColorTimeBox(views, item, firstLine, secondLine, thirdLine);
        }
    }

    /**
     * Draws the contact photo when the permission is granted and a thumbnail URI exists, else the
     * anonymous picture, then an arrow in the bottom-right third; a 60 px canvas gets the arrow at
     * 40,40. The click opens the contact's lookup URI.
     */
    private void drawContactBadge(RemoteViews views, Canvas canvas, LinkedContact contact) {
        if (contact != null) {
            if (mHasContactsPermission && !TextUtils.isEmpty(contact.getPhotoThumbUri())) {
                Bitmap contactImage = contact.loadContactImage(mContext, false);
                if (contactImage != null) {
                    canvas.drawBitmap(contactImage, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), mBigTextPaint);
                }
            } else if (mBitmapBirthdayAnon != null) {
                canvas.drawBitmap(mBitmapBirthdayAnon, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), mBigTextPaint);
            }

            if (mBitmapLinkedContactOverlayArrow != null) {
                int left = canvas.getWidth() - canvas.getWidth() / 3;
                int top = canvas.getHeight() - canvas.getHeight() / 3;
                mBitmapLinkedContactOverlayArrow.setBounds(left, top, canvas.getWidth(), canvas.getHeight());
                mBitmapLinkedContactOverlayArrow.draw(canvas);
            }

            if (mSetIntents) {
                Uri uri = ContactsContract.Contacts.getLookupUri(contact.getContactId(), contact.getLookUp());
                if (uri != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appwidget.factory.intent.extra.birthday.contact.info", uri.toString());

                    Intent fillInIntent = new Intent();
                    fillInIntent.putExtras(bundle);
                    views.setOnClickFillInIntent(R.id.appwidget_listitem_linked_contact_badge, fillInIntent);
                }
            }
        }
    }

    /**
     * Same badge drawing as drawContactBadge, but using the birthday's own contact id and lookup
     * key, and the click goes on the color box.
     */
    private void drawBirthdayBadge(RemoteViews views, Canvas canvas, Birthday item) {
        if (mHasContactsPermission && item.getLinkedContact() != null && !TextUtils.isEmpty(item.getLinkedContact().getPhotoThumbUri())) {
            Bitmap contactImage = item.getLinkedContact().loadContactImage(mContext, false);
            if (contactImage != null) {
                canvas.drawBitmap(contactImage, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), mBigTextPaint);
            }
        } else {
            if (mBitmapBirthdayAnon != null) {
                canvas.drawBitmap(mBitmapBirthdayAnon, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), mBigTextPaint);
            }
        }

        if (mBitmapBirthdayOverlayArrow != null) {
            int left = canvas.getWidth() - canvas.getWidth() / 3;
            int top = canvas.getHeight() - canvas.getHeight() / 3;
            mBitmapBirthdayOverlayArrow.setBounds(left, top, canvas.getWidth(), canvas.getHeight());
            mBitmapBirthdayOverlayArrow.draw(canvas);
        }

        if (mSetIntents) {
            Uri uri = ContactsContract.Contacts.getLookupUri(item.contactId, item.lookupKey);
            if (uri != null) {
                Bundle bundle = new Bundle();
                bundle.putString("appwidget.factory.intent.extra.birthday.contact.info", uri.toString());

                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(bundle);
                views.setOnClickFillInIntent(R.id.appwidget_listitem_image_color, fillInIntent);
            }
        }
    }

    /**
     * Filters a raw list into display order, sets the row flags on tasks and adds subtasks after
     * their parent. The calling identity is cleared for the whole run, covering the subtask
     * queries, and restored at the end. Items are mutated in place.
     */
    protected ArrayList<BaseItem> filterItems(ArrayList<BaseItem> itemList, int skipMultiDayEventMode, boolean showSubtasks, long currentTime, boolean showAllDayToday, int julianToday, boolean hideMultiDayEventsFromLastDay) {
        long token = Binder.clearCallingIdentity();

        ArrayList<BaseItem> filteredItems = new ArrayList<>();
        if (itemList != null && itemList.size() > 0) {
            for (BaseItem item : itemList) {
                // Java precedence makes this three alternatives: the multi-day rule, the last-day
                // rule and the all-day-today rule. Multi-day modes, for duplicates of items
                // spanning days: 0 drops all, 1 keeps the last-day copy, 2 keeps today's copy, 4
                // keeps both; -1 or 3 skip nothing.
                if (skipMultiDayEventMode >= 0 && skipMultiDayEventMode != 3 && item.getMultiDayOriginalStartDay() != item.getEndDay() && (
                        ((skipMultiDayEventMode == 0) && item.isMultiDayDuplicate())
                                || ((skipMultiDayEventMode == 1) && item.isMultiDayDuplicate() && item.getStartDay() != item.getEndDay())
                                || ((skipMultiDayEventMode == 2) && item.isMultiDayDuplicate() && item.getStartDay() != julianToday)
                                || ((skipMultiDayEventMode == 4) && item.isMultiDayDuplicate() && item.getStartDay() != julianToday && item.getStartDay() != item.getEndDay()))
                        || hideMultiDayEventsFromLastDay && item.isMultiDayDuplicate() && (item.getStartDay() - 1) == item.getMultiDayOriginalStartDay() && item.getEndMinute() < item.getMultiDayOriginalStartMinute()
                        || showAllDayToday && item.isAllDay()
                        && ((item instanceof Event && item.getStartDay() == julianToday) ||
                        (item instanceof Task && item.getStartDay() <= julianToday && (!mWidgetProperties.isShowOverdueTasks() || ((Task) item).isStatus())) ||
                        (item instanceof Birthday && item.getStartDay() == julianToday))) {
                    continue;
                }

                int eventVisibility = mWidgetProperties.getEventVisibility();
                // Visibility 1 drops items that ended, 2 drops items that started. Task widgets
                // apply it to every item except placeholders; agenda and day widgets only to timed
                // events and timed tasks not moved to today.
                if (eventVisibility > 0 && !item.getId().startsWith("fake_header_item")
                        && (mWidgetProperties.getWidgetType() == WidgetType.TASK ?
                        (eventVisibility == 1 && item.getEnd() < currentTime) ||
                                (eventVisibility == 2 && item.getBegin() < currentTime) :
                        ((mWidgetProperties.getWidgetType() == WidgetType.AGENDA || mWidgetProperties.getWidgetType() == WidgetType.DAY) && ((item instanceof Task && !item.isAllDay() && !((Task) item).isMovedToToday()) || item instanceof Event && !item.isAllDay()) &&
                                (((eventVisibility == 1 && item.getEnd() < currentTime) ||
                                        (eventVisibility == 2 && item.getBegin() < currentTime)))))) {
                    continue;
                }

                if (item instanceof Task) {
                    Task task = (Task) item;

                    // Each task that passes gets flag 1, flag 2 from its status and flag 3 from
                    // its extra subtask state.
                    item.setFlagBoolean1(true);
                    item.setFlagBoolean2(task.isStatus());
                    item.setFlagBoolean3(task.isExtraSubtask());
                }
                filteredItems.add(item);

                if (showSubtasks && item.isFlagBoolean1()) {
                    Task task = (Task) item;
                    ArrayList<Task> subtasks = task.getSubTasks(mContext);

                    if (subtasks != null) {
                        for (int sub = 0; sub < subtasks.size(); sub++) {
                            Task subTask = subtasks.get(sub);

                            // Subtasks are dropped by the same all-day and visibility rules, by
                            // the hide completed setting, and visibility only applies to dated
                            // ones.
                            if ((showAllDayToday && subTask.isAllDay() && subTask.getStartDay() <= julianToday && (!mWidgetProperties.isShowOverdueTasks() || subTask.isStatus())) ||
                                    (mWidgetProperties.isHideCompletedTasks() && subTask.isStatus()) ||
                                    (eventVisibility > 0 && subTask.getDtstart() != Long.MAX_VALUE &&
                                            (((eventVisibility == 1) && subTask.getEnd() < currentTime) ||
                                                    ((eventVisibility == 2) && subTask.getBegin() < currentTime)))) {
                                continue;
                            }
                            subTask.setFlagBoolean1(true);
                            subTask.setFlagBoolean2(subTask.isStatus());
                            // Subtasks get flag 3, flag 4 when the parent is dateless, and their
                            // parent id as string 1.
                            subTask.setFlagBoolean3(true);
                            subTask.setFlagBoolean4(item.getDtstart() == Long.MAX_VALUE);
                            subTask.setFlagString1(subTask.getParentTaskId());
                            filteredItems.add(subTask);
                        }
                    }
                }
            }
        }

        Binder.restoreCallingIdentity(token);
        return filteredItems;
    }

    /**
     * Scans title, description and location of each item for phone numbers and email addresses. It
     * returns early for a null or empty list, or when neither the call button (with calling
     * available) nor the email button is on. Results are stored only when the helper returns
     * exactly two arrays.
     */
    protected void parsePhoneNumbersAndEmailAddresses(ArrayList<BaseItem> items) {
        if (items == null || !(mWidgetProperties.isListShowPhoneButton() && mCanMakePhoneCalls) && !mWidgetProperties.isListShowEmailButton() || items.size() <= 0) {
            return;
        }

        for (BaseItem item : items) {
            String textToCheckMail = "";
            if (item.getTitle() != null) {
                textToCheckMail += " " + item.getTitle();
            }
            if (item.getDescription() != null) {
                textToCheckMail += " " + item.getDescription();
            }
            if (item.getLocation() != null) {
                textToCheckMail += " " + item.getLocation();
            }
            if (!TextUtils.isEmpty(textToCheckMail)) {
                String[][] numbersAndEmails = Util.getPhoneNumbersAndEmailsFromText(mContext, textToCheckMail, mWidgetProperties.isListShowPhoneButton() && mCanMakePhoneCalls, mWidgetProperties.isListShowEmailButton());
                if (numbersAndEmails != null && numbersAndEmails.length == 2) {
                    item.setPhoneNumbers(numbersAndEmails[0]);
                    item.setEmailAddresses(numbersAndEmails[1]);
                }
            }
        }
    }

    /**
     * Inserts a header before the first item of each group. Example: items A on day 5 and B on day
     * 6 become H5, A, H6, B: inserting at i moves the item to i + 1, where it matches the new key
     * and adds nothing.
     */
    protected void addListHeaders(ArrayList<BaseItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }

        Calendar cal = Calendar.getInstance();

        long header = Long.MIN_VALUE;
        long newHeader;
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            // Subtasks never start a group, so they stay under their parent's header.
            if (item instanceof Task && ((Task) item).isExtraSubtask()) {
                continue;
            }
            if (mWidgetProperties.getWidgetType() == WidgetType.TASK) {
                switch (mWidgetProperties.getSortOrder()) {
                    case 0:
                    case 1:
                        newHeader = item.getStartDay();
                        break;
                    case 3:
                    case 4:
                        String title = item.getTitle();
                        // Alphabetical sorts group by Character.getNumericValue of the upper-cased
                        // first letter, e.g. "a" and "A" both give 10; empty titles use 1000.
                        newHeader = TextUtils.isEmpty(title) ? 1000L : Character.getNumericValue(title.toUpperCase(Locale.US).charAt(0));
                        break;
                    case 2:
                    case 5:
                        newHeader = (item instanceof Task) ? ((Task) item).getPriority() : -1;
                        break;
                    default:
                        // Other sort orders give Long.MIN_VALUE, equal to the initial key, so no
                        // header is inserted at all.
                        newHeader = Long.MIN_VALUE;
                        break;
                }
            } else {
                newHeader = item.getStartDay();
            }
            if (newHeader != header) {
                // The calendar zone matches how the item's time is read: UTC for all-day, the
                // item's zone for fake times, else default; setHeaderItemDate reads the weekday
                // from it.
                if (item.isAllDay()) {
                    cal.setTimeZone(TimeZone.getTimeZone(Time.TIMEZONE_UTC));
                } else {
                    cal.setTimeZone(item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault());
                }
                cal.setTimeInMillis(item.getBegin());

                Task headerItem = new Task();
                headerItem.setId("appwidget.listitem.header.id:367482329");
                headerItem.setAllDay(item.isAllDay());

                if (mWidgetProperties.getWidgetType() == WidgetType.TASK) {
                    switch (mWidgetProperties.getSortOrder()) {
                        case 0:
                        case 1:
                            setHeaderItemDate(item, headerItem, cal, mJulianToday);
                            break;
                        case 3:
                        case 4:
                            headerItem.setTitle(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle().toUpperCase(Locale.getDefault()).substring(0, 1));
                            break;
                        case 2:
                        case 5:
                            if (item instanceof Task) {
                                headerItem.setTitle(mContext.getString(EventUtil.getPriorityString(((Task) item).getPriority())));
                            }
                            break;
                    }
                } else {
                    setHeaderItemDate(item, headerItem, cal, mJulianToday);
                }
                headerItem.setFlagBoolean1(true);
                items.add(Math.min(i, items.size()), headerItem);

                header = newHeader;
            }
        }
    }

    /**
     * Today's header gets begin 0 and the today title; tomorrow's keeps the item's begin. Dateless
     * items get begin 0, the no due date title and dtstart Long.MAX_VALUE; others get the
     * month-day title and the weekday as description.
     */
    private void setHeaderItemDate(BaseItem item, Task headerItem, Calendar cal, int julianToday) {
        if (item.getStartDay() == julianToday) {
            headerItem.setBegin(0L);
            headerItem.setTitle(mContext.getString(R.string.today));
        } else if (item.getStartDay() == julianToday + 1) {
            headerItem.setBegin(item.getBegin());
            headerItem.setTitle(mContext.getString(R.string.tomorrow));
        } else {
            if (item.getDtstart() == Long.MAX_VALUE) {
                headerItem.setBegin(0L);
                headerItem.setTitle(mContext.getString(R.string.no_due_date));
                headerItem.setDtstart(Long.MAX_VALUE);
            } else {
                headerItem.setBegin(item.getBegin());
                String displayText = DateTimeUtil.formatMonthDay(mContext, item.getBegin(), item.isAllDay() ? TimeZone.getTimeZone(Time.TIMEZONE_UTC) : (item.getFakeTimes() ? TimeZone.getTimeZone(item.getTimeZone()) : TimeZone.getDefault()), mCurrentYear, false);
                String dayText = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                headerItem.setTitle(displayText);
                headerItem.setDescription(dayText);
            }
        }
    }
}
