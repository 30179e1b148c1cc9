/*
 * Defines the standard tour with fixed version 200, plus ready-made pages that callers pass to the
 * constructor in any order they choose. Each page sets an illustration drawable, a headline and
 * explanation strings. The slider and favorite pages pass true as an extra constructor flag. The
 * pro page adds an image overlay, colors its bullets, and takes its bullet list from ProUtil.
 */
package com.welmerel.bizcal.ui.tour;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ProUtil;

public class NormalTour extends Tour {

    public NormalTour(TourPage... tourPages) {
        super(200, tourPages);
    }

    public static class PopupPage extends TourPage {
        public PopupPage() {
            super(R.drawable.ill_tour_popup);
            primaryTitle = R.string.tour_popup_headline;
            primaryText = new int[]{R.string.tour_popup_explanation};
        }
    }

    public static class SwipePage extends TourPage {
        public SwipePage() {
            super(R.drawable.ill_tour_swipe);
            primaryTitle = R.string.tour_multi_day_view_headline;
            primaryText = new int[]{R.string.tour_multi_day_view_explanation};
        }
    }

    public static class SliderPage extends TourPage {
        public SliderPage() {
            // Only the slider and favorite pages set this second constructor argument. TourPage
            // decides what it does.
            super(R.drawable.ill_tour_slider, true);
            primaryTitle = R.string.tour_slider_headline;
            primaryText = new int[]{R.string.tour_slider_explanation};
        }
    }

    public static class FavoritePage extends TourPage {
        public FavoritePage() {
            super(R.drawable.ill_tour_favorite, true);
            primaryTitle = R.string.tour_favorite_headline;
            primaryText = new int[]{R.string.tour_favorite_explanation};
        }
    }

    public static class ProPage extends TourPage {
        public ProPage() {
            super(R.drawable.ill_tour_pro_bg);
            imageOverlay = R.drawable.ill_tour_pro;
            primaryTitle = R.string.tour_end_headline;
            // The list is fetched once here, when the page is built, not each time the page is
            // shown.
            primaryText = ProUtil.getProFeatureListStrings();
            primaryBulletColor = R.color.color_pro;
        }
    }
}
