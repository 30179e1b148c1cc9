/*
 * Adapts the chooser's template rows for picking a template to apply. Each row keeps only its
 * apply button, whose icon is greyed when feature 7 is off or the template cannot be applied
 * directly. A long press opens the template editor under request code 1002, which
 * TemplateSelectionDialogFragment answers by reloading the list.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ProUtil;

public class TemplateSelectionDialogListAdapter extends CalendarChooseDialogListAdapter {

    /**
     * Resolved once from the theme attribute disabled_events_tasks.
     */
    private int mDisabledIconColor;

    TemplateSelectionDialogListAdapter(DialogActivity activity, Object[] items, CollectionClickedListener collectionClicklistener, TemplateClickedListener templateClicklistener, boolean checkBoxes) {
        super(activity, items, collectionClicklistener, templateClicklistener, checkBoxes);

        TypedValue tv = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.disabled_events_tasks, tv, true);
        mDisabledIconColor = ContextCompat.getColor(activity, tv.resourceId);
    }

    @Override
    public void bindTemplateButtons(TemplateViewHolder holder, final Template template) {
        super.bindTemplateButtons(holder, template);

        // Stays clickable when greyed; onApplyTemplate then opens the pro screen or shows the
        // missing-fields toast.
        holder.btnAssign.setOnClickListener(v -> mTemplateClickedListener.onApplyTemplate(template));
        holder.btnAssign.setVisibility(View.VISIBLE);
        holder.btnEdit.setVisibility(View.GONE);
        holder.btnDelete.setVisibility(View.GONE);
        // Forces a normal typeface after the superclass binding.
        holder.txt.setTypeface(null, Typeface.NORMAL);

        if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 7) || !template.canBeAppliedDirectly()) {
            holder.btnAssign.setIconColor(mDisabledIconColor);
        } else {
            holder.btnAssign.setIconColor(mDefaultIconColor);
        }
    }

    @Override
    public void bindLongClickListener(View v, final Template template) {
        // Consumes the long press and opens TemplateDialogFragment for this template with false as
        // its second argument.
        v.setOnLongClickListener(v1 -> {
            TemplateDialogFragment dial = new TemplateDialogFragment();
            dial.setArguments(TemplateDialogFragment.createBundle(template, false));
            mActivity.changeFragment(dial, "template", 1002);
            return true;
        });
    }
}
