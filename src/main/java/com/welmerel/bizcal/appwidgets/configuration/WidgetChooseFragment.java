/*
 * Builds a grid of cards, one per widget type, each drawn over the current wallpaper, from which
 * the user picks the widget type to configure. onCreate reads the column count, the wallpaper and
 * the pro status, and onCreateView uses these fields, so it has to run afterwards. onCreateView
 * lays out rows of mColumns cards and tags each filled card with its type index. A click or long
 * click on a card hands that index to handleCardClick, which asks the hosting
 * WidgetConfigureActivity to show the preview for that type.
 */
package com.welmerel.bizcal.appwidgets.configuration;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerel.bizcal.appwidgets.WidgetType;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseAnalyticsFragment;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.view.SquareImageView;

public class WidgetChooseFragment extends BaseAnalyticsFragment {

    private static final WidgetType[] WIDGET_TYPES = WidgetType.values();

    private WidgetConfigureActivity mActivity;
    /**
     * The default of 2 is replaced from resources in onCreate before any rows are built.
     */
    private int mColumns = 2;
    public boolean mIsProFeatureEnabled;
    private Drawable mWallpaperDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (WidgetConfigureActivity) getActivity();
        mColumns = mActivity.getResources().getInteger(R.integer.widget_config_grid_columns);
        mWallpaperDrawable = getWallpaperDrawable(mActivity);
        mIsProFeatureEnabled = ProUtil.isFeatureEnabled(mActivity, mActivity, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appwidget_fragment_config_choose, container, false);
        LinearLayout llGridLayout = (LinearLayout) view.findViewById(R.id.appwidget_config_gridlayout);
        // Rows start at every mColumns-th type; with 5 types and 2 columns they start at 0, 2 and
        // 4.
        for (int i = 0; i < WIDGET_TYPES.length; i = i + mColumns) {
            View rowView = inflater.inflate(R.layout.appwidget_fragment_config_choose_row, container, false);
            LinearLayout llGridRow = (LinearLayout) rowView.findViewById(R.id.appwidget_config_gridrow);
            // the row ends early at the last widget type when not activated pro features are hidden
            for (int j = i; j < i + mColumns
                    && (!StoreUtil.hideNotActivatedProFeatures() || j != WIDGET_TYPES.length - 1); j++) {
                // Each slot inflates a card, and slots past the end of WIDGET_TYPES are still
                // added so the last row keeps its column width. With 5 types and 2 columns, j = 5
                // gives such an empty slot. When not activated pro features are hidden, the inner
                // loop instead stops at index 4, which leaves that row empty.
                View itemView = inflater.inflate(R.layout.appwidget_fragment_config_choose_item, llGridRow, false);
                View imgRel = itemView.findViewById(R.id.appwidget_config_chooseitem_background_rel);
                SquareImageView iv = (SquareImageView) itemView.findViewById(R.id.appwidget_config_chooseitem_image);
                TextView tvName = (TextView) itemView.findViewById(R.id.appwidget_config_griditem_text);
                TextView tvNamePro = (TextView) itemView.findViewById(R.id.appwidget_config_griditem_text_pro);
                // Empty slots keep their layout defaults and get no tag and no listeners, so they
                // cannot be chosen.
                if (j < WIDGET_TYPES.length) {

                    iv.setBackgroundDrawable(mWallpaperDrawable);
                    iv.setImageResource(WIDGET_TYPES[j].getPreviewDrawableResourceId());
                    tvName.setText(WIDGET_TYPES[j].getStringResourceId());
                    tvNamePro.setVisibility(WIDGET_TYPES[j].isProOnly() && !mIsProFeatureEnabled ? View.VISIBLE : View.GONE);
                    imgRel.setVisibility(View.VISIBLE);

                    // The tag holds the index into WIDGET_TYPES, which handleCardClick reads back.
                    imgRel.setTag(j);
                    imgRel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleCardClick(v);
                        }
                    });

                    // A long press acts like a click, and returning true consumes the event.
                    imgRel.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            handleCardClick(v);
                            return true;
                        }
                    });
                }
                llGridRow.addView(imgRel);
            }
            llGridLayout.addView(rowView);
        }
        return view;
    }

    private void handleCardClick(View v) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        // A view without a tag has no widget type to open, so the click is ignored.
        if (tag == null) {
            return;
        }

        // The tag was stored as an int and is autoboxed, so the cast unboxes it to the array
        // index.
        mActivity.showWidgetPreviewFragment(WIDGET_TYPES[(int) tag]);
    }

    /**
     * Any exception from the wallpaper manager is logged and null is returned, so the cards are
     * then drawn without a wallpaper background.
     */
    public static Drawable getWallpaperDrawable(Context context) {
        Drawable wallpaper = null;
        try {
            wallpaper = WallpaperManager.getInstance(context).getDrawable();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return wallpaper;
    }

}
