/*
 * Loads the members of one contact group off the main thread and turns each member's first email
 * row into a SimpleContact. doInBackground runs a membership query and then one email query per
 * member, publishing a progress count as it goes. It can pad the run to 1.5 seconds. AsyncTask
 * then calls onProgressUpdate and onPostExecute on the main thread, and both forward to the same
 * listener. The context is held only weakly, and the group id is fixed at construction.
 */
package com.welmerel.bizcal.ui.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"deprecation"})
public class ContactGroupLoaderAsyncTask extends AsyncTask<Boolean, Integer, List<SimpleContact>> {

    // ****************************************************************************************
    // ****************************************** Fields **************************************
    // ****************************************************************************************

    private final WeakReference<Context> mContext;
    // May be null, in which case progress and the final list are simply dropped.
    private final ProgressListener mProgressListener;
    private final int mGroupId;


    // Both callbacks are invoked from AsyncTask's main-thread hooks, so implementations may touch
    // views directly.
    public interface ProgressListener {
        void onProgressUpdate(final Integer... values);
        void onPostExecute(final List<SimpleContact> contactList);
    }



    // ****************************************************************************************
    // ************************************ Constructors **************************************
    // ****************************************************************************************

    public ContactGroupLoaderAsyncTask(final Context context, final int id, final ProgressListener listener) {
        // A weak reference keeps a running task from holding the context alive.
        this.mContext = new WeakReference<>(context);
        this.mGroupId = id;
        this.mProgressListener = listener;
    }



    // ****************************************************************************************
    // ******************************** Other methods *****************************************
    // ****************************************************************************************

    @Override
    protected List<SimpleContact> doInBackground(final Boolean... delay) {

        // make long enough for progress dialog
        final long startTime = System.currentTimeMillis();

        // The task must be started with at least one Boolean, because delay[0] is read after the
        // contacts are loaded.
        final List<SimpleContact> contactList = getContactsFromGroupCursorData(mContext.get(), mGroupId);

        // Make the whole dialog show for at least 1.5 seconds
        if (delay[0]) {
            final long endTime = System.currentTimeMillis();
            final long diffTime = endTime - startTime;
            // For example, if loading took 400 ms the thread sleeps another 1100 ms; if it took
            // 2000 ms there is no sleep.
            if(diffTime < 1500) {
                try {
                    Thread.sleep(1500 - diffTime);
                } catch (InterruptedException e) {
                    // An interruption only cuts the padding short; the loaded list is still
                    // returned.
                    e.printStackTrace();
                }
            }
        }
        // This is null when the membership query returned no cursor.
        return contactList;
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        if(mProgressListener != null)
            mProgressListener.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(final List<SimpleContact> contactList) {
        if(mProgressListener != null)
            mProgressListener.onPostExecute(contactList);
    }


    // Works in two stages. It reads the group membership rows of the Data table to get contact
    // ids. Then it queries the Email table once per contact and keeps only the first row found.
    private List<SimpleContact> getContactsFromGroupCursorData(final Context context, final int groupId) {

        // Query all group membership entries of the given group
        final String[] projection = new String[] { ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID };
        // Restricts Data rows to the group membership mimetype and to the requested group row id,
        // both bound through the placeholders.
        final String selection = ContactsContract.Data.MIMETYPE + "= ? AND " +
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "= ?";
        final String[] selectionArgs = new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) };

        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);

        if (cursor != null) {

            final List<SimpleContact> contactList = new ArrayList<>();

            // Counts processed members for progress reports; the first report carries 0.
            int count = 0;

            // get the first email entry of each member contact
            cursor.moveToPosition(-1);
            // The cursor is rewound to before the first row so that moveToNext visits every row.
            while (cursor.moveToNext()) {

                // Index 1 is CONTACT_ID, following the projection order above.
                final long contactId = cursor.getLong(1);
                final String[] emailProjection = new String[] { ContactsContract.CommonDataKinds.Email._ID,
                        ContactsContract.CommonDataKinds.Email.DATA,
                        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI };
                final String selectionEmail = ContactsContract.CommonDataKinds.Email.CONTACT_ID + "= ?";
                final String[] selectionArgsEmail = new String[] { String.valueOf(contactId) };

                final Cursor emailCursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, emailProjection, selectionEmail, selectionArgsEmail, null);
                if (emailCursor != null) {

                    // Only the first email row is used, and members without any email add nothing,
                    // so the list can be shorter than the group. The values passed are DATA,
                    // DISPLAY_NAME and PHOTO_THUMBNAIL_URI, indices 1 to 3 of emailProjection.
                    if (emailCursor.moveToFirst())
                        contactList.add(new SimpleContact(emailCursor.getString(1), emailCursor.getString(2), emailCursor.getString(3)));

                    emailCursor.close();
                    // Progress advances for every member whose email cursor opened, even one with
                    // no email row.
                    publishProgress(count++);
                }
            }
            cursor.close();

            return contactList;
        }
        else
            return null;
    }
}
