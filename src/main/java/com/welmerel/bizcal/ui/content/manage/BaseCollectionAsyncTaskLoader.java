package com.welmerel.bizcal.ui.content.manage;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader base that reloads when content under any of the given URIs changes. Subclasses only
 * supply loadInBackground.
 */
abstract class BaseCollectionAsyncTaskLoader extends AsyncTaskLoader<AsyncTaskLoaderItemsWrapper> {

	private AsyncTaskLoaderItemsWrapper mItemsWrapper;
	private ContentObserver mObserver;
	private Uri[] mUris;

    BaseCollectionAsyncTaskLoader(Context context, Uri[] uris) {
        super(context);
        mUris = uris;
        // At most one reload result is delivered per 500 ms, so bursts of provider changes
        // collapse into fewer list updates.
        setUpdateThrottle(500);
    }

	@Override
	protected void onStartLoading() {
		// Dropping the cached result makes the check below always call forceLoad, so every start
		// triggers a fresh load.
		if (mItemsWrapper != null) {
			mItemsWrapper = null;
		}

		if (mObserver == null) {
			// The Handler binds to the calling thread's looper, so change callbacks arrive on the
			// thread that started the loader.
			mObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					// A change without a URI is forwarded as null, which reloads unconditionally.
					onChange(selfChange, null);
				}

				// Implement the onChange(boolean, Uri) method to take advantage of the new Uri argument.
				@Override
				public void onChange(boolean selfChange, Uri uri) {
					if (uri == null) {
						onContentChanged();
					} else if (mUris != null && mUris.length > 0) {
						for (Uri uri2 : mUris) {
							// Prefix match, so changes to any row below a watched URI also count.
							if (uri.toString().startsWith(uri2.toString())) {
								onContentChanged();
								break;
							}
						}
					}
				}
			};

			if (mUris != null && mUris.length > 0) {
				for (Uri uri : mUris) {
					// Registered once per observer with descendants included. onReset unregisters
					// it and clears the field so the next start registers again.
					getContext().getContentResolver().registerContentObserver(uri, true, mObserver);
				}
			}
		}

		if (takeContentChanged() || mItemsWrapper == null) {
			forceLoad();
		}
	}

	/**
	 * Called when there is new data to deliver to the client. The super class will take care of delivering it; the implementation here just adds a little more
	 * logic.
	 */
	@Override
	public void deliverResult(AsyncTaskLoaderItemsWrapper calendars) {
		if (isReset()) {
			// An async query came in while the loader is reset. We don't need the result.
			releaseResources(calendars);
			return;
		}

		AsyncTaskLoaderItemsWrapper oldCalendars = mItemsWrapper;
		mItemsWrapper = calendars;

		if (isStarted()) {
			super.deliverResult(calendars);
		}

		// The old result is released only after the new one has been handed on, and never when
		// both are the same object.
		if (oldCalendars != null && oldCalendars != calendars) {
			releaseResources(oldCalendars);
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();

		if (mItemsWrapper != null) {
			releaseResources(mItemsWrapper);
			mItemsWrapper = null;
		}

		if (mObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
	}

	@Override
	public void onCanceled(AsyncTaskLoaderItemsWrapper calendars) {
		super.onCanceled(calendars);

		releaseResources(calendars);
	}

	private void releaseResources(AsyncTaskLoaderItemsWrapper data) {
		// For a simple list, there is nothing to do. For something like a Cursor, we would close it here.
	}
}
