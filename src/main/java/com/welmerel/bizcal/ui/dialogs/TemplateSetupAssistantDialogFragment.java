/*
 * Loads calendar items from 180 days before to 180 days after today and hands the first completed
 * load to an asynchronous suggestion finder. It then shows the returned template suggestions in a
 * sticky-header list and stores the checked ones when the positive button is pressed. onStart
 * registers for load results and onStop unregisters. onLoadComplete starts the search at most
 * once, and onTemplateSuggestionsCreated fills the adapter and sets up the buttons, or ends the
 * dialog at once when nothing was found. Suggestions and check states are kept across recreation
 * through the instance-state bundle. An edited template returned through onActivityResult replaces
 * the suggestion with the same temporary id.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.templateassistant.TemplateSuggestionsFinderAsyncTask;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TemplateSetupAssistantDialogFragment extends BaseDialogFragment
        implements EventLoader2.LoadCompleteListener,
        TemplateSetupAssistantDialogListAdapter.TemplateSelectionChangedListener,
        TemplateSuggestionsFinderAsyncTask.TemplateSuggestionsCreatedListener {

    private EventLoader2 mEventLoader;
    private LinearLayout mProgressLayout;

    private LinearLayout mHintLayout;

    private StickyListHeadersListView mListView;
    private TemplateSetupAssistantDialogListAdapter mAdapter;

    /**
     * Stays null until suggestions arrive or are restored. onLoadComplete uses null, together
     * with mSuggestionSearchStarted, to decide whether to start the search, so later loads never
     * restart it.
     */
    private ArrayList<Template> mTemplateSuggestions;

    /**
     * Set before the finder task is launched, so a second load that completes before the
     * suggestions arrive does not start a second search.
     */
    private boolean mSuggestionSearchStarted;

    /**
     * The enabled color is read from the positive button in onActivityCreated, before any code
     * disables it, so re-enabling restores the original text color.
     */
    private int mColorDisabled;
    private int mColorEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // eventloader
        if (getActivity() != null) {
            // The loader is obtained with the application context rather than the activity.
            mEventLoader = EventLoader2.getInstance(getActivity().getApplicationContext());
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_template_setup_assistant, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Load events
        mEventLoader.addLoadCompleteListener(this);
        // Loads the same 361-day window for both ranges; for example, Julian day 2460000 gives
        // 2459820 to 2460180.
        int today = DateTimeUtil.getJulianDay(Calendar.getInstance());
        mEventLoader.loadEvents(today - 180, today + 180, today - 180, today + 180, null, false);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop listening for loaded events
        mEventLoader.removeLoadCompleteListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mToolbar.setVisibility(View.GONE);

        // Get disabled color
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to a color resource once; onTemplateSuggestionsCreated and
        // onTemplateSelectionChanged reuse it for the disabled button.
        mActivity.getTheme().resolveAttribute(R.attr.disabled_events_tasks, typedValue, true);
        mColorDisabled = ContextCompat.getColor(mActivity, typedValue.resourceId);
        mColorEnabled = mPositiveButton.getCurrentTextColor();

        View rootView = getView();
        if (rootView != null) {

            mProgressLayout = rootView.findViewById(R.id.template_setup_assistant_progress_layout);

            // Template hint layout
            mHintLayout = rootView.findViewById(R.id.template_setup_assistant_hint_container);
            IconImageButton hintCancel = rootView.findViewById(R.id.template_setup_assistant_hint_cancel);
            // Hides the hint and stores the choice, so onTemplateSuggestionsCreated keeps it
            // hidden on later openings.
            hintCancel.setOnClickListener((View v) -> {
                mHintLayout.setVisibility(View.GONE);
                SettingsHelper.Templates.setShowTemplateAssistantHint(mActivity, false);
            });

            // Suggestions list
            mListView = rootView.findViewById(R.id.template_setup_assistant_list);
            mAdapter = new TemplateSetupAssistantDialogListAdapter(mActivity, this);
            mListView.setAdapter(mAdapter);
            mListView.setDrawingListUnderStickyHeader(false);
            // The list stays hidden behind the progress layout until onTemplateSuggestionsCreated
            // has suggestions to show.
            mListView.setVisibility(View.GONE);

            // Negativ button
            setNegativeButton(R.string.cancel, view -> callFinish());
        }

        if (savedInstanceState != null) {
            // A restored non-null list also blocks onLoadComplete from searching again.
            mTemplateSuggestions = savedInstanceState.getParcelableArrayList("template_suggestions");

            if (mTemplateSuggestions != null) {
                onTemplateSuggestionsCreated(mTemplateSuggestions);

                // Update template selections (if there are any)
                boolean[] selections = savedInstanceState.getBooleanArray("selections");
                // Selections are applied only when they line up one-to-one with the restored
                // suggestions; otherwise the all-unchecked array built by setTemplateSuggestions
                // remains.
                if (selections != null && selections.length == mTemplateSuggestions.size()) {
                    mAdapter.setSelections(selections);
                }
            } else {
                // State was saved before any suggestions existed, so there is nothing to restore
                // and the dialog is cancelled.
                Toast.makeText(mActivity, R.string.error, Toast.LENGTH_LONG).show();
                callFinish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null when the search had not finished; restoring then takes the error path.
        outState.putParcelableArrayList("template_suggestions", mTemplateSuggestions);
        outState.putBooleanArray("selections", mAdapter.getSelections());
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
     * Passes each checked template to addOrEditTemplate in list order, then returns RESULT_OK with
     * the flag. The positive button calls this with false; an empty search result calls it with
     * true.
     */
    public void finish(boolean noTemplatesFound) {

        // Save selected templates
        TemplatesManager templatesManager = new TemplatesManager(mActivity);
        for (Template template : mAdapter.getSelectedTemplates()) {
            templatesManager.addOrEditTemplate(template);
        }

        // Return result
        Intent intent = new Intent();
        intent.putExtra("no_templates_found", noTemplatesFound);
        mActivity.finish(Activity.RESULT_OK, intent);
    }

    @Override
    public void onLoadComplete(List<BaseItem> events, boolean filterChanged,
                               String currentUri, int loadedStart, int loadedEnd) {
        // Loads reported with a changed filter are ignored, and only the first other load while no
        // suggestions exist starts the search.
        if (!filterChanged) {
            if (mTemplateSuggestions == null && !mSuggestionSearchStarted) {
                findTemplateSuggestions(events);
            }
        }
    }

    @Override
    public void onTemplateSelectionChanged(int selectionCount) {

        // Enable/Disable save button
        mPositiveButton.setEnabled(selectionCount > 0);
        // The text color is set explicitly because enabling alone does not switch between the two
        // resolved colors.
        mPositiveButton.setTextColor(mPositiveButton.isEnabled() ? mColorEnabled : mColorDisabled);

        // The count is both the plural quantity and the format argument, so 3 checked templates
        // selects the form for 3 and inserts 3.
        String buttonText = getResources().getQuantityString(R.plurals.create_templates, selectionCount, selectionCount);
        mPositiveButton.setText(buttonText);
    }

    private void findTemplateSuggestions(List<BaseItem> events) {
        mSuggestionSearchStarted = true;
        new TemplateSuggestionsFinderAsyncTask(
                events, this, mActivity).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            // Parse template
            String serializedTemplate = data.getStringExtra("template");
            Gson gson = Util.getGson();
            Template template = gson.fromJson(serializedTemplate, Template.class);

            // Update list
            for (int i = 0; i < mTemplateSuggestions.size(); i++) {
                // Matches on temporary id; when none matches, the list is unchanged but the
                // adapter is still refreshed. The length is unchanged, so the adapter keeps its
                // selections.
                if (mTemplateSuggestions.get(i).getTemporaryId().equals(template.getTemporaryId())) {
                    mTemplateSuggestions.set(i, template);
                    break;
                }
            }
            mAdapter.setTemplateSuggestions(mTemplateSuggestions.toArray(new Template[0]));

        }
    }

    @Override
    public void onTemplateSuggestionsCreated(ArrayList<Template> templates) {
        // The finder may report after the fragment has been detached, when its views and resources
        // can no longer be used.
        if (!isAdded()) return;
        mTemplateSuggestions = templates;
        mAdapter.setTemplateSuggestions(mTemplateSuggestions.toArray(new Template[0]));

        if (mTemplateSuggestions.size() != 0) {

            // Setup positive button
            mPositiveButton.setEnabled(false);
            mPositiveButton.setTextColor(mColorDisabled);
            String buttonText = getResources().getQuantityString(R.plurals.create_templates, 0, 0);
            setPositiveButton(buttonText, view -> finish(false));

            // Show list
            mProgressLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // Hint
            if (SettingsHelper.Templates.getShowTemplateAssistantHint(mActivity)) {
                mHintLayout.setVisibility(View.VISIBLE);
            }

            // Remove space
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                new Handler().postDelayed(() -> {
                    if (mListView.canScrollVertically(1) || mListView.canScrollVertically(-1)) {
                        mSpaceTop.setVisibility(View.GONE);
                        mSpaceBottom.setVisibility(View.GONE);
                    } else {
                        mSpaceTop.setVisibility(View.VISIBLE);
                        mSpaceBottom.setVisibility(View.VISIBLE);
                    }
                }, 200);

            }

        } else {
            // No suggestions: nothing is checked, so nothing is stored, and the caller gets
            // RESULT_OK with no_templates_found set.
            finish(true);
        }
    }
}
