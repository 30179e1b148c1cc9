/*
 * Base for themed alert dialogs whose content view and result values come from subclasses.
 * showDialog creates a subclass by reflection and adds it under its class name. onCreateDialog
 * then builds an AlertDialog around getContentView with optional negative and positive buttons. A
 * press ends in either the positive listener, which receives returnValues(), or the cancel
 * listener. The instance is retained across configuration changes, which keeps the title, button
 * texts and listeners passed to the constructor alive.
 */
package com.welmerel.bizcal.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ThemeUtil;

import java.lang.reflect.Constructor;

public abstract class BaseAndroidDialogFragment extends DialogFragment {

    /**
     * Receives the Bundle from returnValues() before the dialog is dismissed.
     */
    public interface OnPositiveButtonClickedListener {
        void onPositiveButtonClicked(Bundle values);
    }

    protected BaseActivity mActivity;
    protected final String mTitle;
    /**
     * Both button texts are string resource ids, and 0 leaves that button out.
     */
    private final int mNegativeButtonText;
    private final int mPositiveButtonText;
    protected final OnPositiveButtonClickedListener mOnPositiveButtonClickedListener;
    protected final DialogInterface.OnCancelListener mOnCancelListener;

    /**
     * If a dialog is already added under this class name, it is returned as is, so repeated calls
     * keep one instance. Otherwise the subclass needs a public constructor with exactly these five
     * parameter types. If reflection or the transaction fails, the error is logged and the
     * returned value may be null or not added. commitAllowingStateLoss lets the dialog be added
     * even after the host has saved its state.
     */
    public static BaseAndroidDialogFragment showDialog(Class<? extends BaseAndroidDialogFragment> subclass, BaseActivity activity,Bundle extras, String title, int negativeButtonText, int positiveButtonText, OnPositiveButtonClickedListener onPositiveButtonClickedListener, DialogInterface.OnCancelListener onCancelListener) {
        String className = subclass.getName();

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        BaseAndroidDialogFragment dialog = (BaseAndroidDialogFragment) fragmentManager.findFragmentByTag(className);

        if((dialog == null) || !dialog.isAdded()){
            try {
                Constructor<? extends BaseAndroidDialogFragment> fragmentConstructor = subclass.getConstructor(String.class, int.class, int.class, OnPositiveButtonClickedListener.class, DialogInterface.OnCancelListener.class);
                dialog = fragmentConstructor.newInstance(title, negativeButtonText, positiveButtonText, onPositiveButtonClickedListener, onCancelListener);
                dialog.setArguments(extras);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(dialog, className);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                LogUtil.logE(className, e.getMessage());
            }
        }
        return dialog;
    }

    protected BaseAndroidDialogFragment(String title, int negativeButtonText, int positiveButtonText, OnPositiveButtonClickedListener onPositiveButtonClickedListener, DialogInterface.OnCancelListener onCancelListener) {
        mTitle = title;
        mNegativeButtonText = negativeButtonText;
        mPositiveButtonText = positiveButtonText;
        mOnPositiveButtonClickedListener = onPositiveButtonClickedListener;
        mOnCancelListener = onCancelListener;

        // Retaining the instance keeps these fields after rotation, since none of them are stored
        // in the arguments Bundle.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A retained fragment skips onCreate after re-creation, so refresh the current host here.
        mActivity = (BaseActivity) getActivity();
        View content = getContentView(mActivity, savedInstanceState);

        AlertDialog.Builder builder;
        // Theme 1, and any theme that ThemeUtil does not classify as dark, use the light dialog
        // style; dark themes use the dark one.
        int theme = Settings.Themecolor.getTheme(mActivity);
        // Adjust theme of alert dialog builder
        if (theme == 1) { // Light theme
            builder = new AlertDialog.Builder(mActivity, R.style.Theme_BizCal_Android_Dialog_Light);
        } else {
            if (ThemeUtil.isDarkTheme(theme)) {
                builder = new AlertDialog.Builder(mActivity, R.style.Theme_BizCal_Android_Dialog_Dark);
            } else {
                builder = new AlertDialog.Builder(mActivity, R.style.Theme_BizCal_Android_Dialog_Light);
            }
        }
        builder.setView(content).setCancelable(true).setTitle(mTitle == null ? "" : mTitle);

        if (mNegativeButtonText != 0) {
            // Cancelling instead of dismissing routes the press through onCancel, so the cancel
            // listener fires just as it does for the back key.
            builder.setNegativeButton(mNegativeButtonText, (dialog, which) -> {
                Dialog fragmentDialog = getDialog();
                if (fragmentDialog != null) {
                    fragmentDialog.cancel();
                }
            });
        }

        if (mPositiveButtonText != 0) {
            builder.setPositiveButton(mPositiveButtonText, (dialog, which) -> onPositiveButtonClicked());
        }

        AlertDialog dialog = builder.create();
        dialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touches outside the dialog are ignored, but the back key still cancels because the
        // builder marked the dialog cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Inflates a themed view, which depends on the selected theme, which can differ
     * from system theme.
     *
     * @param resource which view should be inflated.
     * @return the inflated view
     */
    protected View inflateThemedView(int resource) {
        // BaseActivity.checkChangeTheme skips setting the theme on a DialogActivity while theme 1
        // is active. For that theme the activity context may therefore lack the app theme, so it
        // is wrapped in Theme_BizCal before inflating.
        int theme = Settings.Themecolor.getTheme(mActivity);
        if (theme == 1) { // Light theme
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(mActivity, R.style.Theme_BizCal);
            return View.inflate(themeWrapper, resource, null);
        } else {
            return View.inflate(mActivity, resource, null);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelDialog(dialog);
    }

    public void cancelDialog(DialogInterface dialog)  {
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    /**
     * The listener gets returnValues() before dismissAllowingStateLoss, which tolerates being
     * called after the host saved its state.
     */
    public void onPositiveButtonClicked() {
        if (mOnPositiveButtonClickedListener != null) {
            mOnPositiveButtonClickedListener.onPositiveButtonClicked(returnValues());
        }
        dismissAllowingStateLoss();
    }
    protected abstract Bundle returnValues();
    protected abstract View getContentView(Context context, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        // keep the retained dialog from being dismissed on recreation
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
