/*
 * Shows the saved templates and turns one into a new calendar event or task. The list is loaded
 * through TemplatesManager into the adapter on every resume, and again after a long-press edit
 * returns with request code 1002. Tapping a template opens EditActivity pre-filled, while the
 * apply button builds the item directly, fills in its collection and saves it. Both paths, and the
 * setup assistant button, first check pro feature 7 and otherwise open GoProActivity. The setup
 * assistant result under request code 82 can replace the empty-list text and buttons.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.view.IconImageButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TemplateSelectionDialogFragment extends BaseDialogFragment implements CalendarChooseDialogListAdapter.TemplateClickedListener {

    /**
     * Created in onActivityCreated, which runs before onResume, so loadTemplates can use it.
     */
    private TemplateSelectionDialogListAdapter mAdapter;

    /**
     * Assigned only while the hint setting is on, so it stays null otherwise and loadTemplates
     * checks for that.
     */
    private LinearLayout mHintLayout;
    private TextView mTemplateListEmptyText1;
    private TextView mTemplateListEmptyText2;

    /**
     * Read from the "beginTime" argument and 0 if there are no arguments. onTemplateClicked treats
     * -1 and Long.MAX_VALUE as values it must not shift.
     */
    private long mDayStartTime;

    public static Bundle createBundle(long dayStartTime) {
        Bundle bundle = new Bundle();
        bundle.putLong("beginTime", dayStartTime);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mDayStartTime = args.getLong("beginTime");
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_template_selection, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up templates changed while another screen was on top.
        loadTemplates();
    }

    private void loadTemplates() {
        TemplatesManager tm = new TemplatesManager(mActivity);
        ArrayList<Template> t = tm.getTemplates();
        Template[] templates = t.toArray(new Template[0]);

        // The hint shows only with the feature enabled, at least one directly applicable template
        // and the setting still on; otherwise it is hidden.
        if (mHintLayout != null && ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
            boolean found = false;
            for (Template template : templates) {
                if (template.canBeAppliedDirectly()) {
                    found = true;
                    break;
                }
            }

            mHintLayout.setVisibility(found && SettingsHelper.Templates.getShowTemplateSelectionHint(mActivity) ? View.VISIBLE : View.GONE);
        }

        mAdapter.setItems(templates);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mToolbar.setVisibility(View.GONE);

        View content = getView();
        if (content != null) {
            StickyListHeadersListView templateList = (StickyListHeadersListView) content.findViewById(R.id.template_list);
            ScrollView emptyView = (ScrollView) content.findViewById(R.id.template_list_empty);
            mTemplateListEmptyText1 = (TextView) content.findViewById(R.id.template_list_empty_text1);
            mTemplateListEmptyText2 = (TextView) content.findViewById(R.id.template_list_empty_text2);

            // Dismissing the hint also persists the setting as false, so on later openings the
            // hint is neither wired nor shown.
            if (SettingsHelper.Templates.getShowTemplateSelectionHint(mActivity)) {
                mHintLayout = (LinearLayout) content.findViewById(R.id.dialog_hint_container);
                IconImageButton hintCancel = (IconImageButton) content.findViewById(R.id.dialog_hint_cancel);
                hintCancel.setOnClickListener(v -> {
                    mHintLayout.setVisibility(View.GONE);
                    SettingsHelper.Templates.setShowTemplateSelectionHint(mActivity, false);
                });
            }

            // Starts empty with this fragment as template listener and without checkboxes;
            // loadTemplates fills it.
            mAdapter = new TemplateSelectionDialogListAdapter(mActivity, null, null, this, false);
            templateList.setAdapter(mAdapter);
            templateList.setDrawingListUnderStickyHeader(false);
            templateList.setEmptyView(emptyView);

            // Request code 82 is the one onActivityResult checks for the setup assistant's
            // outcome.
            setPositiveButtonProOnly(R.string.template_setup_assistant_short, R.string.template_setup_assistant_short_pro, v -> {
                if (!ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
                    Intent i = GoProActivity.getIntent(mActivity, 7, "pro_package_full");
                    startActivityForResult(i, -1);
                } else {
                    DialogActivity.open(mActivity, 82, TemplateSetupAssistantDialogFragment.class, null);
                }
            });
        }
    }

    @Override
    public String getTitle(Resources res) {
        return res.getString(R.string.templates);
    }

    @Override
    public void callFinish() {
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    /**
     * Reports success with an empty intent; callers get no template data back from this dialog.
     */
    public void finish() {
        Intent intent = new Intent();
        mActivity.finish(Activity.RESULT_OK, intent);
    }

    @Override
    public void onTemplateClicked(Template template) {
        if (ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
            // The start is shifted only for a real day. Because mDayStartTime itself is
            // overwritten, a second click before finishing would shift it again.
            if (mDayStartTime != -1 && mDayStartTime != Long.MAX_VALUE) {
                mDayStartTime = MainActivity.addHoursToCalendar(mActivity, mDayStartTime, !template.isEventTemplate());
            }

            Intent i = EditActivity.getCreateIntent(mActivity, mDayStartTime, !template.isEventTemplate(), template);

            // This dialog closes straight after launching the editor with request code 30.
            startActivityForResult(i, 30);
            finish();
        } else {
            Intent i = GoProActivity.getIntent(mActivity, 7, "pro_package_full");
            startActivityForResult(i, -1);
        }
    }

    @Override
    public void onApplyTemplate(Template template) {
        if (ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
            if (template.canBeAppliedDirectly()) {
                applyTemplate(template);
            } else {
                String fields = "";
                if (template.getEventTitle() == null || template.getEventTitle().length() == 0) {
                    fields += mActivity.getString(R.string.editevent_title) + ", ";
                }
                if (template.getTime() == null && template.getDuration() != null) {
                    fields += mActivity.getString(R.string.time);
                }

                if (fields.endsWith(", ")) {
                    fields = fields.substring(0, fields.length() - 2);
                }

                if (fields.length() > 0) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.template_missing_data, fields), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Intent i = GoProActivity.getIntent(mActivity, 7, "pro_package_full");
            startActivityForResult(i, -1);
        }
    }

    /**
     * Creates the item from the template and the day start, then resolves its calendar or task
     * list from the template's collection or the primary one. The template name is used as a
     * fallback title. The item is saved only if an account type was found, and the dialog finishes
     * either way.
     */
    private void applyTemplate(Template template) {
        BaseItem item;
        Intent intent = new Intent();
        intent.putExtra("beginTime", mDayStartTime);

        if (template.isEventTemplate()) {
            if (template.getDuration() != null && template.getTime() != null && template.getTime().equals("allday")) {
                // An all-day template gets 24*60 added to its duration before createItem, so a
                // duration of 60 becomes 1500.
                template.setDuration(template.getDuration() + 24 * 60);
            }

            item = EventUtil.createItem(mActivity, intent, template);

            if (template.getTime() == null) {
                // must be called after calling createItem
                convertToAllDay(item);
            }

            // Stored as seconds between end and start: a one-hour span, 3600000 ms, becomes
            // "P3600S". After convertToAllDay end equals start, so the result is "P0S".
            item.setDuration("P" + ((item.getDtend() - item.getDtstart()) / 1000) + "S");

            // Re-anchors the recurrence rule to the item's actual start in its own time zone.
            if (!TextUtils.isEmpty(item.getRrule())) {
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone(item.getTimeZone()));
                c.setTimeInMillis(item.getDtstart());
                item.setRrule(EditActivity.updateRecurrenceRule(item.getRrule(), c));
            }

            if (item.getCollectionId() != null) {
                CalendarModel c = CalendarLoaderHelper.loadCalendar(mActivity, item.getCollectionId(), false);
                if (c != null) {
                    addCollectionValuesToItem(c, item);
                }
            }

            // If no collection resolved to an account, the first primary calendar is used.
            if (item.getAccountType() == null) {
                CalendarModel[] cs = CalendarLoaderHelper.loadCalendars(mActivity, false, true, true);
                for (CalendarModel c : cs) {
                    if (c.isPrimary()) {
                        item.setCollectionId(c.getId());
                        addCollectionValuesToItem(c, item);
                        break;
                    }
                }
            }
        } else {
            // Unlike the event branch, the intent passed to createItem here carries
            // extra_create_task.
            intent.putExtra("extra_create_task", true);
            item = EventUtil.createItem(mActivity, intent, template);

            if (template.getTime() == null) {
                // must be called after calling createItem
                convertToAllDay(item);
            }

            // Null location and description become empty strings before saving.
            if (item.getLocation() == null) {
                item.setLocation("");
            }

            if (item.getDescription() == null) {
                item.setDescription("");
            }

            if (item.getCollectionId() != null) {
                Tasklist t = TasklistLoaderHelper.loadTasklist(mActivity, item.getCollectionId());
                if (t != null) {
                    addCollectionValuesToItem(t, item);
                }
            }

            if (item.getAccountType() == null) {
                // Same primary fallback as for events, applied to task lists.
                Tasklist[] ts = TasklistLoaderHelper.loadTasklists(mActivity, null, false, true, true);
                for (Tasklist t : ts) {
                    if (t.isPrimary()) {
                        item.setCollectionId(t.getId());
                        addCollectionValuesToItem(t, item);
                        break;
                    }
                }
            }
        }

        if (item.getTitle() == null || item.getTitle().length() == 0) {
            item.setTitle(template.getTemplateName());
        }

        // Without an account type the item cannot be assigned to a collection, so an error toast
        // replaces the save.
        if (item.getAccountType() != null) {
            item.save(mActivity, -1, null, true);
        } else {
            Toast.makeText(mActivity, R.string.error, Toast.LENGTH_SHORT).show();
        }

        finish();
    }

    /**
     * Copies account name and type, collection name, access level and color onto the item. A color
     * of 0 takes the collection color, passing whether the theme is light. Otherwise an event gets
     * the color key matching its color among the collection's event colors. A hidden collection is
     * made visible and saved.
     */
    private void addCollectionValuesToItem(BaseCollection c, BaseItem item) {
        item.setAccountName(c.getAccountName());
        item.setAccountType(c.getAccountType());
        item.setCollectionName(c.getName());
        item.setCollectionAccessLevel(c.getAccessLevel());
        item.setCollectionColor(c.getColor());
        if (item.getColor() == 0) {
            item.setColor(c.getColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(mActivity)));
        } else {
            if (item instanceof Event) {
                String key = EventUtil.getColorKeyFromEventColorValue(EventUtil.loadEventColors(mActivity, c), item.getColor());
                ((Event) item).setColorKey(key);
            }
        }

        if (!c.isVisible()) {
            c.setVisible(true);
            c.save(mActivity);
        }
    }

    private void convertToAllDay(BaseItem item) {
        // Marks the item all-day in UTC, moves the start by the offset of the home or default zone
        // at mDayStartTime (at +2 h that is 7200000 ms), and sets the end equal to the start.
        item.setAllDay(true);
        item.setTimeZone("UTC");

        // Shift the start by the offset of the home or default time zone at the day start
        int offset;
        if (Settings.Time.getUseHomeTimeZone(mActivity)) {
            offset = TimeZone.getTimeZone(Settings.Time.getHomeTimeZone(mActivity)).getOffset(mDayStartTime);
        } else {
            offset = TimeZone.getTimeZone(TimeZone.getDefault().getID()).getOffset(mDayStartTime);
        }
        item.setDtstart(item.getDtstart() + offset);
        item.setDtend(item.getDtstart());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the assistant finds nothing and the list already has entries, only a toast appears.
        // With an empty list, the empty view's texts are replaced, the assistant button is hidden,
        // and an OK button cancels the activity.
        if (requestCode == 82 && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("no_templates_found", false)) {
                if (mAdapter.getCount() > 0) {
                    Toast.makeText(mActivity, R.string.template_setup_assistant_empty, Toast.LENGTH_LONG).show();
                } else {
                    mTemplateListEmptyText1.setText(R.string.template_setup_assistant_empty);
                    mTemplateListEmptyText2.setText(R.string.templates_empty_help);
                    mPositiveButton.setVisibility(View.GONE);
                    setNegativeButton(R.string.ok, v -> callFinish());
                }
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            loadTemplates();
        }
    }
}
