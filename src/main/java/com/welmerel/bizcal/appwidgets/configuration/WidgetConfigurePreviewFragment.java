/*
 * Shows a live preview of the app widget being configured inside WidgetConfigureActivity, rebuilt
 * whenever the settings change. onCreate copies the widget properties and id from the hosting
 * activity and precomputes the layout params used to size the preview. A tap on the preview
 * container toggles it between fullscreen and a collapsed size that depends on screen orientation.
 * redrawPreview cancels any running WidgetPreviewAsyncTask and starts a new one, and the task's
 * callback places the returned RemoteViews into mLayout and, for list-style widgets, attaches a
 * PreviewFactoryAdapter that getItems later reads.
 */
package com.welmerel.bizcal.appwidgets.configuration;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseAnalyticsFragment;
import com.welmerel.bizcal.view.UntouchableLinearLayout;

import java.util.List;

public class WidgetConfigurePreviewFragment extends BaseAnalyticsFragment {

    protected WidgetConfigureActivity mActivity;
    protected WidgetProperties mWidgetProperties;
    private int mAppWidgetId;
    private LinearLayout mLayout;
    private UntouchableLinearLayout mUntouchableLayout;
    private View mViewPaddingBottom;
    private View mPreviewView;
    public boolean mPreviewFullscreen;
    private LinearLayout.LayoutParams mIconWidgetSize;
    private LinearLayout.LayoutParams mDayWidgetHeight;
    private LinearLayout.LayoutParams mLinearLayoutParamsPortrait;
    private LinearLayout.LayoutParams mLinearLayoutParamsLandscape;
    private LinearLayout.LayoutParams mLinearLayoutParamsFullscreen;
    private PreviewFactoryAdapter mPreviewFactoryAdapter;
    private WidgetPreviewAsyncTask mWidgetPreviewAsyncTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (WidgetConfigureActivity) getActivity();

        if (mActivity != null) {
            mWidgetProperties = mActivity.mWidgetProperties;
            mAppWidgetId = mActivity.mAppWidgetId;

            int height = (int) mActivity.getResources().getDimension(R.dimen.appwidget_day_widget_cell_height);
            mDayWidgetHeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            mDayWidgetHeight.gravity = Gravity.CENTER;
            // Icon previews keep a 0.8 width-to-height ratio of the day cell height: a height of
            // 100 px gives an 80 x 100 px preview.
            mIconWidgetSize = new LinearLayout.LayoutParams((int) (0.8f * height), height);
            mIconWidgetSize.gravity = Gravity.CENTER;

            int previewSize = (int) mActivity.getResources().getDimension(R.dimen.appwidget_preview_size);
            // Collapsed size is a fixed strip: full width by previewSize in portrait, previewSize
            // wide by full height in landscape, so the settings pages keep the remaining space.
            mLinearLayoutParamsPortrait = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, previewSize);
            mLinearLayoutParamsLandscape = new LinearLayout.LayoutParams(previewSize, LinearLayout.LayoutParams.MATCH_PARENT);

            mLinearLayoutParamsFullscreen = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appwidget_fragment_config_preview, container, false);
        mLayout = (LinearLayout) view.findViewById(R.id.appwidget_config_preview_layout);
        mUntouchableLayout = (UntouchableLinearLayout) view.findViewById(R.id.appwidget_config_preview_layout_untouchable);
        mViewPaddingBottom = view.findViewById(R.id.appwidget_config_preview_layout_padding_bottom);

        mUntouchableLayout.setVisibility(View.VISIBLE);
        mUntouchableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the preview size: collapsing goes through collapsePreview, expanding
                // hides the toolbar and shows the bottom padding view.
                if (mPreviewFullscreen) {
                    collapsePreview();
                } else {
                    mUntouchableLayout.setLayoutParams(mLinearLayoutParamsFullscreen);
                    mActivity.setToolbarVisibility(View.INVISIBLE);
                    mViewPaddingBottom.setVisibility(View.VISIBLE);
                    mPreviewFullscreen = true;
                }
                // Only these grid types are redrawn after a toggle, and the task gets the negation
                // of the new state: expanding sets mPreviewFullscreen to true, so redrawPreview
                // receives false.
                if ((mWidgetProperties.getWidgetType() == WidgetType.MONTH) || (mWidgetProperties.getWidgetType() == WidgetType.WEEK) || (mWidgetProperties.getWidgetType() == WidgetType.DAYPRO)) {
                    redrawPreview(false, false, !mPreviewFullscreen);
                }
            }
        });

        return view;
    }

    /**
     * Restores the toolbar and the collapsed size chosen from the current orientation; it is
     * public so code outside the fragment can collapse the preview.
     */
    public void collapsePreview() {
        mViewPaddingBottom.setVisibility(View.GONE);
        mActivity.setToolbarVisibility(View.VISIBLE);

        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mUntouchableLayout.setLayoutParams(mLinearLayoutParamsPortrait);
        } else {
            mUntouchableLayout.setLayoutParams(mLinearLayoutParamsLandscape);
        }
        mPreviewFullscreen = false;

    }

    /**
     * Reloads the properties from the activity, because they may have been replaced there, and
     * redraws without building a new adapter or notifying data changes.
     */
    public void setWidgetProperties() {
        mWidgetProperties = mActivity.mWidgetProperties;
        redrawPreview(false, false);
    }

    /**
     * Redraws with fullscreen set to true.
     */
    public void redrawPreview(boolean setNewAdapter, boolean notifyDataChanged) {
        redrawPreview(setNewAdapter, notifyDataChanged, true);
    }


    // Do real-work in async task
    public void redrawPreview(boolean setNewAdapter, final boolean notifyDataChanged, boolean fullscreen) {
        // Nothing is drawn unless the activity allows redraws and properties are present, so early
        // calls are ignored rather than queued.
        if (mActivity.mFlagRedrawPreview && mWidgetProperties != null) {

            // Cancelling the previous task means its onPostExecute is not called, so an older,
            // slower result cannot overwrite a newer preview.
            if (mWidgetPreviewAsyncTask != null) {
                mWidgetPreviewAsyncTask.cancel(true);
            }
            mWidgetPreviewAsyncTask = new WidgetPreviewAsyncTask(mActivity, mWidgetProperties, mAppWidgetId, new WidgetPreviewAsyncTask.OnPostExecuteListener() {
                @Override
                public void onPostExecuteCalled(boolean notifyDataChanged, RemoteViews remoteViews) {
                    if (remoteViews == null) {
                        return;
                    }
                    if (mLayout != null) {
                        // apply inflates the RemoteViews into a real View using mLayout as its
                        // parent, as a launcher would.
                        mPreviewView = remoteViews.apply(mActivity.getApplicationContext(), mLayout);

                        if (mPreviewView != null) {
                            if (mWidgetProperties.getWidgetType() == WidgetType.DAY) {
                                mPreviewView.setLayoutParams(mDayWidgetHeight);
                            } else if (mWidgetProperties.getWidgetType() == WidgetType.ICON) {
                                mPreviewView.setLayoutParams(mIconWidgetSize);
                            }
                            // Each redraw replaces the previous preview view instead of stacking a
                            // new one below it.
                            mLayout.removeAllViews();
                            mLayout.addView(mPreviewView);

                            // When setNewAdapter is false, the previous adapter is reused and
                            // re-attached to the freshly inflated list view. Grid and icon types
                            // drop the adapter, so getItems then returns null.
                            if (setNewAdapter) {
                                switch (mWidgetProperties.getWidgetType()) {
                                    case AGENDA:
                                    case TASK:
                                    case DAY:
                                    case DAYPRO:
                                        mPreviewFactoryAdapter = new PreviewFactoryAdapter(mActivity, mWidgetProperties, mAppWidgetId, null, false);
                                        break;
                                    case MONTH:
                                    case WEEK:
                                    case ICON:
                                        mPreviewFactoryAdapter = null;
                                        break;
                                }
                            }

                            if (mPreviewFactoryAdapter != null) {
                                // A layout without this list view leaves the adapter unattached,
                                // and no data notification is sent.
                                ListView listView = (ListView) mPreviewView.findViewById(R.id.appwidget_layout_list);
                                if (listView != null) {
                                    listView.setAdapter(mPreviewFactoryAdapter);
                                    mPreviewFactoryAdapter.notifyFactoryDataChanged(notifyDataChanged);
                                }
                            }
                        }
                    }

                }
            });
            // Argument order matters: doInBackground reads notifyDataChanged as params[0] and
            // fullscreen as params[1].
            mWidgetPreviewAsyncTask.execute(notifyDataChanged, fullscreen);
        }
    }

    public List<BaseItem> getItems() {
        if (mPreviewFactoryAdapter != null) {
            return mPreviewFactoryAdapter.getItems();
        }

        return null;
    }

}
