/*
 * Plain description of one tour page, read by TourFragment. Its int fields hold resource ids, and
 * -1 means unset.
 */
package com.welmerel.bizcal.ui.tour;

import com.welmerel.bizcal.huawei.R;

public class TourPage {

    public final int image;

    public int textOverlay = -1;

    public int extendedTextOverlay = -1;

    public int imageOverlay = -1;

    public int primaryTitle = -1;

    /**
     * Has no default. setContent needs at least one entry here whenever primaryTitle is set.
     */
    public int[] primaryText;

    public int primaryBulletColor = R.color.black;

    public int secondaryTitle = -1;

    public int[] secondaryText;

    public boolean showProButton = false;

    public boolean isCalendarStoreAdvert = false;

    public int activateFeatureLabel = -1;

    public int activateFeatureIcon = -1;

    public boolean bottom;

    public TourPage(int image) {
        this.image = image;
    }

    public TourPage(int image, boolean bottom) {
        this.image = image;
        this.bottom = bottom;
    }
}
