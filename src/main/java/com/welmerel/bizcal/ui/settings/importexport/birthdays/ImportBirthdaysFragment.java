/*
 * Import screen for birthdays that combines the base file picker with a list of birthday types.
 * Choosing a ".bc2b" file Base64-decodes it, parses the birthdays as JSON and lets the user pick
 * only from types that occur in the file, while a special entry imports from the older calendar
 * instead. The parsed birthdays and the type list selection are kept across recreation, and
 * importData hands the chosen type indices, the birthdays and the source to a progress dialog that
 * runs the import.
 */
package com.welmerel.bizcal.ui.settings.importexport.birthdays;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ImportExportProgressDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseImportFragment;
import com.welmerel.bizcal.ui.settings.importexport.FileBaseAdapter;
import com.welmerel.bizcal.ui.settings.importexport.FileItem;
import com.welmerel.bizcal.util.BirthdayUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.google.api.client.util.Base64;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;

public class ImportBirthdaysFragment extends BaseImportFragment {
	private static final String KEY_BIRTHDAYS_TO_IMPORT = "birthdays_to_import";
	private static final String BC1_IMPORT_PATH = "bc1_import";
	public static final String BIRTHDAYS_EXTENSION_BC2 = ".bc2b";

	/**
	 * Holds the index of every type in row order, not only the selected ones; importData trims a
	 * copy down to the ticked rows.
	 */
	private ArrayList<Integer> mSelectedTypeIndices;
	private ListPickerDialogFragment.ListAdapter mTypesAdapter;
	private ArrayList<Birthday> mBirthdaysToImport;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState == null) {
			// A calendar id of zero or more means older-version data exists, so an import entry
			// with the marker path is offered.
			if(BirthdayUtil.getBC1CalendarId(mActivity) >= 0){
				addFileItem(new FileItem(mActivity.getString(R.string.onboarding_import_from_bc1), -1L, BC1_IMPORT_PATH));
			}
		} else {
			// Restores the birthdays parsed from the chosen file, since the file is not read again
			// after recreation.
			mBirthdaysToImport = new Gson().fromJson(savedInstanceState.getString(KEY_BIRTHDAYS_TO_IMPORT),
					new TypeToken<ArrayList<Birthday>>() {}.getType());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);

		LinearLayout reminderLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.import_export_list, container, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
		reminderLayout.setLayoutParams(params);

		boolean landscape = Util.isLandscape(mActivity);
		// In landscape the type list goes to the top of the right column; otherwise it is inserted
		// as the second child of the base layout.
		if(landscape){
			if(mRightColumnLayout != null) {
				mRightColumnLayout.addView(reminderLayout, 0);
			}
		} else {
			if(v != null){
				v.addView(reminderLayout, 1);
			}
		}

		TextView headlineView = (TextView) reminderLayout.findViewById(R.id.list_headline);
		ListView listView = (ListView) reminderLayout.findViewById(R.id.list);
		mTypesAdapter = initListView(savedInstanceState, listView, 0);
		headlineView.setText(R.string.select_birthday_types);

		return v;
	}

	@Override
	public ListViewData getListViewData() {
		BirthdayType[] types = BirthdayLoaderHelper.loadBirthdayTypes(mActivity);
		String[] values = new String[types.length];
		int[] colors = new int[types.length];
		mSelectedTypeIndices = new ArrayList<>();

		for(int i = 0; i < types.length; i++){
			values[i] = types[i].getName();
			colors[i] = types[i].getColor();
			mSelectedTypeIndices.add(types[i].getIndex());
		}

		// Passes an empty positions array, unlike the export screen which passes every row
		// position.
		return new ListViewData(new int[]{}, values, colors, true, false);
	}

	@Override
	protected String[] searchFileExtensions() {
		return new String[]{BIRTHDAYS_EXTENSION_BC2};
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		saveAdapter(outState, mTypesAdapter, 0);

		if(mBirthdaysToImport != null) {
			Gson gson = new Gson();
			String json = gson.toJson(mBirthdaysToImport);
			outState.putString(KEY_BIRTHDAYS_TO_IMPORT, json);
		}
	}

	@Override
	protected boolean fileSelected(String filePath) {
		boolean[] values;
		// For the older-calendar import only the first type row is made selectable.
		if(filePath.equals(BC1_IMPORT_PATH)) {
			values = new boolean[mSelectedTypeIndices.size()];
			values[0] = true;

		} else if(filePath.endsWith(BIRTHDAYS_EXTENSION_BC2)) {
			try {
				File f = new File(filePath);
				// Reads the whole file into memory, sized from its length.
				byte[] bytes = new byte[(int) f.length()];

				DataInputStream dataInputStream = new DataInputStream(new FileInputStream(f));
				dataInputStream.readFully(bytes);
				dataInputStream.close();
				String input = new String(Base64.decodeBase64(bytes));
				Gson gson = new Gson();
				mBirthdaysToImport = gson.fromJson(input, new TypeToken<ArrayList<Birthday>>() {
				}.getType());

				HashSet<Integer> containedTypeIndices = new HashSet<>();
				for (Birthday birthday : mBirthdaysToImport) {
					containedTypeIndices.add(birthday.getType().getIndex());
				}

				// One flag per type row; e.g. types [0,1,2] and a file holding birthdays of types
				// 0 and 2 give [true,false,true].
				values = new boolean[mSelectedTypeIndices.size()];

				for (int i = 0; i < mSelectedTypeIndices.size(); i++) {
					values[i] = containedTypeIndices.contains(mSelectedTypeIndices.get(i));
				}

			} catch (Exception e) {
				// Any read, decode or parse error ends in the same failure path as an unknown file
				// type.
				LogUtil.logException(e);
				importFailed();
				return false;
			}
		} else {
			importFailed();
			return false;
		}

		mTypesAdapter.setSelectablePositions(values, true);
		return true;
	}

	@Override
	protected void importData(FileBaseAdapter adapter) {
		int adapterPos = adapter.getSelectedPosition();
		if(mTypesAdapter.getSelectedPositions().length == 0){
			Toast.makeText(getActivity(), getString(R.string.no_type_selected), Toast.LENGTH_LONG).show();
		} else {
			// The older-calendar source applies only when the selected row is the last one and
			// that row holds the marker path.
			boolean bc1Import = adapterPos == adapter.getCount() - 1 && adapter.getFilePath(adapter.getCount() - 1).equals(BC1_IMPORT_PATH);
			// remove all types that are not selected
			ArrayList<Integer> typeIndicesToImport = new ArrayList<>(mSelectedTypeIndices);
			// Goes backwards because remove(int) removes by position; e.g. [10,20,30] with row 1
			// unticked becomes [10,30] without shifting rows still to be checked.
			for(int i = mTypesAdapter.getCount() - 1; i >= 0; i--){
				if(!mTypesAdapter.isSelected(i)){
					typeIndicesToImport.remove(i);
				}
			}

			DialogActivity.open(this,
					2342,
					ImportExportProgressDialogFragment.class,
					ImportExportBirthdaysTask.createImportBundle(typeIndicesToImport, mBirthdaysToImport, bc1Import));

		}
	}

	private void importFailed(){
		// Makes the type rows unselectable and warns the user that the file could not be used.
		mTypesAdapter.setSelectablePositions(new boolean[]{false, false, false, false}, false);
		Toast.makeText(getActivity(), getString(R.string.import_birthdays_failed), Toast.LENGTH_LONG).show();
	}

	@Override
	public int getHeadline() {
		return R.string.import_birthday_files;
	}
}
