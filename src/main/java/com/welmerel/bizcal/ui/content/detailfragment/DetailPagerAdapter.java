/*
 * Feeds a ViewPager of event detail pages from a list of items, reusing the small ring of
 * fragments held by DetailStatePagerAdapter. Until setData supplies the list, the pager reports
 * one page that shows the listener's current event. The first page bound asks the listener to load
 * all events, and setData then remaps the fragments so the shown fragment stands for the new
 * index. The adapter also listens to its own pager: selection and drag callbacks push the shown
 * item and an interpolated header color back to the listener. A hash-to-position map tells
 * getItemPosition which fragments keep their place after notifyDataSetChanged.
 */
package com.welmerel.bizcal.ui.content.detailfragment;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailPagerAdapter extends DetailStatePagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Null until setData runs and again after resetData; item lookups check this before indexing.
     */
    private ArrayList<BaseItem> mItems;
    /**
     * Maps a fragment's hashCode to the page it last showed; getItemPosition consumes an entry
     * once, so unmapped fragments are reported as POSITION_NONE and bound again.
     */
    private SparseIntArray mFragmentPositions = new SparseIntArray();
    private boolean eventsLoaded = false;
    /**
     * Index of the current page; onPageSelected only advances it once items are loaded.
     */
    private int pos;
    private int size;
    private DetailPageListener mListener;
    private boolean mComingFromBirthdayFragment;
    private DetailSettings mDetailSettings;
    private int mScrollState;
    /**
     * True from the moment a drag turns into settling until the pager is idle again, so only
     * swipes report a last viewed page.
     */
    private boolean mUserScrollChange;
    private boolean mFirstItemLoaded;
    private ArgbEvaluator mColorEvaluator = new ArgbEvaluator();
    private int mScrollEndColor;
    private int mScrollStartColor;
    /**
     * Page the current drag started from, or -1 when no drag is being tracked.
     */
    private int mScrollStartPos = -1;
    private boolean mScrollRight;
    /**
     * Page whose item is currently pushed to the listener during a drag; it flips at the midpoint
     * of the swipe.
     */
    private int mScrollShowPos;
    private boolean mIsFirstPage = true;

    DetailPagerAdapter(FragmentManager fm, int offset, DetailPageListener listener, boolean comingFromBirthdayFragment, DetailSettings detailSettings) {
        super(fm, offset);
        mComingFromBirthdayFragment = comingFromBirthdayFragment;

        mDetailSettings = detailSettings;

        mListener = listener;
    }

    @Override
    public Fragment nextFragment(Fragment fragment, int position) {

        BaseItem event;
        if(mItems == null){
            event = mListener.getShownEvent();
        } else {
            event = mItems.get(position);
        }
        if (fragment == null) {
            // Only the first fragment ever created by this adapter is flagged as the first page.
            fragment = DetailFragmentPage.newInstance(event, mComingFromBirthdayFragment, mIsFirstPage, mDetailSettings);
            mIsFirstPage = false;
        } else {
            ((DetailFragmentPage) fragment).setItem(event);
        }

        // Recording the position lets getItemPosition keep this fragment in place; the view is
        // made visible again because moveFragments hides the slots.
        mFragmentPositions.put(fragment.hashCode(), position);
        setFragmentVisibility(position, true);

        // The first bound page triggers the full load once; restoreState sets the flag so a
        // recreated pager does not load again through here.
        if(!mFirstItemLoaded){
            mFirstItemLoaded = true;
            mListener.loadAllEvents();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Before loading, the single page shows the listener's shown event.
        return eventsLoaded ? size : 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: if only the fragment for page 4 is mapped, it returns 4 and loses its entry,
        // while its neighbours return POSITION_NONE, so the ViewPager instantiates them again and
        // nextFragment binds their new items.
        int position = mFragmentPositions.get(object.hashCode(), -1);

        if(position > -1) {
            mFragmentPositions.delete(object.hashCode());
            return position;
        } else {
            return POSITION_NONE;
        }
    }

    BaseItem getBaseItem(int n) {
        if(mItems == null || n < 0 || n >= size){
            LogUtil.logE("DetailPagerAdapter", "getBaseItem: no items loaded or no item at position " + n +" available");
            return null;
        }
        return mItems.get(n);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Fragments stay in their slots for reuse; only the mapping is dropped and no transaction
        // is made.
        mFragmentPositions.delete(object.hashCode());
    }

    void resetData(BaseItem event) {
        // The fragment showing the current page is moved to page 0 so the reset page keeps that
        // same fragment.
        moveFragments(pos, 0, false);

        DetailFragmentPage fragment = getFragment(0);
        if(fragment != null) {
            fragment.setItem(event);
        }
        mItems = null;
        pos = 0;
        eventsLoaded = false;
        // With eventsLoaded false the count drops back to 1.
        notifyDataSetChanged();
    }

    private void moveFragments(int currentPosition, int newPosition, boolean update) {
        super.moveFragments(currentPosition, newPosition);

        // Cleared so that only the fragment at newPosition keeps its position on the next
        // notifyDataSetChanged.
        mFragmentPositions.clear();

        if(mItems == null){
            return;
        }
        int offset = -1;

        // set item position and update fragment
        for(int position = newPosition + offset; position <= newPosition - offset; position++){
            if(position < 0 || position >= mItems.size()){
                continue;
            }
            DetailFragmentPage fragment = getFragment(position);

            if(fragment != null) {

                if(position == newPosition) {
                    mFragmentPositions.put(fragment.hashCode(), position);
                }
                // On the first load update is false and the fragments keep the items they already
                // show.
                if(update) {
                    fragment.setItem(mItems.get(position));
                }
            }
        }
    }

    public void setData(List<BaseItem> items, int currentPos) {
        boolean firstLoaded = mItems == null;
        // The list itself is kept, not copied; updateItem writes into it.
        mItems = (ArrayList) items;
        size = items.size();

        // Focus is saved on the fragment at the old position and restored after the remap, since
        // that fragment now stands for currentPos.
        getFragment(pos).saveFocus();

        moveFragments(pos, currentPos, eventsLoaded);
        pos = currentPos;
        eventsLoaded = true;
        notifyDataSetChanged();
        getFragment(pos).updateFocus();
        BaseItem event = mItems.get(pos);

        // firstLoaded tells the listener whether this is the initial list or a reload.
        mListener.eventsLoaded(pos, firstLoaded);
        mListener.updateItem(event, pos);
        mListener.updateHeaderColor(event.getColor(), 1f);
    }

    /**
     *
     * @param item the item to update
     * @param position position of the item; the current position is used if it is out of range
     * @param posIsExG if true the fragment at the position is updated
     * @param forceUpdate if true the fragment at the position is updated and forced to refresh
     */
    void updateItem(BaseItem item, int position, boolean posIsExG, boolean forceUpdate) {
        // if position passed is wrong, use current position
        if(position < 0 || position >= size){
            // When nothing is loaded size is 0, so every position falls back to pos.
            position = pos;
        }

        if(mItems != null) {
            mItems.set(position, item);
        }

        // Without either flag only the stored list changes and the visible page keeps its item.
        if(posIsExG || forceUpdate) {
            DetailFragmentPage fragment = getFragment(position);
            if (fragment != null) {
                fragment.setItem(item, forceUpdate);
            }
        }
    }

    public int getPosition() {
        return pos;
    }

    boolean eventsLoaded() {
        return eventsLoaded;
    }

    @Override
    public void onPageSelected(int position) {
        if(mItems == null){
            return;
        }
        // Page changes made without a drag do not reach updateLastViewed.
        if(mUserScrollChange) {
            mListener.updateLastViewed(position);
        }
        mListener.updateItem(mItems.get(position), position);
        mListener.updateHeaderColor(mItems.get(position).getColor(), 1);
        if(eventsLoaded) {
            pos = position;
        }
    }

    @Override
    public void onPageScrolled(int startPosition, float positionOffset, int positionOffsetPixels) {

        // Settling while the start page is still current means the drag was released back onto it:
        // restore its item and full-alpha color, then stop tracking.
        if(mScrollState == ViewPager.SCROLL_STATE_SETTLING && mScrollStartPos == pos) {
            if(mScrollShowPos != mScrollStartPos){
                mListener.updateItem(mItems.get(mScrollStartPos), -1);
            }
            mListener.updateHeaderColor(mScrollStartColor, 1);
            mScrollStartPos = -1;
            return;
        }
        // Only user drags change the header from here.
        if(mItems == null || mScrollState != ViewPager.SCROLL_STATE_DRAGGING){
            return;
        }
        // ViewPager reports the left of the two visible pages: dragging toward the next page gives
        // startPosition == pos, toward the previous gives pos - 1.
        if(mScrollStartPos < 0 || mScrollRight != (pos == startPosition)){
            // Drag started or direction changed: remember start position and colors
            mScrollStartPos = pos;
            mScrollShowPos = pos;
            mScrollRight = (pos == startPosition);
            mScrollStartColor = mItems.get(mScrollRight ? startPosition : startPosition + 1).getColor();
            // At the last item the end color falls back to the start item's own color.
            mScrollEndColor = mItems.get(mScrollRight ? (startPosition +1 < size ? startPosition + 1 : startPosition) : startPosition).getColor();
        }

        if(!mScrollRight) {
            // Flipped so 0 always means the start page and 1 the target; dragging back from page 4
            // reports startPosition 3 with offset 0.8, which becomes 0.2.
            positionOffset = 1 - positionOffset;
        }

        if(positionOffset == 1){ // Scrolled too far
            return;
        }
        int color = (int) mColorEvaluator.evaluate(positionOffset, mScrollStartColor, mScrollEndColor);

        // Alpha falls from 1 to 0 toward the midpoint and rises back to 1 after it; at 0.2 it is
        // 0.6, at 0.75 it is 0.5.
        float alpha;
        if(positionOffset <= 0.5f) {
            alpha = (0.5f - positionOffset) * 2;
            if(mScrollShowPos != mScrollStartPos){
                mScrollShowPos = mScrollStartPos;
                // Items are sent with position -1 while dragging; onPageSelected later sends the
                // real position.
                mListener.updateItem(mItems.get(mScrollShowPos), -1);
            }
        } else {
            alpha = (positionOffset - 0.5f) * 2;
            if(mScrollShowPos == mScrollStartPos){
                mScrollShowPos = (mScrollRight ? mScrollStartPos + 1 :  mScrollStartPos - 1);
                mListener.updateItem(mItems.get(mScrollShowPos), -1);
            }
        }
        mListener.updateHeaderColor(color, alpha);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle ends any drag tracking, so the next drag records fresh start colors.
        if(state == ViewPager.SCROLL_STATE_IDLE){
            mScrollStartPos = -1;
        }
        if(mScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
            mUserScrollChange = true;
        } else if(mScrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE){
            mUserScrollChange = false;
        }
        mScrollState = state;
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();

        if (bundle == null) {
            return null;
        }

        // Hash and position pairs are stored as two parallel int arrays under their own keys in
        // the base bundle.
        if(mFragmentPositions != null && mFragmentPositions.size() > 0){
            int[] keys = new int[mFragmentPositions.size()];
            int[] values = new int[mFragmentPositions.size()];

            for(int i = 0; i < mFragmentPositions.size(); i++){
                keys[i] = mFragmentPositions.keyAt(i);
                values[i] = mFragmentPositions.valueAt(i);
            }
            bundle.putIntArray("_fragment_position_keys", keys);
            bundle.putIntArray("_fragment_position_values", values);
        }
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);

        mFirstItemLoaded = true; // Load also on orientation changed..

        Bundle bundle = (Bundle) state;
        int[] keys = bundle.getIntArray("_fragment_position_keys");
        int[] values = bundle.getIntArray("_fragment_position_values");

        if(keys != null && values != null){
            for(int i = 0; i< keys.length; i++){
                mFragmentPositions.put(keys[i], values[i]);
            }
        }

        // Events are reloaded here directly, since mFirstItemLoaded stops nextFragment from doing
        // it.
        mListener.loadAllEvents();

        notifyDataSetChanged();
    }

    /**
     * Callbacks the adapter uses to fetch the first event, request the full list and push the
     * shown item, header color and last viewed page.
     */
    public interface DetailPageListener {
        void eventsLoaded(int pos, boolean firstLoaded);
        BaseItem getShownEvent();
        void loadAllEvents();
        void updateItem(BaseItem event, int item);
        void updateHeaderColor(int color, float headerAlpha);
        void updateLastViewed(int position);
    }
}
