/*
 * Handles one item property for template suggestions: it extracts a countable key from an item,
 * matches items or templates by it, copies it into a template, describes it, and gives a rank used
 * for ties and naming.
 */
package com.welmerel.bizcal.data.templateassistant;

import android.content.Context;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.Template;

public interface PropertyFunctions {

    <K> K getKey(BaseItem baseItem, Class<K> aClass);

    <T> boolean compare(BaseItem baseItem, T property);

    boolean compare(Template baseTemplate, Template suggestion);

    Class<?> getPropertyClass();

    void addToTemplate(BaseItem baseItem, Template template);

    <T> void addToTemplate(T property, Template template);

    String generateDescription(Template template, BaseItem item, Context context);

    int getSortOrderPosition();
}
