package com.welmerel.bizcal.ui.content.detailfragment;

import android.view.View;

/**
 * Told by the detail cards and DetailManager when the content of a detail page changed or a card
 * became visible.
 */
public interface DetailViewChangeListener {

    void onDetailViewChanged();

    void onViewVisible(View view);
}
