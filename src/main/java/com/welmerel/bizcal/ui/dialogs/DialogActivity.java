package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.ui.BaseDialogFragment;

import java.util.ArrayList;

/**
 * Hosts one dialog fragment, named with its arguments by the starting intent, and hands its result
 * back to whoever opened it. A dialog can open further dialogs inside this activity with
 * changeFragment; finishing such a dialog returns to the one below it, whose onActivityResult gets
 * the request code it passed. Finishing the start fragment ends the activity with that result, to
 * which the "untouched_value_N" strings given to open are added unchanged.
 */
public class DialogActivity extends BaseActivity {

    private static final String EXTRA_FRAGMENT_CLASS = "dialog_fragment_class";
    private static final String EXTRA_FRAGMENT_ARGUMENTS = "dialog_fragment_arguments";
    private static final String EXTRA_UNTOUCHED_VALUE = "untouched_value_";

    private String mStartFragment;
    private ArrayList<Integer> mRequestCodes = new ArrayList<>();
    private boolean mBackPressDisabled;

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle arguments, String... untouchedValues) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        intent.putExtra(EXTRA_FRAGMENT_ARGUMENTS, arguments);
        if (untouchedValues != null) {
            for (int i = 0; i < untouchedValues.length; i++) {
                intent.putExtra(EXTRA_UNTOUCHED_VALUE + (i + 1), untouchedValues[i]);
            }
        }
        return intent;
    }

    public static void open(Activity activity, int requestCode, Class<? extends Fragment> fragmentClass, Bundle arguments, String... untouchedValues) {
        activity.startActivityForResult(getIntent(activity, fragmentClass, arguments, untouchedValues), requestCode);
    }

    public static void open(Fragment fragment, int requestCode, Class<? extends Fragment> fragmentClass, Bundle arguments, String... untouchedValues) {
        fragment.startActivityForResult(getIntent(fragment.requireContext(), fragmentClass, arguments, untouchedValues), requestCode);
    }

    public static void open(android.app.Fragment fragment, int requestCode, Class<? extends Fragment> fragmentClass, Bundle arguments, String... untouchedValues) {
        fragment.startActivityForResult(getIntent(fragment.getActivity(), fragmentClass, arguments, untouchedValues), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selected app theme, set by BaseActivity, keeps its colours; the window floats.
        getTheme().applyStyle(R.style.Theme_BizCal_DialogActivity_Window, true);
        setContentView(R.layout.activity_dialog);

        if (savedInstanceState != null) {
            mStartFragment = savedInstanceState.getString("start_fragment");
            mRequestCodes = savedInstanceState.getIntegerArrayList("request_codes");
            mBackPressDisabled = savedInstanceState.getBoolean("back_press_disabled");
        } else {
            mStartFragment = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(getClassLoader(), mStartFragment);
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGUMENTS));
            fragmentManager.beginTransaction().add(R.id.dialog_activity_container, fragment, mStartFragment).commitNow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("start_fragment", mStartFragment);
        outState.putIntegerArrayList("request_codes", mRequestCodes);
        outState.putBoolean("back_press_disabled", mBackPressDisabled);
    }

    /**
     * The tag of the fragment this activity was opened with.
     */
    public String getStartFragment() {
        return mStartFragment;
    }

    /**
     * Shows fragment above the current one; its result comes back to the current fragment's
     * onActivityResult under requestCode.
     */
    public void changeFragment(Fragment fragment, String tag, int requestCode) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(R.id.dialog_activity_container);
        mRequestCodes.add(requestCode);
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(R.id.dialog_activity_container, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * Ends the shown dialog: a dialog opened with changeFragment hands the result to the one below
     * it, the start fragment ends the activity.
     */
    public void finish(int resultCode, Intent data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            int requestCode = mRequestCodes.remove(mRequestCodes.size() - 1);
            fragmentManager.popBackStackImmediate();
            Fragment below = fragmentManager.findFragmentById(R.id.dialog_activity_container);
            if (below != null) {
                below.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }

        Intent result = data;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.startsWith(EXTRA_UNTOUCHED_VALUE)) {
                    if (result == null) {
                        result = new Intent();
                    }
                    result.putExtra(key, extras.getString(key));
                }
            }
        }
        setResult(resultCode, result);
        finish();
    }

    /**
     * Back then does nothing, e.g. for a dialog that must be answered.
     */
    public void disableBackPress() {
        mBackPressDisabled = true;
    }

    @Override
    public void onBackPressed() {
        if (mBackPressDisabled) {
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.dialog_activity_container);
        if (current instanceof BaseDialogFragment) {
            ((BaseDialogFragment) current).callFinish();
        } else {
            finish(Activity.RESULT_CANCELED, null);
        }
    }
}
