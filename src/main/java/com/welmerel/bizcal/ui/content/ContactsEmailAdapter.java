/*
 * Supplies rows for an attendee autocomplete dropdown. On each filter pass it queries contact
 * groups whose title contains the typed text and whose member count is not 0. It also queries
 * email rows matching the text, and it merges both so that groups come first. A row's kind is told
 * apart by which column the current cursor has, and convertToString and bindView branch on that.
 * The lower-cased constraint saved by the last query is used to bold the matched part of contact
 * names. Emails in the disable list are drawn faded.
 */
package com.welmerel.bizcal.ui.content;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.util.Rfc822Token;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ContactsEmailAdapter extends CursorAdapter {

    /**
     * Read by position elsewhere: 1 is display name, 2 is the email address and 3 is the thumbnail
     * URI.
     */
    public static final String[] CURSOR_PROJECTION_CONTACTS = new String[] { ContactsContract.CommonDataKinds.Email._ID,
            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA,
            ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI };

    /**
     * Read by position: 0 is the group id, 1 is the title and 2 is the member count.
     */
    public static final String[] CURSOR_PROJECTION_GROUP = new String[] { ContactsContract.Groups._ID,
            ContactsContract.Groups.TITLE, ContactsContract.Groups.SUMMARY_COUNT };

    private final Context mContext;
    /**
     * Written in runQueryOnBackgroundThread and read when binding; it stays null until the first
     * query has run.
     */
    private String mConstraintLowerCase;
    /**
     * Null means no row is faded.
     */
    private List<String> mEmailsToDisable;


    public ContactsEmailAdapter(final Context context, final List<String> emailsToDisable) {
        // The adapter starts without a cursor; rows appear once a filter query supplies one.
        super(context, null, true);
        this.mContext = context;
        setEmailsToDisable(emailsToDisable);
    }

    @Override
    public final String convertToString(final Cursor cursor) {
        if (cursor != null) {
            if (isCursorOfTypeContact(cursor)) {
                final Rfc822Token token = new Rfc822Token(cursor.getString(1), cursor.getString(2), null);
                return token.toString();
            } else if (isCursorOfTypeGroup(cursor)) {
                final Rfc822Token token = new Rfc822Token(String.valueOf(cursor.getInt(0)), cursor.getString(1), null);
                return token.toString();
            }
        }

        // Returned for a null cursor or a row of neither kind.
        return "";
    }

    @Override
    public Cursor runQueryOnBackgroundThread(final CharSequence constraint) {
        // Without contacts permission no cursor is produced, so the dropdown shows nothing.
        if (!PermissionGroupHelper.hasContactsPermission(mContext))
            return null;

        final String currentConstraint;
        if (constraint == null)
            currentConstraint = "";
        else
            currentConstraint = constraint.toString();

        // Saved so bindView can compare names case-insensitively against what was typed.
        mConstraintLowerCase = currentConstraint.toLowerCase();

        // Cursors with groups and contacts
        final Cursor cursorGroup = loadGroupDataFromName(mContext, currentConstraint);
        // Either query may yield null; when both succeed the groups come first in the merged
        // cursor.
        final Cursor cursorContact = loadContactDataFromEmail(mContext, currentConstraint);

        // Merge cursors
        if (cursorGroup != null && cursorContact != null)
            return new MergeCursor(new Cursor[] { cursorGroup, cursorContact });
        else if (cursorGroup != null)
            return cursorGroup;
        else
            return cursorContact;
    }

    /**
     * Uses the email filter URI, which matches the text against contact emails and names. Results
     * are sorted by how often the contact was contacted, highest first, then by name.
     */
    public static Cursor loadContactDataFromEmail(final Context context, final String constraint) {

        if (context != null && constraint != null) {
            // Encoding keeps characters such as spaces or slashes in the typed text from breaking
            // the path segment.
            final Uri lookupUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                    Uri.encode(constraint));

            return context.getContentResolver().query(lookupUri, CURSOR_PROJECTION_CONTACTS, null, null,
                    "times_contacted DESC, " + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
        }

        return null;
    }

    private static Cursor loadGroupDataFromName(final Context context, final String constraint) {

        if (context != null && constraint != null) {
            final Uri lookupUri = ContactsContract.Groups.CONTENT_SUMMARY_URI;
            // LIKE with % on both sides is a substring match, so an empty constraint matches every
            // title. Groups whose summary count reads 0 are excluded.
            final String selection = ContactsContract.Groups.TITLE + " LIKE ? AND "
                    + ContactsContract.Groups.SUMMARY_COUNT + " NOT LIKE '0'";
            final String[] selectionArgs = new String[] { "%" + constraint + "%" };
            return context.getContentResolver().query(lookupUri, CURSOR_PROJECTION_GROUP, selection, selectionArgs, ContactsContract.Groups.TITLE);

        }
        return null;
    }

    /**
     * Works on a MergeCursor row by row, because the column lookup goes to the sub-cursor of the
     * current row; only the contact projection has DISPLAY_NAME.
     */
    public static boolean isCursorOfTypeContact(final Cursor cursor) {
        return cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME) != -1;
    }

    /**
     * Only the group projection has TITLE, so the two checks never both hold for a row.
     */
    public static boolean isCursorOfTypeGroup(final Cursor cursor) {
        return cursor.getColumnIndex(ContactsContract.Groups.TITLE) != -1;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
        // The stored adapter context is used for inflation rather than the one passed in.
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        return inflater.inflate(R.layout.activity_editevent_attendee_dropdown, viewGroup, false);
    }

    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        // A row of neither kind keeps whatever the recycled view last showed.
        if (isCursorOfTypeContact(cursor))
            bindContactView(view, context, cursor);
        else if (isCursorOfTypeGroup(cursor))
            bindGroupView(view, context, cursor);
    }

    private void bindContactView(final View view, final Context context, final Cursor cursor) {
        final LinearLayout layout = view.findViewById(R.id.editevent_event_attendee_layout);
        final ImageView imageView = view.findViewById(R.id.editevent_event_attendee_image);
        final TextView nameView = view.findViewById(R.id.editevent_event_attendee_name);
        final TextView emailView = view.findViewById(R.id.editevent_event_attendee_email);

        // Clearing first keeps a recycled view from showing the previous contact's photo while
        // Picasso loads the new one.
        imageView.setImageDrawable(null);

        // Set thumbnail
        final String uri = cursor.getString(3);
        if (uri != null)
            Picasso.get().load(Uri.parse(uri)).into(imageView);
        else
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contact_picture));

        // Set name
        String name = cursor.getString(1);
        final String nameLowerCase = name == null ? "" : name.toLowerCase();
        int startPos;

        // Bolds a match at the start of the name or at the start of a later word. With constraint
        // "an", "Andy" gives 0. "Joan Anders" finds " an" at 4, which gives 5, the "An" of Anders.
        // "Dana" gives -1, so no bold.
        if (nameLowerCase.startsWith(mConstraintLowerCase))
            startPos = 0;
        else if (nameLowerCase.contains(" " + mConstraintLowerCase))
            startPos = nameLowerCase.indexOf(" " + mConstraintLowerCase) + 1; // + 1 ... space before constraint
        else
            startPos = -1;

        if (startPos != -1) {
            nameView.setText(getSpannable(name, startPos));
        } else
            nameView.setText(name);

        // Set email
        final String email = cursor.getString(2);
        // Visibility is restored because views are recycled between rows.
        emailView.setVisibility(View.VISIBLE);
        emailView.setText(email);

        // Faded to 35% opacity when listed; otherwise reset to full opacity for recycled views.
        if (isItemDisabled(email))
            layout.setAlpha(0.35f);
        else
            layout.setAlpha(1f);
    }

    private void bindGroupView(final View view, final Context context, final Cursor cursor) {

        // Get views
        final LinearLayout layout = view.findViewById(R.id.editevent_event_attendee_layout);
        // This layout's image view is expected to be a CircularImageView.
        final CircularImageView imageView = view.findViewById(R.id.editevent_event_attendee_image);
        final TextView nameView = view.findViewById(R.id.editevent_event_attendee_name);
        final TextView emailView = view.findViewById(R.id.editevent_event_attendee_email);

        // Set thumbnail
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_people_18dp));

        // Set name
        nameView.setText(cursor.getString(1));

        // Set count
        final int count = Integer.parseInt(cursor.getString(2));
        // The summary count comes back as a string and is parsed; the plural resource picks the
        // wording from the number.
        emailView.setText(context.getResources().getQuantityString(R.plurals.number_contacts, count, count));

        // Group rows are never faded, so any fading left from a recycled contact row is undone.
        layout.setAlpha(1f);
    }

    private Spannable getSpannable(final String name, final int startPos) {
        final SpannableString spannableString = new SpannableString(name);
        // The bold span covers as many characters as the typed constraint, starting at the word
        // match.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startPos, startPos + mConstraintLowerCase.length(), 0);
        return spannableString;
    }

    /**
     * Compares with equals, so matching is exact and case-sensitive; null entries in the list are
     * skipped.
     */
    public boolean isItemDisabled(final String email) {

        if (mEmailsToDisable != null) {
            for (String emailToDisable : mEmailsToDisable) {
                if (emailToDisable != null && emailToDisable.equals(email))
                    return true;
            }
        }

        return false;
    }

    /**
     * An empty list is stored as null so that isItemDisabled skips the loop. A non-empty list is
     * kept by reference, so later changes to it affect which rows are faded.
     */
    public void setEmailsToDisable(final List<String> emailsToDisable) {
        if (emailsToDisable != null && emailsToDisable.size() > 0)
            this.mEmailsToDisable = emailsToDisable;
        else
            this.mEmailsToDisable = null;
    }
}
