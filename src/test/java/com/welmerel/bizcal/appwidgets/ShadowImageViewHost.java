package com.welmerel.bizcal.appwidgets;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's ImageDecoder (legacy graphics) gives no decoder for a content Uri, so the widgets'
 * setImageURI actions fail where a launcher shows the image. This reads the Uri through the content
 * resolver, as ImageView does on a device, and shows the decoded bitmap.
 */
@Implements(ImageView.class)
public class ShadowImageViewHost extends ShadowView {

    @RealObject
    private ImageView imageView;

    @Implementation
    protected void setImageURI(Uri uri) throws IOException {
        if (uri == null) {
            imageView.setImageDrawable(null);
            return;
        }
        try (InputStream in = imageView.getContext().getContentResolver().openInputStream(uri)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        }
    }
}
