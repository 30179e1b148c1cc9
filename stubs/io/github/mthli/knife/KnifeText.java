// Stand-in for io.github.mthli:knife (rich text EditText, not served by the registry): an EditText
// that styles its selection with spans (underline, bullets, links) and tells which styles it holds.
// Only the members that view/RichEditText and ui/EditActivity call.
package io.github.mthli.knife;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class KnifeText extends EditText {

    public KnifeText(Context context) {
        super(context);
    }

    /**
     * Unlike knife, whose constructors read its own bullet, quote and link style attributes, attrs
     * here reach EditText only.
     */
    public KnifeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KnifeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void underline(boolean valid) {
        if (valid) {
            underlineValid(getSelectionStart(), getSelectionEnd());
        } else {
            underlineInvalid(getSelectionStart(), getSelectionEnd());
        }
    }

    protected void underlineValid(int start, int end) {
        if (start < end) {
            getEditableText().setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Removes each underline span that touches the range as a whole; knife instead re-underlines
     * the parts of such spans that lie outside start..end.
     */
    protected void underlineInvalid(int start, int end) {
        for (UnderlineSpan span : getEditableText().getSpans(start, end, UnderlineSpan.class)) {
            getEditableText().removeSpan(span);
        }
    }

    public void bullet(boolean valid) {
        if (valid) {
            bulletValid();
        } else {
            bulletInvalid();
        }
    }

    protected void bulletValid() {
        for (int[] line : selectedLines()) {
            if (!containBullet(line[2])) {
                // A plain BulletSpan with the platform's defaults, where knife sets a
                // KnifeBulletSpan with the view's bullet colour, radius and gap.
                getEditableText().setSpan(new BulletSpan(), line[0], line[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    protected void bulletInvalid() {
        for (int[] line : selectedLines()) {
            for (BulletSpan span : getEditableText().getSpans(line[0], line[1], BulletSpan.class)) {
                getEditableText().removeSpan(span);
            }
        }
    }

    protected boolean containBullet(int line) {
        int[] range = lineRange(line);
        return range != null && getEditableText().getSpans(range[0], range[1], BulletSpan.class).length > 0;
    }

    protected boolean containQuote() {
        List<int[]> lines = selectedLines();
        for (int[] line : lines) {
            if (getEditableText().getSpans(line[0], line[1], QuoteSpan.class).length == 0) {
                return false;
            }
        }
        return !lines.isEmpty();
    }

    /** An empty link removes the links in the range; otherwise the range links to it. */
    public void link(String link, int start, int end) {
        if (start >= end) {
            return;
        }
        for (URLSpan span : getEditableText().getSpans(start, end, URLSpan.class)) {
            getEditableText().removeSpan(span);
        }
        if (!TextUtils.isEmpty(link)) {
            // Colour 0 falls back to the paint's link colour and underlining is always on, where
            // knife uses the view's configured link colour and underline setting.
            getEditableText().setSpan(new KnifeURLSpan(link, 0, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    protected boolean containLink(int start, int end) {
        return containSpan(URLSpan.class, start, end);
    }

    protected boolean containStrikethrough(int start, int end) {
        return containSpan(StrikethroughSpan.class, start, end);
    }

    /** True when every character of the range (or the cursor's place) lies in a span of that kind. */
    private boolean containSpan(Class<?> kind, int start, int end) {
        Editable text = getEditableText();
        if (start > end) {
            return false;
        }
        if (start == end) {
            return text.getSpans(start, end, kind).length > 0;
        }
        for (int i = start; i < end; i++) {
            if (text.getSpans(i, i + 1, kind).length == 0) {
                return false;
            }
        }
        return true;
    }

    /** {start, end} of a non-empty line, or null. */
    private int[] lineRange(int line) {
        String[] lines = TextUtils.split(getEditableText().toString(), "\n");
        if (line < 0 || line >= lines.length) {
            return null;
        }
        int start = 0;
        for (int i = 0; i < line; i++) {
            start += lines[i].length() + 1;
        }
        int end = start + lines[line].length();
        return start < end ? new int[] {start, end} : null;
    }

    /** {start, end, index} of each non-empty line the selection touches. */
    private List<int[]> selectedLines() {
        String[] lines = TextUtils.split(getEditableText().toString(), "\n");
        List<int[]> result = new ArrayList<>();
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        int start = 0;
        for (int i = 0; i < lines.length; i++) {
            int end = start + lines[i].length();
            if (start < end && start <= selEnd && selStart <= end) {
                result.add(new int[] {start, end, i});
            }
            start = end + 1;
        }
        return result;
    }
}
