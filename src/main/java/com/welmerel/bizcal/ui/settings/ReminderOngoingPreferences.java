/*
 * Builds the ongoing reminder notification settings screen and reflects the state of its channel.
 * onCreate inflates the XML, removes or disables entries by API level, store check and activation
 * state, and registers this fragment for changes. onPreferenceChange enables the calendar and task
 * list selectors, updates their summaries and refreshes the ongoing notification. Checking the
 * lockscreen option opens a confirmation dialog whose answer arrives in onActivityResult.
 * processAppNotificationSettings runs on create and on each resume, enabling the entries only
 * while app notifications and the ongoing channel are both on.
 */
package com.welmerel.bizcal.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.BasePreference;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.preference.MultiSelectListPreference;
import com.welmerel.bizcal.reminder.ongoingnotification.OngoingNotificationService;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.util.NotificationChannelUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;

import java.util.Set;

public class ReminderOngoingPreferences extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

    private IntListPreference mUseAppCalendars;
    private IntListPreference mUseAppTasklists;
    private MultiSelectListPreference mCalendars;
    private MultiSelectListPreference mTasklists;
    private CheckBoxPreference mIsActivated;
    private CheckBoxPreference mShowOnLockscreen;
    private BasePreference mAppNotification;


    /**
     * API 26+ opens the app's notification settings with the package name as an extra. Older
     * versions open the app details page through a package: URI.
     */
    private Preference.OnPreferenceClickListener mAppNotificationClickListener = (Preference preference) -> {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
        } else {
            Uri uri = new Uri.Builder().scheme("package").opaquePart(mActivity.getPackageName()).build();
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(uri);
        }

        startActivity(intent);
        return true;
    };

    /**
     * Below API 26 the click does nothing but is still reported as handled.
     */
    private Preference.OnPreferenceClickListener mNotificationChannelClickListener = (Preference preference) -> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);

            intent.putExtra(Settings.EXTRA_CHANNEL_ID, SettingsHelper.Reminder.getOngoingNotificationChannelId(mActivity));
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());

            startActivity(intent);
        }
        return true;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_reminder_ongoing);

        mAppNotification = (BasePreference) findPreference("ongoing_app_notification");
        mUseAppCalendars = (IntListPreference) findPreference("use_app_calendars");
        mCalendars = (MultiSelectListPreference) findPreference("ongoing_calendars");
        mUseAppTasklists = (IntListPreference) findPreference("use_app_tasklists");
        mTasklists = (MultiSelectListPreference) findPreference("ongoing_tasklists");
        mIsActivated = (CheckBoxPreference) findPreference("is_enabled");
        mShowOnLockscreen = (CheckBoxPreference) findPreference("show_on_lockscreen");

        // show_on_lockscreen exists only from API 26. It starts disabled whenever the activation
        // checkbox is unchecked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getPreferenceScreen().removePreference(mShowOnLockscreen);
        } else {
            if (!mIsActivated.isChecked()) {
                mShowOnLockscreen.setEnabled(false);
            }

            mShowOnLockscreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The listener sees the state after the toggle, so the dialog opens only when
                    // the box has just been checked. 25376 is the request code matched in
                    // onActivityResult.
                    if (mShowOnLockscreen.isChecked()) {
                        Bundle args = MessageDialogFragment.createBundle(getString(R.string.pref_reminder_ongoing_show_on_lockscreen_dialog_title),
                                getString(R.string.pref_reminder_ongoing_show_on_lockscreen_dialog_text),
                                getString(R.string.ok),
                                getString(R.string.cancel));

                        DialogActivity.open(ReminderOngoingPreferences.this, 25376, MessageDialogFragment.class, args);
                    }
                    return true;
                }
            });
        }

        // Each selector is enabled only when its use-app list value is non-zero, the same test
        // onPreferenceChange applies.
        mCalendars.setEnabled(mUseAppCalendars.getValue() != 0);
        mTasklists.setEnabled(mUseAppTasklists.getValue() != 0);


        mIsActivated.setOnPreferenceChangeListener(this);
        mShowOnLockscreen.setOnPreferenceChangeListener(this);
        mUseAppCalendars.setOnPreferenceChangeListener(this);
        mCalendars.setOnPreferenceChangeListener(this);

        mUseAppTasklists.setOnPreferenceChangeListener(this);
        mTasklists.setOnPreferenceChangeListener(this);

        Util.setActivatedCalendars(getActivity(), mCalendars);
        Util.setActivatedTaskLists(getActivity(), mTasklists);

        if (StoreUtil.hideNotActivatedProFeatures()) {
            getPreferenceScreen().removePreference(mUseAppCalendars);
            getPreferenceScreen().removePreference(mCalendars);

            getPreferenceScreen().removePreference(mUseAppTasklists);
            getPreferenceScreen().removePreference(mTasklists);
        }

        // Channels are created before their active state is read below.
        NotificationChannelUtil.createDefaultNotificationChannels(mActivity, null);
        processAppNotificationSettings();
    }

    private void processAppNotificationSettings() {
        boolean appNotificationExists = getPreferenceScreen().findPreference("ongoing_app_notification") != null;
        boolean notificationEnabled = NotificationManagerCompat.from(mActivity).areNotificationsEnabled();
        // The && short-circuits: with app notifications off, the channel is not queried and counts
        // as off.
        boolean channelEnabled = notificationEnabled && NotificationChannelUtil.isChannelActive(mActivity, SettingsHelper.Reminder.getOngoingNotificationChannelId(mActivity), null);

        // Only the channel-off case swaps in the channel-disabled texts and the channel-page
        // click. The other case keeps the entry's current title and summary and links to the app
        // settings page.
        if (notificationEnabled && !channelEnabled) {
            mAppNotification.setTitle(R.string.pref_reminder_general_notification_channel_disabled);
            mAppNotification.setSummary(R.string.pref_reminder_general_notification_channel_disabled_summary);
            mAppNotification.setOnPreferenceClickListener(mNotificationChannelClickListener);
        } else {
            mAppNotification.setOnPreferenceClickListener(mAppNotificationClickListener);
        }

        // enableSetting skips missing keys, so entries removed by the store check are not touched.
        enableSetting("is_enabled", channelEnabled);
        enableSetting("go_back_minutes", channelEnabled);
        enableSetting("go_forward_minutes", channelEnabled);
        enableSetting("ongoing_calendars", channelEnabled);
        enableSetting("ongoing_tasklists", channelEnabled);
        enableSetting("show_all_day_events", channelEnabled);
        enableSetting("show_if_empty", channelEnabled);
        enableSetting("use_app_calendars", channelEnabled);
        enableSetting("use_app_tasklists", channelEnabled);

        // The entry is shown only while the channel counts as off. The presence check keeps it
        // from being added or removed twice.
        if (channelEnabled && appNotificationExists) {
            getPreferenceScreen().removePreference(mAppNotification);
        } else if (!channelEnabled && !appNotificationExists) {
            getPreferenceScreen().addPreference(mAppNotification);
        }
    }

    private void enableSetting(CharSequence key, boolean enable) {
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setEnabled(enable);
        }
    }

    /**
     * The selector branches return true so the framework saves the value. The activation and
     * lockscreen branches set the checkbox themselves and fall through to return false.
     */
    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        if (mUseAppCalendars == preference) {
            mCalendars.setEnabled((int) newValue != 0);
            return true;

        } else if (mCalendars == preference) {
            // The summary gets the size of the new selection; for example, three ticked calendars
            // pass 3. The value is cast unchecked to a string set.
            Util.setCalendarSummary(getActivity(), mCalendars, ((Set<String>) newValue).size());
            return true;

        } else if (mUseAppTasklists == preference) {
            mTasklists.setEnabled((int) newValue != 0);
            return true;

        } else if (mTasklists == preference) {
            Util.setTasklistSummary(getActivity(), mTasklists, ((Set<String>) newValue).size());
            return true;
        } else if (mIsActivated == preference) {
            // Lockscreen availability follows activation. The ongoing notification is then
            // refreshed with an empty intent.
            mIsActivated.setChecked((boolean) newValue);
            mShowOnLockscreen.setEnabled(mIsActivated.isChecked());
            OngoingNotificationService.updateOngoingNotification(mActivity, new Intent());
        } else if (mShowOnLockscreen == preference) {
            mShowOnLockscreen.setChecked((boolean) newValue);
            // The channel is updated before the notification refresh.
            NotificationChannelUtil.updateOngoingNotificationChannel(mActivity);
            OngoingNotificationService.updateOngoingNotification(mActivity, new Intent());
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A confirmed dialog keeps the box checked. Any other answer goes through
        // onPreferenceChange with false, which unchecks the box and updates the channel and
        // notification as a user change would.
        if (requestCode == 25376) {
            boolean result = intent.getBooleanExtra("choice", false);
            if (result) {
                mShowOnLockscreen.setChecked(true);
            } else {
                onPreferenceChange(mShowOnLockscreen, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refresh on return from the system settings pages opened by the click listeners.
        processAppNotificationSettings();
    }

}
