/*
 * Offers title autocompletion suggestions. On a background thread it queries up to three sources
 * (title history, templates, and contacts from the platform Contactables provider) and combines
 * the resulting cursors into one. runQueryOnBackgroundThread stores the typed constraint and a
 * derived contact filter in fields that convertToString and bindView read later, so both depend on
 * a query having run first. Each row's source is recognised by which column its cursor carries,
 * and that decides both the text put into the field and how the dropdown row is drawn. Contact
 * rows can show link and invite buttons that report back through ContactActionListener.
 */
package com.welmerel.bizcal.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.component.AttendeeCard;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class TitleAutoCompletionAdapter extends CursorAdapter {

	/**
	 * Column order matters: the code reads contact rows by index (0 id, 1 display name, 2 data, 3
	 * thumbnail, 4 lookup key, 5 raw contact id). getContactsCursor builds its MatrixCursor with
	 * this same projection, so rebuilt rows keep those indices.
	 */
	private static final String[] CONTACTS_PROJECTION_API = new String[] {
			ContactsContract.CommonDataKinds.Contactables._ID,
			ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Contactables.DATA,
			ContactsContract.CommonDataKinds.Contactables.PHOTO_THUMBNAIL_URI,
			ContactsContract.CommonDataKinds.Contactables.LOOKUP_KEY,
			ContactsContract.CommonDataKinds.Contactables.NAME_RAW_CONTACT_ID
	};

	private boolean mQueryTemplates;
	private boolean mQueryHistory;
	private boolean mQueryContacts;
	private boolean mBirthdays;

	private boolean mIsTask;
	private boolean mIsLocalCollection;

	private Drawable mHistoryIcon;
	private int mIconColorLight;

	/**
	 * Set on every non-null query; convertToString and bindView compare suggestions against it.
	 */
	private String mConstraint;
	private String mConstraintLowerCase;

	/**
	 * The part of the constraint actually sent to the contacts provider, which may be only its
	 * last word. The lower-case copy is used for matching and bold highlighting.
	 */
	private String mContactsFilter;
	private String mContactsFilterLowerCase;
	/**
	 * Prefix of the constraint that was split off in an earlier query and is kept across queries.
	 * It is stripped before the next contact search, and reset to empty once the typed text no
	 * longer starts with it.
	 */
	private String mContactFilterIgnorePart = "";
	/**
	 * Row count of the last contact query. A new word split in runQueryOnBackgroundThread only
	 * happens when this is 0.
	 */
	private int mLastNumberContactSuggestions = 0;

	private Activity mActivity;

	private ContactActionListener mContactActionListener;

	public interface ContactActionListener {
		void onLinkContact(LinkedContact linkedContact, String displayName);
		void onInviteAttendee(EventAttendee eventAttendee, String displayName);
	}

	public TitleAutoCompletionAdapter(Activity activity, boolean queryHistory, boolean queryTemplates, boolean queryContacts, boolean queryBirthdays, ContactActionListener contactActionListener, boolean isTask, boolean isLocalCollection) {
		super(activity, null, true);

		mActivity = activity;
		mQueryHistory = queryHistory;
		mQueryTemplates = queryTemplates;
		// Contact suggestions are switched off for the adapter's lifetime if the contacts
		// permission is missing at construction.
		mQueryContacts = queryContacts && PermissionGroupHelper.hasContactsPermission(mActivity);
		mBirthdays = queryBirthdays;
		mContactActionListener = contactActionListener;
		mIsTask = isTask;
		mIsLocalCollection = isLocalCollection;

		if (mQueryHistory) {
			mHistoryIcon = ContextCompat.getDrawable(activity, R.drawable.ic_history_24dp);
		}

		TypedValue tv = new TypedValue();
		// Resolves the theme's secondary text attribute to a colour, used as the default tint for
		// row icons.
		mActivity.getTheme().resolveAttribute(R.attr.drawer_text_secondary, tv, true);
		mIconColorLight = activity.getResources().getColor(tv.resourceId);
	}

	public void setIsTask(boolean isTask) {
		mIsTask = isTask;
	}

	public void setIsLocalCollection(boolean isLocalCollection) {
		mIsLocalCollection = isLocalCollection;
	}

	/**
	 * For a contact row, the typed text that matched the contact filter is replaced by the full
	 * name, and the text before it is kept. With constraint "Meet John" and filter "John", contact
	 * "John Smith" yields "Meet John Smith".
	 */
	@Override
	public final String convertToString(Cursor cursor) {
		if (cursor == null) return "";
		if (isCursorOfType(cursor, 0)) { // Contact suggestion
			String contactName = "";
			String displayName = cursor.getString(1);
			if (displayName != null) {
				contactName = displayName.trim();
			}
			String beginOfTitle;

			// When the filter is the whole constraint, the name replaces the entire text.
			if (mConstraint.equals(mContactsFilter)) {
				beginOfTitle = "";
			} else {
				int index = mConstraint.lastIndexOf(mContactsFilter);
				if (index != -1) {
					beginOfTitle = mConstraint.substring(0, index);
				} else {
					return contactName;
				}
				// Drops trailing words from the name one at a time. If the kept text already ends
				// with those leading words, they are cut so they are not doubled. With constraint
				// "Meet John Smi" and filter "Smi", "John" is removed from "Meet John ", and "John
				// Smith" gives "Meet John Smith".
				String namePart = contactName;
				while (namePart.contains(" ")) {
					namePart = namePart.substring(0, namePart.lastIndexOf(" ")).trim();
					if (beginOfTitle.trim().endsWith(namePart)) {
						beginOfTitle = beginOfTitle.substring(0, beginOfTitle.lastIndexOf(namePart));
						break;
					}
				}

			}
			return beginOfTitle.concat(contactName);
		} else if (isCursorOfType(cursor, 1)) { // Templates suggestion
			return cursor.getString(cursor.getColumnIndex("template_name"));
		} else if (isCursorOfType(cursor, 2)) { // History suggestion
			HistoryItem historyItem = new HistoryItem();
			historyItem.fromCursor(cursor);
			return historyItem.getContent();
		}
		// A row from none of the three sources yields an empty string.
		return "";
	}
	/**
	 * Returns null for a null constraint without touching any state. History is queried first
	 * because its result decides the row limits. Templates get 2 rows if history found something,
	 * else 20. Contacts get 2 rows if history or templates found something, else 20.
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		boolean proEnabled = ProUtil.isFeatureEnabled(mActivity, mActivity, 4);

		if (constraint == null) {
			return null;
		}
		mConstraint = constraint.toString();
		mConstraintLowerCase = mConstraint.toLowerCase();

		Cursor historyCursor = null;
		if (mQueryHistory) {
			HistoryManager manager = new HistoryManager(mActivity);
			historyCursor =  manager.getItemsCursor(mIsTask ? 5 : 2, SettingsHelper.Eventdefaults.getTitleHistorySort(mActivity), constraint, false);
		}

		Cursor eventTemplatesCursor = null;
		// Templates are only offered when the feature check passes.
		if (mQueryTemplates && proEnabled) {
			TemplatesManager templatesManager = new TemplatesManager(mActivity);
			int templateRows = mQueryHistory && historyCursor != null && historyCursor.getCount() > 0 ? 2 : 20;
			eventTemplatesCursor = templatesManager.getTemplatesCursor(mIsTask ? 0 : 1, constraint.toString(), templateRows);
		}

		Cursor contactNumbersCursor = null;
		// Contacts are searched only from three typed characters, except in birthday mode.
		if (mQueryContacts && (mConstraint.length() >= 3 || mBirthdays)) {
			int contactRows = (mQueryHistory && historyCursor != null && historyCursor.getCount() > 0) ||
					(mQueryTemplates && eventTemplatesCursor != null && eventTemplatesCursor.getCount() > 0) ? 2 : 20;
			mContactsFilter = mConstraint;

			if (mContactsFilter.startsWith(mContactFilterIgnorePart)) {
				mContactsFilter = mContactsFilter.substring(mContactFilterIgnorePart.length());
			} else {
				mContactFilterIgnorePart = "";
			}
			// Outside birthday mode, when the filter has a space and the previous contact search
			// found nothing, everything up to the last space moves into the ignored prefix. The
			// search then continues on the last word. For example, "Meet John" becomes filter
			// "John" with prefix "Meet ". The prefix grows even when the new word is too short to
			// be used.
			if (mContactsFilter.contains(" ") && !mBirthdays && mLastNumberContactSuggestions == 0) {
				int index = mContactsFilter.lastIndexOf(" ");
				String newFilter = mContactsFilter.substring(index + 1);
				mContactFilterIgnorePart += mContactsFilter.substring(0, index + 1);
				if (newFilter.length() >= 3) { // only if resulting filter length is also 3 or longer
					mContactsFilter = newFilter;
				}
			}
			// For example, after prefix "Meet " the user deletes back to "Meet J". The stripped
			// filter "J" is too short, so the search uses "Meet J" again.
			if (mContactsFilter.length() < 3) {
				// filter got too short, so prepend the ignored part again
				mContactsFilter = mContactFilterIgnorePart + mContactsFilter;
			}

			mContactsFilterLowerCase = mContactsFilter.toLowerCase();
			// Birthday or task mode makes getContactsCursor show each raw contact only once.
			contactNumbersCursor = getContactsCursor(contactRows, mBirthdays || mIsTask);
		}

		// Birthday mode shows contacts only, so the other cursors are closed here rather than
		// returned.
		if (mBirthdays) {
			if (historyCursor != null) historyCursor.close();
			if (eventTemplatesCursor != null) eventTemplatesCursor.close();
			return contactNumbersCursor;
		} else if (contactNumbersCursor != null && historyCursor != null) {
			return getMergeCursorWithoutDuplicates(contactNumbersCursor, eventTemplatesCursor, historyCursor);
		} else if (eventTemplatesCursor != null && historyCursor != null) {
			return new MergeCursor(new Cursor[]{eventTemplatesCursor, historyCursor});
		} else if (contactNumbersCursor != null && eventTemplatesCursor != null) {
			return new MergeCursor(new Cursor[]{contactNumbersCursor, eventTemplatesCursor});
		}  else if (contactNumbersCursor != null) {
			return contactNumbersCursor;
		} else if (eventTemplatesCursor != null) {
			return eventTemplatesCursor;
		} else {
			return historyCursor;
		}
	}

	/**
	 * Compares the completion text of every contact row with every history row. History rows whose
	 * text equals a contact completion are dropped by copying the remaining history texts into a
	 * new MatrixCursor with the history autocompletion projection. The original history cursor is
	 * then closed. If either cursor is empty, or no text matches, the cursors are merged
	 * unchanged. convertToString depends on mConstraint, so this must run after the query has set
	 * it.
	 */
	private MergeCursor getMergeCursorWithoutDuplicates(Cursor contactNumbersCursor, Cursor eventTemplatesCursor, Cursor historyCursor) {

		MergeCursor mergeCursor;

		if (contactNumbersCursor.getCount() > 0 && historyCursor.getCount() > 0) {
			List<String> duplicateItems = new ArrayList<>();

			// Both cursors are rewound to before the first row, because earlier count or read
			// calls may have moved them.
			contactNumbersCursor.moveToPosition(-1);
			while(contactNumbersCursor.moveToNext()) {
				String contactString = convertToString(contactNumbersCursor);
				historyCursor.moveToPosition(-1);
				while(historyCursor.moveToNext()) {
					String historyString = convertToString(historyCursor);
					if (contactString.equals(historyString)) {
						duplicateItems.add(historyString);
					}
				}
			}

			if (duplicateItems.size() > 0) {

				MatrixCursor matrixCursor = new MatrixCursor(HistoryItem.MATRIX_CURSOR_PROJECTION_AUTOCOMPLETION);
				historyCursor.moveToPosition(-1);
				while(historyCursor.moveToNext()) {
					String historyString = convertToString(historyCursor);
					if (!duplicateItems.contains(historyString)) {
						matrixCursor.addRow(HistoryItem.getArrayForMatrixCursor(String.valueOf(new Random().nextInt()), "0", historyString, String.valueOf(System.currentTimeMillis()), "1"));
					}
				}
				historyCursor.close();
				if (eventTemplatesCursor != null) {
					mergeCursor = new MergeCursor(new Cursor[]{contactNumbersCursor, eventTemplatesCursor, matrixCursor});
				} else {
					mergeCursor = new MergeCursor(new Cursor[]{contactNumbersCursor, matrixCursor});
				}
			} else {
				if (eventTemplatesCursor != null) {
					mergeCursor = new MergeCursor(new Cursor[]{contactNumbersCursor, eventTemplatesCursor, historyCursor});
				} else {
					mergeCursor = new MergeCursor(new Cursor[]{contactNumbersCursor, historyCursor});
				}
			}
		} else {
			if (eventTemplatesCursor != null) {
				mergeCursor = new MergeCursor(new Cursor[]{contactNumbersCursor, eventTemplatesCursor, historyCursor});
			} else {
				mergeCursor = new MergeCursor(new Cursor[]{contactNumbersCursor, historyCursor});
			}
		}
		return mergeCursor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Binds with the activity as context, whichever context the caller passed elsewhere.
		Cursor cursor = (Cursor)getItem(position);
		if (convertView == null) {
			convertView = newView(mActivity, cursor, parent);
		}
		bindView(convertView, mActivity, cursor);
		return convertView;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.activity_editevent_name_dropdown, parent, false);
	}

	/**
	 * Contact rows show a photo or person icon, the data line, optional link and invite buttons,
	 * and the matched part of the name in bold. Template and history rows hide all of those and
	 * bold the match in the suggestion text instead.
	 */
	@Override
	public final void bindView(View view, Context context, final Cursor cursor) {
		if (cursor == null) {
			return;
		}

		boolean proEnabled = ProUtil.isFeatureEnabled(mActivity, mActivity, 4);

		CircularImageView contactImage = (CircularImageView)view.findViewById(R.id.editevent_autocompletion_image);
		IconImageView icon = (IconImageView)view.findViewById(R.id.editevent_autocompletion_icon);
		TextView title = (TextView)view.findViewById(R.id.editevent_autocompletion_text);
		TextView email = (TextView)view.findViewById(R.id.editevent_autocompletion_email);
		ImageView link = (IconImageView) view.findViewById(R.id.editevent_autocompletion_link);
		ImageView invite = (IconImageView) view.findViewById(R.id.editevent_autocompletion_invite);

		// Views are reused, so any pending photo load for the previous row is cancelled and the
		// image cleared before a new row is bound.
		Picasso.get().cancelRequest(contactImage);
		contactImage.setImageDrawable(null);

		// This completion text is also what the link and invite callbacks receive as the display
		// name.
		String titleString = convertToString(cursor);

		int pos;

		if (isCursorOfType(cursor, 0)) {
			final String thumbUri = cursor.getString(3);
			icon.setIconColor(mIconColorLight);
			if (thumbUri != null) { // PictureUri
				Picasso.get().load(Uri.parse(thumbUri)).into(contactImage, new Callback() {
					@Override
					public void onSuccess() {
						// When the photo arrives, it replaces the person icon.
						contactImage.setVisibility(View.VISIBLE);
						icon.setVisibility(View.GONE);
					}

					@Override
					public void onError(Exception e) {
					}
				});
				// If no drawable is set right after the load call, the generic person icon is
				// shown until the photo has loaded.
				if (contactImage.getDrawable() == null) {
					contactImage.setVisibility(View.GONE);
					icon.setVisibility(View.VISIBLE);
					icon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_person_24dp));
				} else {
					contactImage.setVisibility(View.VISIBLE);
					icon.setVisibility(View.GONE);
				}
			} else {
				contactImage.setVisibility(View.GONE);
				icon.setVisibility(View.VISIBLE);
				icon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_person_24dp));
			}

			final String name = cursor.getString(1);

			final String mail = cursor.getString(2);
			email.setText(mail);
			email.setVisibility(View.VISIBLE);

			final long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables._ID));
			final String contactLookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.LOOKUP_KEY));

			if (mContactActionListener != null) {
				// Linking a contact is offered only when the feature check passes.
				if (proEnabled) {
					View.OnClickListener linkListener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							LinkedContact linkedContact = LinkedContact.getLinkedContactFromContactId(mActivity, contactId, contactLookupKey);
							mContactActionListener.onLinkContact(linkedContact, titleString);
						}
					};
					Util.setTooltipText(link, link.getContentDescription());
					link.setVisibility(View.VISIBLE);
					link.setOnClickListener(linkListener);
				} else {
					link.setVisibility(View.GONE);
				}

				// Invites are offered only for events in a non-local collection, and only when the
				// contact's data contains "@".
				if (!mIsLocalCollection && !mIsTask && mail != null && mail.contains("@")) {
					View.OnClickListener inviteListener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							EventAttendee eventAttendee = AttendeeCard.initAttendeeFromData(mail, name, thumbUri);
							mContactActionListener.onInviteAttendee(eventAttendee, titleString);
						}
					};
					Util.setTooltipText(invite, invite.getContentDescription());
					invite.setVisibility(View.VISIBLE);
					invite.setOnClickListener(inviteListener);
				} else {
					invite.setVisibility(View.GONE);
				}
			} else {
				link.setVisibility(View.GONE);
				invite.setVisibility(View.GONE);
			}

			// The bold position is 0 when the name starts with the filter. Otherwise it is found
			// by searching for a space followed by the filter, then moved one place past that
			// space. For name "John Smith" and filter "smi", the search finds index 4, so chars 5
			// to 8 ("Smi") are bolded. A null name or no match gives -1 and no bold.
			pos = name == null ? -1 : name.toLowerCase().startsWith(mContactsFilterLowerCase) ? 0 : name.toLowerCase().indexOf(" " + mContactsFilterLowerCase);
			if (pos > 0) {
				pos += 1;
			}

			if (pos != -1) {
				SpannableString spanString = new SpannableString(name);
				// Skips the span when the name is too short to hold the filter at that position,
				// which would otherwise overrun the text.
				if (spanString.length() >= pos + mContactsFilterLowerCase.length()) {
					spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pos, pos + mContactsFilterLowerCase.length(), 0);
				}
				title.setText(spanString);
			} else {
				title.setText(name);
			}

		} else {
			boolean isTemplate = isCursorOfType(cursor, 1);
			icon.setImageDrawable(isTemplate
					? ContextCompat.getDrawable(mActivity, mIsTask ? R.drawable.ic_template_task_24dp : R.drawable.ic_template_event_24dp)
					: mHistoryIcon);
			if (isTemplate) {
				// A template's custom colour of 0 falls back to the theme icon colour.
				int customColor = cursor.getInt(TasksContract.Templates.Columns.CUSTOM_COLOR.getIndex());
				icon.setIconColor(customColor == 0 ? mIconColorLight : customColor);
			} else {
				icon.setIconColor(mIconColorLight);
			}

			icon.setVisibility(View.VISIBLE);
			contactImage.setVisibility(View.GONE);
			email.setVisibility(View.GONE);
			link.setVisibility(View.GONE);
			invite.setVisibility(View.GONE);
			// The same word-start highlighting as for names, matched against the full typed
			// constraint.
			pos = titleString.toLowerCase().startsWith(mConstraintLowerCase) ? 0 : titleString.toLowerCase().indexOf(" " + mConstraintLowerCase);
			if (pos > 0) {
				pos += 1;
			}

			if (pos != -1) {
				SpannableString spanString = new SpannableString(titleString);
				if (spanString.length() >= pos + mConstraintLowerCase.length()) {
					spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pos, pos + mConstraintLowerCase.length(), 0);
				}
				title.setText(spanString);
			} else {
				title.setText(titleString);
			}
		}
	}

	/**
	 * Detects a row's source by which column its cursor has: contacts by the display name column,
	 * templates by "template_name", history by "content". A MergeCursor reports the columns of the
	 * sub-cursor it is currently on, so for merged results the answer depends on the current row.
	 */
	public boolean isCursorOfType(Cursor cursor, int type) {
		if (type == 0) {
			return cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME) != -1;
		} else if (type == 1) {
			return cursor.getColumnIndex("template_name") != -1;
		} else if (type == 2) {
			return cursor.getColumnIndex("content") != -1;
		}
		return false;
	}

	/**
	 * Queries the Contactables filter URI with the contact filter, sorted by most contacted, then
	 * name, then data. It copies at most max rows into a MatrixCursor with the same projection and
	 * records how many were kept. When the provider returns null or no rows, that cursor is
	 * returned as is and the count resets to 0.
	 */
	private Cursor getContactsCursor(int max, boolean birthdaysOrTask) {
		final Uri contentUri =
				Uri.withAppendedPath(ContactsContract.CommonDataKinds.Contactables.CONTENT_FILTER_URI,
						Uri.encode(mContactsFilter));

		final String sortOrder =
				ContactsContract.CommonDataKinds.Contactables.TIMES_CONTACTED + " DESC, " +
				ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME + " ASC, " +
				ContactsContract.CommonDataKinds.Contactables.DATA + " DESC";

		// The row cap of 100 is passed by appending a LIMIT clause to the sort order.
		final String limitSortOrder = sortOrder + " LIMIT " + "100";

		final Cursor cursor = mActivity.getContentResolver().query(contentUri, CONTACTS_PROJECTION_API,
						null, null, limitSortOrder);

		if (cursor != null && cursor.getCount() > 0) {
			HashMap<String, Boolean> shownRawIds = new HashMap<>();
			cursor.moveToPosition(-1);
			MatrixCursor nameNumberArray = new MatrixCursor(CONTACTS_PROJECTION_API);
			int numberOfRows = 0;
			while (cursor.moveToNext() && numberOfRows < max) {
				String raw = cursor.getString(5);

				String email = cursor.getString(2);
				String name = cursor.getString(1);

				boolean containsAt = email != null && email.contains("@");

				// A raw contact already shown is skipped in birthday or task mode, or when this
				// entry's data has no "@". Otherwise, several email entries of the same contact
				// can each appear.
				if ((birthdaysOrTask || !containsAt) && shownRawIds.containsKey(raw)) {
					continue;
				}

				String nameToHighlight = name == null ? null : name.toLowerCase();

				// Rows whose name neither starts with the filter nor has a word starting with it
				// are dropped. Rows with a null name are kept.
				if (nameToHighlight != null && (!nameToHighlight.startsWith(mContactsFilterLowerCase) && !nameToHighlight.contains(" " + mContactsFilterLowerCase))) {
					continue;
				}

				String id = cursor.getString(0);
				String photo_uri = cursor.getString(3);
				String lookup_key = cursor.getString(4);

				nameNumberArray.addRow(new String[] {id, name, email, photo_uri, lookup_key, raw});
				shownRawIds.put(raw, true);
				numberOfRows++;
			}
			mLastNumberContactSuggestions = numberOfRows;
			cursor.close();
			return nameNumberArray;
		}
		mLastNumberContactSuggestions = 0;
		return cursor;
	}
}
