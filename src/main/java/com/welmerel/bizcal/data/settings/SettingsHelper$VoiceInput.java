package com.welmerel.bizcal.data.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsHelper$VoiceInput {

    /**
     * Reads false until the dialog hint is marked shown.
     */
    public static boolean getVoiceInputDialogHintShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("voice_input_hint", false);
    }

    public static void setVoiceInputDialogHintShown(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("voice_input_hint", value).apply();
    }

    /**
     * Uses its own key, separate from the dialog hint. Marking either one shown leaves the other
     * unchanged.
     */
    public static boolean getEditScreenVoiceInputHintShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("edit_event_voice_input_hint_shown", false);
    }

    public static void setEditScreenVoiceInputHintShown(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("edit_event_voice_input_hint_shown", value).apply();
    }
}
