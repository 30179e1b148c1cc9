package com.welmerel.bizcal.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

/**
 * Makes autocompletion search delayable.
 * The <em>delay</em> is the amount of time that is used to find out whether the search should be started.
 * When typing text the search will be resetted and if the search has been reset the completion
 * search will not be started until the period set by <em>delay</em> has passed.
 */
@SuppressWarnings("unused")
public class DelayedAutoCompleteTextView extends WordSuggestionsAutoCompleteTextView {

    private final Handler mHandler;
    private int mDelay = -1;

    public DelayedAutoCompleteTextView(Context context) {
        super(context);
        mHandler = new DelayHandler(this);
    }

    public DelayedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new DelayHandler(this);
    }

    public DelayedAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHandler = new DelayHandler(this);
    }

    /**
     * Each call drops any pending search and restarts the timer, so only the last text typed
     * within the delay is filtered. The delay is 500 ms while mDelay is -1.
     */
    @Override
    protected void performFiltering(final CharSequence text, final int keyCode) {
        mHandler.removeCallbacksAndMessages(null);
        // The keyCode travels in arg1 and the text in obj.
        Message msg = mHandler.obtainMessage(0, keyCode, 0, text);
        mHandler.sendMessageDelayed(msg, (mDelay != -1) ? mDelay : 500);
    }

    /** Called back by the message handler when the delay timed out */
    private void callSuperPerformFiltering(CharSequence text, int keyCode) {
        // This calls the parent directly so the delayed call is not queued again by the override
        // above.
        super.performFiltering(text, keyCode);
    }

    /**
     * Sets the delay in milliseconds.
     *
     * Some examples:
     *
     * 1 second: 1000<br />
     * 0.5 seconds: 500<br />
     *
     * @param delay The delay in milliseconds.
     */
    public void setDelay(int delay) {
        // Passing -1 restores the 500 ms default.
        mDelay = delay;
    }

    /**
     * The handler is bound to the main looper, so the parent's performFiltering is called on the
     * UI thread. The weak reference keeps pending messages from holding the view alive.
     */
    private static class DelayHandler extends Handler {

        private WeakReference<DelayedAutoCompleteTextView> mViewWeakReference;

        private DelayHandler(DelayedAutoCompleteTextView view) {
            super(Looper.getMainLooper());
            mViewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            DelayedAutoCompleteTextView view = mViewWeakReference.get();
            // the view may already have been garbage collected
            if (view != null) {
                view.callSuperPerformFiltering((CharSequence) msg.obj, msg.arg1);
            }
        }
    }

}
