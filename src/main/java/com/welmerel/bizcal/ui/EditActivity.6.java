package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.languageparsing.LanguageParser;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.dialogs.ColorPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.IconTextView;
import com.welmerel.bizcal.view.ObservableScrollView;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the event edit screen: a toolbar with done, voice and delete actions over a header tinted
 * with the event color, plus a calendar spinner that slides into the toolbar while the form
 * scrolls.
 */
@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements TimeZonePickerDialog.OnTimeZoneSetListener,
        DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback, TitleAutoCompletionAdapter.ContactActionListener,
        Observer<List<User>>, OnUserAddedListener, AdListenerCallback, View.OnClickListener {

    private IconImageButton mActionBarDeleteButton;
    private IconImageButton mActionBarVoiceInputButton;
    private IconTextView mActionBarDoneButton;
    private View mCalendarLayoutBackground;
    private LinearLayout mCalendarSpinner;
    private RelativeLayout mCalendarLayout;
    private LinearLayout mCalendarSpinnerStyle;
    private IconTextView mCalendarSpinnerTitle;
    private IconTextView mCalendarSpinnerSubTitle;
    private IconImageButton mEventColor;
    private boolean mRightToLeftLayout;
    private float mPaddingLeftContent;
    private float mPaddingDiff;
    private float mSpinnerMarginLeftPortrait;
    private float mDoneWidth;
    private ObservableScrollView mScrollView;
    private int mActionbarHeight;
    private CheckBox mEventTemplateCheckbox;

    private View mScrollViewPlaceHolder;
    private RelativeLayout.LayoutParams mParamsSpinner;
    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private boolean iconIsGone;

    private BaseItem mEvent;
    private BaseCollection mSelectedCollection;

    private boolean mDirectEditing;

    private Drawable mDrawableClearBlack;
    private Drawable mDrawableClearWhite;
    private boolean mBaseCollectionTextColorAlwaysBlack;
    private boolean mAdjustEventTextColor;
    private int[] mEventColors;
    private int[] mTmpCustomColors;

    /**
     * Shared by done and discard; only the view with id actionbar_done passes true to finish, so
     * any other view using this listener leaves without saving.
     */
    private View.OnClickListener mDoneDiscardListener = view -> finish(view.getId() == R.id.actionbar_done, BaseUtil.getAttendeeAccessModeFromBaseItem(EditActivity.this, mEvent));

    private View.OnClickListener mVoiceInputListener = view -> startVoiceRecognitionActivity();

    @SuppressLint("NewApi")
    private void setupActionBar() {
        LayoutInflater layoutInflater = LayoutInflater.from(mToolbar.getContext());
        View actionBarFrameLayout = layoutInflater.inflate(R.layout.activity_editevent_actionbar, mToolbar, false);

        mActionBarDoneButton = (IconTextView) actionBarFrameLayout.findViewById(R.id.actionbar_done);
        mActionBarDoneButton.setOnClickListener(mDoneDiscardListener);

        if (mRightToLeftLayout) {
            actionBarFrameLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mToolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        boolean isVoiceInputAvailable = LanguageParser.isSupportedVoiceInputLanguage() && LanguageParser.isVoiceInputAvailable(this);

        mActionBarVoiceInputButton = (IconImageButton) actionBarFrameLayout.findViewById(R.id.actionbar_voice_input);
        if (isVoiceInputAvailable) {
            Util.setTooltipText(mActionBarVoiceInputButton, mActionBarVoiceInputButton.getContentDescription());

            // set the correct icon color
            if (mBaseCollectionTextColorAlwaysBlack || mAdjustEventTextColor)
                mActionBarVoiceInputButton.setIconColor(getResources().getColor(R.color.color_micro_dark));
            else
                mActionBarVoiceInputButton.setIconColor(getResources().getColor(R.color.color_micro_light));

            mActionBarVoiceInputButton.setOnClickListener(mVoiceInputListener);
        } else
            mActionBarVoiceInputButton.setVisibility(View.GONE);

        mActionBarDeleteButton = (IconImageButton) actionBarFrameLayout.findViewById(R.id.actionbar_delete);
        if (mDirectEditing) {
            Util.setTooltipText(mActionBarDeleteButton, mActionBarDeleteButton.getContentDescription());

            // set the correct icon color
            if (mBaseCollectionTextColorAlwaysBlack || mAdjustEventTextColor)
                mActionBarDeleteButton.setIconColor(getResources().getColor(R.color.color_micro_dark));
            else
                mActionBarDeleteButton.setIconColor(getResources().getColor(R.color.color_micro_light));

            mActionBarDeleteButton.setOnClickListener(mDeleteListener);
        } else
            mActionBarDeleteButton.setVisibility(View.GONE);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_clear_24dp);
        Util.colorizeDrawable(drawable, Color.BLACK);
        mDrawableClearBlack = drawable;

        // Loaded a second time rather than reusing the black one, so each color has its own
        // drawable object for updateToolbarContentColor to swap between.
        drawable = ContextCompat.getDrawable(this, R.drawable.ic_clear_24dp);
        Util.colorizeDrawable(drawable, Color.WHITE);
        mDrawableClearWhite = drawable;

        if (mBaseCollectionTextColorAlwaysBlack || mAdjustEventTextColor)
            mToolbar.setNavigationIcon(mDrawableClearBlack);
        else
            mToolbar.setNavigationIcon(mDrawableClearWhite);

        mToolbar.setNavigationContentDescription(R.string.cancel);

        mToolbar.setTitle(null);

        mToolbar.addView(actionBarFrameLayout);
        mToolbar.setBackgroundColor(Color.TRANSPARENT);

        mCalendarLayoutBackground.setBackgroundColor(mEvent.getColor());

        getWindow().setStatusBarColor(ThemeUtil.getDarkerLighterColor(mEvent.getColor(), true));
        ThemeUtil.updateStatusBarIconColor(this, ThemeUtil.getDarkerLighterColor(mEvent.getColor(), true));

        // Calendar spinner views, animated while scrolling
        mCalendarSpinner = (LinearLayout) findViewById(R.id.editevent_calendar_spinner);
        mCalendarSpinnerStyle = (LinearLayout) findViewById(R.id.editevent_calendar_spinner_style);
        mCalendarSpinnerTitle = (IconTextView) findViewById(R.id.editevent_calendar_spinner_title);
        mCalendarSpinnerSubTitle = (IconTextView) findViewById(R.id.editevent_calendar_spinner_subtitle);
        mEventColor = (IconImageButton) findViewById(R.id.editevent_event_color);

        // Fix layouting on RTL devices
        if (mRightToLeftLayout) {
            mCalendarLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mCalendarSpinnerStyle.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // Calculate actionbar dimensions
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        mActionbarHeight = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();

        Resources r = getResources();
        float density = r.getDisplayMetrics().density;

        // Calculate padding of the spinner
        float paddingSpinner = r.getDimension(R.dimen.keyline_left_inner);
        mPaddingLeftContent = r.getDimension(R.dimen.editevent_bodymargin);

        // At full scroll (rel = 1) the spinner's start padding becomes paddingSpinner -
        // mActionbarHeight, and its translation of mActionbarHeight brings the text start back to
        // paddingSpinner.
        mPaddingDiff = paddingSpinner - mActionbarHeight - mPaddingLeftContent;

        // Calculate the offset of the spinner to the left in portrait mode
        mSpinnerMarginLeftPortrait = paddingSpinner - mPaddingLeftContent;

        // Must match the done button's text size and typeface, or the measured width below drifts
        // from the button's real width.
        Paint paint = new Paint();
        paint.setTextSize(15 * r.getDisplayMetrics().scaledDensity);
        paint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        // Calculate the "Save" button width
        float paddingImageButtonLeft = 8 * density;
        float iconWidth = 24 * density + paddingImageButtonLeft;
        float textWidth = paint.measureText(getString(R.string.save_actionbar).toUpperCase(Locale.getDefault()));
        float margin = r.getDimension(R.dimen.keyline) * 2;
        // Extra room for the optional voice (4.5 x 8dp = 36dp) and delete (7 x 8dp = 56dp)
        // buttons, so the spinner's end margin clears them when it reaches the toolbar.
        float microWidth = isVoiceInputAvailable ? 4.5f * paddingImageButtonLeft : 0;
        float deleteWidth = mDirectEditing ? 7 * paddingImageButtonLeft : 0;

        mDoneWidth = iconWidth + textWidth + margin + microWidth + deleteWidth;

        if (r.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mParamsSpinner = (RelativeLayout.LayoutParams) mCalendarSpinner.getLayoutParams();

            // Animation to animate in the event color button
            mAnimationIn = AnimationUtils.loadAnimation(this, R.anim.imageview_in);
            mAnimationOut = AnimationUtils.loadAnimation(this, R.anim.imageview_out);

            mAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mEventColor.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // The header is two toolbar heights tall (toolbar plus spinner row), and the
            // placeholder reserves the same height so the form starts below it.
            mCalendarLayoutBackground.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 2 * mActionbarHeight));
            mScrollViewPlaceHolder.setLayoutParams(new LinearLayout.LayoutParams(0, 2 * mActionbarHeight));
            // Negative scroll offsets are clamped to 0 below anyway, so overscroll would only
            // shift content under a header that does not follow it.
            mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mScrollView.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {

                mToolbar.setTranslationY(Math.max(y, 0));

                // Move calendarlayout and its overlay only if scrollposition is at least the actionbar height
                if (y >= mActionbarHeight) {
                    // Follows the scroll one toolbar height behind, e.g. with mActionbarHeight 168
                    // and y 200 the layout moves by 32.
                    mCalendarLayout.setTranslationY(y - mActionbarHeight);
                    mCalendarLayoutBackground.setTranslationY(y - mActionbarHeight);
                } else {
                    mCalendarLayout.setTranslationY(0);
                    mCalendarLayoutBackground.setTranslationY(0);
                }

                redrawCalendarSpinner(y);

                mScrollView.requestLayout();
            });
        } else {
            iconIsGone = true;
            // Landscape never moves the spinner, so it gets its final padding once here and no
            // scroll listener is installed.
            mCalendarSpinnerStyle.setPaddingRelative((int) (paddingSpinner - (56 * density)), 0, (int) mPaddingLeftContent, 0);
        }

        mEventColor.setOnClickListener(view -> {
            int colorPickerTitleRes;
            int subtitleRes;
            if (mEvent instanceof Birthday) {
                colorPickerTitleRes = R.string.select_birthday_color;
                subtitleRes = R.string.birthday_color;
            } else if (mEvent instanceof Task) {
                colorPickerTitleRes = R.string.select_task_color;
                subtitleRes = R.string.tasklist_color;
            } else {
                colorPickerTitleRes = R.string.select_event_color;
                subtitleRes = R.string.calendar_color;
            }

            // Request code 21 tells the returned result apart from other dialogs opened by this
            // activity.
            DialogActivity.open(EditActivity.this, 21, ColorPickerDialogFragment.class, ColorPickerDialogFragment.createBundle(getString(colorPickerTitleRes), mEventColors, mEvent.getColor(), true, false, getString(subtitleRes), mSelectedCollection.getColor(), true, mEvent.getAccountType(), 1, mTmpCustomColors));
        });

        final View finalLayout = mScrollView.getChildAt(0);
        finalLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the scroll position is restored only once.
                finalLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // If there are changes to the layout, keep the ScrollView position
                mScrollView.scrollToNewPosition(mScrollView.getScrollX(), mScrollView.getScrollY());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // With the template box checked, leaving asks for confirmation through dialog 43
                // instead of discarding right away.
                if (mEventTemplateCheckbox.isChecked()) {
                    String title = getString(R.string.save_or_discard_template);
                    DialogActivity.open(EditActivity.this, 43, MessageDialogFragment.class, MessageDialogFragment.createBundle(getString(R.string.discard), title
                            , getString(R.string.ok), getString(R.string.cancel)));
                } else
                    finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(EditActivity.this, mEvent));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the spinner from its header row (rel 0) into the toolbar (rel 1) in step with the
     * scroll offset y.
     */
    private void redrawCalendarSpinner(float y) {
        float offset;

        offset = Math.max(y, 0);
        // Scale to 1 when scrolled further than the actionbar height
        float rel = Math.min(offset / mActionbarHeight, 1);

        // Translation is in screen coordinates, so under RTL the spinner must move the other way.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mCalendarSpinner.setTranslationX(-mActionbarHeight * rel);
        } else {
            mCalendarSpinner.setTranslationX(mActionbarHeight * rel);
        }
        mCalendarSpinnerStyle.setPaddingRelative((int) (mPaddingLeftContent + mPaddingDiff * rel),
                0, (int) mPaddingLeftContent, 0);
        // The end margin grows from mActionbarHeight at rel 0 to mDoneWidth +
        // mSpinnerMarginLeftPortrait at rel 1, keeping the spinner clear of the toolbar buttons.
        mParamsSpinner.setMargins(0, 0, (int) (mActionbarHeight + (mDoneWidth - mActionbarHeight) * rel + mSpinnerMarginLeftPortrait * rel), 0);
        // The relative margins take precedence over left and right once set, so both are written
        // here.
        mParamsSpinner.setMarginStart(0);
        mParamsSpinner.setMarginEnd((int) (mActionbarHeight + (mDoneWidth - mActionbarHeight) * rel + mSpinnerMarginLeftPortrait * rel));
        mCalendarSpinner.setLayoutParams(mParamsSpinner);

        // The button shows again below a third of the toolbar height and hides above it; at
        // exactly that offset nothing changes, and the flag keeps each animation from restarting
        // on every scroll event.
        if (y < (mActionbarHeight / 3.0f) && !iconIsGone) {
            iconIsGone = true;
            mEventColor.setVisibility(View.VISIBLE);
            mEventColor.startAnimation(mAnimationIn);
        } else if (y > (mActionbarHeight / 3.0f) && iconIsGone) {
            iconIsGone = false;
            mEventColor.startAnimation(mAnimationOut);
        }
    }

    /**
     * Dark content is used when the collection always wants black text or when an adjusted event
     * color is too light for white text; otherwise everything is white.
     */
    private void updateToolbarContentColor() {
        if (mBaseCollectionTextColorAlwaysBlack || (mAdjustEventTextColor && !ColorUtil.isTextColorOnColoredBgWhite(mEvent.getColor()))) {
            mEventColor.setIconColor(Color.BLACK);
            mToolbar.setNavigationIcon(mDrawableClearBlack);
            mActionBarVoiceInputButton.setIconColor(getResources().getColor(R.color.color_micro_dark));
            mActionBarDeleteButton.setIconColor(getResources().getColor(R.color.color_micro_dark));
            mActionBarDoneButton.setTextViewColor(Color.BLACK);
            mCalendarSpinnerTitle.setTextViewColor(Color.BLACK);
            // 2130706432 is 0x7F000000, black with alpha 0x7F, matching the half-transparent white
            // of the other branch.
            mCalendarSpinnerSubTitle.setTextViewColor(2130706432);
            mCalendarSpinnerStyle.getBackground().setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            ThemeUtil.updateStatusBarIconColor(this, Color.WHITE);
        } else {
            mEventColor.setIconColor(Color.WHITE);
            mToolbar.setNavigationIcon(mDrawableClearWhite);
            mActionBarVoiceInputButton.setIconColor(getResources().getColor(R.color.color_micro_light));
            mActionBarDeleteButton.setIconColor(getResources().getColor(R.color.color_micro_light));
            mActionBarDoneButton.setTextViewColor(Color.WHITE);
            mCalendarSpinnerTitle.setTextViewColor(Color.WHITE);
            mCalendarSpinnerSubTitle.setTextViewColor(Color.WHITE & 0x7FFFFFFF);
            mCalendarSpinnerStyle.getBackground().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            ThemeUtil.updateStatusBarIconColor(this, Color.BLACK);
        }

        Util.setTooltipText(mEventColor, mEventColor.getContentDescription());
    }
}
