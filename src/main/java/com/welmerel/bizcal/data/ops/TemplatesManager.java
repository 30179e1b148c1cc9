/*
 * Reads and writes templates through the templates content provider, using the context given at
 * construction. Reads return Template objects or raw cursors. Writes give a new template a random
 * UUID as its id. Deleting a template also clears the stored default event or task template id
 * when it pointed at the deleted template.
 */
package com.welmerel.bizcal.data.ops;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.settings.SettingsHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class TemplatesManager {

    private Context mContext;

    public TemplatesManager(Context context){
        mContext = context;
    }

    /**
     * Reads every template in the order set by getTemplatesCursor(), sizing the list from the row
     * count.
     */
    public ArrayList<Template> getTemplates(){
        Cursor cursor = getTemplatesCursor();
        cursor.moveToPosition(-1);
        ArrayList<Template> templates = new ArrayList<>(cursor.getCount());
        Template template;
        while (cursor.moveToNext()){
            template = new Template();
            template.fromCursor(cursor);
            templates.add(template);
        }
        cursor.close();
        return templates;
    }

    /**
     * Narrows the query both by the id appended to the URI and by an _id selection. Returns null
     * when no row or no cursor comes back.
     */
    public Template getTemplate(String templateId){
        Uri uri = TasksContract.Templates.CONTENT_URI.buildUpon().appendPath(templateId).build();
        Cursor cursor = mContext.getContentResolver().query(uri, null, "_id=?",  new String[]{ templateId }, null);
        Template template = null;
        if (cursor != null){
            if (cursor.moveToFirst()){
                template = new Template();
                template.fromCursor(cursor);
            }
            cursor.close();
        }
        return template;
    }

    public Cursor getTemplatesCursor(){
        return mContext.getContentResolver().query(TasksContract.Templates.CONTENT_URI, null,
                null, null, "template_type DESC, template_name ASC");
    }


    /**
     * Does a case-insensitive prefix match on the name within one template type, with the most
     * used templates first. Example: type 1, "me" and limit 5 give args {"ME%", "1"} and sort
     * "count DESC, template_name ASC LIMIT 5"; the limit rides at the end of the sort order
     * string.
     */
    public Cursor getTemplatesCursor(int type, String searchString, int limit){
        String sortOrder = "count DESC, template_name ASC LIMIT " + limit;
        String selection = "UPPER(template_name) LIKE ? AND template_type = ?";
        String[] selectionArgs = new String[]{ searchString.toUpperCase(Locale.US)+ "%", String.valueOf(type)};
        return mContext.getContentResolver().query(TasksContract.Templates.CONTENT_URI, null,
                selection, selectionArgs, sortOrder);
    }

    /**
     * A null id marks a new template, and a UUID is set on the passed object before the insert, so
     * the caller sees the new id afterwards. Otherwise the row addressed by the id is updated.
     */
    public void addOrEditTemplate(Template template) {
        if (template.getTemplateId() == null){
            template.setTemplateId(UUID.randomUUID().toString());
            mContext.getContentResolver().insert(TasksContract.Templates.CONTENT_URI, template.toValues());
        } else {
            Uri uri = TasksContract.Templates.CONTENT_URI.buildUpon().appendPath(template.getTemplateId()).build();
            mContext.getContentResolver().update(uri, template.toValues(), null,  null);
        }
    }

    /**
     * Gives every template a fresh UUID, replacing any id it had, so all of them are inserted as
     * new rows.
     */
    public void bulkInsert(Template[] templates) {
        ContentValues[] valuesArray = new ContentValues[templates.length];
        for (int i = 0; i<templates.length; i++){
            templates[i].setTemplateId(UUID.randomUUID().toString());
            valuesArray[i] = templates[i].toValues();
        }
        mContext.getContentResolver().bulkInsert(TasksContract.Templates.CONTENT_URI, valuesArray);
    }

    public void deleteTemplate(Template template) {
        if (template.getTemplateId() == null){
            return;
        }
        Uri uri = TasksContract.Templates.CONTENT_URI.buildUpon().appendPath(template.getTemplateId()).build();
        mContext.getContentResolver().delete(uri, null,  null);
        String defaultTemplateId;
        if (template.isEventTemplate()) {
            defaultTemplateId = SettingsHelper.Templates.getDefaultEventTemplateID(mContext);
        } else {
            defaultTemplateId = SettingsHelper.Templates.getDefaultTaskTemplateID(mContext);
        }
        // The default is cleared only when it matches, so a default that points at another
        // template stays untouched.
        if (defaultTemplateId != null && defaultTemplateId.equals(template.getTemplateId())){
            if (template.isEventTemplate()) {
                SettingsHelper.Templates.setDefaultEventTemplateID(mContext, null);
            } else {
                SettingsHelper.Templates.setDefaultTaskTemplateID(mContext, null);
            }
        }
    }
}
