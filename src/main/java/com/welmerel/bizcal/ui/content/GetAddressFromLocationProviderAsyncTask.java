package com.welmerel.bizcal.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads the newest last-known fix from every enabled provider and reverse-geocodes it. Where it
 * can, it swaps the geocoded addresses for a matching entry from the location history or the
 * contacts. The result goes to the listener on the UI thread.
 */
public class GetAddressFromLocationProviderAsyncTask extends AsyncTask<Void, Void, Void>
{
	private LocationManager mLm;
	private WeakReference<EditActivity> mEditActivityReference;
	private OnGpsAsyncTaskMethodsCalledListener mListener;
	private HashMap<String, MyLocationListener> mLocationListenerMap = new HashMap<>();
	private ArrayList<String> mAddressResult = new ArrayList<>();

	private GetAddressFromLocationProviderAsyncTask(EditActivity activity, OnGpsAsyncTaskMethodsCalledListener listener)
	{
		mEditActivityReference = new WeakReference<>(activity);
		mListener = listener;
	}

	/**
	 * Uses the thread pool executor, so the task does not wait behind other AsyncTasks on the
	 * default serial executor.
	 */
	public static GetAddressFromLocationProviderAsyncTask runTask(EditActivity activity, OnGpsAsyncTaskMethodsCalledListener listener)
	{
		GetAddressFromLocationProviderAsyncTask task = new GetAddressFromLocationProviderAsyncTask(activity, listener);

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

	@Override
	protected void onPreExecute()
	{
		// Runs on the UI thread, and the activity must still be alive here because the reference
		// is dereferenced without a check.
		mLm = (LocationManager) mEditActivityReference.get().getSystemService(Context.LOCATION_SERVICE);

		// Listeners are registered before the background work starts, so providers can deliver
		// fresh fixes while doInBackground polls getLastKnownLocation.
		requestLocationUpdates();

		if (mListener != null)
			mListener.onPreExecuteCalled();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		// A null result means no location manager, no provider list, no fix, or only a fix older
		// than 30 minutes. An empty list is a valid result and stops the retries.
		mAddressResult = getAddressesFromLocationManager(mEditActivityReference.get(), false);

		if (mAddressResult == null)
		{
			// Up to 5 retries, 300 ms apart, give the registered listeners about 1.5 s more to
			// produce a recent fix.
			int counter = 0;

			// wait and retry with a non-partial result
			while (counter < 5 && mAddressResult == null)
			{
				counter += 1;

				try
				{
					Thread.sleep(300);
				}
				catch (RuntimeException | InterruptedException e)
				{
					LogUtil.logException(e);
				}
				mAddressResult = getAddressesFromLocationManager(mEditActivityReference.get(), false);
			}

			if (mAddressResult == null)
			{
				// last try, accepting partial results
				mAddressResult = getAddressesFromLocationManager(mEditActivityReference.get(), true);
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		// Listeners are removed here on the UI thread; without this, every provider would keep
		// delivering updates after the task ends.
		if (mLocationListenerMap != null)
		{
			for (String providerKey: mLocationListenerMap.keySet())
			{
				if (mLocationListenerMap.get(providerKey) != null)
				{
					// stop requesting location updates for this provider
					mLm.removeUpdates(mLocationListenerMap.get(providerKey));
				}
			}
		}

		// The result is null if even the partial attempt found no fix.
		if (mListener != null)
			mListener.onPostExecuteCalled(mAddressResult);
	}

	/**
	 * The four lists are filled together, so index i in thoroughfares, postcodes and
	 * subThoroughfares always belongs to addressResult entry i. With addPartialResults set, a fix
	 * of any age is accepted.
	 */
	private ArrayList<String> getAddressesFromLocationManager(EditActivity activity, boolean addPartialResults)
	{
		ArrayList<String> addressResult = new ArrayList<>();
		ArrayList<String> thoroughfares = new ArrayList<>();
		ArrayList<String> postcodes = new ArrayList<>();
		ArrayList<String> subThoroughfares = new ArrayList<>();

		if (mLm != null)
		{
			// Get location
			List<String> matchingProviders = mLm.getProviders(true);

			if (matchingProviders == null)
				return null;

			Location bestLocation = null;

			for (String provider: matchingProviders)
			{
				Location currLocation;

				try
				{
					currLocation = mLm.getLastKnownLocation(provider);
				}
				catch (SecurityException | IllegalArgumentException e)
				{
					currLocation = null;
					LogUtil.logException(e);
				}

				if (currLocation != null)
				{
					if (locationIsBetter(bestLocation, currLocation))
						bestLocation = currLocation;
				}
			}

			if (bestLocation != null)
			{
				// 1000 * 60 * 30 = 1,800,000 ms.
				final long BEST_LOCATION_MAX_TIME = 1000 * 60 * 30; // 30 min

				// only use recent locations, unless partial results are accepted
				if (System.currentTimeMillis() - bestLocation.getTime() < BEST_LOCATION_MAX_TIME || addPartialResults)
				{
					double latitude = bestLocation.getLatitude();
					double longitude = bestLocation.getLongitude();

					// save lat and long string in Settings
					SettingsHelper.Setup.setLastLocationFromGpsClick(activity, String.valueOf(latitude) + "," + String.valueOf(longitude));

					// Get addresses for the coordinates
					Geocoder gcd = new Geocoder(activity, Locale.getDefault());
					// Starting from an empty list means a geocoder exception still yields an
					// empty, non-null result, so the retry loop stops.
					List<Address> addresses = new ArrayList<>();

					try
					{
						// At most 3 candidate addresses are requested.
						addresses = gcd.getFromLocation(latitude, longitude, 3);
					}
					catch (IOException | java.lang.IllegalArgumentException e)
					{
						LogUtil.logException(e);
					}

					if (addresses != null && addresses.size() > 0)
					{
						for (Address address: addresses)
						{
							// Only the first address line of each candidate is used.
							if (address != null && address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null)
							{
								String addressLine = getAddressLineWithoutCountry(address.getAddressLine(0), address.getCountryName());

								// avoid duplicates in address results list
								if (!addressResult.contains(addressLine))
								{
									addressResult.add(addressLine);
									thoroughfares.add(address.getThoroughfare());
									postcodes.add(address.getPostalCode());
									subThoroughfares.add(address.getSubThoroughfare());
								}
							}
						}
					}

					return gpsAddressMatchesHistoryOrContacts(activity, addressResult, thoroughfares, postcodes, subThoroughfares);
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * this method compares the gps address addresses from getAddressesFromLocationManager()
	 * with entries from the location history and local contacts
	 */
	private ArrayList<String> gpsAddressMatchesHistoryOrContacts(Context context, ArrayList<String> gpsAddressBook,
	                                                             ArrayList<String> thoroughfares, ArrayList<String> postalCodes, ArrayList<String> subThoroughfares)
	{

		// compare location history
		HistoryManager historyManager = new HistoryManager(context);
		// Matching happens only when this cursor has at least one row. Otherwise the geocoded list
		// is returned unchanged and contacts are not checked.
		Cursor locationHistoryCursor = historyManager.getItemsCursor(3, SettingsHelper.Eventdefaults.getLocationHistorySort(context));
		HistoryItem[] locationHistoryItems;

		if (locationHistoryCursor != null)
		{
			// Resets the position so that moveToNext starts at the first row.
			locationHistoryCursor.moveToPosition(-1);
			locationHistoryItems = new HistoryItem[locationHistoryCursor.getCount()];

			if (locationHistoryItems.length == 0)
				locationHistoryCursor.close();

			// Priority order: exact history match, then exact contact match, then street plus
			// postal code, then street plus house number. The first hit is returned alone in a
			// one-item list.
			if (locationHistoryItems.length > 0)
			{
				while (locationHistoryCursor.moveToNext())
				{
					int cursorPosition = locationHistoryCursor.getPosition();
					HistoryItem item = new HistoryItem();
					item.fromCursor(locationHistoryCursor);
					// Stored by cursor position, so history matches are tried in the configured
					// history sort order.
					locationHistoryItems[cursorPosition] = item;
				}

				locationHistoryCursor.close();

				// compare history and gps addresses
				for (HistoryItem historyItem: locationHistoryItems)
				{
					if (historyItem.getContent() != null && gpsAddressBook.contains(historyItem.getContent()))
					{
						ArrayList<String> returnValue = new ArrayList<>();
						returnValue.add(historyItem.getContent());
						return returnValue;
					}
				}

				// compare contacts and gps addresses
				ArrayList<String> contactsAddressBook = new ArrayList<>();
				// Without contacts permission the contacts list stays empty, and only the history
				// is compared.
				if (PermissionGroupHelper.hasContactsPermission(context))
					contactsAddressBook = getContactsAddresses(context);

				for (String contactAddress: contactsAddressBook)
				{
					if (contactAddress != null && gpsAddressBook.contains(contactAddress))
					{
						ArrayList<String> returnValue = new ArrayList<>();
						returnValue.add(contactAddress);
						return returnValue;
					}
				}

				// compare history and gps name and postal code
				if (thoroughfares.size() == postalCodes.size())
				{
					// Matching is by substring. Thoroughfare "Main St" with postcode "12345"
					// matches the stored text "Main St 5, 12345 Town".
					for (int count = 0; count < thoroughfares.size(); count += 1)
					{
						// IMPORTANT! the same street may appear with and without zip code, so the
						// comparison has to be done against all thoroughfares and postcodes in the list
						// and not only with the current positions;
						// this is why you have to loop through all entries here

						// compare location history
						for (HistoryItem historyItem : locationHistoryItems)
						{
							// don't compare with thoroughfare "null" and postal code "null" (which is possible)
							if (historyItem.getContent() != null && thoroughfares.get(count) != null && historyItem.getContent().contains(thoroughfares.get(count)) &&
							    postalCodes.get(count) != null && historyItem.getContent().contains(postalCodes.get(count)))
							{
								ArrayList<String> returnValue = new ArrayList<>();
								returnValue.add(historyItem.getContent());
								return returnValue;
							}
						}

						//compare contacts
						for (String contactAddress : contactsAddressBook)
						{
							// don't compare with thoroughfare "null" and postal code "null" (which is possible)
							if (contactAddress != null && thoroughfares.get(count) != null && contactAddress.contains(thoroughfares.get(count)) &&
							    postalCodes.get(count) != null && contactAddress.contains(postalCodes.get(count)))
							{
								ArrayList<String> returnValue = new ArrayList<>();
								returnValue.add(contactAddress);
								return returnValue;
							}
						}
					}
				}

				// IMPORTANT! see above
				// compare history and gps name and sub thoroughfare
				if (thoroughfares.size() == subThoroughfares.size())
				{
					for (int count = 0; count < thoroughfares.size(); count += 1)
					{
						// compare location history
						for (HistoryItem historyItem : locationHistoryItems)
						{
							// don't compare with thoroughfare "null" and subthoroughfare "null" (which is possible)
							if (historyItem.getContent() != null && thoroughfares.get(count) != null && historyItem.getContent().contains(thoroughfares.get(count)) &&
							    subThoroughfares.get(count) != null && historyItem.getContent().contains(subThoroughfares.get(count)))
							{
								ArrayList<String> returnValue = new ArrayList<>();
								returnValue.add(historyItem.getContent());
								return returnValue;
							}
						}

						//compare contacts
						for (String contactAddress : contactsAddressBook)
						{
							// don't compare with thoroughfare "null" and subthoroughfare "null" (which is possible)
							if (contactAddress != null && thoroughfares.get(count) != null && contactAddress.contains(thoroughfares.get(count)) &&
							    subThoroughfares.get(count) != null && contactAddress.contains(subThoroughfares.get(count)))
							{
								ArrayList<String> returnValue = new ArrayList<>();
								returnValue.add(contactAddress);
								return returnValue;
							}
						}
					}
				}
			}
		}

		// No match was found, so the geocoded addresses are returned as they are.
		return gpsAddressBook;
	}

	/**
	 * returns all postal addresses from contacts app
	 */
	private ArrayList<String> getContactsAddresses(Context context)
	{
		ArrayList<String> contactsAddressBook = new ArrayList<>();
		String[] projection = new String[] {
			ContactsContract.CommonDataKinds.StructuredPostal.DATA
		};

		// A null cursor yields an empty list. Entries may be null, and callers check for that.
		Cursor contactsCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, projection, null, null, null);

		if (contactsCursor != null)
		{
			contactsCursor.moveToPosition(-1);

			while (contactsCursor.moveToNext())
			{
				contactsAddressBook.add(contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA)));
			}

			contactsCursor.close();
		}

		return contactsAddressBook;
	}

	/**
	 * Example: "Main St 1, Town, Germany" with country "Germany" gives "Main St 1, Town". The
	 * suffix is removed by length from the end of the line.
	 */
	private String getAddressLineWithoutCountry(String addressLine, String countryName)
	{
		if (countryName != null)
		{
			// remove country name, because this is not needed at any matters
			String countryReplaceString = ", " + countryName;

			if (addressLine.endsWith(countryReplaceString))
				return addressLine.substring(0, addressLine.length() - countryReplaceString.length());
			else
				return addressLine;
		}
		else
		{
			return addressLine;
		}
	}

	@SuppressLint("MissingPermission")
	private void requestLocationUpdates()
	{
		if (mLm != null)
		{
			List<String> matchingProviders = mLm.getProviders(true);

			// Each enabled provider gets its own listener, kept in the map so that onPostExecute
			// can remove it.
			for (String provider: matchingProviders)
			{
				mLocationListenerMap.put(provider, new MyLocationListener());

				try
				{
					// Minimum time 0 and minimum distance 0 request updates as often as the
					// provider can give them. A failed request is only logged; its listener stays
					// in the map.
					mLm.requestLocationUpdates(provider, 0, 0, mLocationListenerMap.get(provider));
				}
				catch (RuntimeException e)
				{
					LogUtil.logException(e);
				}
			}
		}
	}

	/**
	 * A newer fix always wins, even if it is less accurate. For equal times, the smaller accuracy
	 * radius wins.
	 */
	private boolean locationIsBetter(Location oldLocation, Location newLocation)
	{
		if (oldLocation == null)
		{
			// A new location is always better than no location
			return true;
		}

		// Check whether the new location fix is newer or older
		if (newLocation.getTime() == oldLocation.getTime())
		{
			// If the fix times are the same, choose the more accurate one.
			return newLocation.getAccuracy() < oldLocation.getAccuracy();
		}
		else
		{
			// If the two fixes are from different times, choose the newer one
			return newLocation.getTime() > oldLocation.getTime();
		}
	}

	/**
	 * this listener is only needed, because the Location Manager requires it
	 */
	private static class MyLocationListener implements LocationListener
	{

		@Override
		public void onLocationChanged(Location location)
		{
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}
	}

	/**
	 * Both callbacks run on the UI thread. gpsAddresses may be null or empty.
	 */
	public interface OnGpsAsyncTaskMethodsCalledListener
	{
		void onPreExecuteCalled();
		void onPostExecuteCalled(ArrayList<String> gpsAddresses);
	}
}
