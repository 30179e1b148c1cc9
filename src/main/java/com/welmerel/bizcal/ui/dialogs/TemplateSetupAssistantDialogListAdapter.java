/*
 * Backs the sticky-header suggestion list with a template array and a boolean array of the same
 * length indexed by position. getHeaderId puts event templates under header 0 and all others under
 * header 1. Each header has a check-all toggle for its group. Row checkboxes write into the
 * selection array, recount the checked rows, report the total through the listener and update that
 * group's check-all mode. The edit button opens a template editor in the owning DialogActivity.
 * getSelectedTemplates and getSelections expose the state for saving and restoring.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.IconImageView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@SuppressLint({"InflateParams"})
public class TemplateSetupAssistantDialogListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    // Receives the total number of checked templates across both groups.
    public interface TemplateSelectionChangedListener {
        void onTemplateSelectionChanged(int selectionCount);
    }

    private LayoutInflater mInflater;

    private DialogActivity mActivity;

    // Starts empty, so getCount is 0 until suggestions are set; mSelections stays null until
    // setTemplateSuggestions runs.
    private Template[] mTemplateSuggestions;
    private boolean[] mSelections;
    // Recounted on every setTemplateSuggestions; any template that is not an event template counts
    // as a task template.
    private int mNumberEventTemplates;
    private int mNumberTaskTemplates;
    // True means the group is not fully checked and the next header press checks all of it; false
    // means the next press clears it.
    private boolean mCheckAllModeEvents;
    private boolean mCheckAllModeTasks;

    private int mDefaultIconColor;

    private TemplateSelectionChangedListener mTemplateSelectionChangedListener;

    private boolean mRightToLeftLayout;

    TemplateSetupAssistantDialogListAdapter(@NonNull final DialogActivity activity, @NonNull TemplateSelectionChangedListener listener) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        mTemplateSuggestions = new Template[0];
        mTemplateSelectionChangedListener = listener;

        TypedValue typedValue = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.iconColor, typedValue, true);
        mDefaultIconColor = ContextCompat.getColor(activity, typedValue.resourceId);

        mRightToLeftLayout = Util.isRightToLeft(mActivity);
    }

    void setTemplateSuggestions(Template[] templateSuggestions) {
        mNumberEventTemplates = 0;
        mNumberTaskTemplates = 0;

        mTemplateSuggestions = templateSuggestions;

        // Keeps existing checks when the length matches, as after an edit replaces one element: 5
        // suggestions with 2 checked stay 2 checked. A different length resets all checks to false
        // and both modes to true.
        if (mSelections == null || mSelections.length != mTemplateSuggestions.length) {
            mSelections = new boolean[mTemplateSuggestions.length];
            mCheckAllModeEvents = true;
            mCheckAllModeTasks = true;
        }

        for (Template template : templateSuggestions) {
            if (template.isEventTemplate()) {
                mNumberEventTemplates++;
            } else {
                mNumberTaskTemplates++;
            }
        }

        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.dialog_template_setup_assistant_header, parent, false);
        boolean isEventTemplate = mTemplateSuggestions[position].isEventTemplate();
        TextView textView = layout.findViewById(R.id.template_setup_assistant_header_text);
        textView.setText(mTemplateSuggestions[position].isEventTemplate() ? R.string.suggested_event_templates : R.string.suggested_task_templates);

        IconImageButton checkAllButton = layout.findViewById(R.id.template_setup_assistant_header_check_all);
        // Shows an empty box while the group can still be fully checked, and a filled box when the
        // next press will clear it.
        checkAllButton.setImageResource(
                (isEventTemplate && mCheckAllModeEvents) || (!isEventTemplate && mCheckAllModeTasks) ?
                        R.drawable.ic_check_box_outline_blank_24dp : R.drawable.ic_check_box_24dp);
        // Sets every template in this group to the current mode, then flips the mode. With 3 event
        // templates and mode true, all 3 become checked and the mode becomes false.
        checkAllButton.setOnClickListener(view -> {
            for (int i = 0; i < mTemplateSuggestions.length; i++) {
                if (isEventTemplate == mTemplateSuggestions[i].isEventTemplate()) {
                    mSelections[i] = isEventTemplate ? mCheckAllModeEvents : mCheckAllModeTasks;
                }
            }
            if (isEventTemplate) {
                mCheckAllModeEvents = !mCheckAllModeEvents;
            } else {
                mCheckAllModeTasks = !mCheckAllModeTasks;
            }
            notifyDataSetChanged();
        });
        // The toggle appears only when the group holds more than one template.
        checkAllButton.setVisibility((isEventTemplate && mNumberEventTemplates > 1) || (!isEventTemplate && mNumberTaskTemplates > 1) ? View.VISIBLE : View.GONE);

        return layout;
    }

    @Override
    public long getHeaderId(int position) {
        return mTemplateSuggestions[position].isEventTemplate() ? 0 : 1;
    }

    @Override
    public int getCount() {
        return mTemplateSuggestions.length;
    }

    @Override
    public Object getItem(int position) {
        return mTemplateSuggestions[position];
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the template's hashCode.
        return mTemplateSuggestions[position].hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TemplateViewHolder holder;
        // Listeners are attached once per inflated row and read the position from the view tag set
        // in bindTemplateView, so a recycled row acts on the position it currently shows.
        if (convertView == null || convertView.getTag() == null) {

            // Inflate view
            convertView = mInflater.inflate(R.layout.dialog_template_setup_assistant_item, parent, false);
            holder = new TemplateViewHolder();

            // Reference all the views
            holder.templateIcon = convertView.findViewById(R.id.template_setup_assistant_item_icon);
            holder.templateTitle = convertView.findViewById(R.id.template_setup_assistant_item_name);
            holder.templateInfo = convertView.findViewById(R.id.template_setup_assistant_item_info);
            if (mRightToLeftLayout) {
                holder.templateTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
                holder.templateInfo.setTextDirection(View.TEXT_DIRECTION_RTL);
            }

            holder.templateEdit = convertView.findViewById(R.id.template_setup_assistant_item_edit);
            holder.templateEdit.setOnClickListener(view -> {
                int pos = (Integer) view.getTag();
                TemplateDialogFragment fragment = new TemplateDialogFragment();
                // Opens the editor for the suggestion at the row's current position.
                fragment.setArguments(TemplateDialogFragment.createBundle(mTemplateSuggestions[pos], false, false));
                mActivity.changeFragment(fragment, "template", 1);
            });

            holder.templateCheckBox = convertView.findViewById(R.id.template_setup_assistant_item_checkbox);
            // Also fires when bindTemplateView calls setChecked with a different value, which is
            // why the tag must be set first.
            holder.templateCheckBox.setOnCheckedChangeListener((checkBox, isChecked) -> {
                int pos = (Integer) checkBox.getTag();
                mSelections[pos] = isChecked;

                // Update selection count
                int eventSelectionCount = 0;
                int taskSelectionCount = 0;
                for (int i = 0; i < mSelections.length; i++) {
                    if (mSelections[i]) {
                        if (mTemplateSuggestions[i].isEventTemplate()) {
                            eventSelectionCount++;
                        } else {
                            taskSelectionCount++;
                        }
                    }
                }
                mTemplateSelectionChangedListener.onTemplateSelectionChanged(eventSelectionCount + taskSelectionCount);

                // Update check-all mode of the header
                boolean isEventTemplate = mTemplateSuggestions[pos].isEventTemplate();
                // The mode becomes true whenever fewer than all of the group's templates are
                // checked. The header is redrawn only when the mode actually flips: checking the
                // third of 3 event templates gives 3 < 3 false, so the mode turns false.
                if (isEventTemplate && mCheckAllModeEvents != (eventSelectionCount < mNumberEventTemplates)) {
                    mCheckAllModeEvents = eventSelectionCount < mNumberEventTemplates;
                    notifyDataSetChanged();
                } else if (!isEventTemplate && mCheckAllModeTasks != (taskSelectionCount < mNumberTaskTemplates)) {
                    mCheckAllModeTasks = taskSelectionCount < mNumberTaskTemplates;
                    notifyDataSetChanged();
                }
            });

            // Store holder in the view
            convertView.setTag(holder);

        } else {
            holder = (TemplateViewHolder) convertView.getTag();
        }

        bindTemplateView(convertView, position, holder, mTemplateSuggestions[position]);

        return convertView;
    }

    private void bindTemplateView(View convertView, int position, TemplateViewHolder holder, final Template templateSuggestion) {

        // Icon
        if ((templateSuggestion.getCustomColor() != null) && (templateSuggestion.getCustomColor() != 0)) {
            holder.templateIcon.setIconColor(templateSuggestion.getCustomColor());
        } else {
            if (templateSuggestion.isEventTemplate() && !TextUtils.isEmpty(templateSuggestion.getCalendar())) {
                BaseCollection calendar = CalendarLoaderHelper.loadCalendar(mActivity, templateSuggestion.getCalendar(), true);
                if (calendar != null) {
                    holder.templateIcon.setIconColor(calendar.getColor());
                } else {
                    holder.templateIcon.setIconColor(mDefaultIconColor);
                }
            } else if (!templateSuggestion.isEventTemplate() && !TextUtils.isEmpty(templateSuggestion.getCalendar())) {
                BaseCollection tasklist = TasklistLoaderHelper.loadTasklist(mActivity, templateSuggestion.getCalendar());
                if (tasklist != null) {
                    holder.templateIcon.setIconColor(tasklist.getColor());
                } else {
                    holder.templateIcon.setIconColor(mDefaultIconColor);
                }
            } else {
                holder.templateIcon.setIconColor(mDefaultIconColor);
            }
        }
        holder.templateIcon.setImageDrawable(
                ContextCompat.getDrawable(mActivity, templateSuggestion.isEventTemplate() ?
                        R.drawable.ic_template_event_24dp : R.drawable.ic_template_task_24dp)
        );

        // Info
        holder.templateTitle.setText(templateSuggestion.getTemplateName());
        holder.templateInfo.setText(templateSuggestion.getTemplateInfo(mActivity));

        // Positions
        holder.templateCheckBox.setTag(position);
        holder.templateEdit.setTag(position);

        holder.templateCheckBox.setChecked(mSelections[position]);
        // Clicking anywhere on the row toggles the checkbox, which runs the same change listener.
        convertView.setOnClickListener(view -> holder.templateCheckBox.setChecked(!holder.templateCheckBox.isChecked()));
    }

    // Collects the checked templates in list order, for saving when the dialog finishes.
    ArrayList<Template> getSelectedTemplates() {
        ArrayList<Template> templates = new ArrayList<>();
        for (int i = 0; i < mSelections.length; i++) {
            if (mSelections[i]) {
                templates.add(mTemplateSuggestions[i]);
            }
        }
        return templates;
    }

    // Returns the array itself, which the fragment writes into the saved-instance bundle.
    boolean[] getSelections() {
        return mSelections;
    }

    // Replaces the array without recounting groups or changing the check-all modes; the fragment
    // passes only arrays of matching length.
    void setSelections(boolean[] selections) {
        mSelections = selections;
        notifyDataSetChanged();
    }

    // Caches the row's views so recycled rows skip findViewById.
    private class TemplateViewHolder {
        IconImageView templateIcon;
        TextView templateTitle;
        TextView templateInfo;
        CheckBox templateCheckBox;
        ImageButton templateEdit;
    }
}
