/*
 * Holds the list of exported widget-settings files shown in the import dialog, newest first, and
 * tracks which row is selected. addItem adds files one at a time, decoding each through loadFile,
 * skipping names already listed and files that can't be read, and shifting the selection so it
 * stays on its row. Each row shows the background color, a title, the modification date and time,
 * a radio button for the selection and a delete button. The delete button opens a confirmation
 * dialog on the owning fragment, which calls removeItem once the file is gone.
 */
package com.welmerel.bizcal.appwidgets.configuration.importexport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageButton;
import com.google.api.client.util.Base64;
import com.google.gson.JsonParseException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImportFileBaseAdapter extends BaseAdapter {

	private ArrayList<WidgetPropertiesFile> mItems;
	private BaseDialogFragment mFragment;
	/**
	 * -1 means no row is selected.
	 */
	private int mSelectedPosition=-1;
	
	public ImportFileBaseAdapter(BaseDialogFragment fragment) {
		mFragment = fragment;
		mItems = new ArrayList<WidgetPropertiesFile>();
	}
	
	/**
	 * Each saved entry is reloaded from its path rather than reused, so rows show current file
	 * contents. Entries that fail to load are logged and left out, and the saved order is kept.
	 */
	public ImportFileBaseAdapter(BaseDialogFragment fragment, ArrayList<WidgetPropertiesFile> items) {
		mFragment = fragment;
		mItems = new ArrayList<WidgetPropertiesFile>();
		if (items != null) {
			for (WidgetPropertiesFile item : items) {
				WidgetPropertiesFile temp = null;
				try {
					temp = loadFile(item.getPath());
				} catch (IOException e) {
					LogUtil.logException(e);
				}
				if (temp != null) {
					mItems.add(temp);
				}
			}
		}
	}

	/**
	 * Returns the index the file was inserted at, or -1 when a listed item already has the same
	 * file name or the file could not be loaded.
	 */
	public int addItem(File file) {
        int i;
		// Duplicates are found by comparing the last path segment with the file name, so the same
		// name in two folders counts as one.
		for (WidgetPropertiesFile item : mItems) {
			String[] path = item.getPath().split("/");
			if (path[path.length - 1].equals(file.getName())) {
				return -1;
			}
		}
		WidgetPropertiesFile item = null;
		try {
			item = loadFile(file.getPath());
		} catch (IOException e) {
			LogUtil.logException(e);
		}
		if (item != null) {
			boolean inserted = false;
			// Inserts before the first item older than the new one, keeping newest first. With
			// modification times [300, 100], a file at 200 goes to index 1, giving [300, 200,
			// 100]; items with an equal time stay ahead of it.
			for (i = 0; i < mItems.size(); i++) {
				if (mItems.get(i).compareTo(item) < 0) {
					mItems.add(i, item);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				mItems.add(item);
				i = mItems.size() - 1;
			}
		} else {
			i = -1;
		}

		// shift the selection when the new item was inserted before it
		if (i != -1 && mSelectedPosition != -1 && mSelectedPosition >= i)
			mSelectedPosition++;

		return i;
	}

	/**
	 * Keeps the selection on the same file: removing row 1 while row 3 is selected leaves row 2
	 * selected, and removing the selected row clears it.
	 */
	public void removeItem(int id) {
		mItems.remove(id);
		if (mSelectedPosition == id)
			mSelectedPosition = -1;
		else if (mSelectedPosition > id)
			mSelectedPosition--;
		notifyDataSetChanged();
	}

	/**
	 * Reads the whole file, Base64-decodes it and parses the JSON into WidgetProperties; a parse
	 * error is rethrown as IOException so callers log and skip the file. Returns null for a null
	 * path, a missing file or JSON that parses to null.
	 */
	private WidgetPropertiesFile loadFile(String path) throws IOException {
		if (path != null) {
			File file = new File(path);

			if (file.exists()) {

				// read the file from SD card
				byte[] data = new byte[(int) file.length()];
				DataInputStream dis = new DataInputStream(new FileInputStream(file));
				dis.readFully(data);
				dis.close();
				String jsonString = new String(Base64.decodeBase64(data));

				WidgetProperties props;
				try {
					props = Util.getSimpleGson().fromJson(jsonString, WidgetProperties.class);
				} catch (JsonParseException e) {
					throw new IOException(e);
				}
				if (props != null) {
					String title;
					String filename = file.getName();
					// Files with the default export name are titled by widget type and theme name,
					// since the name only repeats them; other files use their own name without the
					// .bcw extension.
					if (ImportExport.isStringFormattedByDefault(mFragment.getActivity(), filename)) {
						title = props.getWidgetType().toString() + " - \"" + mFragment.getResources().getStringArray(R.array.appwidget_theme_names)[props
								.getTheme()] + "\"";
					} else {
						if (filename.endsWith(".bcw")) {
							filename = filename.replace(".bcw", "");
						}

						title = props.getWidgetType().toString() + " - \"" + filename + "\"";
					}

					return new WidgetPropertiesFile(props, title, file.getAbsolutePath(), file.lastModified(), props
							.getColorBackground());
				}
			}
		}
		return null;
	}

	public ArrayList<WidgetPropertiesFile> getItems() {
		return mItems;
	}

	@Override
	public int getCount() {
		if (mItems != null)
			return mItems.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mItems != null)
			return mItems.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null when nothing is selected.
	 */
	public WidgetProperties getCurrentProperties() {
		if (mItems != null && mSelectedPosition >= 0)
			return mItems.get(mSelectedPosition).getWidgetProperties();
		else
			return null;
	}
	
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	private static class ViewHolder {

		public ImageView color;
		public TextView fileName;
		public TextView fileTimeStamp;
		public IconImageButton buttonDelete;
		public RadioButton radioButton;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unnecessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;
		View item = convertView;
		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (item == null) {
			item = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.adapter_widget_import_item, parent, false);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.color = (ImageView) item.findViewById(R.id.dialog_list_color);
			holder.fileName = (TextView) item.findViewById(R.id.dialog_list_primary);
			holder.fileTimeStamp = (TextView) item.findViewById(R.id.dialog_list_secondary);
			holder.buttonDelete = (IconImageButton) item.findViewById(R.id.dialog_list_delete);
			holder.radioButton = (RadioButton) item.findViewById(R.id.dialog_list_radio);

			item.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) item.getTag();
		}

		// Bind the data efficiently with the holder.
		final WidgetPropertiesFile file = mItems.get(position);

		holder.color.setBackgroundColor(file.getColor());
		holder.fileName.setText(file.getTitle());
		java.text.DateFormat df = android.text.format.DateFormat.getTimeFormat(mFragment.getActivity());
		// The date from WidgetPropertiesFile is followed by the time in the device's time format.
		holder.fileTimeStamp.setText(file.getLastModifiedAsString(mFragment.getActivity()).concat(" ").concat(df.format(new java.util.Date(file.getLastMod()))));
		holder.radioButton.setChecked((position == mSelectedPosition ? true : false));

		holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = MessageDialogFragment.createBundle(mFragment.getString(R.string.delete), mFragment.getString(R.string.file_delete_confirm), mFragment.getString(R.string.ok), mFragment.getString(R.string.cancel));
				extras.putString("key_delete_widget_settings_filepath", file.getPath());
				// The file path and row position travel through the dialog extras so the
				// fragment's onActivityResult can delete the file and remove the row under request
				// code 123.
				extras.putInt("key_delete_widget_settings_position", position);
				DialogActivity.open(mFragment, 123, MessageDialogFragment.class, extras);
			}
		});

		return item;
	}

}
