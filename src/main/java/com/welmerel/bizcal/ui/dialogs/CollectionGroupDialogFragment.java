/*
 * Lets the user create or edit a group of collections (calendars, task lists and birthday types),
 * with a name, a color and a chosen set of members. onCreate loads every collection into one
 * combined list, then builds the group from saved state, from the arguments, or as a new empty
 * group. getContentView turns that list into adapter rows and preselects the group's members by
 * id. onClick opens a color picker whose result returns through onActivityResult, or ends the
 * dialog. finish checks the name, saves the group and hands a result intent to the hosting
 * DialogActivity; selection is held as list positions, so the combined list's order must not
 * change after onCreate.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.CollectionGroup;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.CollectionGroupLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.ColorTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class CollectionGroupDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The host activity must be a DialogActivity, otherwise the cast in onCreate throws; all
     * results and fragment changes go through it.
     */
    private DialogActivity mActivity;
    /**
     * mEditing is fixed at the end of onCreate from whether the group has an id and decides the
     * delete item's visibility and the visibility pass in finish; mStartedFromMenu only decides
     * the confirmation toast.
     */
    private boolean mEditing, mStartedFromMenu;
    private CollectionGroup mCollection;
    private EditText mNameEdit;
    private ColorTextView mColorView;
    /**
     * Adapter positions index directly into mAllCollections.
     */
    private ListPickerDialogFragment.ListAdapter mCollectionsAdapter;
    /**
     * Holds calendars first, then task lists, then birthday types, in the order they were read.
     */
    private ArrayList<BaseCollection> mAllCollections;
    /**
     * Palette used both for the default color of a new group and for the color picker.
     */
    private int[] mColors;

    /**
     * Without the menu flag, onCreate reads STARTED_FROM_MENU as false; a null id means a new
     * group is being created.
     */
    public static Bundle createBundle(String collectionId, int groupCount) {
        Bundle args = new Bundle();
        args.putString("extra_collection_id", collectionId);
        args.putInt("extra_group_count", groupCount);
        return args;
    }

    public static Bundle createBundle(String collectionId, int groupCount, boolean startedFromMenu) {
        Bundle args = new Bundle();
        args.putString("extra_collection_id", collectionId);
        args.putInt("extra_group_count", groupCount);
        args.putBoolean("STARTED_FROM_MENU", startedFromMenu);
        return args;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DialogActivity) getActivity();

        // Calendars and task lists are kept in separate lists as well because the group loader
        // takes them separately from the birthday types.
        ArrayList<BaseCollection> localCollections = new ArrayList<>();
        Cursor localCollectionsCursor = CalendarLoaderHelper.getCalendarCursor(mActivity, false);
        if (localCollectionsCursor != null) {
            boolean emui = EventUtil.deviceHasEmuiRom();
            // Rewinding to before the first row makes the moveToNext loop start at row 0 even if
            // the cursor was already moved.
            localCollectionsCursor.moveToPosition(-1);
            while (localCollectionsCursor.moveToNext()) {
                CalendarModel c = new CalendarModel();
                c.fromCursor(mActivity, localCollectionsCursor, emui);
                localCollections.add(c);
            }
            localCollectionsCursor.close();
        }

        ArrayList<BaseCollection> localTaskCollections = new ArrayList<>();
        // Queries every column of every task list row with no selection or sort order.
        Cursor tasklistsCursor = mActivity.getContentResolver().query(TasksContract.Tasklists.CONTENT_URI, null, null, null, null);
        if (tasklistsCursor != null) {
            tasklistsCursor.moveToPosition(-1);
            while (tasklistsCursor.moveToNext()) {
                localTaskCollections.add(new Tasklist().fromCursor(tasklistsCursor, mActivity));
            }
            tasklistsCursor.close();
        }

        BirthdayType[] types = BirthdayLoaderHelper.loadBirthdayTypes(mActivity);

        mAllCollections = new ArrayList<>();
        mAllCollections.addAll(localCollections);
        mAllCollections.addAll(localTaskCollections);
        // The birthday types come back as an array, so they are appended with Collections.addAll.
        Collections.addAll(mAllCollections, types);

        // After a restore, the saved name, color and selection override what is stored for the
        // group. The original color is restored from the saved state.
        if (savedInstanceState != null) {
            String collectionId = savedInstanceState.getString("extra_collection_id");
            if (collectionId != null) {
                mCollection = CollectionGroupLoaderHelper.loadCollectionGroup(mActivity, collectionId, localCollections, localTaskCollections, types);
            } else {
                mCollection = new CollectionGroup();
            }
            // For a new group the restored id is null, so the group stays unsaved and mEditing
            // stays false.
            mCollection.setId(collectionId);
            mCollection.setName(savedInstanceState.getString("extra_name"));
            mCollection.setColor(savedInstanceState.getInt("extra_color"));
            // If no original color was saved, the color just restored is used instead.
            mCollection.setOriginalColor(savedInstanceState.getInt("extra_original_color", mCollection.getColor()));
            mStartedFromMenu = getArguments() != null && getArguments().getBoolean("STARTED_FROM_MENU", false);

            String json = savedInstanceState.getString("extra_collections");
            if (json != null) {
                // The restored members are full BaseCollection objects from JSON; getContentView
                // only matches them to loaded collections by id.
                ArrayList<BaseCollection> selectedCollections = new ArrayList<>(Arrays.asList(Util.getGson().fromJson(json, BaseCollection[].class)));
                mCollection.setCollections(selectedCollections);
            }
        } else if (getArguments() != null) {
            String collectionId = getArguments().getString("extra_collection_id");
            mStartedFromMenu = getArguments().getBoolean("STARTED_FROM_MENU", false);
            if (collectionId != null) {
                mCollection = CollectionGroupLoaderHelper.loadCollectionGroup(mActivity, collectionId, localCollections, localTaskCollections, types);
            } else {
                mCollection = new CollectionGroup();
            }
        } else {
            mCollection = new CollectionGroup();
        }

        mColors = EventUtil.GOOGLE_CALENDAR_COLORS;

        // Only a brand new group, not a restored one, gets defaults. The color cycles through the
        // palette by the group count, for example with a four-color palette a group count of 5
        // picks index 1. Both color and original color start equal, because a palette color is
        // stored as itself.
        if (savedInstanceState == null && mCollection.getId() == null) {
            mCollection.setVisible(true);
            int groupCount = getArguments().getInt("extra_group_count");
            int color = mColors[groupCount % mColors.length];
            mCollection.setColor(color);
            mCollection.setOriginalColor(color);
        }

        // Anything that had an id, from the arguments or the saved state, is treated as an edit.
        mEditing = mCollection.getId() != null;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_collectionsgroup, container, false);
        mNameEdit = view.findViewById(R.id.calendaredit_name);
        mColorView = view.findViewById(R.id.calendaredit_color);

        // Three parallel arrays share the index of mAllCollections so row i describes collection
        // i.
        String[] items = new String[mAllCollections.size()];
        String[] footers = new String[mAllCollections.size()];
        int[] colors = new int[mAllCollections.size()];
        int i = 0;
        for (BaseCollection c : mAllCollections) {
            items[i] = c.getName();
            String footer = c.getAccountName();

            // Birthday types and LOCAL accounts whose name starts with a holiday prefix show the
            // app name; other LOCAL accounts show a local calendar or local task list label
            // depending on the model type; one cloud account type gets its own label; everything
            // else keeps the account name.
            if (c instanceof BirthdayType || (c.getAccountType() != null && c.getAccountType().equals("LOCAL") && (c.getAccountName().startsWith("holidays_account") || c.getAccountName().startsWith("school_holidays")))) { // Birthday or Holiday Calendar
                footer = getString(R.string.app_name);
            } else if (c.getAccountType() != null && c.getAccountType().equals("LOCAL")) { // Local Calendar
                footer = getString(c instanceof CalendarModel ? R.string.local_calendar : R.string.local_tasklist);
            } else if (c.getAccountType() != null && c.getAccountType().equals("com.amazon.account.whispersync")) {
                footer = getString(R.string.amazon_cloud);
            }
            footers[i] = footer;

            colors[i] = c.getColor();

            i++;
        }

        mCollectionsAdapter = new ListPickerDialogFragment.ListAdapter(getActivity(), items, footers, colors, null, null, false, true, -1);

        int[] selectedPositions = new int[0];
        // Each member's id is looked up in the combined list; the inner break adds at most one
        // position per member, and members whose id is no longer loaded add none. For example,
        // loaded ids [a, b, c] and members [c, x] give positions [2].
        if (mCollection.getCollections() != null) {
            ArrayList<Integer> positions = new ArrayList<>();
            for (BaseCollection selectedCollection : mCollection.getCollections()) {
                int index = 0;
                for (BaseCollection collection : mAllCollections) {
                    if (collection.getId().equals(selectedCollection.getId())) {
                        positions.add(index);
                        break;
                    }
                    index++;
                }
            }

            // The boxed list is copied into the int array that the adapter takes.
            selectedPositions = new int[positions.size()];
            int index = 0;
            for (int position : positions) {
                selectedPositions[index] = position;
                index++;
            }
        }

        mCollectionsAdapter.setSelectedPositions(selectedPositions, true);

        ListView collectionList = view.findViewById(R.id.collections_list);
        collectionList.setAdapter(mCollectionsAdapter);
        // The adapter keeps the selection state, which getSelectedCollections reads back when
        // saving.
        collectionList.setOnItemClickListener((parent, view1, position, id) -> mCollectionsAdapter.selectPosition(position));

        return view;
    }

    @Override
    public String getTitle(Resources resources) {
        // Uses the same id test as mEditing, so the title and the delete item agree.
        boolean editing = mCollection.getId() != null;
        return resources.getString(editing ? R.string.edit_group : R.string.create_group);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both buttons route to onClick, which tells them apart by view id.
        setNegativeButton(R.string.cancel, this);
        setPositiveButton(R.string.save, this);

        mNameEdit.setText(mCollection.getName());
        mColorView.setColor(mCollection.getColor(), false);
        mColorView.setOnClickListener(this);

        // Keep the virtual keyboard hidden when the dialog opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The id is written only when present, so a restored new group reads back null.
        if (mCollection.getId() != null) {
            outState.putString("extra_collection_id", mCollection.getId());
        }
        // The model's name is saved, not the edit field's text; the field's text is copied into
        // the model only in finish.
        outState.putString("extra_name", mCollection.getName());
        outState.putInt("extra_color", mCollection.getColor());
        outState.putInt("extra_original_color", mCollection.getOriginalColor());

        // The current adapter selection is stored as JSON of the collection objects;
        // getSelectedCollections never returns null, so this key is always written.
        ArrayList<BaseCollection> selectedCalendars = getSelectedCollections();
        if (selectedCalendars != null) {
            outState.putString("extra_collections", Util.getGson().toJson(selectedCalendars));
        }
    }

    @Override
    public void inflateMenu(Toolbar toolbar) {
        // The delete icon is tinted with the toolbar content color of the current theme and hidden
        // when creating a group.
        toolbar.inflateMenu(R.menu.dialog_collectionsgroup);
        Menu menu = toolbar.getMenu();
        MenuItem itemDelete = menu.findItem(R.id.collectiongroup_delete);
        Drawable icon = menu.findItem(R.id.collectiongroup_delete).getIcon();
        Util.colorizeDrawable(icon, ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity)));
        itemDelete.setIcon(icon);
        menu.findItem(R.id.collectiongroup_delete).setVisible(mEditing);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.collectiongroup_delete) {
            delete();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The color view opens the picker, the positive button saves, and any other click, such as
        // the negative button, cancels.
        if (view == mColorView) {
            // Hide the keyboard if it's still open.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
            }

            ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
            // With the darker color theme on, the picker shows darkened palette entries, and
            // onActivityResult maps the choice back to the plain palette value.
            if (SettingsHelper.UiCalendarColors.getCalendarColorTheme(mActivity)) {
                int[] darkerColors = new int[mColors.length];
                for (int i = 0; i < mColors.length; i++) {
                    darkerColors[i] = ColorUtil.getDarkerCalendarColor(mColors[i]);
                }

                fragment.setArguments(ColorPickerDialogFragment.createBundle(getString(R.string.select_color), darkerColors, mCollection.getColor(), true, false, getString(R.string.revert_color), mCollection.getColor()));
            } else {
                fragment.setArguments(ColorPickerDialogFragment.createBundle(getString(R.string.select_color), mColors, mCollection.getColor(), true, false, getString(R.string.revert_color), mCollection.getColor()));
            }
            // Request code 0 here is the code onActivityResult checks for.
            mActivity.changeFragment(fragment, "colorpicker", 0);
        } else if (view.getId() == R.id.dialog_positive_button) {
            finish(true);
        } else {
            finish(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            int selectedColor = intent.getIntExtra("selected_color", mCollection.getColor());
            boolean colorFromPalette = intent.getBooleanExtra("color_from_palette", true);
            // Picking the current color again changes nothing, including the stored original
            // color.
            if (selectedColor != mCollection.getColor()) {
                mCollection.setColor(selectedColor);

                // Either save the color itself or the opposite of the color to signal it is a custom color.
                int storeColor = selectedColor;
                if (colorFromPalette) {
                    if (SettingsHelper.UiCalendarColors.getCalendarColorTheme(mActivity)) {
                        // The search maps a darkened swatch back to its palette entry; for
                        // example, if the picker returns the darker form of palette value v, then
                        // v is stored. A darkened color with no match is treated as custom.
                        int color = -1;
                        for (int value : mColors) {
                            if (selectedColor == ColorUtil.getDarkerCalendarColor(value)) {
                                color = value;
                                break;
                            }
                        }

                        if (color != -1) {
                            storeColor = color;
                        } else {
                            // Custom colors are stored negated, while a palette color with the
                            // darker theme off is stored unchanged.
                            storeColor *= -1;
                        }
                    }
                } else {
                    storeColor *= -1;
                }

                mCollection.setOriginalColor(storeColor);

                // The swatch shows the displayed color, not the stored original value.
                mColorView.setColor(mCollection.getColor(), false);
            }
        }
    }

    /**
     * Nothing is removed here; the method only returns an OK result with the delete action and the
     * group id to the host.
     */
    private void delete() {
        Intent intent = new Intent("action_delete_calendar");
        intent.putExtra("extra_collection_id", mCollection.getId());
        mActivity.finish(Activity.RESULT_OK, intent);
    }

    @Override
    public void callFinish() {
        // Cancel closes with RESULT_CANCELED and no intent, so nothing is saved.
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    /**
     * A cancel closes at once. An empty name shows a toast and leaves the dialog open. Otherwise
     * the group gets a favorite order one above the highest among all loaded collections, for
     * example favorites 0, 3 and 2 give 4. It is then saved and an OK result with the save action
     * and no extras is returned.
     */
    private void finish(boolean save) {
        if (!save) {
            callFinish();
            return;
        }

        if (mNameEdit.getText().toString().length() == 0) {
            Toast.makeText(mActivity, R.string.enter_group_name, Toast.LENGTH_SHORT).show();
            return;
        }

        int order = 0;
        for (BaseCollection c : mAllCollections) {
            order = Math.max(c.getFavorite(), order);
        }

        mCollection.setCollections(getSelectedCollections());
        mCollection.setName(mNameEdit.getText().toString());
        mCollection.setFavorite(order + 1);
        mCollection.save(mActivity);

        // If the group was created, check if any new collections are added and make them visible.
        if (!mEditing) {
            // Only on creation, members that are hidden are made visible and saved one by one, so
            // a new group never starts with hidden members.
            ArrayList<BaseCollection> groupCollections = mCollection.getCollections();
            for (BaseCollection c : groupCollections) {
                if (!c.isVisible()) {
                    // Make new unchecked collections visible.
                    c.setVisible(true);
                    c.save(mActivity);
                }
            }
        }

        // The toast appears whenever the dialog came from the menu, whether a group was created or
        // edited.
        if (mStartedFromMenu) {
            Toast.makeText(mActivity, R.string.group_created, Toast.LENGTH_SHORT).show();
        }

        Intent intent = new Intent("action_save_calendar");
        mActivity.finish(Activity.RESULT_OK, intent);
    }

    /**
     * Adapter positions are mapped back to mAllCollections, which relies on the adapter rows
     * having been built in the same order.
     */
    private ArrayList<BaseCollection> getSelectedCollections() {
        ArrayList<BaseCollection> selectedCollections = new ArrayList<>();
        for (int position : mCollectionsAdapter.getSelectedPositions()) {
            selectedCollections.add(mAllCollections.get(position));
        }
        return selectedCollections;
    }
}
