/*
 * Static helpers for the calendar app's UI and data layers: tinting drawables and drawing them
 * into bitmaps, looking up contacts by email or phone through ContactsContract and loading their
 * photos into badges with Picasso, filling calendar and task list multi-select preferences from
 * provider cursors, and moving a task's dates when it is postponed. Text helpers detect HTML,
 * restore anchors after Linkify, pull phone numbers and mail addresses out of text, normalize
 * numbers and format digits for Arabic locales. Other methods check device features, locale and
 * installed packages, and start tours, dialogs and intents. The class has no fields, so no state
 * is shared between calls. Related methods call each other directly: the LinkedContact badge
 * overload delegates to the string one, emailAll hands off to emailAllImpl, the preference fillers
 * end by setting summaries, and getContactBadgeContents builds the per-address arrays that
 * fillContactBadges takes.
 */
package com.welmerel.bizcal.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;
import androidx.fragment.app.Fragment;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.BaseAlert;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.LinkedContact;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayAlert;
import com.welmerel.bizcal.data.model.birthday.BirthdayReminder;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventAlert;
import com.welmerel.bizcal.data.model.events.EventAttendee;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskAlert;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.RuntimeTypeAdapterFactory;
import com.welmerel.bizcal.misc.YearActionBarNumberDrawable;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.preference.MultiSelectListPreference;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.content.detailfragment.DetailFragmentPageView;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ListPickerDialogFragment;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.ui.tour.ChangelogV2370Tour;
import com.welmerel.bizcal.ui.tour.NormalTour;
import com.welmerel.bizcal.ui.tour.Tour;
import com.welmerel.bizcal.ui.tour.TourActivity;
import com.welmerel.bizcal.view.ExtendedQuickContactBadge;
import com.welmerel.bizcal.view.PseudoContactBadge;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declared abstract with only static members and no fields, so it is used without an instance and
 * keeps nothing between calls.
 */
public abstract class Util {

	/**
	 * Loads the resource through ContextCompat and tints it with the theme icon color using the
	 * Drawable overload; without a context it returns null. The tint is applied to the same object
	 * that is returned.
	 */
	public static Drawable getThemeDrawable(final Context context, final int res) {
		if (context == null) {
			return null;
		}

		Drawable d = ContextCompat.getDrawable(context, res);
		getThemeDrawable(context, d);
		return d;
	}

	/**
	 * Tints the given drawable in place with the color that the current theme's iconColor
	 * attribute points to; a null context returns the drawable untouched.
	 */
	public static Drawable getThemeDrawable(final Context context, final Drawable res) {
		if (context == null) {
			return res;
		}

		TypedValue tv = new TypedValue();
		// resolveAttribute with resolveRefs true follows references, so tv.resourceId names the
		// color resource that getColor reads on the next line.
		context.getTheme().resolveAttribute(R.attr.iconColor, tv, true);

		// mutate gives this drawable its own state, so the color filter does not spread to other
		// drawables loaded from the same resource.
		res.mutate();
		// SRC_ATOP paints the color over every non-transparent pixel and keeps the original alpha,
		// so the icon's shape stays while its colors are replaced.
		res.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(tv.resourceId), PorterDuff.Mode.SRC_ATOP));
		
		return res;
	}
	
	/**
	 * Same SRC_ATOP tint with an explicit color instead of the theme color; a null icon is
	 * returned as null.
	 */
	public static Drawable colorizeDrawable(final Drawable icon, final int color) {
		if (icon != null) {
			icon.mutate();
			icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		}
		
		return icon;
	}
	
	/**
	 * Recolor a drawable
	 * @param drawable the drawable to be used
	 * @param color the color
	 * @param factor the scale factor, ignored if not positive
	 * @return null, if drawable is null or the bitmap could not be created, the colored bitmap otherwise
	 */
	public static Bitmap colorizeDrawable(final Drawable drawable, final int color, final float factor) {		
		if (drawable == null) {
			return null;
		}
		
		// The intrinsic size is the base; a positive factor scales it and the compound assignment
		// truncates to int, e.g. 25 px at factor 1.3 gives 32 (32.5 truncated).
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		
		if (factor > 0) {
			width *= factor;
			height *= factor;
		}
		
		// Bounds must be set before draw, otherwise the drawable paints into whatever bounds it
		// had before.
		drawable.setBounds(0, 0, width, height);

		Bitmap bitmap = null;
		// An OutOfMemoryError from a large bitmap is swallowed here, so callers get null instead
		// of a crash.
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError error) {
			// bitmap will be null
		}
		
		if (bitmap == null) {
			return null;
		}
		
		Canvas canvas = new Canvas(bitmap);
		// MULTIPLY multiplies each channel by the color: white areas take the color, black stays
		// black and shading is kept, unlike the SRC_ATOP tint used by the methods above.
		drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		drawable.draw(canvas);
		// The filter and callback are cleared after drawing, so the drawable is left unfiltered
		// and no longer points back to a view.
		drawable.setColorFilter(null);
		drawable.setCallback(null);
		return bitmap;
	}

	/**
	 * Draws the drawable at the given width and height (intrinsic size for any non-positive value)
	 * centered inside a bitmap of the requested size. A requested size that is not positive or
	 * smaller than the drawable is raised to the drawable's size, so the drawing is never cropped.
	 */
	public static Bitmap colorizeDrawable(final Drawable drawable, final int color, final int width, final int height, int requestedWidth, int requestedHeight) {
		if (drawable == null) {
			return null;
		}

		int realWidth = width;
		int realHeight = height;

		if (realWidth <= 0) {
			realWidth = drawable.getIntrinsicWidth();
		}
		if (realHeight <= 0) {
			realHeight = drawable.getIntrinsicHeight();
		}
		if (requestedWidth <= 0 || requestedWidth < realWidth) {
			requestedWidth = realWidth;
		}
		if (requestedHeight <= 0 || requestedHeight < realHeight) {
			requestedHeight = realHeight;
		}

		int left = 0;
		int top = 0;

		// center the drawable within the requested size
		if (requestedWidth > realWidth) {
			// Example: a 24x24 drawable with requested 48x40 gets left 12 and top 8, leaving equal
			// transparent margins; an odd difference rounds down, so the extra pixel ends up on
			// the right or bottom.
			left = (requestedWidth - realWidth) / 2;
		}
		if (requestedHeight > realHeight) {
			top = (requestedHeight - realHeight) / 2;
		}
		
		// mutate keeps the temporary bounds and color filter from affecting other users of the
		// same drawable state.
		drawable.mutate();
		drawable.setBounds(left, top, left + realWidth, top + realHeight);

		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(requestedWidth, requestedHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError error) {
			// bitmap will be null
		}

		if (bitmap == null) {
			return null;
		}

		Canvas canvas = new Canvas(bitmap);
		drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		drawable.draw(canvas);
		drawable.setColorFilter(null);
		drawable.setCallback(null);
		return bitmap;
	}
	
	/**
	 * Delegates to the overload below with mirroring off.
	 */
	public static Bitmap colorizeDrawable(final Drawable drawable, final int color, final int width, final int height) {
		return colorizeDrawable(drawable, color, width, height, false);
	}

	/**
	 * Draws the drawable into a bitmap of exactly the given size, using the intrinsic width or
	 * height for any non-positive value, optionally mirrored, with the same MULTIPLY tint as the
	 * other bitmap overloads.
	 */
	public static Bitmap colorizeDrawable(final Drawable drawable, final int color, final int width, final int height, final boolean mirrorEnabled) {
		if (drawable == null) {
			return null;
		}

		int realWidth = width;
		int realHeight = height;

		if (realWidth <= 0) {
			realWidth = drawable.getIntrinsicWidth();
		}
		if (realHeight <= 0) {
			realHeight = drawable.getIntrinsicHeight();
		}
		drawable.mutate();
		drawable.setBounds(0, 0, realWidth, realHeight);

		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError error) {
			// bitmap will be null
		}

		if (bitmap == null) {
			return null;
		}

		Canvas canvas = new Canvas(bitmap);
		if (mirrorEnabled) {
			// scale(-1, 1) around the horizontal center flips the canvas left to right, so the
			// drawing lands mirrored within the same bounds; it has to happen before draw to take
			// effect.
			canvas.scale(-1, 1, realWidth / 2f, realHeight / 2f);
		}
		drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		drawable.draw(canvas);
		drawable.setColorFilter(null);
		drawable.setCallback(null);
		return bitmap;
	}

	/**
	 * Like the factor-based colorize overload but without applying a color; a filter already set
	 * on the drawable is used for this draw and then removed.
	 */
	public static Bitmap drawableToBitmap(final Drawable drawable, final float factor) {
		if (drawable == null) {
			return null;
		}

		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		if (factor > 0) {
			width *= factor;
			height *= factor;
		}

		drawable.setBounds(0, 0, width, height);

		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError error) {
			// bitmap will be null
		}

		if (bitmap == null) {
			return null;
		}

		Canvas canvas = new Canvas(bitmap);
		drawable.draw(canvas);
		drawable.setColorFilter(null);
		drawable.setCallback(null);
		return bitmap;
	}
	
	/**
	 * Scales the existing alpha and keeps RGB; e.g. alpha 200 with value 0.5 gives 100, and the
	 * float product is truncated by the cast.
	 */
	public static int reduceAlphaOfColor(final int color, final float value) {
		float alpha = Color.alpha(color) * value;
		return Color.argb((int)alpha, Color.red(color), Color.green(color), Color.blue(color));
	}
	
	/**
	 * Replaces the alpha channel outright with value, expected in 0..255, and keeps the RGB
	 * channels.
	 */
	public static int setAlphaOfColor(final int color, final int value) {
		return Color.argb(value, Color.red(color), Color.green(color), Color.blue(color));
	}
	
	/**
	 * Swaps the layer with id ic_year_col_switch_badge in the layered icon for a new number
	 * drawable showing count; mutating first keeps other icons that share this drawable's state
	 * unchanged.
	 */
	public static void setBadgeCount(final Context context, final LayerDrawable icon, final String count) {
		YearActionBarNumberDrawable yearActionBarBadgeToOverride = new YearActionBarNumberDrawable(context, count);
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_year_col_switch_badge, yearActionBarBadgeToOverride);
	}

	/**
	 * Helper method to extract the query parameter value from a uri.
	 */
	public static String getQueryParameter(final Uri uri, final String parameter) {
		// Works on the still-encoded query, so an escaped '&' or '=' inside a value cannot split a
		// pair; only the extracted value is decoded at the end.
		final String query = uri.getEncodedQuery();
		
		if (query == null) {
			return null;
		}
		
		final int queryLength = query.length();
		final int parameterLength = parameter.length();

		int start = 0;
		// Example: query a=1&b=x%20y with parameter b finds b at index 4, start moves to 5 where
		// '=' ends the loop, and the value runs to the end and decodes to "x y".
		do {
			int index = query.indexOf(parameter, start);
			if (index == -1) {
				// It is no where to be found.
				return null;
			}

			start = index + parameterLength;

			// When the name is the last text of the query there is no room for '=', so there is no
			// value to return.
			if (queryLength == start) {
				// It's at the end and it has no value.
				return null;
			}
			// Search on if the found occurrence is not followed by '='.
		} while (query.charAt(start) != '=');

		// Steps past '=' so the value starts after it; with no '&' following, the value runs to
		// the end of the query.
		start += 1;
		int nextAmpersand = query.indexOf('&', start);

		String value = (nextAmpersand == -1) ?
				query.substring(start) :
					query.substring(start, nextAmpersand);

		return Uri.decode(value);
	}
	
	
	/**
	 * Convenience method to create a SHA1 key.
	 * @return the SHA1 hash of the input as hex string
	 */
	public static String makeSHA1Hash(final String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.reset();
			// getBytes uses the platform default charset, so the hash of non-ASCII input depends
			// on that charset.
			byte[] buffer = input.getBytes();
			md.update(buffer);
			byte[] digest = md.digest();

			String hexStr = "";
			for (int i = 0; i < digest.length; i++) {
				// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
				// each byte yields exactly two zero-padded digits: byte 0x0a becomes 10a and then
				// 0a. The result always has 40 characters.
				hexStr += Integer.toString( (digest[i] & 0xff) + 0x100, 16).substring(1);
			}
			return hexStr;
		} catch (NoSuchAlgorithmException e) {
			// SHA1 is a standard MessageDigest algorithm name, so the checked exception is
			// rethrown unchecked instead of being declared.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * smallestScreenWidthDp does not change with rotation, so a device is classed the same way in
	 * portrait and landscape.
	 */
	public static boolean isTablet(final Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
	
	public static boolean isLandscape(final Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Plain Gson with indented output and none of the subtype factories, so model fields typed
	 * with a base class get no subtype handling.
	 */
	public static Gson getSimpleGson() {
		GsonBuilder builder = new GsonBuilder();
		builder.setPrettyPrinting();

		return builder.create();
	}
	
	/**
	 * Builds a Gson that knows the concrete subclasses of four model base types: collections,
	 * items, reminders and alerts each get a RuntimeTypeAdapterFactory with three registered
	 * subtypes. A new subclass of one of these bases needs its own registerSubtype line here to be
	 * covered by that factory.
	 */
	public static Gson getGson() {
		RuntimeTypeAdapterFactory<BaseCollection> collectionAdapterFactory = RuntimeTypeAdapterFactory.of(BaseCollection.class);
		collectionAdapterFactory.registerSubtype(CalendarModel.class);
		collectionAdapterFactory.registerSubtype(Tasklist.class);
		collectionAdapterFactory.registerSubtype(BirthdayType.class);
		
		RuntimeTypeAdapterFactory<BaseItem> eventAdapterFactory = RuntimeTypeAdapterFactory.of(BaseItem.class);
		eventAdapterFactory.registerSubtype(Event.class);
		eventAdapterFactory.registerSubtype(Task.class);
		eventAdapterFactory.registerSubtype(Birthday.class);
		
		RuntimeTypeAdapterFactory<BaseReminder> reminderAdapterFactory = RuntimeTypeAdapterFactory.of(BaseReminder.class);
		reminderAdapterFactory.registerSubtype(EventReminder.class);
		reminderAdapterFactory.registerSubtype(TaskReminder.class);
		reminderAdapterFactory.registerSubtype(BirthdayReminder.class);
        
		RuntimeTypeAdapterFactory<BaseAlert> alertAdapterFactory = RuntimeTypeAdapterFactory.of(BaseAlert.class);
        alertAdapterFactory.registerSubtype(EventAlert.class);
        alertAdapterFactory.registerSubtype(TaskAlert.class);
        alertAdapterFactory.registerSubtype(BirthdayAlert.class);
        
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(collectionAdapterFactory);
        builder.registerTypeAdapterFactory(eventAdapterFactory);
        builder.registerTypeAdapterFactory(reminderAdapterFactory);
        builder.registerTypeAdapterFactory(alertAdapterFactory);
		
		return builder.create();
	}
	
	/**
	 * Registers only the reminder factory, so collections, items and alerts use Gson's default
	 * handling while reminders still go through their subtype factory.
	 */
	public static Gson getGsonWithoutBaseFactories() {
		RuntimeTypeAdapterFactory<BaseReminder> reminderAdapterFactory = RuntimeTypeAdapterFactory.of(BaseReminder.class);
		reminderAdapterFactory.registerSubtype(EventReminder.class);
		reminderAdapterFactory.registerSubtype(TaskReminder.class);
		reminderAdapterFactory.registerSubtype(BirthdayReminder.class);

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(reminderAdapterFactory);

		return builder.create();
	}
	
	/**
	 * Takes phone and email from the linked contact, both null when there is none, and delegates
	 * to the string overload.
	 */
	public static Uri fillContactBadge(final Context context, final ExtendedQuickContactBadge badge, final LinkedContact linkedContact, final int imageResolution, final boolean lookupContacts) {
		String phone = null;
		String mail = null;
		if (linkedContact != null) {
			phone = linkedContact.getPhone();
			mail = linkedContact.getEmail();
		}
		
		return fillContactBadge(context, badge, phone, mail, imageResolution, lookupContacts);
	}

	/**
	 * Shows the contact photo on a pseudo badge when contact permission is granted and the email
	 * resolves to a contact with a thumbnail; in every other case the default contact picture is
	 * set.
	 */
	public static void fillPseudoContactBadge(final Context context, final PseudoContactBadge badge, final String mail, final int imageResolution) {
		Uri thumbUri = null;
		boolean contactPermissionGranted = PermissionGroupHelper.hasContactsPermission(context);

		if (mail != null && contactPermissionGranted) {
			Cursor data = null;
			// Uri.encode keeps characters such as '+' or '/' in the address from being read as URI
			// syntax when it is appended to the lookup URI.
			Uri mailPerson = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, Uri.encode(mail));

			try {
				data = context.getContentResolver().query(mailPerson, new String[] { ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI }, null, null, null);
			} catch (IllegalArgumentException e) {
				LogUtil.logException(e);
			}

			if (data != null) {
				// Only the first matching row is used when several contacts share the address.
				if (data.moveToFirst()) {
					int photoUriIndex = data.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI);

					String albumArtUri = data.getString(photoUriIndex);

					if (albumArtUri != null) {
						thumbUri = Uri.parse(albumArtUri);
					}
				}
				data.close();
			}
		}

		if (thumbUri != null) {
			RequestCreator requestCreator = Picasso.get().load(thumbUri);
			// -1 loads the image at its source size; any other value resizes and crops it to a
			// square of that many pixels.
			if (imageResolution != -1) {
				requestCreator.resize(imageResolution, imageResolution).centerCrop();
			}

			// Cancelling first drops any load still pending for this badge, so a reused view
			// cannot later receive an image requested for an earlier contact.
			Picasso.get().cancelRequest(badge);
			requestCreator.into(badge);
		} else {
			badge.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_picture));
		}
	}

	/**
	 * Resolves a contact for a quick contact badge by email first and phone second, assigns the
	 * badge target, loads the photo, and returns the URI to open on tap; the return value is null
	 * when nothing resolves and neither mail nor phone is given.
	 */
	public static Uri fillContactBadge(final Context context, final ExtendedQuickContactBadge badge, final String phone, final String mail, final int imageResolution, final boolean lookupContacts) {
		Cursor data = null;
		Uri person = null;
		Uri uri = null;
		Uri thumbUri = null;

		// The email lookup runs only when lookupContacts is set; whether it finds a contact
		// decides if the phone lookup below runs at all.
		if (mail != null && lookupContacts) {
			Uri u = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, Uri.encode(mail));

			try {
				data = context.getContentResolver().query(u, new String[] { ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI }, null, null, null);
			} catch (IllegalArgumentException e) {
					LogUtil.logException(e);
					data = null;
			}
			
			if (data != null) {
				if (data.moveToFirst()) {
					int contactIdIndex = data.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
					int lookupKeyIndex = data.getColumnIndex(ContactsContract.CommonDataKinds.Email.LOOKUP_KEY);
					int thumbUriIndex = data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
	
					long contactId = data.getLong(contactIdIndex);
					String lookupKey = data.getString(lookupKeyIndex);
					// The lookup URI combines id and lookup key, which ContactsContract uses to
					// find a contact again even if its row id changes.
					person = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
					
					String albumArtUri = data.getString(thumbUriIndex);
					if (albumArtUri != null) {
						thumbUri = Uri.parse(albumArtUri);
					}
					
					// uri is the plain content URI for the contact id; it is returned unless the
					// fallback below replaces it.
					uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
				}
				data.close();
			}
		}

        // The phone lookup runs only when no contact came from the email, a phone is given and
        // lookups are enabled.
        if (person == null && (phone != null) && lookupContacts) {
			Uri u = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));

			try {
				// A null projection returns every column, so _ID, LOOKUP_KEY and
				// PHOTO_THUMBNAIL_URI are all available below.
				data = context.getContentResolver().query(u, null, null, null, null);
			} catch (IllegalArgumentException e) {
					LogUtil.logException(e);
					data = null;
			}

			if (data != null) {
				if (data.moveToFirst()) {
		            int personIdIndex = data.getColumnIndex(ContactsContract.PhoneLookup._ID);
		            int personUriIndex = data.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY);
		            int thumbUriIndex = data.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI);
		    
		            long personId = data.getLong(personIdIndex);
		            String lookupKey = data.getString(personUriIndex);
		            person = ContactsContract.Contacts.getLookupUri(personId, lookupKey);
					
		            String albumArtUri = data.getString(thumbUriIndex);
		            if (albumArtUri != null) {
		            	thumbUri = Uri.parse(albumArtUri);
		            }
					
					uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(personId));
				}
				data.close();
	        }
		}
        
        // Badge target priority is the resolved contact, then the email, then the phone; with none
        // of them the badge gets no target here.
        if (person != null) {
        	badge.assignContactUri(person);
        } else if (mail != null) {
        	badge.assignContactFromEmail(mail, true);
        } else if (phone != null) {
        	badge.assignContactFromPhone(phone, true);
        }
        // The default image is set before the photo load, so the badge shows a placeholder until
        // Picasso delivers and keeps it when there is no photo.
        badge.setImageToDefault();
        
        if (thumbUri != null) {
    		RequestCreator requestCreator = Picasso.get().load(thumbUri);
    		if (imageResolution != -1) {
   				requestCreator.resize(imageResolution, imageResolution).centerCrop();
   			}

            Picasso.get().cancelRequest(badge);
            requestCreator.into(badge);
        }
        
        // With setting value 1 the returned URI is always a mailto or tel URI whenever an address
        // or number is given, even for a found contact.
        boolean simpleVersion = Settings.Detail.getTapOnContactName(context) == 1;

        // fall back to a mailto or tel uri on simple version or if no contact uri was found
        if (uri == null || simpleVersion) {
            // Email wins over phone for the fallback; e.g. a found contact with the setting not 1
            // keeps its content URI, while a contact not found returns mailto for the email.
            if (mail != null) {
                uri = Uri.fromParts("mailto", mail, null);
            } else if (phone != null) {
                uri = Uri.fromParts("tel", phone, null);
            }
        }
		return uri;
	}

	/**
	 * Queries the mail addresses and returns a map of: data1 {mail address}, Uri person, Uri thumbnail, Uri uri
	 * Similar to fillContactBadge calls for each mail address
	 * @param context function requires a context parameter
	 * @param mails mail addresses
	 * @return map of contact data.
	 */
	public static HashMap<String, Uri[]> getContactBadgeContents(final Context context, final String[] mails) {
		// Null or empty input gives null, while missing contact permission gives an empty map, so
		// callers have to handle both.
		if (mails == null || mails.length == 0) {
			return null;
		}

		boolean contactPermissionGranted = PermissionGroupHelper.hasContactsPermission(context);
		int listSize = mails.length;
		boolean simpleVersion = Settings.Detail.getTapOnContactName(context) == 1;

		HashMap<String, Uri[]> data = new HashMap<String, Uri[]>();

		if (contactPermissionGranted) {
			Cursor contactData = null;

			String[] projection = new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI };
			// One placeholder per address, e.g. three mails build "ADDRESS IN (?,?,?)", and the
			// mails array binds them in order, so no address text enters the SQL string.
			StringBuilder selection = new StringBuilder(ContactsContract.CommonDataKinds.Email.ADDRESS + " IN (?");
			for (int i = 1; i < listSize; i++) {
				selection.append(",?");
			}
			selection.append(")");

			try {
				contactData = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection.toString(), mails, null);
			} catch (IllegalArgumentException e) {
				LogUtil.logException(e);
			}

			if (contactData != null) {
				// Each row is one email entry; when the same address is stored on several
				// contacts, later rows overwrite earlier ones in the map.
				while (contactData.moveToNext()) {
					String addressKey = contactData.getString(contactData.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
					long contactId = contactData.getLong(contactData.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
					String lookupKey = contactData.getString(contactData.getColumnIndex(ContactsContract.CommonDataKinds.Email.LOOKUP_KEY));
					String albumArtUri = contactData.getString(contactData.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

					// Rows without an address are skipped, since the address is the key callers
					// look entries up by.
					if (addressKey == null) {
						continue;
					}

					Uri personUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
					Uri thumbUri = null;
					if (albumArtUri != null) {
						thumbUri = Uri.parse(albumArtUri);
					}
					Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));

					// return mailto on simple version or if uri cannot be found
					if (uri == null || simpleVersion) {
						uri = Uri.fromParts("mailto", addressKey, null);
					}
					// Array order is person URI, thumbnail URI, tap URI; the thumbnail slot is
					// null when the contact has no photo.
					data.put(addressKey, new Uri[]{personUri, thumbUri, uri});
				}
				contactData.close();
			}
		}

		return data;
	}

	/**
	 * Applies one entry from getContactBadgeContents: badge target from the person URI or else the
	 * email, default image, then the thumbnail if present; unlike fillContactBadge it runs no
	 * queries.
	 */
	public static void fillContactBadges(final Context context, final ExtendedQuickContactBadge badge, final String mail, final Uri person, final Uri thumbUri, final int imageResolution) {
		if (person != null) {
			badge.assignContactUri(person);
		} else if (mail != null) {
			badge.assignContactFromEmail(mail, true);
		}
		badge.setImageToDefault();

		if (thumbUri != null) {
			RequestCreator requestCreator = Picasso.get().load(thumbUri);
			if (imageResolution != -1) {
				requestCreator.resize(imageResolution, imageResolution).centerCrop();
			}

			Picasso.get().cancelRequest(badge);
			requestCreator.into(badge);
		}
	}

	/**
	 * Collects the attendee emails except the calendar account's own, then either opens a picker
	 * of short answers or starts the mail chooser straight away.
	 */
	public static void emailAll(final Event event, final Context context, final Fragment fragment, final Activity activity, final boolean finishActivity) {
		String title = event.getEventTitleOrNoTitle(context);
		// The subject is the event title followed by its formatted time in parentheses.
		title += " (" + DateTimeUtil.getTimeText(context, event, false, true, false, -1, true, false, -1) + ")";

		ArrayList<EventAttendee> eventAttendees = event.getAttendees(context.getContentResolver());
		StringBuilder mails = new StringBuilder();
		for (EventAttendee eventAttendee : eventAttendees) {
			// The account owner is left out so the sender does not mail themselves; equals makes
			// this an exact, case-sensitive match.
			if (!eventAttendee.getEmail().equals(event.getAccountName())) {
				mails.append(eventAttendee.getEmail()).append(",");
			}
		}
		// Removes the trailing comma, e.g. "a@x,b@y," becomes "a@x,b@y"; with no recipients the
		// builder stays empty.
		if (mails.length() > 0) {
			mails.replace(mails.length()-1, mails.length(), "");
		}

		TreeSet<String> shortAnswers = SettingsHelper.Detail.getShortAnswers(context);
		// toArray into an array one longer than the set leaves a spare last slot, which then holds
		// the own-message entry; e.g. two saved answers give three choices.
		String[] shortAnswersAdditional = shortAnswers.toArray(new String[shortAnswers.size() + 1]);
		shortAnswersAdditional[shortAnswersAdditional.length - 1] = context.getString(R.string.own_message);

		// The array has at least one entry, so this is true only when at least one short answer
		// exists; otherwise the mail opens with an empty body.
		if (shortAnswersAdditional.length > 1) {
			Bundle arguments = ListPickerDialogFragment.createBundle(context.getString(R.string.choose_message), shortAnswersAdditional);

			if (fragment != null) {
				DialogActivity.open(fragment, 1125, ListPickerDialogFragment.class, arguments, title, mails.toString());
			} else {
				DialogActivity.open(activity, 1125, ListPickerDialogFragment.class, arguments, title, mails.toString());
			}
		} else {
			// no short answers
			emailAllImpl(title, mails.toString(), "", context);
			// finishActivity is honoured only on this direct path; in the picker path the activity
			// stays open.
			if (finishActivity) {
				activity.finish();
			}
		}
	}

	/**
	 * Builds a send intent whose recipients are the comma list split apart; an empty list yields
	 * one empty recipient. The chooser lets the user pick the mail app.
	 */
	public static void emailAllImpl(final String title, final String mails, final String message, final Context context) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, mails.split(","));
		emailIntent.putExtra(Intent.EXTRA_TEXT, message);
		emailIntent.setType("plain/text");
		
		context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.email)));
	}
	
	/**
	 * Fills the calendar multi-select preference from the calendar provider and returns the ids
	 * that are visible there; without calendar permission it returns an empty list and leaves the
	 * preference as it was.
	 */
	public static ArrayList<String> setActivatedCalendars(final Context context, final MultiSelectListPreference preference) {
		ArrayList<String> activatedCalendarIds = new ArrayList<>();

		if (!PermissionGroupHelper.hasCalendarPermission(context)) {
			return activatedCalendarIds;
		}

		// initialize the calendar setting
		final Cursor calendarTable = CalendarLoaderHelper.getCalendarCursor(context, false);
		
		if (calendarTable != null) {
			// The arrays are sized from the cursor count and i walks them in cursor order, so
			// entries, values and colors stay aligned by index.
			String[] entries = new String[calendarTable.getCount()];
			String[] entryValues = new String[calendarTable.getCount()];
			int[] entryColors = new int[calendarTable.getCount() + 1];
			
			// Rewinds before the first row so the first moveToNext lands on row 0 even if the
			// cursor was moved before.
			calendarTable.moveToPosition(-1);
			int i = 0;
			while (calendarTable.moveToNext()) {
				// Get the field values
				entryValues[i] = calendarTable.getString(calendarTable.getColumnIndex(CalendarContract.Calendars._ID));
				String name = calendarTable.getString(calendarTable.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
				String accountName = calendarTable.getString(calendarTable.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
				entries[i] = EventUtil.getProperCalendarName(name, entryValues[i], accountName, context);
				entryColors[i] = EventUtil.getProperCalendarColor(calendarTable.getInt(calendarTable.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR)), entryValues[i], accountName, context);
				// Calendars with VISIBLE 1 form the returned list and the default selection.
				if (calendarTable.getInt(calendarTable.getColumnIndex(CalendarContract.Calendars.VISIBLE)) == 1) {
					activatedCalendarIds.add(entryValues[i]);
				}
				i++;
			}
			calendarTable.close();

			preference.setEntries(entries);
			preference.setEntryValues(entryValues);
			preference.setColors(entryColors);

			// The visible set is written only when no selection was ever saved under the key, so a
			// user's own choice is not replaced on later calls.
			if (preference.getSharedPreferences().getStringSet(preference.getKey(), null) == null) {
				preference.setValues(new TreeSet<>(activatedCalendarIds));
			}

			// The summary counts the stored values of the preference, which can differ from the
			// visible ids returned.
			setCalendarSummary(context, preference, preference.getValues().size());
		}
		
		return activatedCalendarIds;
	}

	/**
	 * Picks the summary: "all" when the count equals the entry count, "none" for zero, otherwise
	 * the plural with the number, e.g. 3 of 5 gives calendars_num for 3. With zero entries and
	 * zero selected the first branch matches and shows "all".
	 */
	public static void setCalendarSummary(final Context context, final MultiSelectListPreference preference, final int selectedEntries) {
		if (preference.getEntries() != null && selectedEntries == preference.getEntries().length) {
			preference.setSummary(context.getString(R.string.calendars_all));
		} else if (selectedEntries == 0) {
			preference.setSummary(context.getString(R.string.calendars_none));
		} else {
			preference.setSummary(context.getResources().getQuantityString(R.plurals.calendars_num, selectedEntries, selectedEntries));
		}
	}

	/**
	 * Same flow as the calendar version but reads the task list provider by literal column names;
	 * a null cursor leaves entries, values and colors null and returns null instead of an empty
	 * list.
	 */
	public static ArrayList<String> setActivatedTaskLists(final Context context, final MultiSelectListPreference preference) {
		// initialize the tasklist setting
		final Cursor tasklistTable = context.getContentResolver().query(TasksContract.Tasklists.CONTENT_URI, null, null, null, null);

		String[] entries = null;
		String[] entryValues = null;
		int[] entryColors = null;
		ArrayList<String> activatedTasklistIds = null;
		
		if (tasklistTable != null) {
			entries = new String[tasklistTable.getCount()];
			entryValues = new String[tasklistTable.getCount()];
			entryColors = new int[tasklistTable.getCount()];
			activatedTasklistIds = new ArrayList<String>();
			
			tasklistTable.moveToPosition(-1);
			int i = 0;
			while (tasklistTable.moveToNext()) {
				// Get the field values
				entryValues[i] = tasklistTable.getString(tasklistTable.getColumnIndex("tasklist_id"));
				entries[i] = tasklistTable.getString(tasklistTable.getColumnIndex("tasklist_name"));
				entryColors[i] = tasklistTable.getInt(tasklistTable.getColumnIndex("tasklist_color"));
				if (tasklistTable.getInt(tasklistTable.getColumnIndex("tasklist_visibility")) == 1) {
					activatedTasklistIds.add(entryValues[i]);
				}
				i++;
			}

			tasklistTable.close();
		}

		preference.setEntries(entries);
		preference.setEntryValues(entryValues);
		preference.setColors(entryColors);

		// Seeding is skipped when the cursor was null, since there is no visible list to seed
		// from.
		if (preference.getSharedPreferences().getStringSet(preference.getKey(), null) == null && activatedTasklistIds != null) {
			preference.setValues(new TreeSet<>(activatedTasklistIds));
		}

		setTasklistSummary(context, preference, preference.getValues().size());

		return activatedTasklistIds;
	}

	/**
	 * Task list summary with the same all, none and count rules as setCalendarSummary.
	 */
	public static void setTasklistSummary(final Context context, final MultiSelectListPreference preference, final int selectedEntries) {
		if (preference.getEntries() != null && selectedEntries == preference.getEntries().length) {
			preference.setSummary(context.getString(R.string.tasklists_all));
		} else if (selectedEntries == 0) {
			preference.setSummary(context.getString(R.string.tasklists_none));
		} else {
			preference.setSummary(context.getResources().getQuantityString(R.plurals.tasklists_num, selectedEntries, selectedEntries));
		}
	}
	
	/**
	 * True only when the package is installed and its version name starts with "5."; any exception
	 * from the lookup counts as not installed.
	 */
	public static boolean isGoogleCalendar5Installed(final Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo("com.google.android.calendar", PackageManager.GET_META_DATA);
			
			if (pi != null && pi.versionName != null && pi.versionName.startsWith("5.")) {
				return true;
			}
		} catch (Exception e) {
			// not installed
		}

		return false;
	}

	/**
	 * True when the package lookup succeeds; NameNotFoundException and any other exception give
	 * false.
	 */
	public static boolean isSkypeForBusinessInstalled(final Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo("com.microsoft.office.lync15", PackageManager.GET_META_DATA);

			if (pi != null) {
				return true;
			}
		} catch (Exception e) {
			// not installed
		}

		return false;
	}
	
	/**
	 * The setting is removed on devices matched by isKindleFireDevice or when
	 * StoreUtil.removeWeatherReport returns true.
	 */
	public static boolean removeWeatherReportSetting() {
		return isKindleFireDevice() || StoreUtil.removeWeatherReport();
	}

	/**
	 * A null context counts as having no location feature.
	 */
	public static boolean hasSystemFeatureLocation(final Context context) {
		return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
	}

	/**
	 * True when a weather location string is saved in the day settings; null context or empty text
	 * gives false.
	 */
	public static boolean hasLocalWeatherLocation(Context context) {
		return context != null && !TextUtils.isEmpty(Settings.Day.getDayWeatherLocation(context));
	}

	/**
	 * Both checks are case-sensitive: the manufacturer string must match exactly and the model
	 * must begin with the prefix.
	 */
	public static boolean isKindleFireDevice() {
	    return Build.MANUFACTURER.equals("Amazon")
	        && Build.MODEL.startsWith("KF");
	}
		
	/**
	 * Reverse geocodes the location to a city, then geocodes that city name back to get the city's
	 * own coordinates rather than the device's; returns name and "lat,long", or null when either
	 * step finds nothing or the address has no locality. Geocoder calls block and may throw
	 * IOException, which is passed on.
	 */
	public static String[] getNameAndLatLongFromLocation(final Location location, final Context context) throws IOException {
		Geocoder geocoder = new Geocoder(context);
		List<Address> locationAddresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

		if (locationAddresses == null || locationAddresses.size() == 0) {
            return null;
        }

        Address address = locationAddresses.get(0);
        String cityName = address.getLocality();

        if (cityName == null) {
            return null;
        }
        // The query is city, region and country joined by spaces, skipping null parts, so the name
        // is tied to the right region.
        StringBuilder nameToQuery = new StringBuilder(cityName);
        if (address.getAdminArea() != null) {
            // add region
            nameToQuery.append(" ").append(address.getAdminArea());
        }
        if (address.getCountryName() != null) {
            // add country
            nameToQuery.append(" ").append(address.getCountryName());
        }

		// A search box of 0.25 degrees latitude and 0.5 degrees longitude each way around the
		// address, clamped to valid ranges: an address at latitude 89.9 gets a top edge of 90
		// instead of 90.15.
		double lat1 = Math.max(address.getLatitude()-0.25, -90);
		double lng1 = Math.max(address.getLongitude()-0.5, -180);
		double lat2 = Math.min(address.getLatitude()+0.25, 90);
		double lng2 = Math.min(address.getLongitude()+0.5, 180);

        // get lat long of found city, searching only around the found address
        List<Address> searchAddresses = geocoder.getFromLocationName(nameToQuery.toString(), 1, lat1, lng1, lat2, lng2);
        if (searchAddresses == null || searchAddresses.size() == 0) {
            // no address found
            return null;
        }
        address = searchAddresses.get(0);
		// Locale.US makes %f write a dot separator with six decimals, e.g. 12.500000,-3.250000,
		// whatever the device language.
		String latLongStr = String.format(Locale.US ,"%f,%f", address.getLatitude(), address.getLongitude());
	
		return new String[] {cityName, latLongStr};
	}

	/**
	 * Geocodes free text and returns the first match's locality with its "lat,long"; the locality
	 * entry can be null when the match has none.
	 */
	public static String[] getNameAndLatLongFromLocationString(final String queryString, final Context context) throws IOException {
		Geocoder geocoder = new Geocoder(context);
		List<Address> searchAddresses = geocoder.getFromLocationName(queryString, 1);
		if (searchAddresses == null || searchAddresses.size() == 0) {
			// no address found
			return null;
		}
		Address address = searchAddresses.get(0);
		String latLongStr = String.format(Locale.US ,"%f,%f", address.getLatitude(), address.getLongitude());

		return new String[] {address.getLocality(), latLongStr};
	}

	/**
	 * Postpones the task relative to today and resets the snooze time of its reminders.
	 * If the task was moved to today before, its original values are restored first.
	 * @param context function requires a context parameter
	 * @param item abstract model object with parameters for rescheduling
	 * @param shiftByDays postpone option (0: today, 1: tomorrow, 2: in 2 days, 3: in a week, 4: in 8 days, 5: start of next week)
	 * @param onlyDueTime true to save the task blocking and update only its task reminders, false to save the item and all its reminders
	 */
	public static void postponeTask(final Context context, final BaseItem item, final int shiftByDays, boolean onlyDueTime) {
		// The cast accepts only Task items; any other BaseItem throws ClassCastException here.
		Task task = (Task) item;

		// restore the original values if the task was moved to today
		if (task.isMovedToToday()) {
			// Restoring first makes the offset below start from the task's real due day rather
			// than its temporary today position.
			task.restoreValuesBeforeMoveToToday();
		}

		// offset from the current end day to today
        Calendar now = Calendar.getInstance();
		DateTimeUtil.setToMidnight(now);
		// Offset that moves the current end day to today: end Julian day 100 with today 103 gives
		// 3, so option 0 lands on today and option 1 adds one more day.
		int daysOffset = DateTimeUtil.getJulianDay(now) - item.getEndDay();
		// For all-day items the later day additions run in UTC, where each day is exactly 24
		// hours, so the shifted instants keep their time of day without daylight-saving jumps.
		if (item.isAllDay()) {
			now.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		switch (shiftByDays) {
			case 0:
				// do nothing
				break;
			case 1:
				daysOffset += 1;
				break;
			case 2:
				daysOffset += 2;
				break;
			case 3:
				daysOffset += 7;
				break;
			case 4:
				daysOffset += 8;
				break;
			// With both values on the Calendar.DAY_OF_WEEK scale: today Wednesday 4 and week start
			// Monday 2 give distance 2, plus 7 minus 2 is 5 days to next Monday; today Sunday 1
			// gives distance -1, so the offset grows by 1 to Monday tomorrow.
			case 5:
				// move to the first day of the next week
				int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				int weekStartDay = Settings.Time.getWeekStartDay(context);

				int distanceToFirstDayOfWeek = todayDay - weekStartDay;
				if (distanceToFirstDayOfWeek >= 0) {
					daysOffset += 7;
				}

				daysOffset -= distanceToFirstDayOfWeek;
				break;
			// Unknown options reset the offset to 0, which leaves the task's dates where they are.
			default:
				daysOffset = 0;
				break;
		}

		// Begin becomes midnight of the target day, so the old begin's time of day is dropped,
		// while the values below are shifted from their own stored times.
		now.add(Calendar.DAY_OF_YEAR, daysOffset);

		// update begin, start day and original values
		item.setBegin(now.getTimeInMillis());
		// Start day, original begin and original start day move by the same offset as the end, so
		// the task keeps its length.
		item.setStartDay(item.getStartDay() + daysOffset);

		now.setTimeInMillis(item.getMultiDayOriginalBegin());
		now.add(Calendar.DAY_OF_YEAR, daysOffset);
		item.setMultiDayOriginalBegin(now.getTimeInMillis());
		// dtstart mirrors the shifted original begin, not the midnight begin set above.
		item.setDtstart(now.getTimeInMillis());
		item.setMultiDayOriginalStartDay(item.getMultiDayOriginalStartDay() + daysOffset);

		// update end and end day
		now.setTimeInMillis(item.getEnd());
		// End and dtend shift from the stored end and keep its time of day; the end day follows by
		// the same offset.
		now.add(Calendar.DAY_OF_YEAR, daysOffset);
		item.setEnd(now.getTimeInMillis());
		item.setDtend(now.getTimeInMillis());
		item.setEndDay(item.getEndDay() + daysOffset);

		// save blocking, updating only task reminders
		if (onlyDueTime) {
			// This path saves synchronously and updates only task reminders; the else path saves
			// the item and every reminder through the normal save calls.
			if (item instanceof Task) {
				task.saveBlocking(context, 1, item.getId(), true);

				for (BaseReminder reminder : item.getReminders(context.getContentResolver())) {
					if (reminder instanceof TaskReminder) {
						reminder.setItemId(item.getItemId());

						TaskReminder taskReminder = (TaskReminder) reminder;
						// Snooze is reset to 0 so no snooze carried over from the old date stays
						// on the reminder.
						taskReminder.setSnoozedMinutes(0);
						taskReminder.saveBlocking(context);
					}
				}
			}
		} else {
			item.save(context, 1, item.getId(), true);

			for (BaseReminder reminder : item.getReminders(context.getContentResolver())) {
				reminder.setItemId(item.getItemId());

				// snoozedMinutes: 0
				if (reminder instanceof TaskReminder) {
					((TaskReminder) reminder).setSnoozedMinutes(0);
				}
				reminder.save(context);
			}
		}
	}
	
	/**
	 * Keeps digits and a leading plus and drops separators, e.g. "+49 (0) 123-45" becomes
	 * "+49012345"; null or empty input returns an empty string.
	 */
	public static String normalizeNumber(final String number) {
		if (TextUtils.isEmpty(number)) {
			return "";
		}
		
	    StringBuilder normalizedNumber = new StringBuilder();
	    for(int i = 0, len = number.length(); i < len; i++) {
	        char c = number.charAt(i);
	        // Character.digit() supports ASCII and Unicode digits (fullwidth, Arabic-Indic, etc.)
	        int digit = Character.digit(c, 10);
	        if(digit != -1) {
	            normalizedNumber.append(digit);
	        } else if(normalizedNumber.length() == 0 && c == '+') {
	            // A plus is kept only as the first character of the output; any later plus is
	            // dropped.
	            normalizedNumber.append(c);
	        } else if( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ) {
	            // On the first letter the whole original string is converted by keypad mapping and
	            // normalized again, e.g. "1-800-FLOWERS" becomes "18003569377"; the converted text
	            // has no ASCII letters left, so the recursion stops after one step.
	            return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
	        }
	    }
	    return normalizedNumber.toString();
	}
	
	/**
	 * Installs the link movement method only when links are clickable and no LinkMovementMethod is
	 * set yet, so an existing one is kept.
	 */
	public static void addLinkMovementMethod(TextView tv) {
		MovementMethod m = tv.getMovementMethod();
	    if ((m == null || !(m instanceof LinkMovementMethod)) && tv.getLinksClickable()) {
	        tv.setMovementMethod(LinkMovementMethod.getInstance());
	    }
	}
	
	/**
	 * Parses a string and finds phone numbers and mail addresses using Linkify and {@link DetailFragmentPageView#PATTERN_SIMPLE_NUMBER}.
	 * @param text the text to search in
	 * @param includePhones get phone numbers from text
	 * @param includeMails get mails from text
	 * @return String[][] with numbers on index 0 and mails on index 1
	 */
	public static String[][] getPhoneNumbersAndEmailsFromText(final Context context, final String text, final boolean includePhones, final boolean includeMails) {
		// Returns null for a null context, empty text or when neither kind is requested; otherwise
		// the outer array always has both entries, each possibly empty.
		if (context == null || TextUtils.isEmpty(text)) {
			return null;
		}

		Spannable spannable = new SpannableString(text);
		if (!includePhones && !includeMails) {
			return null;
		} else if (includePhones && !includeMails) {
			// Linkify runs only for the requested kinds, so the spans collected at the end match
			// the flags.
			LinkifyCompat.addLinks(spannable, Linkify.PHONE_NUMBERS);
		} else if (!includePhones && includeMails) {
			LinkifyCompat.addLinks(spannable, Linkify.EMAIL_ADDRESSES);
		} else {
			LinkifyCompat.addLinks(spannable, Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
		}

		ArrayList<String> numbers = new ArrayList<String>();
		ArrayList<String> mails = new ArrayList<String>();

		// Spans are captured before the pattern pass, so only Linkify results count as existing
		// links in the overlap check.
		URLSpan[] existingSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);

		if (includePhones) {
			final Matcher matcher = DetailFragmentPageView.PATTERN_SIMPLE_NUMBER.matcher(spannable.toString());
			while (matcher.find()) {
				final int start = matcher.start();
				final int end = matcher.end();

				// check if numbers where already matched as url span
				boolean alreadyFound = false;
				// Ends count as touching: a span from 5 to 10 and a match from 10 to 15 meet at
				// 10, so the match is skipped.
				for (URLSpan size : existingSpans) {
					int spanStartIndex = spannable.getSpanStart(size);
					int spanEndIndex = spannable.getSpanEnd(size);

					// A match counts as found when an existing link shares any part of [start, end].
					// This keeps a number that Linkify already linked, or one inside a linked mail
					// address, from getting a second tel span.
					if (spanStartIndex <= end && spanEndIndex >= start) {
						alreadyFound = true;
						break;
					}
				}

				if (alreadyFound) {
					continue;
				}
				String temp = spannable.toString().substring(matcher.start(), matcher.end());
				// The tel target uses the normalized number, so "0123 / 456 78" links to
				// tel:012345678 while the span still covers the original text.
				temp = normalizeNumber(temp);
				spannable.setSpan(new URLSpan("tel:" + temp), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);

		if (spans != null && spans.length > 0) {
        	for (URLSpan span : spans) {
        		String spanUrl = span.getURL();

        		if (spanUrl == null) {
        			continue;
				}

        		// A tel URL longer than 9 characters has at least 6 characters after the prefix,
        		// so shorter numbers are not collected.
        		if (spanUrl.startsWith("tel:") && spanUrl.length() > 9) {
					boolean numberExists = false;
					// Linear duplicate check, so each number appears once, in span order; the mail
					// loop below does the same for addresses.
					for (String number : numbers) {
						if (("tel:" + number).equals(spanUrl)) {
							numberExists = true;
							break;
						}
					}

					if (!numberExists) {
						// replace removes every "tel:" occurrence in the URL, not only the prefix.
						numbers.add(spanUrl.replace("tel:", ""));
					}
        		} else if (spanUrl.startsWith("mailto:")) {
					boolean mailExists = false;
					for (String mail : mails) {
						if (("mailto:" + mail).equals(spanUrl)) {
							mailExists = true;
							break;
						}
					}

					if (!mailExists) {
						mails.add(spanUrl.replace("mailto:", ""));
					}
        		}
        	}
        }
		
		return new String[][] {numbers.toArray(new String[0]), mails.toArray(new String[0])};
	}
	
	/**
	 * A missing TelephonyManager or a phone type of PHONE_TYPE_NONE means calls cannot be placed.
	 */
	public static boolean canMakePhoneCalls(final Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * The pro page is appended only when ProUtil.isFeatureEnabled(activity, activity, 7) is false,
	 * pro features are not hidden and the tour does not come from onboarding; otherwise the tour
	 * has four pages.
	 */
	public static Tour getStarterTour(final Activity activity, final boolean isFromOnboarding) {
        if (activity == null) {
            return null;
        }

		if (ProUtil.isFeatureEnabled(activity, activity, 7) || StoreUtil.hideNotActivatedProFeatures() || isFromOnboarding) {
			return new NormalTour(new NormalTour.FavoritePage(), new NormalTour.PopupPage(), new NormalTour.SwipePage(), new NormalTour.SliderPage());
		} else {
			return new NormalTour(new NormalTour.FavoritePage(), new NormalTour.PopupPage(), new NormalTour.SwipePage(), new NormalTour.SliderPage(), new NormalTour.ProPage());
		}
    }

	/**
	 * Onboarding variant: passes true to both the tour builder and the launch intent and starts
	 * from the activity itself.
	 */
	public static void showTourFromOnboarding(final Activity activity) {
        Tour tour = getStarterTour(activity, true);
        if (tour != null) {
            activity.startActivity(TourActivity.getLaunchIntent(activity, tour, true));
        }
    }

	/**
	 * Starts the tour through the androidx fragment; a null fragment or activity does nothing.
	 */
	public static void showTour(final Fragment fragment, final Activity activity) {
		if (fragment == null || activity == null) {
			return;
		}

		Tour tour = getStarterTour(activity, false);
		if (tour != null) {
			fragment.startActivity(TourActivity.getLaunchIntent(activity, tour, false));
		}
	}

	/**
	 * Same as the androidx overload, for framework fragments.
	 */
	public static void showTour(final android.app.Fragment fragment, final Activity activity) {
		if (fragment == null || activity == null) {
			return;
		}

		Tour tour = getStarterTour(activity, false);
		if (tour != null) {
			fragment.startActivity(TourActivity.getLaunchIntent(activity, tour, false));
		}
	}
	
	/**
	 * The changelog tour is initialised with the same pro check as the starter tour before it is
	 * launched.
	 */
	public static void showChangelog(final Fragment fragment, final Activity activity) {
		ChangelogV2370Tour tour = new ChangelogV2370Tour();
		tour.initTour(ProUtil.isFeatureEnabled(activity, activity, 7) || StoreUtil.hideNotActivatedProFeatures(), activity);
		fragment.startActivity(TourActivity.getLaunchIntent(activity, tour, false));
	}

	/**
	 * Framework-fragment variant of the changelog launch.
	 */
	public static void showChangelog(final android.app.Fragment fragment, final Activity activity) {
		ChangelogV2370Tour tour = new ChangelogV2370Tour();
		tour.initTour(ProUtil.isFeatureEnabled(activity, activity, 7) || StoreUtil.hideNotActivatedProFeatures(), activity);
		fragment.startActivity(TourActivity.getLaunchIntent(activity, tour, false));
	}
	
	/**
	 * Shows the bundled licenses page inside a dialog whose OK button only dismisses it.
	 */
	public static void showOpenSourceLicenses(final Activity activity) {
		WebView webView = new WebView(activity);		
		webView.loadUrl("file:///android_asset/licenses.html");
		
		AlertDialog.Builder webDialog = new AlertDialog.Builder(activity);
		webDialog.setTitle(R.string.open_source_licenses);
		webDialog.setView(webView);
		webDialog.setPositiveButton(android.R.string.ok, null);
		webDialog.show();
	}
	
	/**
	 * Maps the three-finger-tap setting to an action: 0 searches, 1 creates an item for the
	 * current view, 2 jumps to today, 3 to 9 switch navigation; other values do nothing.
	 */
	public static void performThreeFingerTab(final MainActivity activity, final int selectedMainViewID) {
		int threeFingerTapAction = Settings.LanguageAndHandling.getThreeFingerTab(activity);

		switch (threeFingerTapAction) {
			case 0:
				activity.searchInView();
				break;
			case 1:
				// create a new item matching the selected view
				switch (selectedMainViewID) {
					// View id 6 uses the createEvent overload with true and null, view 9 creates a
					// birthday, and every other view a plain event at the shown time.
					case 6:
						activity.createEvent(activity.getShownTimeSelected().getTimeInMillis(), true, null);
						break;
					case 9:
						activity.startActivity(EditActivity.getCreateIntent(activity, new Birthday()));
						break;
					default:
						activity.createEvent(activity.getShownTimeSelected().getTimeInMillis());
						break;
				}
				break;
			case 2:
				activity.goToToday();
				break;
			// Settings 3 to 9 map to navigation indices 0, 1, 2, 3, 4, 6 and 8, e.g. setting 8
			// opens navigation 6; indices 5 and 7 are never chosen here.
			case 3:
				activity.changeNavigation(0, true);
				break;
			case 4:
				activity.changeNavigation(1, true);
				break;
			case 5:
				activity.changeNavigation(2, true);
				break;
			case 6:
				activity.changeNavigation(3, true);
				break;
			case 7:
				activity.changeNavigation(4, true);
				break;
			case 8:
				activity.changeNavigation(6, true);
				break;
			case 9:
				activity.changeNavigation(8, true);
				break;
			default:
				break;
		}
	}

	/**
	 * True when either of the first two packages is installed, or when biztasks is set and the
	 * third one is; each missing package is logged. With a null context or package manager all
	 * count as not installed.
	 */
	public static boolean checkIfOldAppsInstalled(final Context context, final boolean biztasks) {
		boolean bcInstalled = false;
		boolean bcProInstalled = false;
		boolean btInstalled = false;

		if (context != null) {
			PackageManager manager = context.getPackageManager();
			if (manager != null) {
				try {
					PackageInfo bc1Info = manager.getPackageInfo("netgenius.bizcal", PackageManager.GET_META_DATA);

					if (bc1Info != null) {
                        bcInstalled = true;
                    }
				} catch (PackageManager.NameNotFoundException e1) {
                    LogUtil.logException(e1);
				}

				try {
					PackageInfo bcProInfo = manager.getPackageInfo("mikado.bizcalpro", PackageManager.GET_META_DATA);

					if (bcProInfo != null) {
                        bcProInstalled = true;
                    }
				} catch (PackageManager.NameNotFoundException e1) {
                    LogUtil.logException(e1);
				}

				if (biztasks) {
					try {
						PackageInfo btInfo = manager.getPackageInfo("com.welmerel.biztasks", PackageManager.GET_META_DATA);

						if (btInfo != null) {
                            btInstalled = true;
                        }
					} catch (PackageManager.NameNotFoundException e1) {
                        LogUtil.logException(e1);
					}
				}
			}
		}
		// Negation of "none installed": with biztasks false the third term is always true, so only
		// the first two packages decide.
		return !(!bcInstalled && !bcProInstalled && (!biztasks || !btInstalled));
	}

	/**
	 * Decides store availability by the ISO3 country of the default locale; when that throws or is
	 * empty, e.g. for a locale with only a language, the language code is checked against its own
	 * list instead.
	 */
	public static boolean premiumCalendarStoreIsPublishedInCountry() {
		String countryCode = null;

		try {
			countryCode = Locale.getDefault().getISO3Country();
		} catch (MissingResourceException e) {
			// country code may not be supported, fall back to language
		}

		if (!TextUtils.isEmpty(countryCode)) {
			return Arrays.asList(LocaleUtil.COUNTRY_CODES_CALENDAR_STORE).contains(countryCode);
		} else {
			// if countryCode could not be determined, fall back to language
			String languageCode = Locale.getDefault().getLanguage();
			return Arrays.asList(LocaleUtil.LANGUAGE_CODES_CALENDAR_STORE).contains(languageCode);
		}
	}

	/**
	 * Installation check for the store package; a null context or package manager gives false.
	 */
	public static boolean isPremiumCalendarStoreInstalled(Context context) {
		boolean premiumCalendarStoreInstalled = false;

		if (context != null) {
			PackageManager manager = context.getPackageManager();

			if (manager != null) {
				try {
					PackageInfo bc1Info = manager.getPackageInfo("com.welmerel.calendarstore", PackageManager.GET_META_DATA);

					if (bc1Info != null) {
						premiumCalendarStoreInstalled = true;
					}
				} catch (PackageManager.NameNotFoundException e1) {
					// not installed
				}
			}
		}
		return premiumCalendarStoreInstalled;
	}

	public static Intent getIntentPlayStoreCalendarStore() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.welmerel.calendarstore"));
		return intent;
	}

	/**
	 * getLaunchIntentForPackage returns null when the package is absent or has no launchable
	 * activity, so null is possible even with a context.
	 */
	public static Intent getIntentAppCalendarStore(Context context) {
		if (context == null) {
			return null;
		}

		return context.getPackageManager().getLaunchIntentForPackage("com.welmerel.calendarstore");
	}
	
	public static Spanned fromHtml(final String text) {
		// API 24 and later take an explicit mode; FROM_HTML_MODE_LEGACY matches what the
		// single-argument call does on older versions.
		if (Build.VERSION.SDK_INT >= 24) {
			return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(text);
		}
	}

	/**
	 * HTML descriptions go through the custom tag handler, plain text becomes a SpannableString;
	 * when linkify is set both get web, mail and phone links.
	 */
	public static Spanned fromHtmlDescription(final String description, final boolean linkify, final TextPaint paint, final Context context) {
		if (textContainsHTML(description)) {
			// handle custom tags
			MyKnifeTagHandler tagHandler = new MyKnifeTagHandler(paint, context);
			// The same handler instance rewrites the tags first and is then passed to fromHtml, so
			// both steps share one handler.
			final String overridedText = tagHandler.overrideTags(description);
			final Spanned htmlText = Html.fromHtml(overridedText, null, tagHandler);

			int flags = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS;

			// HTML goes through linkifyHtml so anchors from the markup survive Linkify.
			return linkify ? linkifyHtml(htmlText, flags) : htmlText;
		} else {
			SpannableString spannableString = new SpannableString(description);
			if (linkify) {
				Linkify.addLinks(spannableString, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			}
			return spannableString;
		}
	}

	/**
	 * Linkify.addLinks clears the URLSpans already on the spannable, so the anchors of the source
	 * are read first and put back afterwards at their old positions.
	 */
	public static Spannable linkifyHtml(final Spanned text, final int linkifyMask) {
		// span to work with
		SpannableString spannable = new SpannableString(text);

		// check existing spans
		URLSpan[] existingSpans = text.getSpans(0, text.length(), URLSpan.class);

		// linkify
		Linkify.addLinks(spannable, linkifyMask);

		// reapply old spans
		for (URLSpan endPoint : existingSpans) {
			int end = text.getSpanEnd(endPoint);
			int start = text.getSpanStart(endPoint);
			// Flag 0 attaches the span with default behaviour; the same span objects from the
			// source text are reused.
			spannable.setSpan(endPoint, start, end, 0);
		}

		return spannable;
	}

	/**
	 * Uses Eastern Arabic digits when useEasternArabicDigits says the default locale calls for
	 * them.
	 */
	public static String getLanguageSpecificDigit(int day) {
		return getLanguageSpecificDigit(day, useEasternArabicDigits());
	}

	public static String getLanguageSpecificDigit(int day, boolean easternArabic) {
		if (easternArabic) {
			// Entries are indexed by value 0 to 31 as the line comments mark; larger values are
			// composed digit by digit from the first ten entries.
			String[] translations = new String[] {
					"٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩", // 0 - 9
					"١٠", "١١", "١٢", "١٣", "١٤", "١٥", "١٦", "١٧", "١٨", "١٩", // 10 - 19
					"٢٠", "٢١", "٢٢", "٢٣", "٢٤", "٢٥", "٢٦", "٢٧", "٢٨", "٢٩", // 20 - 29
					"٣٠", "٣١" // 30, 31
			};

			String minus = "";

			// The sign moves into a prefix so the table is indexed with the absolute value.
			if (day < 0) {
				day = Math.abs(day);
				minus = "-";
			}

			if (day <= 31) {
				return minus + translations[day];
			} else if (day <= 99) {
				// Two digits: 45 gives entry 4 followed by entry 5.
				return minus + translations[day / 10] + translations[day % 10]; // 10 is base-10
			} else if (day <= 999) {
				// Three digits: 407 gives first 4, second 0 and third 7.
				int first = day/100;
				int second = (day - 100 * first) / 10;
				int third = day % 10;
				return minus + translations[first] + translations[second] + translations[third];
			}
		}

		// Western form when easternArabic is false or the value is above 999.
		return String.valueOf(day);
	}

	/**
	 * Applies only to the Arabic language: an empty country means Eastern digits, and a country in
	 * the Western-numeral list means Western digits.
	 */
	public static boolean useEasternArabicDigits() {
		Locale currentLocale = Locale.getDefault();
		if (currentLocale.getLanguage().equals("ar")) {
			String countryCode = currentLocale.getISO3Country();
			if (countryCode != null && countryCode.length() > 0) {
				return !Arrays.asList(LocaleUtil.COUNTRY_CODES_WESTERN_ARABIC_NUMERALS).contains(countryCode);
			}

			return true;
		}

		return false;
	}

	/**
	 * Each call loads the font from assets again; nothing is cached here.
	 */
	public static Typeface getBC2IconFont(Context context) {
		return context != null ? Typeface.createFromAsset(context.getAssets(), "bc2_iconfont.ttf") : null;
	}

	/**
	 * True when the system calendar provider package exists and is enabled; a missing package is
	 * logged and counts as disabled.
	 */
	public static boolean isAndroidCalendarStorageEnabled(Context context) {
		if (context == null) {
			return false;
		}

		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = context.getPackageManager().getApplicationInfo("com.android.providers.calendar", 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logException(e);
		}

		return applicationInfo != null && applicationInfo.enabled;
	}

	/**
	 * Finds a listed HTML tag, opening, closing or self-closing, case-insensitive: "<br/>", "</B>"
	 * and "<p >" match, "<div class=x>" does not since only a, img and meta allow more text before
	 * the bracket, and "a < b > c" does not.
	 */
	public static boolean textContainsHTML(String content) {
		String htmlTagPattern = "</?(br|b|i|u|ol|ul|li|a|a\\shref=.*|html|head|meta.*|body|header|footer|article|section|nav|style|h[1-6]|p|hr|pre|blockquote|dl|figure|div|strong|em|small|sub|sup|cite|q|code|var|abbr|span|img.*|picture|iframe|table|tbody|tr|td|th)\\s?/?>";
		Pattern pattern = Pattern.compile(htmlTagPattern, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(content);
		return matcher.find();
	}

	/**
	 * Opens the privacy policy link from resources in a browser; when no app handles it the
	 * failure is logged and a short snackbar shows instead.
	 */
	public static void performPrivacyPolicyClick(Activity activity) {
		String url = activity.getString(R.string.gdpr_dialog_privacy_police_link);
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			LogUtil.logException(e);
			Snackbar.make(activity.getWindow().getDecorView(), activity.getString(R.string.gdpr_text_link_error), Snackbar.LENGTH_SHORT).show();
		}
	}

	/**
	 * True during a phone call, a VoIP or other communication session, or while ringing.
	 */
	public static boolean isCallActive(Context context) {
		AudioManager manager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		return manager != null &&
				(manager.getMode() == AudioManager.MODE_IN_CALL ||
						manager.getMode() == AudioManager.MODE_IN_COMMUNICATION ||
						manager.getMode() == AudioManager.MODE_RINGTONE);
	}

	/**
	 * Check if current locale is RTL (right to left).
	 *
	 * @param context
	 * @return true if current locale is RTL.
	 */
	public static boolean isRightToLeft(final Context context) {
		// A null context or null resources gives false rather than an exception.
		return context != null && isRightToLeft(context.getResources());
	}

	/**
	 * Check if current locale is RTL (right to left).
	 *
	 * @param resources
	 * @return true if current locale is RTL.
	 */
	public static boolean isRightToLeft(final Resources resources) {
		return resources != null && resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	/**
	 * Get substring between two other substrings.
	 * </p>
	 * <pre>substringBetween(anExample, start, end) = substring without start and end</pre>
	 *
	 * @param str  the text to extract from
	 * @param open the substring before the one to extract
	 * @param close the substring after the one to extract
	 * @return the substring; or null, if there is no substring open before and close after
	 */
	public static String substringBetween(String str, String open, String close) {
		// Example: "a[b]c" with "[" and "]" gives "b"; the close search starts after open, so
		// identical markers work, e.g. "x'y'z" with quotes gives "y". Only the first open counts.
		if (str == null || open == null || close == null) {
			return null;
		}

		int start = str.indexOf(open);
		if (start != -1) {
			int end = str.indexOf(close, start + open.length());
			if (end != -1) {
				return str.substring(start + open.length(), end);
			}
		}

		return null;
	}

	/**
	 * Get the part of given String beginning after first occurrence of separator.
	 *
	 * @param str the text to extract from
	 * @param separator the substring before the one to extract
	 * @return the substring; empty string, if pattern not found, or original str if null or empty
	 */
	public static String substringAfter(String str, String separator) {
		// An empty separator matches at index 0 and returns the whole string; "key=a=b" with "="
		// gives "a=b", splitting only at the first match.
		if (TextUtils.isEmpty(str)) {
			return str;
		}

		if (separator == null) {
			return "";
		}

		int pos = str.indexOf(separator);
		return pos == -1 ? "" : str.substring(pos + separator.length());
	}

	/**
	 * Show message dialog if appropriate for Android API >= 29, and if reminder notification mode is popup, to notify user about removal of popup.
	 *
	 * @param context
	 */
	public static void showAndroidQPopupRemovedDialog(Context context) {
		// Writing mode 1 right after starting the dialog makes this condition fail on later calls,
		// so the notice appears once.
		if (context != null && Build.VERSION.SDK_INT >= 29 && Settings.ReminderGeneral.getNotificationMode(context) == 0) {
			// show dialog about removal
			context.startActivity(DialogActivity.getIntent(context, MessageDialogFragment.class, MessageDialogFragment.createBundle(context.getString(R.string.pref_reminder_general_mode), context.getString(R.string.popup_removed_android_10), context.getString(R.string.ok), null)));

			// set new reminder mode
			Settings.ReminderGeneral.setNotificationMode(context, 1);
		}
	}

	/**
	 * The text a long press (or hover) shows for a button; also read out as its description.
	 */
	public static void setTooltipText(final View view, final CharSequence text) {
		// The content description is set on every version; the tooltip only from API 26, where
		// setTooltipText exists.
		if (view != null) {
			view.setContentDescription(text);
			if (Build.VERSION.SDK_INT >= 26) {
				view.setTooltipText(text);
			}
		}
	}

	/**
	 * True when a hardware keyboard is attached, so keyboard shortcuts can be offered.
	 */
	public static boolean hasPhysicalKeyboard(final Context context) {
		// Compares the configuration's keyboard type with KEYBOARD_NOKEYS; a null context gives
		// false.
		return context != null && context.getResources().getConfiguration().keyboard != android.content.res.Configuration.KEYBOARD_NOKEYS;
	}
}
