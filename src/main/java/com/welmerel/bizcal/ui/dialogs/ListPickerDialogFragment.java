/*
 * Shows a list picker dialog configured entirely by its argument Bundle, which the createBundle
 * overloads build, and reports the choice to the hosting DialogActivity as an Intent. The
 * arguments set the mode: "selected_positions" gives multi-select with an OK button, and
 * "selected_position" gives single-select with OK. With neither, or with the choose-and-close
 * flag, a tap picks the item and closes at once. getContentView builds the adapter and seeds the
 * selection, onActivityCreated adds the buttons, and onItemClick either updates the selection or
 * sends locked pro items to the upgrade screen. finish packs the result; the selection survives
 * recreation through onSaveInstanceState.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.util.ProUtil;

public class ListPickerDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

  public static Bundle createBundle(
      final String title, final String[] primaryTitles) {
    final Bundle args = new Bundle();
    // Leaving the title out lets getTitle fall back to its default string.
    if (title != null) {
      args.putString("title", title);
    }
    args.putStringArray("primary_titles", primaryTitles);
    return args;
  }

  /**
   * Presets one row in single-select mode; -1 means nothing is preselected.
   */
  public static Bundle createBundle(
      final String title, final String[] primaryTitles, final int selectedPosition) {
    final Bundle args = createBundle(title, primaryTitles);
    args.putInt("selected_position", selectedPosition);
    return args;
  }

  /**
   * The mere presence of this key, even with an empty array, switches the dialog to multi-select.
   */
  public static Bundle createBundle(
      final String title, final String[] primaryTitles, final int[] selectedPositions) {
    final Bundle args = createBundle(title, primaryTitles);
    args.putIntArray("selected_positions", selectedPositions);
    return args;
  }

  public static Bundle createBundle(
      final String title,
      final String[] primaryTitles,
      final String[] secondaryTitles,
      final int[] colors,
      final int selectedPosition) {
    final Bundle args = createBundle(title, primaryTitles, selectedPosition);
    args.putStringArray("secondary_titles", secondaryTitles);
    args.putIntArray("colors", colors);
    return args;
  }

  public static Bundle createBundle(
      final String title,
      final String[] primaryTitles,
      final String[] secondaryTitles,
      final int[] colors,
      final int[] selectedPositions) {
    final Bundle args = createBundle(title, primaryTitles, selectedPositions);
    args.putStringArray("secondary_titles", secondaryTitles);
    args.putIntArray("colors", colors);
    return args;
  }

  /**
   * hint is the index of the row shown as explanatory text instead of a choice.
   */
  public static Bundle createBundle(
      final String title,
      final String[] primaryTitles,
      final String[] secondaryTitles,
      final int[] colors,
      final int selectedPosition,
        final int hint) {
    final Bundle args = createBundle(title, primaryTitles, secondaryTitles, colors, selectedPosition);
    args.putInt("hint", hint);
    return args;
  }

  /**
   * The list adapter under the name the other screens use.
   */
  public static class ListAdapter extends ListPickerDialogAdapter {
    public ListAdapter(final Context context, final String[] primary, final boolean showSelection) {
      super(context, primary, showSelection, false);
    }

    public ListAdapter(final Context context, final String[] primary, final ArrayList<Integer> notSelectablePositions, final boolean showSelection) {
      super(context, primary, notSelectablePositions, showSelection);
    }

    public ListAdapter(final Context context, final String[] primary, final String[] secondary, final int[] colors, final int[] drawableResourceIds, final boolean[] proPositions, final boolean isProFeatureEnabled, final boolean showSelection, final int hintPosition) {
      super(context, primary, secondary, colors, drawableResourceIds, proPositions, isProFeatureEnabled, showSelection, hintPosition);
    }
  }

  /**
   * Cast in onCreate, so the host activity must be a DialogActivity or a ClassCastException
   * follows.
   */
  protected DialogActivity mActivity;
  protected ListPickerDialogAdapter mAdapter;
  /**
   * True when a tap should pick the item and close the dialog; no radio buttons, check boxes or OK
   * button are shown then.
   */
  private boolean mSelectOnClick;

  private boolean[] mProListPositions;
  private boolean mIsFeatureEnabled;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = (DialogActivity) getActivity();
  }

  @Override
  protected View getContentView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.dialog_list, container, false);

    boolean multiSelect;
    int[] selectedPositions;

    final Bundle args = getArguments();
    // The multi-select key is tested first, so when both keys are present the dialog is
    // multi-select.
    if (args != null && args.containsKey("selected_positions")) {
      selectedPositions = args.getIntArray("selected_positions");
      mSelectOnClick = false;
      multiSelect = true;
    } else if (args != null && args.containsKey("selected_position")) {
      final int pos = args.getInt("selected_position", -1);
      if (pos != -1) {
        selectedPositions = new int[] {pos};
      } else {
        selectedPositions = new int[0];
      }
      mSelectOnClick = false;
      multiSelect = false;
    } else {
      selectedPositions = new int[0];
      mSelectOnClick = true;
      multiSelect = false;
    }

    // Restores the saved selection only in the modes that keep one; select-on-click has nothing to
    // restore.
    if (!mSelectOnClick && savedInstanceState != null) {
      selectedPositions = savedInstanceState.getIntArray("selected_positions");
    }

    final String[] primary;
    final String[] secondary;
    final int[] colors;
    final int[] badgeResourceIds;
  final int hint;
    if (args != null) {
      primary = args.getStringArray("primary_titles");
      secondary = args.getStringArray("secondary_titles");
      colors = args.getIntArray("colors");
      badgeResourceIds = args.getIntArray("drawable_resource_ids");

      mProListPositions = args.getBooleanArray("pro_positions");
      // getInt returns 0 when "pro_package" is absent.
      final int proItemId = args.getInt("pro_package");

      mIsFeatureEnabled = ProUtil.isFeatureEnabled(mActivity, mActivity, proItemId);

      mProListPositions = args.getBooleanArray("pro_positions");
      hint = args.containsKey("hint") ? args.getInt("hint") : -1;

      // This flag overrides the mode chosen above and drops any preset or restored selection.
      if (args.getBoolean("choose_item_and_close_dialog_on_item_click", false)) {
        selectedPositions = new int[0];
        mSelectOnClick = true;
        multiSelect = false;
      }
    } else {
      primary = null;
      secondary = null;
      colors = null;
      badgeResourceIds = null;
      hint = -1;
    }

    // showSelection is the opposite of select-on-click, so controls appear only in modes with an
    // OK button.
    mAdapter = new ListPickerDialogAdapter(
            mActivity,
            primary,
            secondary,
            colors,
            badgeResourceIds,
            mProListPositions,
            mIsFeatureEnabled,
            !mSelectOnClick,
          hint);
    mAdapter.setSelectedPositions(selectedPositions, multiSelect);

    final ListView list = (ListView) rootView.findViewById(R.id.dialog_list);
    list.setOnItemClickListener(this);
    list.setAdapter(mAdapter);
    // Radio buttons and check boxes already show the state, so the pressed highlight is made
    // transparent.
    if (mAdapter.isShowSelection()) {
      list.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
    // Scrolls so the preselected single item is visible.
    if (!mSelectOnClick && !multiSelect && selectedPositions != null && selectedPositions.length > 0) {
      list.setSelection(selectedPositions[0]);
    }

    return rootView;
  }

  @Override
  public String getTitle(final Resources res) {
    // With arguments but no title, the select_color string is used; with no arguments the title is
    // empty.
    return getArguments() != null
        ? getArguments().getString("title", res.getString(R.string.select_color))
        : "";
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Buttons exist only in modes that do not close on tap. Cancel is added only when this
    // fragment is the one the activity started with.
    if (!mSelectOnClick) {
      setPositiveButton(R.string.ok, v -> finish(Activity.RESULT_OK));
      if (mActivity.getStartFragment().equals(getTag())) {
        setNegativeButton(R.string.cancel, v -> callFinish());
      }
    }
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved under the same key that getContentView reads back when restoring.
    outState.putIntArray("selected_positions", mAdapter.getSelectedPositions());
  }

  @Override
  public void onItemClick(
      final AdapterView<?> parent, final View view, final int position, final long id) {
      // A locked pro row opens the upgrade screen and cancels the picker; mProListPositions must
      // cover every position.
      if(mProListPositions != null && mProListPositions[position] && !mIsFeatureEnabled) {
          startActivityForResult(GoProActivity.getIntent(mActivity, 7, "pro_package_full"), 0);
          finish(Activity.RESULT_CANCELED);
      } else {
          mAdapter.selectPosition(position);
          // In select-on-click mode the tap both selects the row and closes with RESULT_OK.
          if (mSelectOnClick) finish(Activity.RESULT_OK);
      }
  }

  @Override
  public void callFinish() {
    // As the starting fragment, cancel closes the whole activity with no data; otherwise it goes
    // through finish and still sends the current selection.
    if (mActivity.getStartFragment().equals(getTag())) {
      mActivity.finish(Activity.RESULT_CANCELED, null);
    } else {
      finish(Activity.RESULT_CANCELED);
    }
  }

  /**
   * Multi-select returns the whole array. Single-select returns the first position and its title,
   * or -1 and "" when nothing is selected; for example selection [2] over {"A","B","C"} gives 2
   * and "C".
   */
  public void finish(final int result) {
    final Intent data = new Intent();
    if (mAdapter.isMultiSelect()) {
      data.putExtra("selected_positions", mAdapter.getSelectedPositions());
    } else {
      final int[] pos = mAdapter.getSelectedPositions();
      data.putExtra("selected_position", pos.length == 0 ? -1 : pos[0]);
      data.putExtra("title", pos.length == 0 ? "" : mAdapter.getItem(pos[0]));
    }
    mActivity.finish(result, data);
  }
}
