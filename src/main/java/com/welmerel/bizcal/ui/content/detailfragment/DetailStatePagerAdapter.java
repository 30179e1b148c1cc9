/*
 * Keeps a fixed ring of offset*2+1 fragments for a ViewPager and reuses them across pages instead
 * of creating one per page. Page n maps to slot (n + mOffset) modulo the ring size;
 * instantiateItem creates a fragment only for an empty slot and otherwise lets the subclass rebind
 * the existing one through nextFragment. New fragments are added in one pending transaction that
 * finishUpdate commits. moveFragments shifts mOffset so a fragment can stand for a different page,
 * and saveState and restoreState persist the ring by slot index.
 */
package com.welmerel.bizcal.ui.content.detailfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.welmerel.bizcal.util.LogUtil;

public abstract class DetailStatePagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;
    private Fragment[] mFragments;
    /**
     * Added to the page index to pick a slot; changed only by moveFragments.
     */
    private int mOffset; // Current Offset of fragments


    DetailStatePagerAdapter(FragmentManager fm, int offset) {
        mFragmentManager = fm;
        // Example: offset 1 gives three slots, for the current page and one neighbour on each
        // side.
        mFragments = new Fragment[offset * 2 + 1];
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the container by its id, so a container without one cannot host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int fragmentPosition = getFragmentPosition(position);

        if(mFragments[fragmentPosition] == null){

            // One transaction collects every add of this update pass and is committed in
            // finishUpdate.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            Fragment fragment = nextFragment(null, position);
            fragment.setMenuVisibility(false);
            // New fragments start hidden from the menu and user; setPrimaryItem shows the current
            // one.
            fragment.setUserVisibleHint(false);

            mFragments[fragmentPosition] = fragment;

            mCurTransaction.add(container.getId(), fragment);
            return fragment;

        } else {
            // A filled slot is returned without a transaction; nextFragment rebinds it to this
            // page.
            return nextFragment(mFragments[fragmentPosition], position);
        }
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Committed synchronously, even after state is saved, so the added fragments are
            // attached before this returns.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        for(int i = 0; i< mFragments.length; i++){
            Fragment f = mFragments[i];
            if (f != null && f.isAdded()) {
                // Keys are the slot index prefixed with f, so restoreState can put each fragment
                // back into the same slot.
                String key = "f" + i;
                mFragmentManager.putFragment(state, key, f);
            }
        }
        state.putInt("_fragmentCount", mFragments.length);
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);

            int fragmentCount = bundle.getInt("_fragmentCount");
            mFragments = new Fragment[fragmentCount];

            for (String key : bundle.keySet()) {
                // Only keys starting with f are slot entries; the count key starts with an
                // underscore and is skipped, so no other key in this bundle may start with f.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = mFragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        f.setMenuVisibility(false);
                        mFragments[index] = f;
                    } else {
                        LogUtil.log("DetailStateAdapter", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    /**
     * Called with null to create a fragment for page n, or with an existing one to rebind it; the
     * subclass returns the fragment to use.
     */
    public abstract Fragment nextFragment(Fragment fragment, int n);

    void setFragmentVisibility(int n, boolean visible) {
        int fragmentPosition = getFragmentPosition(n);
        setVisibility(fragmentPosition, visible);
    }

    private int getFragmentPosition(int n) {
        return (n + mOffset) % mFragments.length;
    }

    private void setVisibility(int fragment, boolean visible) {
        Fragment f = mFragments[fragment];
        if(f != null && f.getView() != null) {
            f.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    void moveFragments(int oldPos, int newPos) {

        // Slots 0 to 2 are hidden; only the slot that keeps showing the old page is made visible
        // again below.
        for(int i = 0; i < 3; i++){
            setVisibility(i, false);
        }

        int oldFragmentPosition = getFragmentPosition(oldPos);
        // Example with three slots and mOffset 0: old page 5 sits in slot 2; moving to page 7
        // gives 2 - 7 % 3 = 1, and page 7 then maps to (7 + 1) % 3 = 2, the same slot.
        mOffset = oldFragmentPosition - newPos % mFragments.length;
        if(mOffset < 0) {
            // A negative difference wraps by a ring size of three.
            mOffset += 3;
        }
        setVisibility(oldFragmentPosition, true);
    }

    DetailFragmentPage getFragment(int n) {
        // Negative pages are rejected because the modulo could yield a negative slot index.
        if(n < 0){
            return null;
        }
        return (DetailFragmentPage) mFragments[getFragmentPosition(n)];
    }


    @SuppressLint("CommitTransaction")
    void destroyItems() {

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        for(Fragment fragment : mFragments){
            if(fragment != null){
                mCurTransaction.remove(fragment);
            }
        }
        // The ring keeps its size but every slot is emptied, so the next instantiateItem creates
        // new fragments.
        mFragments = new Fragment[mFragments.length];
        // finishUpdate does not use its container, so null is passed to commit the removals now.
        finishUpdate(null);
    }
}
