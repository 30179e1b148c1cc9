/*
 * Export screen for birthdays: lists every birthday type with its name and color and, on export,
 * opens a progress dialog that runs the export with the chosen type indices. Row positions are
 * mapped to type indices through a list built in getListViewData, which must therefore run before
 * exportData.
 */
package com.welmerel.bizcal.ui.settings.importexport.birthdays;

import android.widget.Toast;

import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.ops.BirthdayLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ImportExportProgressDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.settings.importexport.BaseExportFragment;

import java.util.ArrayList;

public class ExportBirthdaysFragment extends BaseExportFragment {
	/**
	 * Row i of the list holds the type whose index is stored at position i here.
	 */
	private ArrayList<Integer> mTypeIndices;

	@Override
	public ListViewData getListViewData() {
		BirthdayType[] types = BirthdayLoaderHelper.loadBirthdayTypes(mActivity);
		String[] values = new String[types.length];
		int[] positions = new int[types.length];
		int[] colors = new int[types.length];
		mTypeIndices = new ArrayList<>();

		for(int i = 0; i < types.length; i++){
			values[i] = types[i].getName();
			// Every row position is passed in the positions array.
			positions[i] = i;
			colors[i] = types[i].getColor();
			mTypeIndices.add(types[i].getIndex());
		}

		return new ListViewData(positions, values, colors, true, false);
	}

	@Override
	public void exportData(ListPickerDialogFragment.ListAdapter adapter, ListPickerDialogFragment.ListAdapter optionsAdapter) {
		ArrayList<Integer> typeIndicesToExport = new ArrayList<>();
		// Rows are walked in order, so the exported indices keep list order; e.g. rows 0 and 2
		// selected with indices [3,5,8] give [3,8].
		for(int i = 0; i < adapter.getCount(); i++){
			if(adapter.isSelected(i)){
				typeIndicesToExport.add(mTypeIndices.get(i));
			}
		}

		if(typeIndicesToExport.size() == 0){
			Toast.makeText(getActivity(), getString(R.string.no_type_selected), Toast.LENGTH_LONG).show();
			return;
		}

		// The first selected option position being 1 turns on the export of canceled birthdays.
		boolean includeCanceledBirthdays = optionsAdapter.getSelectedPositions()[0] == 1;
		DialogActivity.open(this,
				2342,
				ImportExportProgressDialogFragment.class,
				ImportExportBirthdaysTask.createExportBundle(typeIndicesToExport, includeCanceledBirthdays));
	}

	@Override
	public int getHeadline() {
		return R.string.select_birthday_types;
	}
}
