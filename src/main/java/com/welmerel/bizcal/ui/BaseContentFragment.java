/*
 * Base for main content fragments that tracks whether the fragment contributes an options menu.
 * The flag is saved under "hasMenu" and restored on re-creation, defaulting to true when there is
 * no saved state, and detaching clears the menu. Subclasses supply the position and display
 * queries.
 */
package com.welmerel.bizcal.ui;

import android.os.Bundle;

public abstract class BaseContentFragment extends BaseAnalyticsFragment {

    private boolean mHasMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //restore the saved menu state after recreation
        setHasOptionsMenu(savedInstanceState == null || savedInstanceState.getBoolean("hasMenu", true));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setHasOptionsMenu(false);
    }

    public abstract int showFavoriteBar();
    public abstract boolean showMainMenu();
    public abstract boolean showUpIndicator();
    public boolean hasActiveActionMode() {
        return false;
    }
    public abstract int getFragmentPosition();
    public abstract void updateShownTime(boolean shortTitle, boolean animate);

    /**
     * Overridden so that every change, including the one made in onDetach, is mirrored in mHasMenu
     * for saving.
     */
    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        mHasMenu = hasMenu;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("hasMenu", mHasMenu);
    }

}
