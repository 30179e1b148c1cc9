/*
 * Works with Html.fromHtml in two steps. overrideTags first rewrites list tags to names that the
 * framework hands to this handler. handleTag then keeps a stack of open lists and marks each
 * item's text with a bullet or numbered span. Line breaks before and after each item make it a
 * paragraph of its own.
 */
package com.welmerel.bizcal.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BulletSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Lets Html.fromHtml read lists: overrideTags renames ul, ol and li (which the framework parser
 * would flatten) to tags of its own, and handleTag turns their items into bullet and number spans.
 */
public class MyKnifeTagHandler implements Html.TagHandler {

    private static final String UL = "myknifeul";
    private static final String OL = "myknifeol";
    private static final String LI = "myknifeli";

    private final TextPaint paint;
    /**
     * Open lists, innermost on top, so each nested list keeps its own counter.
     */
    private final Deque<int[]> lists = new ArrayDeque<>();
    /**
     * Start offset of the item being read, or -1 outside an item.
     */
    private int itemStart = -1;

    public MyKnifeTagHandler(TextPaint paint, Context context) {
        this.paint = paint;
    }

    public String overrideTags(String html) {
        // Case is ignored and attributes are dropped, so <UL class="x"> becomes <myknifeul>. The
        // name must be followed by whitespace or >, so <link> is left alone.
        return html.replaceAll("(?i)<(/?)ul(\\s[^>]*)?>", "<$1" + UL + ">")
                .replaceAll("(?i)<(/?)ol(\\s[^>]*)?>", "<$1" + OL + ">")
                .replaceAll("(?i)<(/?)li(\\s[^>]*)?>", "<$1" + LI + ">");
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (UL.equalsIgnoreCase(tag) || OL.equalsIgnoreCase(tag)) {
            if (opening) {
                // [ordered, next number]
                lists.push(new int[]{OL.equalsIgnoreCase(tag) ? 1 : 0, 1});
            } else if (!lists.isEmpty()) {
                lists.pop();
            }
            // Lists begin and end on a line of their own.
            newLine(output);
        } else if (LI.equalsIgnoreCase(tag)) {
            if (opening) {
                newLine(output);
                itemStart = output.length();
            } else if (itemStart >= 0) {
                int end = output.length();
                if (end == itemStart) {
                    // An empty item still gets its paragraph.
                    output.append(' ');
                    end++;
                }
                int[] list = lists.peek();
                // Items of an ordered list are numbered 1, 2, 3 as they close; items of an
                // unordered list, or outside any list, get a bullet.
                Object span = list != null && list[0] == 1 ? new MyNumberSpan(paint, list[1]++) : new BulletSpan();
                output.setSpan(span, itemStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The trailing newline ends the item's paragraph so the text that follows does not
                // join it.
                output.append('\n');
                itemStart = -1;
            }
        }
    }

    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
