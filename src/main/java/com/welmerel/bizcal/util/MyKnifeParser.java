/*
 * Converts the rich text description between HTML and Spanned text. fromHtml renames the list tags
 * through MyKnifeTagHandler before the framework parser runs, so lists come back as bullet and
 * number spans. toHtml walks the text paragraph by paragraph and groups consecutive list
 * paragraphs of one kind into a single ul or ol. It writes each paragraph's inline styles by
 * splitting it into runs that share the same set of spans.
 */
package com.welmerel.bizcal.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.graphics.Typeface;

/**
 * HTML for the rich text description: bold, italic, underline, strike-through, links, bullet and
 * numbered lists, and line breaks, in both directions.
 */
public abstract class MyKnifeParser {

    public static Spanned fromHtml(String html, TextPaint paint, Context context) {
        MyKnifeTagHandler handler = new MyKnifeTagHandler(paint, context);
        // A null description is parsed as empty text.
        return Html.fromHtml(handler.overrideTags(html == null ? "" : html), null, handler);
    }

    /**
     * Plain text unless asHtml; otherwise each paragraph becomes a list item (consecutive items of
     * one kind share their list) or a line ending in a break.
     */
    public static String toHtml(Spanned text, TextPaint paint, Context context, boolean asHtml) {
        if (!asHtml) {
            return text.toString();
        }
        StringBuilder out = new StringBuilder();
        String openList = null;
        int start = 0;
        int length = text.length();
        // Uses <= so that empty text, or text ending in a newline, still gets a last, empty
        // paragraph.
        while (start <= length) {
            int end = TextUtils.indexOf(text, '\n', start);
            if (end < 0) {
                end = length;
            }
            String list = null;
            // The span lookup decides the paragraph's list kind, and a bullet takes precedence
            // over a number.
            if (text.getSpans(start, Math.max(start, end), BulletSpan.class).length > 0) {
                list = "ul";
            } else if (text.getSpans(start, Math.max(start, end), MyNumberSpan.class).length > 0) {
                list = "ol";
            }
            // A paragraph of another kind, or one outside any list, closes the open list before it
            // is written.
            if (openList != null && !openList.equals(list)) {
                out.append("</").append(openList).append('>');
                openList = null;
            }
            if (list != null) {
                if (openList == null) {
                    out.append('<').append(list).append('>');
                    openList = list;
                }
                out.append("<li>");
                inline(text, start, end, out);
                out.append("</li>");
            } else {
                inline(text, start, end, out);
                // Plain paragraphs get a break, except the last one. So a, newline, b with no
                // lists becomes a<br>b, while the same two paragraphs with bullets become
                // <ul><li>a</li><li>b</li></ul>.
                if (end < length) {
                    out.append("<br>");
                }
            }
            start = end + 1;
        }
        if (openList != null) {
            out.append("</").append(openList).append('>');
        }
        return out.toString();
    }

    private static void inline(Spanned text, int start, int end, StringBuilder out) {
        int next;
        for (int i = start; i < end; i = next) {
            // Each run from i to next has one fixed set of spans, so tags can be opened and closed
            // inside the run.
            next = text.nextSpanTransition(i, end, Object.class);
            StringBuilder close = new StringBuilder();
            for (Object span : text.getSpans(i, next, Object.class)) {
                String tag = null;
                if (span instanceof StyleSpan) {
                    int style = ((StyleSpan) span).getStyle();
                    // Bold-italic and other styles give no tag and are left out.
                    tag = style == Typeface.BOLD ? "b" : style == Typeface.ITALIC ? "i" : null;
                } else if (span instanceof UnderlineSpan) {
                    tag = "u";
                } else if (span instanceof StrikethroughSpan) {
                    tag = "strike";
                } else if (span instanceof URLSpan) {
                    out.append("<a href=\"").append(TextUtils.htmlEncode(((URLSpan) span).getURL())).append("\">");
                    // Closing tags are prepended, so they close in the reverse order of opening
                    // and stay nested. Example: bold over ab and italic over b give
                    // <b>a</b><b><i>b</i></b>.
                    close.insert(0, "</a>");
                }
                if (tag != null) {
                    out.append('<').append(tag).append('>');
                    close.insert(0, "</" + tag + ">");
                }
            }
            // Text is HTML-escaped so characters such as < and & stay literal.
            out.append(TextUtils.htmlEncode(text.subSequence(i, next).toString()));
            out.append(close);
        }
    }
}
