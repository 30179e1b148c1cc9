/*
 * Fills the bitmap memory cache with square thumbnails for a list of file paths, then tells the
 * listener on the main thread that it is done. Each path is looked up in BitmapCachingUtil under
 * the path itself. Only paths that are missing from the cache, and whose extension
 * DrawableThumbnailUtil can thumbnail, are loaded through Picasso, and each loaded bitmap is
 * stored under that same path.
 */
package com.welmerel.bizcal.ui.attachments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.util.attachments.BitmapCachingUtil;
import com.welmerel.bizcal.util.attachments.DrawableThumbnailUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PrepareUploadAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Held weakly so the running task does not keep a context alive; get() gives null once it is
     * collected.
     */
    private WeakReference<Context> mContext;
    private ArrayList<String> mPaths;
    private int mBitmapSize;
    private PrepareUploadAsyncTaskListener mPrepareUploadAsyncTaskListener;

    public PrepareUploadAsyncTask(Context context,
                                  ArrayList<String> paths,
                                  int bitmapSize,
                                  PrepareUploadAsyncTaskListener prepareUploadAsyncTaskListener) {
        this.mContext = new WeakReference<>(context);
        this.mPaths = paths;
        this.mBitmapSize = bitmapSize;
        this.mPrepareUploadAsyncTaskListener = prepareUploadAsyncTaskListener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (int i = 0; i < mPaths.size(); i++) {
            Bitmap bitmap = null;
            // Paths already cached are skipped, so calling again with the same list loads only the
            // new paths.
            if (BitmapCachingUtil.getBitmapFromMemCache(mPaths.get(i)) == null) {
                if (DrawableThumbnailUtil.canHandleThumbnail(BaseUtil.getExtension(mPaths.get(i)))) {
                    try {
                        // Picasso's get() loads synchronously, which is why this runs in
                        // doInBackground; with mBitmapSize 200 the result is 200x200, with the
                        // longer side cropped away.
                        bitmap = Picasso.get().load(BaseUtil.getUriFromPath(mContext.get(), mPaths.get(i)))
                                .resize(mBitmapSize, mBitmapSize)
                                .centerCrop()
                                .get();
                    } catch (IOException ex) {
                        // A failed load leaves bitmap null, so nothing is cached for that path and
                        // the loop moves on.
                        LogUtil.logException(ex);
                    }
                }
                if (bitmap != null) {
                    BitmapCachingUtil.addBitmapToMemoryCache(mPaths.get(i), bitmap);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mPrepareUploadAsyncTaskListener != null) {
            mPrepareUploadAsyncTaskListener.onPostExecuteCalled();
        }
    }

    public interface PrepareUploadAsyncTaskListener {
        void onPostExecuteCalled();
    }
}
