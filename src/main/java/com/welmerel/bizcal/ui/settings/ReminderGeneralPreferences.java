/*
 * Builds the general reminder settings screen and keeps its values in step with the system
 * notification channels. onCreate inflates the XML and looks up the preferences by key. It removes
 * entries based on store checks, vibrator presence and API level, then registers this fragment as
 * the change listener. onPreferenceChange pushes each new ringtone, LED or vibration value into
 * the channels through NotificationChannelUtil. processAppNotificationSettings runs on create, on
 * every resume and after an LED change, and reads the channel state back into the screen.
 */
package com.welmerel.bizcal.ui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.Preference;

import androidx.core.app.NotificationManagerCompat;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.preference.BasePreference;
import com.welmerel.bizcal.preference.CheckBoxPreference;
import com.welmerel.bizcal.preference.IntListPreference;
import com.welmerel.bizcal.preference.NumberPreference;
import com.welmerel.bizcal.preference.RingtonePreference;
import com.welmerel.bizcal.reminder.alerts.AlertUtils;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.util.NotificationChannelUtil;
import com.welmerel.bizcal.util.StoreUtil;

public class ReminderGeneralPreferences extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {

    IntListPreference mRepeatSound;

    NumberPreference mRepeatSoundMax;

    RingtonePreference mRingtone;

    IntListPreference mVibration;

    IntListPreference mVibrationPattern;

    CheckBoxPreference mUseLed;

    /**
     * The removed entry stays referenced here, which lets processAppNotificationSettings add it
     * back to the screen later.
     */
    BasePreference mAppNotification;

    /**
     * Title and summary are captured in onCreate so processAppNotificationSettings can restore
     * them after showing the channel-disabled texts.
     */
    private CharSequence mAppNotificationTitle;

    private CharSequence mAppNotificationSummary;

    /**
     * On API 26 and above this opens the app's notification settings with the package name as an
     * extra. Below that it opens the app details page through a package: URI. It returns true to
     * mark the click handled.
     */
    private Preference.OnPreferenceClickListener mAppNotificationClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");

                intent.putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName());
            } else {
                Uri uri = new Uri.Builder().scheme("package").opaquePart(mActivity.getPackageName()).build();
                intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(uri);
            }

            startActivity(intent);
            return true;
        }
    };

    /**
     * Opens the system page for the reminder channel alone. It is attached only when the API level
     * is 26 or more, so it needs no runtime version check of its own.
     */
    private Preference.OnPreferenceClickListener mNotificationChannelClickListener = new Preference.OnPreferenceClickListener() {
        @TargetApi(26)
        @Override
        public boolean onPreferenceClick(Preference preference) {
            final Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");

            intent.putExtra("android.provider.extra.CHANNEL_ID", NotificationChannelUtil.getReminderChannelId(mActivity));
            intent.putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName());

            startActivity(intent);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflation must come before the findPreference lookups below.
        addPreferencesFromResource(R.xml.preferences_reminder_general);

        mRingtone = (RingtonePreference) findPreference("ringtone");
        mRepeatSound = (IntListPreference) findPreference("repeat_sound");
        mRepeatSoundMax = (NumberPreference) findPreference("repeat_sound_max");
        mUseLed = (CheckBoxPreference) findPreference("use_led");
        mAppNotification = (BasePreference) findPreference("app_notification");
        mAppNotificationTitle = mAppNotification.getTitle();
        mAppNotificationSummary = mAppNotification.getSummary();
        mVibration = (IntListPreference) findPreference("vibration");
        mVibrationPattern = (IntListPreference) findPreference("vibration_length");

        mRingtone.setOnPreferenceChangeListener(this);
        mRepeatSound.setOnPreferenceChangeListener(this);
        mUseLed.setOnPreferenceChangeListener(this);

        // Sets the enabled state of the max-repeat entry from the stored repeat value before any
        // change arrives.
        refreshRepeatSoundMaxState(mRepeatSound.getValue());

        // getSystemService may return null, and a missing service counts as no vibrator.
        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        boolean hasVibrator = false;
        if (v != null) {
            hasVibrator = v.hasVibrator();
        }

        // When the store check asks to hide features or the device cannot vibrate, the vibration
        // and repeat entries are removed and left without listeners. Otherwise only the two
        // vibration lists are wired here, since the repeat list was wired above.
        if (StoreUtil.hideNotActivatedProFeatures() || !hasVibrator) {
            getPreferenceScreen().removePreference(mVibration);
            getPreferenceScreen().removePreference(mRepeatSound);
            getPreferenceScreen().removePreference(mRepeatSoundMax);

            IntListPreference mVibrationLengthPreference = (IntListPreference) findPreference("vibration_length");
            getPreferenceScreen().removePreference(mVibrationLengthPreference);
        } else {
            mVibration.setOnPreferenceChangeListener(this);
            mVibrationPattern.setOnPreferenceChangeListener(this);
        }

        // For active store 8, the entries at indices 0, 1 and 2 become those at 0 and 2, copied
        // into arrays one shorter. The list must have at least one entry, or the new array size
        // goes negative.
        if (StoreUtil.getActiveStore() == 8) {
            // Remove the second option from the notification mode list
            IntListPreference notificationModePreference = (IntListPreference) findPreference("notification_mode");

            String[] entries = notificationModePreference.getEntries();
            int[] entryValues = notificationModePreference.getEntryValues();

            String[] replacementEntries = new String[entries.length - 1];
            int[] replacementEntryValues = new int[entryValues.length - 1];

            int arrayIndex = 0;
            for (int i = 0; i < entries.length; i++) {
                if (i == 1) {
                    continue;
                }
                replacementEntries[arrayIndex] = entries[i];
                replacementEntryValues[arrayIndex] = entryValues[i];
                arrayIndex++;
            }

            notificationModePreference.setEntries(replacementEntries);
            notificationModePreference.setEntryValues(replacementEntryValues);
        }

        // Below API 26 the channel entry is removed instead of being given a click listener.
        Preference notificationChannelPreference = (BasePreference) findPreference("notification_channel");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelPreference.setOnPreferenceClickListener(mNotificationChannelClickListener);
        } else {
            getPreferenceScreen().removePreference(notificationChannelPreference);
        }

        // Channels are created before processAppNotificationSettings reads their ringtone,
        // vibration and active state.
        NotificationChannelUtil.createDefaultNotificationChannels(mActivity, null);
        processAppNotificationSettings();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rerun on resume so that changes made in the system pages opened by the click listeners
        // show up on return.
        processAppNotificationSettings();
    }

    /**
     * Returning true lets the framework store the new value. Any other preference returns false,
     * so its change is rejected.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == mRepeatSound) {
            refreshRepeatSoundMaxState((int) newValue);
            return true;
        } else if (preference == mUseLed) {
            // Only the LED argument is filled in. The second call passes the flag to the
            // vibrate-when-silent channel, and the refresh afterwards rereads the channel state.
            NotificationChannelUtil.updateAllNotificationChannels(mActivity, (boolean) newValue, null, null);
            NotificationChannelUtil.updateVibrateWhenSilentNotificationChannel(mActivity, null, (boolean) newValue);

            processAppNotificationSettings();
            return true;
        } else if (preference == mRingtone) {
            NotificationChannelUtil.updateReminderNotificationChannel(mActivity, (String) newValue);
            return true;
        } else if (preference == mVibration) {
            // List value 0 means vibration on, and any other value turns it off with a null
            // pattern. When turning vibration on, the pattern comes from the stored vibration
            // length.
            boolean vibrate = ((int) newValue == 0) ? true : false;

            long[] vibrationPattern = null;
            if (vibrate) {
                vibrationPattern = AlertUtils.getVibrationPattern(Settings.ReminderGeneral.getVibrationLength(mActivity));
            }
            NotificationChannelUtil.updateAllNotificationChannels(mActivity, null, vibrate, vibrationPattern);

            return true;
        } else if (preference == mVibrationPattern) {
            // The new length is turned into a pattern and sent to all channels and to the
            // vibrate-when-silent channel, with null for the vibrate flag.
            long[] vibrationPattern = AlertUtils.getVibrationPattern((int) newValue);
            NotificationChannelUtil.updateAllNotificationChannels(mActivity, null, null, vibrationPattern);
            NotificationChannelUtil.updateVibrateWhenSilentNotificationChannel(mActivity, vibrationPattern, null);

            return true;
        }
        return false;
    }

    /**
     * Value 0 disables the max-repeat entry; any other value, such as 1 or 3, enables it.
     */
    private void refreshRepeatSoundMaxState(int repeatSoundState) {
        boolean enable = (repeatSoundState == 0) ? false : true;
        mRepeatSoundMax.setEnabled(enable);
    }

    private void processAppNotificationSettings() {
        // The ringtone is read back from the channel. On API 26+, channel vibration on forces list
        // value 0, and channel vibration off while the list shows 0 forces value 2. Other
        // combinations are left alone.
        mRingtone.setUri(NotificationChannelUtil.getReminderRingtone(mActivity, null));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final boolean vibration = NotificationChannelUtil.getReminderChannelVibrationEnabled(mActivity);

            if (vibration && mVibration.getValue() != 0) {
                mVibration.setValue(0);
            } else if (!vibration && mVibration.getValue() == 0) {
                mVibration.setValue(2);
            }
        }

        NotificationChannelUtil.updateNotificationStatus(mActivity);

        // Settings are active only when app notifications and the reminder channel are both on.
        // For example, app notifications on with the channel off gives the channel-disabled texts
        // and a click that opens the channel page.
        boolean notificationEnabled = NotificationManagerCompat.from(mActivity).areNotificationsEnabled();
        String channelId = NotificationChannelUtil.getReminderChannelId(mActivity);

        boolean channelEnabled = NotificationChannelUtil.isChannelActive(mActivity, channelId, null);

        // Disable or enable preferences depending on the setting
        boolean active = (notificationEnabled && channelEnabled);

        if (notificationEnabled && !channelEnabled) {
            mAppNotification.setTitle(R.string.pref_reminder_general_notification_channel_disabled);
            mAppNotification.setSummary(R.string.pref_reminder_general_notification_channel_disabled_summary);
            mAppNotification.setOnPreferenceClickListener(mNotificationChannelClickListener);
        } else {
            mAppNotification.setTitle(mAppNotificationTitle);
            mAppNotification.setSummary(mAppNotificationSummary);
            mAppNotification.setOnPreferenceClickListener(mAppNotificationClickListener);
        }

        // Popup removal runs before the stored mode is shown, because removePopupOption may first
        // change the stored mode from 0 to 1.
        IntListPreference notificationModePreference = (IntListPreference) findPreference("notification_mode");

        // on Android 10+ remove the popup option
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            removePopupOption(notificationModePreference);
        }

        notificationModePreference.setValue(Settings.ReminderGeneral.getNotificationMode(mActivity));

        // enableSetting looks each key up again, so entries removed in onCreate are skipped.
        enableSetting("notification_mode", active);
        enableSetting("vibration", active);
        enableSetting("vibration_length", active);
        enableSetting("repeat_sound", active);
        enableSetting("repeat_sound_max", active);
        enableSetting("ringtone", active);
        enableSetting("use_led", active);


        // The channel entry follows only the app-wide switch, so it stays enabled while the
        // channel itself is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Preference channelPreference = findPreference("notification_channel");
            channelPreference.setEnabled(notificationEnabled);

            int importance = NotificationChannelUtil.getChannelImportance(mActivity, channelId);

            // The ringtone's click is routed to the channel page while the warning shows. The else
            // branch clears that listener and turns the entry's own click processing back on.
            if (active && importance <= NotificationManagerCompat.IMPORTANCE_LOW) {
                // Notification doesn't make sound for this channelId
                mRingtone.setIsWarning(true);
                mRingtone.setSummary(R.string.channel_importance_to_low_for_sound);
                mRingtone.setOnPreferenceClickListener(mNotificationChannelClickListener);
                mRingtone.setProcessClicks(false);
            } else {
                mRingtone.setIsWarning(false);
                mRingtone.setOnPreferenceClickListener(null);
                mRingtone.setProcessClicks(true);
            }
        }

        // The app notification entry is shown only while settings are inactive. The existence
        // check keeps it from being removed or added twice.
        boolean appNotificationExists = getPreferenceScreen().findPreference("app_notification") != null;
        if (active && appNotificationExists) {
            getPreferenceScreen().removePreference(mAppNotification);
        } else if (!active && !appNotificationExists) {
            getPreferenceScreen().addPreference(mAppNotification);
        }
    }

    /**
     * Missing keys are ignored, since findPreference returns null for entries no longer on the
     * screen.
     */
    private void enableSetting(CharSequence key, boolean enable) {
        Preference preference = findPreference(key);

        if (preference != null) {
            preference.setEnabled(enable);
        }
    }

    private void removePopupOption(IntListPreference preference) {
        // The length check means the list is rebuilt only while it still has more than two
        // entries, so repeated resumes leave it as is. The new entries come from the full resource
        // arrays, which must hold at least three items.
        if (preference.getEntries().length > 2) {
            String[] newEntries = getResources().getStringArray(R.array.pref_reminder_general_mode_entries);
            int[] newEntryValues = getResources().getIntArray(R.array.pref_reminder_general_mode_values);

            // keep just the second and third entries
            preference.setEntriesAndEntryValues(new String[]{newEntries[1], newEntries[2]}, new int[]{newEntryValues[1], newEntryValues[2]});

            // the popup mode was selected, so switch to another mode
            if (Settings.ReminderGeneral.getNotificationMode(mActivity) == 0) {
                Settings.ReminderGeneral.setNotificationMode(mActivity, 1);
            }
        }
    }
}
