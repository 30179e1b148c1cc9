/*
 * Puts a thumbnail on one AttachmentCard, trying the cheapest source first. onPreExecute, on the
 * main thread, checks the thumbnail file saved under the attachment title, then the memory cache
 * keyed by path. On a hit it shows the bitmap and cancels the task, so no background load follows.
 * Otherwise a generic drawable goes up as a placeholder, and doInBackground repeats both lookups,
 * then decodes local files with Picasso or picks the generic drawable for other storage.
 * onPostExecute shows the result and saves any bitmap under the title, so the first lookup finds
 * it next time.
 */
package com.welmerel.bizcal.ui.attachments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.welmerel.bizcal.data.model.attachments.Attachment;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.util.attachments.BitmapCachingUtil;
import com.welmerel.bizcal.util.attachments.DrawableThumbnailUtil;
import com.welmerel.bizcal.view.component.AttachmentCard;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * AsyncTask to set the Card thumbnails
 */
public class UpdateCardThumbnailsAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Weak so that a pending load does not keep a card or activity alive after it is gone.
     */
    private WeakReference<AttachmentCard> mAttachmentCard;
    private WeakReference<Activity> mActivityReference;
    private Attachment mAttachment;
    /**
     * Set once from the path's extension: true means an image thumbnail is tried, false means only
     * the generic attachment drawable is shown.
     */
    private boolean mSetThumbnail;
    private Bitmap mThumbnailBitmap;
    private Drawable mThumbnailDrawable;
    private int mBitmapSize;

    public UpdateCardThumbnailsAsyncTask(Activity activityReference, Attachment attachment, AttachmentCard attachmentCard, int bitmapSize) {
        this.mActivityReference = new WeakReference<>(activityReference);
        this.mAttachment = attachment;
        this.mAttachmentCard = new WeakReference<>(attachmentCard);
        this.mSetThumbnail = DrawableThumbnailUtil.canHandleThumbnail(BaseUtil.getExtension(mAttachment.getPath()));
        mBitmapSize = bitmapSize;
    }

    @Override
    protected void onPreExecute() {
        if(mSetThumbnail) {
            if(mThumbnailBitmap == null) {
                mThumbnailBitmap = DrawableThumbnailUtil.getThumbnailFromLocalStorage(mActivityReference.get(), mAttachment.getTitle());
                if(mThumbnailBitmap != null) {
                    mAttachmentCard.get().setThumbnailToCardItem(mThumbnailBitmap, mAttachment);
                    mThumbnailDrawable = null;
                    // Cancelling before the background work is queued makes AsyncTask call
                    // onCancelled instead of onPostExecute, so this card update is final.
                    cancel(true);
                } else {
                    mThumbnailBitmap = BitmapCachingUtil.getBitmapFromMemCache(mAttachment.getPath());
                    if(mThumbnailBitmap != null) {
                        mAttachmentCard.get().setThumbnailToCardItem(mThumbnailBitmap, mAttachment);
                        mThumbnailDrawable = null;
                        try {
                            // Saving the cached bitmap under the title lets the next card for this
                            // attachment find it in local storage first.
                            DrawableThumbnailUtil.saveThumbnailToLocalStorage(mActivityReference.get(),
                                    mThumbnailBitmap, mAttachment.getTitle());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        cancel(true);
                    } else {
                        // Placeholder while the real bitmap loads; the task is not cancelled here,
                        // so doInBackground runs.
                        mThumbnailDrawable = DrawableThumbnailUtil.getAttachmentDrawable(mActivityReference.get(), mAttachment.getTitle());
                        mAttachmentCard.get().setThumbnailToCardItem(mThumbnailDrawable, mAttachment);
                    }
                }
            } else {
                mAttachmentCard.get().setThumbnailToCardItem(mThumbnailBitmap, mAttachment);
                try {
                    DrawableThumbnailUtil.saveThumbnailToLocalStorage(mActivityReference.get(),
                            mThumbnailBitmap, mAttachment.getTitle());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cancel(true);
            }
        } else {
            mThumbnailBitmap = null;
            mThumbnailDrawable = DrawableThumbnailUtil.getAttachmentDrawable(mActivityReference.get(), mAttachment.getTitle());
            if(mThumbnailDrawable != null) {
                mAttachmentCard.get().setThumbnailToCardItem(mThumbnailDrawable, mAttachment);
            }
            // Attachments without image thumbnails need no background work, so the task ends once
            // the drawable is set.
            cancel(true);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if(mSetThumbnail) {
            // Cleared so that onPostExecute replaces the card's drawable only when a later step
            // here sets one.
            mThumbnailDrawable = null;
            mThumbnailBitmap = DrawableThumbnailUtil.getThumbnailFromLocalStorage(mActivityReference.get(), mAttachment.getTitle());
            if(mThumbnailBitmap == null) {
                mThumbnailBitmap = BitmapCachingUtil.getBitmapFromMemCache(mAttachment.getPath());
                if(mThumbnailBitmap == null) {
                    // Only attachments whose getCloudStorage() equals "Local" are decoded; other
                    // storage types get the generic drawable.
                    if (mAttachment.getCloudStorage().equals("Local")) {
                        try {
                            // The content URI from FileProvider is tried first; FileProvider
                            // throws IllegalArgumentException for a file outside its configured
                            // paths, which leads to the file URI retry below.
                            Uri imageUri = FileProvider.getUriForFile(mActivityReference.get(), "com.welmerel.bizcal.huawei.fileprovider2", new File(mAttachment.getPath()));
                            // Scales the image to fit inside an mBitmapSize square without
                            // cropping; for example, 1600x1200 with size 200 becomes 200x150.
                            mThumbnailBitmap = Picasso.get().load(imageUri)
                                    .resize(mBitmapSize, mBitmapSize)
                                    .centerInside()
                                    .get();
                        } catch (IOException | IllegalArgumentException e) {
                            if(e instanceof  IllegalArgumentException) {
                                Uri imageUri =Uri.fromFile(new File(mAttachment.getPath()));
                                try {
                                    mThumbnailBitmap = Picasso.get().load(imageUri)
                                            .resize(mBitmapSize, mBitmapSize)
                                            .centerInside()
                                            .get();
                                } catch (IOException e1) {
                                    mThumbnailBitmap = null;
                                    e1.printStackTrace();
                                }
                            } else {
                                // An I/O failure leaves no bitmap, so onPostExecute changes
                                // nothing and the placeholder stays.
                                mThumbnailBitmap = null;
                                e.printStackTrace();
                            }
                        }
                    } else {
                        mThumbnailDrawable = DrawableThumbnailUtil.getAttachmentDrawable(mActivityReference.get(), mAttachment.getTitle());
                    }
                }
            }
        } else {
            mThumbnailDrawable = DrawableThumbnailUtil.getAttachmentDrawable(mActivityReference.get(), mAttachment.getTitle());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Nothing is shown or saved once the card has been collected.
        if(mAttachmentCard.get() != null) {
            if(mThumbnailDrawable != null) {
                mAttachmentCard.get().setThumbnailToCardItem(mThumbnailDrawable, mAttachment);
            }
            if (mThumbnailBitmap != null) {
                // Saved before it is shown, so the local-storage lookup in onPreExecute finds it
                // next time.
                try {
                    DrawableThumbnailUtil.saveThumbnailToLocalStorage(mActivityReference.get(),
                            mThumbnailBitmap, mAttachment.getTitle());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (mAttachmentCard != null && mAttachmentCard.get() != null) {
                    mAttachmentCard.get().setThumbnailToCardItem(mThumbnailBitmap, mAttachment);
                }
            }
        }
    }
}
