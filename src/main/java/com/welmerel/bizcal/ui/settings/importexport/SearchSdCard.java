/*
 * Scans external storage in a background task for files ending in any of the given extensions and
 * adds each match to a list adapter as it is found. The app's own "BusinessCalendar2" folder is
 * walked first, then the storage root plus the entries under "/storage/" and "/Removable/" seed a
 * breadth-first queue that search() drains. Progress, the directory queue and step flags live in
 * SaveState, so getState() can serialize them to JSON and a new instance built from that string
 * resumes where the old one stopped. Listeners hear when a requested file appears and when a pass
 * completes without cancellation.
 */
package com.welmerel.bizcal.ui.settings.importexport;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

import com.welmerel.bizcal.appwidgets.configuration.importexport.ImportFileBaseAdapter;
import com.welmerel.bizcal.util.LogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class SearchSdCard extends AsyncTask<Void, File, Boolean> {
	/**
	 * Static lock shared by every instance; doInBackground holds it for the whole scan, so save()
	 * on any instance blocks until the running scan returns.
	 */
	private static final Object FINISHED = new Object();
	private static final String BIZCAL_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/BusinessCalendar2";
    private BaseAdapter mAdapter;
	private SaveState mState;
	private String mFilePath;
    private boolean mFindFile = false;
	private String[] mFileExtensions;
	private List<SearchFinished> mListeners = new ArrayList<>();

	public interface SearchFinished {
		void finished(boolean filesFound);
		void fileFound(int adapterPosition);
	}

    public SearchSdCard(BaseAdapter adapter, String... fileExtensions) {
        mAdapter = adapter;
		mFileExtensions = fileExtensions;
		// A fresh state has no flags set and an empty queue, so doInBackground runs all three
		// steps.
		mState = new SaveState();
    }

	public SearchSdCard(String previousState, BaseAdapter adapter, String... fileExtensions){
		mAdapter = adapter;
		mFileExtensions = fileExtensions;
		// Restores flags and the pending directory queue, so completed steps are skipped and
		// search() continues with the saved queue.
		mState = new Gson().fromJson(previousState, SaveState.class);
	}

    /**
     * Only the first match published after this call triggers fileFound; onProgressUpdate then
     * clears the flag.
     */
    public void findFile(String filePath) {
        mFindFile = true;
        mFilePath = filePath;
    }

	public String getState(){
		return mState.save();
	}

	public boolean alreadyFinished(){
		return mState.isSearchFinished();
	}

	public void addListener(SearchFinished listener){
		mListeners.add(listener);
	}

	public void removeListener(SearchFinished listener){
		mListeners.remove(listener);
	}

	/**
	 * Lets the caller mark files as present even though the scan did not report them, so
	 * finished() reports true.
	 */
	public void fileAddedManually(){
		mState.filesFound();
	}

	public boolean filesFound(){
		return mState.isFileFound();
	}

    @Override
    protected Boolean doInBackground(Void... params) {
		synchronized (FINISHED) {
			if (!mState.isBizcalFolderSearched()) {
				searchBizcalFolder();
				// The step is marked done only if it was not cancelled, so a resumed task repeats
				// it from the start.
				mState.bizcalFolderSearched(isCancelled());
			}

			if (!mState.isQueueInitialized()) {
				initQueue();
				mState.queueInitialized(isCancelled());
			}

			search();
		}
        return true;
    }

    @Override
    protected void onProgressUpdate(File... values) {
		if (isCancelled()) {
			return;
		}

		// Set before the adapter call, so the flag is true even when the adapter returns -1 for
		// this file.
		mState.filesFound();

        int position = 0;
        if (mAdapter instanceof FileBaseAdapter) {
            position = ((FileBaseAdapter) mAdapter).addItem(values[0]);
        } else if (mAdapter instanceof ImportFileBaseAdapter) {
            position = ((ImportFileBaseAdapter) mAdapter).addItem(values[0]);
        }
        // A -1 from the adapter means no refresh and no fileFound callback for this file.
        if (position == -1) {
            return;
        }
        mAdapter.notifyDataSetChanged();

        if (mFindFile && values[0].getAbsolutePath().equals(mFilePath)) {
			mFindFile = false;
			for(SearchFinished listener : mListeners){
				listener.fileFound(position);
			}
		}
    }

    @Override
    protected void onPostExecute(Boolean result) {
		// A cancelled run never sets searchFinished, so alreadyFinished() stays false and a
		// resumed task scans again.
		if(isCancelled()){
			return;
		}

		mState.searchFinished();

		for(SearchFinished listener : mListeners){
			listener.finished(mState.isFileFound());
		}
    }

	private void searchBizcalFolder(){
		File fileFolder = new File(BIZCAL_FOLDER_PATH);

		if (fileFolder.isDirectory() && !isCancelled()) {
			mState.mDirectories.offer(fileFolder);
			while (!mState.mDirectories.isEmpty() && !isCancelled()) {
				File dir = mState.mDirectories.poll();
				File[] files = dir.listFiles();
				if (files != null) {
					for (File file : files) {
						if(isCancelled()){
							// Dropping the partial queue is safe because the step flag stays unset
							// and the folder is walked again on resume.
							mState.mDirectories = new LinkedBlockingQueue<>();
							return;
						}

						if (file.isDirectory()) {
							mState.mDirectories.offer(file);
						} else if (endsWithExtension(file.toString())) {
							publishProgress(file);
						}
					}
				}
			}
		}
	}

	private void initQueue() {
		// Lists only the top level here; subfolders are queued and walked later by search().
		File currentFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

		if (currentFolder.isDirectory() && !isCancelled()) {

			File[] files = currentFolder.listFiles();
			files = addSdCardPaths(files);

			if (files != null) {
				for (File file : files) {

					if(isCancelled()){
						// Clears the partly seeded queue; queueInitialized stays false, so the
						// next run reseeds it from scratch.
						mState.mDirectories = new LinkedBlockingQueue<>();
						return;
					}

					// The app folder was already walked by searchBizcalFolder, so it is skipped
					// here to avoid listing its files twice.
					if (file.isDirectory() && !file.getName().equals("BusinessCalendar2")){
						mState.mDirectories.offer(file);
					} else if(endsWithExtension(file.toString())){
						publishProgress(file);
					}
				}
			}
		}
	}

	/**
	 * Appends the entries under "/storage/" and "/Removable/" to the root listing; e.g. 3 root
	 * entries plus 2 mount entries give a 5-element array, with the root entries first.
	 */
	private File[] addSdCardPaths(File[] files){
		// the storage root may not be listable
		if (files == null) {
			files = new File[0];
		}

		List<File> sdCardPaths = new ArrayList<>();

		// Each location is tried on its own, so a failure on one still lets the other be added.
		try {
			addChildDirectories(new File("/storage/"), sdCardPaths);
		} catch (Exception e){
			LogUtil.logException(e);
		}

		try {
			addChildDirectories(new File("/Removable/"), sdCardPaths);
		} catch (Exception e){
			LogUtil.logException(e);
		}

		if(!sdCardPaths.isEmpty()) {
			File[] newFiles = new File[files.length + sdCardPaths.size()];
			System.arraycopy(files, 0, newFiles, 0, files.length);
			int index = files.length;
			for (File f : sdCardPaths) {
				newFiles[index] = f;
				index += 1;
			}
			return  newFiles;
		} else {
			return files;
		}
	}

	private void addChildDirectories(File direcotory, List<File> list){

		if(direcotory != null) {
			File[] sdCardPaths = direcotory.listFiles();

			if (sdCardPaths != null) {
				for (File f : sdCardPaths) {
					// The primary storage root is skipped because its children are already in the
					// root listing.
					if (!f.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
						list.add(f);
					}
				}
			}
		}
	}

    private void search() {

		while (!mState.mDirectories.isEmpty() && !isCancelled()) {
			File dir = mState.mDirectories.poll();
			File[] files = dir.listFiles();

			if (files != null) {
				for (File file : files) {

					if(isCancelled()) {
						// Re-queues the folder being listed, so on resume it is listed again from
						// its first entry.
						mState.mDirectories.offer(dir);
						return;
					}

					if (file.isDirectory()) {
						mState.mDirectories.offer(file);
					} else if(endsWithExtension(file.toString())) {
						publishProgress(file);
					}
				}
			}
		}
    }


	/**
	 * Returns true if the path ends with any of the configured extensions.
	 */
	private boolean endsWithExtension(String toString){
		boolean result = false;
		for (String ext : mFileExtensions){
			if (toString.endsWith(ext)){
				result = true;
			}
		}
        return result;
	}

	/**
	 * This object will be serialized to e.g. to survive an orientation change (configuration change)
	 * DO NOT change the name of members of this class!
	 */
	private class SaveState {
		/**
		 * Gson maps these fields by name, and the queue of File objects is serialized with them,
		 * so pending folders survive a restart.
		 */
		private boolean mBizcalFolderSearched = false;
		private boolean mQueueInitialized = false;
		private boolean mSearchFinished = false;
		private boolean mFilesFound = false;
		private Queue<File> mDirectories = new LinkedBlockingQueue<>();

		private boolean isBizcalFolderSearched() {
			return mBizcalFolderSearched;
		}

		private void bizcalFolderSearched(boolean cancelled) {
			if(!cancelled){
				mBizcalFolderSearched = true;
			}
		}

		private boolean isQueueInitialized() {
			return mQueueInitialized;
		}

		private void queueInitialized(boolean cancelled) {
			if(!cancelled){
				mQueueInitialized = true;
			}
		}

		private void searchFinished(){
			mSearchFinished = true;
		}

		private boolean isSearchFinished() {
			return mSearchFinished;
		}

		private void filesFound(){
			mFilesFound = true;
		}

		private boolean isFileFound(){
			return mFilesFound;
		}

		private String save(){
			// Shares the scan lock so the queue is never serialized while doInBackground is
			// changing it.
			synchronized (FINISHED){
				Gson gson = new Gson();
				return gson.toJson(this);
			}
		}
	}
}
