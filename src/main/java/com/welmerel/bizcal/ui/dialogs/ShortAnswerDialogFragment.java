/*
 * Short text input dialog that adds a delete action when an existing answer is being edited, and
 * reports a deletion to the caller.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;

public class ShortAnswerDialogFragment extends EditTextDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void inflateMenu(Toolbar toolbar)
    {
        // The delete menu appears only when an existing text is passed in; with theme value 2 its
        // icon is tinted black.
        if (getArguments().getString("text", null) != null) {
            toolbar.inflateMenu(R.menu.dialog_calendaredit);
            if (Settings.Themecolor.getTheme(mActivity) == 2) {
                Util.colorizeDrawable(toolbar.getMenu().getItem(0).getIcon(), Color.BLACK);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.calendaredit_delete) {
            delete();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void delete()
    {
        // The caller tells a deletion apart from a normal save by this action string on the result
        // intent, which comes back with RESULT_OK.
        Intent data = new Intent("action_delete_shortanswer");
        ((DialogActivity)getActivity()).finish(Activity.RESULT_OK, data);
    }
}
