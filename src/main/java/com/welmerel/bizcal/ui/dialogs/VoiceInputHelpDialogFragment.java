/*
 * Shows a help dialog of voice input examples in which the keyword of each example is underlined.
 * It picks a LanguageParser from the device language and falls back to English for other
 * languages. Each parser expression is matched against an example text view's own text, and the
 * first match is underlined. French and Japanese hide the first location example. A tap on the
 * expand row toggles a section of further examples and swaps its icon and label. OK and callFinish
 * close the hosting activity.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.languageparsing.DELanguageParser;
import com.welmerel.bizcal.languageparsing.ENLanguageParser;
import com.welmerel.bizcal.languageparsing.FRLanguageParser;
import com.welmerel.bizcal.languageparsing.JALanguageParser;
import com.welmerel.bizcal.languageparsing.LanguageParser;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.view.IconTextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoiceInputHelpDialogFragment extends BaseDialogFragment {

    private LanguageParser mLanguageParser;
    /**
     * Starts collapsed, and each tap on the expand row flips it.
     */
    private boolean mExpanded = false;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_voice_input_help, container, false);

        // Only the language code is compared, so regional variants such as en-GB or de-AT still
        // select the English or German parser.
        final String locale = Locale.getDefault().getLanguage();
        if ("en".equals(locale)) {
            mLanguageParser = new ENLanguageParser();
        } else if ("de".equals(locale)) {
            mLanguageParser = new DELanguageParser();
        } else if ("fr".equals(locale)) {
            mLanguageParser = new FRLanguageParser();
            // The first location example is hidden, but it is still passed to markKeyword below,
            // so its text is processed either way.
            rootView.findViewById(R.id.dialog_voice_input_location_example_1).setVisibility(View.GONE);
        } else if ("ja".equals(locale)) {
            mLanguageParser = new JALanguageParser();
            rootView.findViewById(R.id.dialog_voice_input_location_example_1).setVisibility(View.GONE);
        } else {
            mLanguageParser = new ENLanguageParser();
        }

        markKeyword((IconTextView) rootView.findViewById(R.id.dialog_voice_input_location_example_1), mLanguageParser.getLocationExpression(), 0);
        markKeyword((IconTextView) rootView.findViewById(R.id.dialog_voice_input_location_example_2), mLanguageParser.getComponentsExpression(), 0);
        // Description and reminder keywords come as arrays of words, which are joined into one
        // alternation before matching.
        markKeyword((IconTextView) rootView.findViewById(R.id.dialog_voice_input_description), getExpressionFromIdentifier(mLanguageParser.getDescriptionIdentifier()), 0);
        markKeyword((IconTextView) rootView.findViewById(R.id.dialog_voice_input_reminder_example), getExpressionFromIdentifier(mLanguageParser.getReminderIdentifier()), 0);
        // The repetition patterns use an offset of 1, so the underline starts one character after
        // the match begins.
        markKeyword((IconTextView) rootView.findViewById(R.id.dialog_voice_input_repetition_example_1), mLanguageParser.getRepetitionWeeklyPattern(), 1);
        markKeyword((IconTextView) rootView.findViewById(R.id.dialog_voice_input_repetition_example_2), mLanguageParser.getRepetitionMonthlyByDayPattern(), 1);
        markKeyword((IconTextView) rootView.findViewById(R.id.dialog_voice_input_repetition_example_3), mLanguageParser.getRepetitionMonthlyByWeekPattern(), 1);

        final FrameLayout expandableLayout = (FrameLayout) rootView.findViewById(R.id.dialog_voice_input_help_expand_layout);
        final IconTextView expandIconTextView = (IconTextView) rootView.findViewById(R.id.dialog_voice_input_help_expand_icon_text_view);
        expandableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                // The icon, the visibility of the extra section and the label all follow the same
                // flag, so they stay in step.
                expandIconTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(mExpanded ? R.drawable.ic_expand_less_24dp : R.drawable.ic_expand_more_24dp), null, null, null);
                rootView.findViewById(R.id.dialog_voice_input_expand_layout).setVisibility(mExpanded ? View.VISIBLE : View.GONE);
                expandIconTextView.setText(getResources().getString(mExpanded ? R.string.voice_input_show_less : R.string.voice_input_show_more));
            }
        });


        return rootView;
    }

    private void markKeyword(IconTextView textView, String expression, int startOffset) {
        // The pattern is compiled case-insensitively, so an expression written in lower case still
        // matches capitalized words in the example text.
        Pattern locationPattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        markKeyword(textView, locationPattern, startOffset);
    }

    private void markKeyword(IconTextView textView, Pattern locationPattern, int startOffset) {
        String text = textView.getText().toString();
        Matcher matcher = locationPattern.matcher(text);
        // Only the first match is underlined. With no match, the view keeps its text unchanged.
        if (matcher.find()) {
            // Example: a match spanning 5 to 12 with an offset of 1 underlines characters 6 to 11.
            // The end stays exclusive.
            int start = matcher.start() + startOffset;
            int end = matcher.end();
            Spannable spannableText = new SpannableString(text);
            // Inclusive-exclusive means text typed at the start edge would join the underline,
            // while text typed at the end edge would not.
            spannableText.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableText);
        }
    }

    /**
     * Expects at least one identifier, because the last character is cut off unconditionally.
     */
    private String getExpressionFromIdentifier(String[] identifiers) {
        String expression = "";
        for (String identifier : identifiers) {
            // Each identifier is appended with a trailing "|", so {"note","memo"} first builds
            // "note|memo|". The substring below trims this to "note|memo". Identifiers are used as
            // regex text without quoting.
            expression += identifier + "|";
        }
        expression = expression.substring(0, expression.length() - 1);
        return expression;
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.voice_input_title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity, not only this dialog.
                finish();
            }
        });
    }

    @Override
    public void callFinish() {
        finish();
    }

    public void finish() {
        mActivity.finish();
    }
}
