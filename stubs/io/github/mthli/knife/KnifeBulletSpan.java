// Stand-in for io.github.mthli:knife (rich text EditText, not served by the registry): a bullet with
// its own colour, radius and gap, drawn by the platform's BulletSpan.
package io.github.mthli.knife;

import android.text.style.BulletSpan;

public class KnifeBulletSpan extends BulletSpan {
    public KnifeBulletSpan(int bulletColor, int bulletRadius, int bulletGapWidth) {
        super(bulletGapWidth, bulletColor, bulletRadius);
    }
}
