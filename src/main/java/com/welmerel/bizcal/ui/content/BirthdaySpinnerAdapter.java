/*
 * Builds the toolbar spinner subtitle for each birthday sort entry by appending a two-space gap
 * and an arrow glyph drawn in the icon typeface.
 */
package com.welmerel.bizcal.ui.content;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.welmerel.bizcal.misc.CalligraphyTypefaceSpan;
import com.welmerel.bizcal.util.Util;

class BirthdaySpinnerAdapter extends ToolbarSpinnerAdapter {

    BirthdaySpinnerAdapter(Context context, String title, String[] entries, int[] sortModes) {
        super(context, title, entries, sortModes);
    }

    @Override
    protected SpannableStringBuilder getSubtitleText(int position) {
        SpannableStringBuilder subTitle = new SpannableStringBuilder(mEntries[position]);
        if (mSortModes != null) {
            Spanned arrowIcon;
            // Each of the three entries maps to a sort pair; the first value of the pair (1, 3 or
            // 5) picks one glyph and any other value picks the second.
            if (position == 0) {
                arrowIcon = mSortModes[0] == 1 ? Util.fromHtml("&#xE903;") : Util.fromHtml("&#xE901;");
            } else if(position == 1) {
                arrowIcon = mSortModes[1] == 3 ? Util.fromHtml("&#xE903;") : Util.fromHtml("&#xE901;");
            } else {
                arrowIcon = mSortModes[2] == 5 ? Util.fromHtml("&#xE903;") : Util.fromHtml("&#xE901;");
            }
            subTitle.append("  ").append(arrowIcon);
            // The span covers only the final character, so just the appended glyph uses the icon
            // typeface.
            subTitle.setSpan(new CalligraphyTypefaceSpan(mIconTypeface), subTitle.length() - 1, subTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return subTitle;
    }
}
