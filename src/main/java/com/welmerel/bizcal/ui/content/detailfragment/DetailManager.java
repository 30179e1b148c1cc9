/*
 * Runs AsyncLoader work on a shared cached thread pool and delivers each result on the main
 * thread. load wraps a loader and its input in a LoaderRunnable, which calls load on a pool
 * thread. It then posts a LoaderResult to the main-looper handler, which calls showData and then
 * notifies the weakly held DetailViewChangeListener. shutdown clears the listener, stops the pool
 * and drops the instance, so the next getInstance builds a fresh one.
 */
package com.welmerel.bizcal.ui.content.detailfragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DetailManager {

    private static DetailManager mInstance;
    private ExecutorService mThreadPool;
    /**
     * Held weakly so the manager does not keep the listener alive.
     */
    private WeakReference<DetailViewChangeListener> mListener;

    /**
     * Bound to the main looper, so showData and the change callback run on the main thread
     * whichever pool thread produced the result.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            LoaderResult result = (LoaderResult) msg.obj;
            result.loader.showData(result.result);

            if (mListener != null && mListener.get() != null) {
                mListener.get().onDetailViewChanged();
            }
        }
    };

    private DetailManager() {
        mThreadPool = Executors.newCachedThreadPool();
    }

    /**
     * Created lazily; the lock is taken only while no instance exists.
     */
    public static DetailManager getInstance() {
        if (mInstance == null) {
            synchronized (DetailManager.class) {
                if (mInstance == null) {
                    mInstance = new DetailManager();
                }
            }
        }
        return mInstance;
    }

    public void setListener(DetailViewChangeListener listener) {
        mListener = new WeakReference<>(listener);
    }

    public <Input, Result> void load(Context context, Input input, AsyncLoader<Input, Result> loader) {
        // Replaces a pool that has been shut down so that load can still run work.
        if (mThreadPool.isShutdown()){
            mThreadPool = Executors.newCachedThreadPool();
        }
        LoaderRunnable<Input, Result> task = new LoaderRunnable<>(context, input, loader);
        task.handler = mHandler;
        // Tasks may run concurrently, so results arrive in completion order, not submission order.
        mThreadPool.submit(task);
    }

    static void shutdown() {
        if (mInstance != null) {
            if (mInstance.mListener != null) {
                // Tasks already submitted still finish and post results, but with the reference
                // cleared the handler skips the change notification.
                mInstance.mListener.clear();
            }
            if (mInstance.mThreadPool != null) {
                mInstance.mThreadPool.shutdown();
            }
            mInstance = null;
        }
    }

    public interface AsyncLoader<Input, Result> {
        Result load(Context context, Input input);

        void showData(Result result);
    }

    private static class LoaderRunnable<Input, Result> implements Runnable {

        Context context;
        AsyncLoader<Input, Result> loader;
        Input input;
        Handler handler;

        LoaderRunnable(Context context, Input input, AsyncLoader<Input, Result> loader) {
            this.context = context;
            this.loader = loader;
            this.input = input;
        }

        @Override
        public void run() {
            Result result = loader.load(context, input);
            // Sent with what 0 to the handler set in load.
            handler.obtainMessage(0, new LoaderResult<>(result, loader)).sendToTarget();
        }
    }

    private static class LoaderResult<Input, Result> {
        Result result;
        AsyncLoader<Input, Result> loader;

        LoaderResult(Result result, AsyncLoader<Input, Result> loader) {
            this.result = result;
            this.loader = loader;
        }
    }

}
