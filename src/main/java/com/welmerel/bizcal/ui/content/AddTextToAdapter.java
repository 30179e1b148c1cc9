/*
 * Builds the dropdown's suggestions from a JSON array of items in the launching intent's
 * "untouched_value_1" extra. With no intent or extra the adapter is empty.
 */
package com.welmerel.bizcal.ui.content;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Suggestions for the add-text dialog: the titles (mode 0) or descriptions (mode 1) of the items
 * the dialog was opened for, each whole and word by word.
 */
public class AddTextToAdapter extends ArrayAdapter<String> {

    public AddTextToAdapter(Activity activity, int mode) {
        super(activity, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(getTexts(activity, mode)));
    }

    private static Set<String> getTexts(Activity activity, int mode) {
        // LinkedHashSet keeps first-seen order and drops repeats. For example, titles "Team call"
        // and "call" give "Team call", "Team", "call".
        Set<String> texts = new LinkedHashSet<>();
        String json = activity.getIntent() != null ? activity.getIntent().getStringExtra("untouched_value_1") : null;
        if (json == null) {
            return texts;
        }
        for (BaseItem item : Util.getGson().fromJson(json, BaseItem[].class)) {
            String text = mode == 0 ? item.getTitle() : item.getDescription();
            // Items whose text is null or empty add nothing.
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            texts.add(text.trim());
            // Splitting the trimmed text on runs of whitespace yields no empty words. A one-word
            // text adds once, since it equals its whole.
            for (String word : text.trim().split("\\s+")) {
                texts.add(word);
            }
        }
        return texts;
    }
}
