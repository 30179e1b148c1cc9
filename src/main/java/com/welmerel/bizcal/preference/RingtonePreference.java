/*
 * Keeps a ringtone URI string as a preference and shows the ringtone's title as its summary.
 * Unless setProcessClicks turned clicks off, a click asks the hosting SettingsActivity to start
 * RingtonePickerDialogFragment with the title and the current URI. The picked URI comes back
 * through onActivityResult, which stores it through setValue and then refreshes the summary.
 * setValue persists and notifies but leaves the summary alone, so callers refresh it afterwards.
 */
package com.welmerel.bizcal.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.RingtonePickerDialogFragment;
import com.welmerel.bizcal.ui.settings.SettingsActivity;

public class RingtonePreference extends BasePreference implements PreferenceManager.OnActivityResultListener {

    /**
     * Current ringtone URI; when it is null or empty, the summary shows the silent label.
     */
    String mUri;
	boolean mProcessClicks = true;
    
    public RingtonePreference(Context context) {
        super(context);
    }

    public RingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingtonePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setValue(String value) {
        if (callChangeListener(value)) {
            mUri = value;
            persistString(value);
            notifyChanged();
        }
    }

    /**
     * Changes only the in-memory URI and the summary, without persisting the value or asking the
     * change listener.
     */
    public void setUri(String uri) {
        mUri = uri;
        setSummary(getRingtoneTitle());
    }
    @Override
    protected void onClickPass() {
        super.onClickPass();
		if (mProcessClicks){
			// The context is cast to SettingsActivity, so this click path works only when that
			// activity hosts the preference.
			Bundle extras = RingtonePickerDialogFragment.createBundle(getTitle().toString(), mUri, true);
			((SettingsActivity) getContext()).callStartActivityForResult(this, RingtonePickerDialogFragment.class, extras);
		}
    }
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The picker returns the chosen URI in the "primary_titles" extra; any other result
			// code leaves the value unchanged, and true is returned either way.
			setValue(data.getStringExtra("primary_titles"));
			setSummary(getRingtoneTitle());
		}
  
		return true;
	}

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // If the change listener rejects the value, mUri keeps its old content, and the summary
        // below is built from that.
        setValue(restoreValue ? getPersistedString("") : (String)defaultValue);
        setSummary(getRingtoneTitle());
    }

	/**
	 * Returns the silent label both for an empty URI and for one that RingtoneManager cannot
	 * resolve to a Ringtone.
	 */
	private String getRingtoneTitle() {
		String title;

		if (!TextUtils.isEmpty(mUri)) {
			Ringtone ringtone = RingtoneManager.getRingtone(getContext(), Uri.parse(mUri));
			if (ringtone == null) {
				title = getContext().getString(R.string.silent);
			}
			else {
				title = ringtone.getTitle(getContext());
			}
		} else {
			title = getContext().getString(R.string.silent);
		}

		return title;
	}
	
	public void setProcessClicks(boolean value){
		mProcessClicks = value;
	}
}
