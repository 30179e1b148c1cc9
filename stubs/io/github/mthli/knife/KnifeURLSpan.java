// Stand-in for io.github.mthli:knife (rich text EditText, not served by the registry): a link drawn
// in a given colour, underlined or not.
package io.github.mthli.knife;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class KnifeURLSpan extends URLSpan {
    private final int linkColor;
    private final boolean linkUnderline;

    public KnifeURLSpan(String url, int linkColor, boolean linkUnderline) {
        super(url);
        this.linkColor = linkColor;
        this.linkUnderline = linkUnderline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor != 0 ? linkColor : ds.linkColor);
        ds.setUnderlineText(linkUnderline);
    }
}
