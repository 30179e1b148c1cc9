package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.ParagraphStyle;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.util.MyKnifeParser;
import com.welmerel.bizcal.util.MyNumberSpan;
import com.welmerel.bizcal.util.Util;

import io.github.mthli.knife.KnifeBulletSpan;
import io.github.mthli.knife.KnifePart;
import io.github.mthli.knife.KnifeText;
import io.github.mthli.knife.KnifeURLSpan;

import java.util.ArrayList;
import java.util.List;

public class RichEditText extends KnifeText {

    private int mBulletColor;
    private EditActivity mEditActivity;
    private boolean mContainsHtml;

    public RichEditText(Context context) {
        super(context);
        mEditActivity = (EditActivity) context;
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditActivity = (EditActivity) context;

        TypedValue typedValue = new TypedValue();
        mEditActivity.getTheme().resolveAttribute(R.attr.html_bullet_color, typedValue, true);
        mBulletColor = ContextCompat.getColor(mEditActivity, typedValue.resourceId);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEditActivity = (EditActivity) context;
    }

    public String toHtml() {
        return MyKnifeParser.toHtml(getEditableText(), getPaint(), getContext(), mContainsHtml || containsAnyStyle());
    }

    public void fromHtml(String html) {
        if (!Util.textContainsHTML(html)) {
            mContainsHtml = false;
            setText(html);
        } else {
            mContainsHtml = true;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(MyKnifeParser.fromHtml(html, getPaint(), getContext()));

            switchToKnifeStyle(spannableStringBuilder, 0, spannableStringBuilder.length());
            setText(spannableStringBuilder);
        }
    }

    protected void switchToKnifeStyle(Editable editable, int start, int end) {
        BulletSpan[] bulletSpans = editable.getSpans(start, end, BulletSpan.class);
        for (int i = 0; i < bulletSpans.length; i++) {
            BulletSpan oldSpan = bulletSpans[i];

            int bulletSpanStart = editable.getSpanStart(oldSpan);
            int bulletSpanEnd = editable.getSpanEnd(oldSpan);

            editable.removeSpan(oldSpan);

            KnifeBulletSpan newSpan = new KnifeBulletSpan(mBulletColor, (int) getContext().getResources().getDimension(R.dimen.html_bullet_radius), (int) getContext().getResources().getDimension(R.dimen.spacing_micro));
            editable.setSpan(newSpan, bulletSpanStart, bulletSpanEnd, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        URLSpan[] urlSpans = editable.getSpans(start, end, URLSpan.class);
        for (URLSpan oldSpan : urlSpans) {
            int bulletSpanStart = editable.getSpanStart(oldSpan);
            int bulletSpanEnd = editable.getSpanEnd(oldSpan);

            editable.removeSpan(oldSpan);

            KnifeURLSpan newSpan = new KnifeURLSpan(oldSpan.getURL(), ContextCompat.getColor(getContext(), R.color.brand_blue), true);
            editable.setSpan(newSpan, bulletSpanStart, bulletSpanEnd, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        MyNumberSpan[] numberSpans = editable.getSpans(start, end, MyNumberSpan.class);
        for (MyNumberSpan oldSpan : numberSpans) {
            int numberSpanStart = editable.getSpanStart(oldSpan);
            int numberSpanEnd = editable.getSpanEnd(oldSpan);

            editable.removeSpan(oldSpan);

            // Re-create the span from the number parsed out of its text
            String numberText = oldSpan.getNumber();
            int span_number = Integer.valueOf(numberText.substring(0, numberText.indexOf(".")));
            MyNumberSpan newSpan = new MyNumberSpan(getPaint(), span_number);
            editable.setSpan(newSpan, numberSpanStart, numberSpanEnd, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void clearFormats() {

        if (getSelectionStart() == getSelectionEnd()) {
            setText(getEditableText().toString());
            setSelection(getEditableText().length());
        } else {
            for (StyleSpan oldSpan : getEditableText().getSpans(getSelectionStart(), getSelectionEnd(), StyleSpan.class)) {
                StyleSpan beforeSpan = new StyleSpan(oldSpan.getStyle());
                StyleSpan afterSpan = new StyleSpan(oldSpan.getStyle());

                int spanStart = getEditableText().getSpanStart(oldSpan);
                int spanEnd = getEditableText().getSpanEnd(oldSpan);

                getEditableText().removeSpan(oldSpan);

                if (spanStart < getSelectionStart()) {
                    getEditableText().setSpan(beforeSpan, spanStart, getSelectionStart(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEnd > getSelectionEnd()) {
                    getEditableText().setSpan(afterSpan, getSelectionEnd(), spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            for (BulletSpan bulletSpan : getEditableText().getSpans(getSelectionStart() - 1, getSelectionEnd(), BulletSpan.class)) {
                getEditableText().removeSpan(bulletSpan);
            }

            for (MyNumberSpan bulletSpan : getEditableText().getSpans(getSelectionStart() - 1, getSelectionEnd(), MyNumberSpan.class)) {
                getEditableText().removeSpan(bulletSpan);
            }
        }

        if (mEditActivity != null) {
            mEditActivity.updateHtmlToolbar(0, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_bold));
            mEditActivity.updateHtmlToolbar(1, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_italic));
            mEditActivity.updateHtmlToolbar(2, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_underlined));
            mEditActivity.updateHtmlToolbar(3, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_list));
            mEditActivity.updateHtmlToolbar(4, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_ordered_list));
            mEditActivity.updateHtmlToolbar(5, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_link));
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mEditActivity != null) {
            mEditActivity.updateHtmlToolbar(0, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_bold));
            mEditActivity.updateHtmlToolbar(1, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_italic));
            mEditActivity.updateHtmlToolbar(2, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_underlined));
            mEditActivity.updateHtmlToolbar(3, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_list));
            mEditActivity.updateHtmlToolbar(4, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_ordered_list));
            mEditActivity.updateHtmlToolbar(5, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_link));
        }
    }

    protected void styleValid(int type, int start, int end) {
        if (type != Typeface.NORMAL
                && type != Typeface.BOLD
                && type != Typeface.ITALIC
                && type != Typeface.BOLD_ITALIC) {
            return;
        }

        if (start > end) {
            return;
        }

        getEditableText().setSpan(new StyleSpan(type), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    protected void styleValid(int type, int start, int end, int flag) {
        if (type != Typeface.NORMAL
                && type != Typeface.BOLD
                && type != Typeface.ITALIC
                && type != Typeface.BOLD_ITALIC) {
            return;
        }

        if (start >= end) {
            return;
        }

        getEditableText().setSpan(new StyleSpan(type), start, end, flag);
    }

    protected void styleInvalid(int type, int start, int end) {
        if (type != Typeface.NORMAL
                && type != Typeface.BOLD
                && type != Typeface.ITALIC
                && type != Typeface.BOLD_ITALIC) {
            return;
        }

        if (start > end) {
            return;
        }

        StyleSpan[] oldSpans = getEditableText().getSpans(start, end, StyleSpan.class);
        ArrayList<KnifePart> parts = new ArrayList<KnifePart>();

        for (StyleSpan oldSpan : oldSpans) {
            if (oldSpan.getStyle() == type) {
                parts.add(new KnifePart(getEditableText().getSpanStart(oldSpan), getEditableText().getSpanEnd(oldSpan)));
                getEditableText().removeSpan(oldSpan);
            }
        }

        for (KnifePart part : parts) {
            if (!part.isValid()) {
                continue;
            }

            if (part.getStart() < start) {
                styleValid(type, part.getStart(), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (part.getEnd() > end) {
                styleValid(type, end, part.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void bold(boolean valid) {
        if (valid) {
            styleValid(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
        } else {
            styleInvalid(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
        }
    }

    public void italic(boolean valid) {
        if (valid) {
            styleValid(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
        } else {
            styleInvalid(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
        }
    }

    @Override
    protected void underlineValid(int start, int end) {
        if (start < end) {
            getEditableText().setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (start == end) {
            getEditableText().setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    @Override
    protected void underlineInvalid(int start, int end) {
        if (start > end) {
            return;
        }

        UnderlineSpan[] oldSpans = getEditableText().getSpans(start, end, UnderlineSpan.class);
        ArrayList<KnifePart> parts = new ArrayList<KnifePart>();

        for (UnderlineSpan oldSpan : oldSpans) {
            parts.add(new KnifePart(getEditableText().getSpanStart(oldSpan), getEditableText().getSpanEnd(oldSpan)));
            getEditableText().removeSpan(oldSpan);
        }

        for (KnifePart part : parts) {
            if (!part.isValid()) {
                continue;
            }

            if (part.getStart() < start) {
                underlineValid(part.getStart(), start);
            }

            if (part.getEnd() > end) {
                underlineValid(end, part.getEnd());
            }
        }
    }

    @Override
    protected void bulletValid() {
        String text = getEditableText().toString();
        String[] lines = TextUtils.split(text, "\n");
        String lastLine = lines.length == 0 ? null : lines[lines.length - 1];
        if (lastLine == null) {
            setText(getText().append("\u0000"));
            getEditableText().setSpan(new KnifeBulletSpan(mBulletColor, (int) getContext().getResources().getDimension(R.dimen.html_bullet_radius), (int) getContext().getResources().getDimension(R.dimen.spacing_micro)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSelection(getEditableText().length());
            cleanOrdered();
            return;
        }

        for (int i = 0; i < lines.length; i++) {
            if (!containBullet(i)) {
                int start = 0;
                for (int j = 0; j < i; j++) {
                    start += (lines[j].length() + 1);
                }

                if (lines[i].equals("")) {
                    getText().insert(start, "\u0000");
                    bulletValid();
                    return;
                }

                int end = start + lines[i].length();
                if (start >= end) {
                    continue;
                }

                if (!((start <= getSelectionStart() && getSelectionEnd() <= end) || (getSelectionStart() <= start && end <= getSelectionEnd()))) {
                    end = 0;
                    start = 0;
                }

                if (start < end) {
                    if (containOrdered()) {
                        MyNumberSpan[] spans = getEditableText().getSpans(start, end, MyNumberSpan.class);
                        getEditableText().removeSpan(spans[0]);
                        getEditableText().setSpan(new KnifeBulletSpan(mBulletColor, (int) getContext().getResources().getDimension(R.dimen.html_bullet_radius), (int) getContext().getResources().getDimension(R.dimen.spacing_micro)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mEditActivity.updateHtmlToolbar(3, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_list));
                        mEditActivity.updateHtmlToolbar(4, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_ordered_list));
                    } else {
                        getEditableText().setSpan(new KnifeBulletSpan(mBulletColor, (int) getContext().getResources().getDimension(R.dimen.html_bullet_radius), (int) getContext().getResources().getDimension(R.dimen.spacing_micro)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        cleanOrdered();
    }

    public void ordered(boolean valid) {
        if (valid) {
            orderedValid();
        } else {
            orderedInvalid();
        }
    }

    public void orderedValid() {
        String text = getEditableText().toString();
        String[] lines = TextUtils.split(text, "\n");
        String lastLine = lines.length == 0 ? null : lines[lines.length - 1];
        if (lastLine == null) {
            setText(getText().append("\u0000"));
            getEditableText().setSpan(new MyNumberSpan(getPaint(), 1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSelection(getEditableText().length());
            cleanOrdered();
            return;
        }

        for (int i = 0; i < lines.length; i++) {
            if (!containOrdered(i)) {
                int start = 0;
                for (int j = 0; j < i; j++) {
                    start += (lines[j].length() + 1);
                }

                if (lines[i].equals("")) {
                    getText().insert(start, "\u0000");
                    orderedValid();
                    return;
                }

                int end = start + lines[i].length();
                if (start >= end) {
                    continue;
                }

                if ((start <= getSelectionStart() && getSelectionEnd() <= end) || (getSelectionStart() <= start && end <= getSelectionEnd())) {
                } else {
                    end = 0;
                    start = 0;
                }

                if (start < end) {
                    if (containBullet()) {
                        BulletSpan[] spans = getEditableText().getSpans(start, end, BulletSpan.class);
                        getEditableText().removeSpan(spans[0]);

                        getEditableText().setSpan(new MyNumberSpan(getPaint(), 1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mEditActivity.updateHtmlToolbar(3, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_list));
                        mEditActivity.updateHtmlToolbar(4, (IconImageButton) mEditActivity.findViewById(R.id.editevent_html_toolbar_ordered_list));
                    } else {
                        int last_number = getNextOrderedNumber(start - 1);
                        getEditableText().setSpan(new MyNumberSpan(getPaint(), last_number), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        cleanOrdered();
    }

    public void orderedInvalid() {
        String text = getEditableText().toString();
        String[] lines = TextUtils.split(text, "\n");

        for (int i = 0; i < lines.length; i++) {
            if (!containOrdered(i)) {
                continue;
            }

            int start = 0;
            for (int j = 0; j < i; j++) {
                start += (lines[j].length() + 1);
            }

            int end = start + lines[i].length();
            if (start >= end) {
                continue;
            }

            if (!((start <= getSelectionStart() && getSelectionEnd() <= end) || (getSelectionStart() <= start && end <= getSelectionEnd()))) {
                end = 0;
                start = 0;
            }

            if (start < end) {
                MyNumberSpan[] spans = getEditableText().getSpans(start, end, MyNumberSpan.class);
                for (MyNumberSpan span : spans) {
                    getEditableText().removeSpan(span);
                }
            }
        }
        cleanOrdered();
    }

    public void cleanOrdered() {
        String[] lines = TextUtils.split(getEditableText().toString(), "\n");

        int current_number = 1;
        for (int i = 0; i < lines.length; i++) {
            if (containOrdered(i)) {
                int start = 0;
                for (int j = 0; j < i; j++) {
                    start += (lines[j].length() + 1);
                }

                int end = start + lines[i].length();

                MyNumberSpan[] spans = getEditableText().getSpans(start, end, MyNumberSpan.class);

                if (start <= end) {
                    String numberText = spans[0].getNumber();
                    int span_number = Integer.valueOf(numberText.substring(0, numberText.indexOf(".")));

                    if (span_number != current_number) {
                        getEditableText().removeSpan(spans[0]);
                        getEditableText().setSpan(new MyNumberSpan(getPaint(), current_number), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                current_number++;
            } else {
                current_number = 1;
            }
        }
    }

    public boolean contains(int type) {
        int start = getSelectionStart();
        int end = getSelectionEnd();

        switch (type) {
            case 1:
                return containStyle(Typeface.BOLD, start, end);
            case 2:
                return containStyle(Typeface.ITALIC, start, end);
            case 3:
                return containUnderline(start, end);
            case 4:
                return containStrikethrough(start, end);
            case 5:
                return containBullet();
            case 6:
                return containQuote();
            case 7:
                return containLink(start, end);
            case 8:
                return containOrdered();
        }

        return false;
    }

    public boolean containsAnyStyle() {
        StyleSpan[] styleSpans = getEditableText().getSpans(0, length(), StyleSpan.class);
        ParagraphStyle[] paragraphStyles = getEditableText().getSpans(0, length(), ParagraphStyle.class);
        URLSpan[] urlSpans = getEditableText().getSpans(0, length(), URLSpan.class);

        boolean hasUnderline = false;

        UnderlineSpan[] spans = getEditableText().getSpans(0, length(), UnderlineSpan.class);
        if (spans.length > 0) {
            for (UnderlineSpan span : spans) {
                if (getEditableText().getSpanFlags(span) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE || getEditableText().getSpanFlags(span) == Spannable.SPAN_INCLUSIVE_INCLUSIVE) {
                    hasUnderline = true;
                }
            }
        }

        return (styleSpans.length > 0) | (paragraphStyles.length > 0) | (urlSpans.length > 0) | hasUnderline;
    }

    protected boolean containStyle(int style, int start, int end) {
        if (style != Typeface.NORMAL
                && style != Typeface.BOLD
                && style != Typeface.ITALIC
                && style != Typeface.BOLD_ITALIC) {
            return false;
        }

        if (start > end) {
            return false;
        }

        if (start == end) {
            if ((start - 1 >= 0) && (start + 1) <= getEditableText().length()) {
                StyleSpan[] spansBefore = getEditableText().getSpans(start - 1, start, StyleSpan.class);
                StyleSpan[] spansAfter = getEditableText().getSpans(start, start + 1, StyleSpan.class);

                if (spansBefore.length > 0 && spansAfter.length > 0) {
                    return spansBefore[0].getStyle() == style && spansAfter[0].getStyle() == style;
                }
            }

            if (start == 0 || start == getEditableText().length()) {
                StyleSpan[] spans = getEditableText().getSpans(start, start, StyleSpan.class);
                for (StyleSpan span : spans) {

                    if (span.getStyle() == style && getEditableText().getSpanFlags(span) == Spannable.SPAN_INCLUSIVE_INCLUSIVE) {
                        return true;
                    }
                }
            }

            return false;
        }

        StringBuilder check = new StringBuilder();
        for (int i = start; i < end; i++) {
            StyleSpan[] spans = getEditableText().getSpans(i, i + 1, StyleSpan.class);
            for (StyleSpan span : spans) {

                if (span.getStyle() == style) {
                    check.append(getEditableText().subSequence(i, i + 1).toString());
                    break;
                }
            }
        }

        return (getEditableText().subSequence(start, end).toString()).equals(check.toString());
    }

    protected boolean containUnderline(int start, int end) {
        if (start > end) {
            return false;
        }

        if (start == end) {
            if ((start - 1 >= 0) && (start + 1) <= getEditableText().length()) {
                UnderlineSpan[] spansBefore = getEditableText().getSpans(start - 1, start, UnderlineSpan.class);
                UnderlineSpan[] spansAfter = getEditableText().getSpans(start, start + 1, UnderlineSpan.class);

                if (spansBefore == null || spansAfter == null) {
                    return false;
                }

                if (spansBefore.length > 0 && spansAfter.length > 0) {
                    int spanFlagBefore = getEditableText().getSpanFlags(spansBefore[0]);
                    int spanFlagAfter = getEditableText().getSpanFlags(spansAfter[0]);

                    return (spanFlagBefore == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE || spanFlagBefore == Spannable.SPAN_INCLUSIVE_INCLUSIVE) && (spanFlagAfter == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE || spanFlagAfter == Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

            if (start == 0) {
                UnderlineSpan[] spans = getEditableText().getSpans(start, start, UnderlineSpan.class);
                if (spans == null || spans.length == 0) {
                    return false;
                }
                int spanFlag = getEditableText().getSpanFlags(spans[0]);
                return spanFlag == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE || spanFlag == Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            }

            if (start == getEditableText().length()) {
                UnderlineSpan[] spans = getEditableText().getSpans(start, start, UnderlineSpan.class);
                if (spans == null || spans.length == 0) {
                    return false;
                }
                int spanFlag = getEditableText().getSpanFlags(spans[0]);
                return spanFlag == Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            }

            return false;
        }

        StringBuilder check = new StringBuilder();
        for (int i = start; i < end; i++) {
            UnderlineSpan[] spans = getEditableText().getSpans(i, i + 1, UnderlineSpan.class);
            if (spans == null || spans.length == 0) {
                continue;
            }

            if (getEditableText().getSpanFlags(spans[0]) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE || getEditableText().getSpanFlags(spans[0]) == Spannable.SPAN_INCLUSIVE_INCLUSIVE) {
                check.append(getEditableText().subSequence(i, i + 1).toString());
            }
        }

        return (getEditableText().subSequence(start, end).toString()).equals(check.toString());
    }

    protected boolean containBullet() {
        if (getEditableText().length() == 0) {
            return false;
        }

        String[] lines = TextUtils.split(getEditableText().toString(), "\n");
        List<Integer> lineIndeces = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            int start = 0;
            for (int j = 0; j < i; j++) {
                start += (lines[j].length() + 1);
            }

            int end = start + lines[i].length();
            if(start >= end) {
                continue;
            }

            if (start <= getSelectionStart() && getSelectionEnd() <= end) {
                lineIndeces.add(i);
            } else if (getSelectionStart() <= start && end <= getSelectionEnd()) {
                lineIndeces.add(i);
            }
        }

        for (int lineIndex : lineIndeces) {
            if (!containBullet(lineIndex)) {
                return false;
            }
        }

        return lineIndeces.size() > 0;
    }

    /** Overrides the super class version to re-create bullet spans with the themed KnifeBulletSpan */
    @Override
    protected boolean containBullet(int line) {
        String text = getEditableText().toString();
        String[] lines = TextUtils.split(text, "\n");

        if (line < 0 || line >= lines.length) {
            return false;
        }

        int start = 0;
        for (int i = 0; i < line; i++) {
            start += (lines[i].length() + 1);
        }

        int end = start + lines[line].length();
        if (start >= end) {
            return false;
        }

        BulletSpan[] oldSpans = getEditableText().getSpans(start, end, BulletSpan.class);
        if (oldSpans.length > 0) {
            int spanFlag = getEditableText().getSpanFlags(oldSpans[0]);

            if (spanFlag != Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                getEditableText().removeSpan(oldSpans[0]);


                KnifeBulletSpan newSpan = new KnifeBulletSpan(mBulletColor, (int) getContext().getResources().getDimension(R.dimen.html_bullet_radius), (int) getContext().getResources().getDimension(R.dimen.spacing_micro));
                getEditableText().setSpan(newSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return true;
        }

        return false;
    }

    public boolean continueBullet(int cursor) {
        String[] lines = TextUtils.split(getEditableText().toString(), "\n");

        int length = getText().length();
        if ((cursor + 1) == length) {
            if (lines.length > 1 && getEditableText().getSpans(cursor - lines[lines.length - 2].length(), cursor - lines[lines.length - 2].length() + 1, BulletSpan.class).length > 0) {
                return true;
            } else {
                return false;
            }
        }

        int i = 0;
        int code = 0;
        for (i = 0; i < lines.length; i++) {
            code += lines[i].length();
            if (code > cursor) {
                break;
            }
        }

        if (lines.length > 1) {
            i -= 2;
            if (i < 0) {
                i = 0;
            }

            if (i > 0 && lines[i].length() == 0) {
                i--;
            }

            if (getEditableText().getSpans(cursor - lines[i].length(), cursor - lines[i].length(), BulletSpan.class).length > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean continueOrdered(int cursor) {
        String[] lines = TextUtils.split(getEditableText().toString(), "\n");

        int length = getText().length();
        if ((cursor + 1) == length) {
            if (lines.length > 1 && getEditableText().getSpans(cursor - lines[lines.length - 2].length(), cursor - lines[lines.length - 2].length() + 1, MyNumberSpan.class).length > 0) {
                return true;
            } else {
                return false;
            }
        }

        int i = 0;
        int code = 0;
        for (i = 0; i < lines.length; i++) {
            code += lines[i].length();
            if (code > cursor) {
                break;
            }

            // Empty lines count one extra character
            if (lines[i].equals("")) {
                code++;
            }
        }

        if (lines.length > 1) {
            i -= 2;
            if (i < 0) {
                i = 0;
            }

            if (i > 0 && lines[i].length() == 0) {
                i--;
            }

            if (getEditableText().getSpans(cursor - lines[i].length(), cursor - lines[i].length() + 1, MyNumberSpan.class).length > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int getNextOrderedNumber(int cursor) {
        String[] lines = TextUtils.split(getEditableText().toString(), "\n");

        int i = 0;
        int code = 0;
        for (i = 0; i < lines.length; i++) {
            code += lines[i].length();
            if (code > cursor) {
                break;
            }
        }

        if (lines.length > 1) {
            i -= 2;
            if (i < 0) {
                i = 0;
            }

            MyNumberSpan[] number_spans = getEditableText().getSpans(cursor - lines[i].length(), cursor - lines[i].length() + 1, MyNumberSpan.class);
            if (number_spans.length > 0) {
                String numberText = number_spans[0].getNumber();
                return Integer.valueOf(numberText.substring(0, numberText.indexOf("."))) + 1;
            }
        }
        return 1;
    }

    public boolean containOrdered() {
        if (getEditableText().length() == 0) {
            return false;
        }

        String[] lines = TextUtils.split(getEditableText().toString(), "\n");
        List<Integer> lineIndeces = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            int start = 0;
            for (int j = 0; j < i; j++) {
                start += (lines[j].length() + 1);
            }

            int end = start + lines[i].length();
            if(start >= end) {
                continue;
            }

            if (start <= getSelectionStart() && getSelectionEnd() <= end) {
                lineIndeces.add(i);
            } else if (getSelectionStart() <= start && end <= getSelectionEnd()) {
                lineIndeces.add(i);
            }
        }

        for (int lineIndex : lineIndeces) {
            if (!containOrdered(lineIndex)) {
                return false;
            }
        }

        return lineIndeces.size() > 0;
    }

    protected boolean containOrdered(int line) {
        String text = getEditableText().toString();
        String[] lines = TextUtils.split(text, "\n");

        if (line < 0 || line >= lines.length) {
            return false;
        }

        int start = 0;
        for (int i = 0; i < line; i++) {
            start += (lines[i].length() + 1);
        }

        int end = start + lines[line].length();
        if (start >= end) {
            return false;
        }

        MyNumberSpan[] oldSpans = getEditableText().getSpans(start, end, MyNumberSpan.class);
        if (oldSpans.length > 0) {
            int spanFlag = getEditableText().getSpanFlags(oldSpans[0]);

            if (spanFlag != Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                getEditableText().removeSpan(oldSpans[0]);

                // Re-create the span from the number parsed out of its text
                String numberText = oldSpans[0].getNumber();
                int span_number = Integer.valueOf(numberText.substring(0, numberText.indexOf(".")));

                MyNumberSpan newSpan = new MyNumberSpan(getPaint(), span_number);
                getEditableText().setSpan(newSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return true;
        }
        return false;
    }
}
