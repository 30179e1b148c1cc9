/*
 * Runs content-provider writes on one background HandlerThread shared by every instance and
 * reports completion on this handler's own thread. Each start method wraps its work in a
 * WorkerArgs and posts it to the worker handler. The worker applies the CalendarOperation batches,
 * then the delete, bulk insert and update, stores the batch results in the same WorkerArgs and
 * sends that object back as the reply. handleMessage then calls the overridable completion hooks,
 * pairing each batch result with its operation by index.
 */
package com.welmerel.bizcal.data.ops;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A helper class to make running ContentResolver operations asynchronously easier.
 * <p/>
 * The operations are executed on a single shared worker thread; the completion
 * callbacks are delivered on the thread that created this handler.
 */
public abstract class AsyncQueryHandler extends Handler {

    /**
     * mContext is read only when logging a batch failure.
     */
    final WeakReference<Context> mContext;
    /**
     * Read on the worker thread for every message; once it has been cleared, messages are
     * discarded without a reply.
     */
    final WeakReference<ContentResolver> mResolver;
    /**
     * Static and set once under the class lock, so all instances share a single worker thread, and
     * their messages run one at a time in send order.
     */
    private static Looper sLooper = null;

    private final Handler mWorkerThreadHandler;

    /**
     * Travels to the worker and back: the start methods fill the inputs, the worker adds result
     * and reorders operations, and the same object becomes the reply's obj.
     */
    private static final class WorkerArgs {
        private Handler handler;
        private ArrayList<CalendarOperation> operations;
        private BulkOperation bulkOperation;
        private DeleteOperation deleteOperation;
        private UpdateOperation updateOperation;
        /**
         * Index i of result lines up with index i of operations after the worker reorders them.
         */
        private ArrayList<ContentProviderResult> result;
    }

    private class WorkerHandler extends Handler {
        private WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the resolver has been collected, the message is dropped and no completion
            // callback ever runs for it.
            final ContentResolver resolver = mResolver.get();
            if (resolver == null) {
                return;
            }

            WorkerArgs args = (WorkerArgs) msg.obj;

            // Batch results are produced only on this path, so args.result stays null for delete,
            // bulk and update requests.
            if (args.operations != null && args.operations.size() > 0) {
                // Non-null secondary operations are collected first and then appended after all
                // the primary ones, so they go through the same grouping and batching.
                ArrayList<CalendarOperation> operations = new ArrayList<>(args.operations.size());

                for (CalendarOperation thisOperation : args.operations) {
                    if (thisOperation != null) {
                        if (thisOperation.getSecondaryOperation() != null) {
                            operations.add(thisOperation.getSecondaryOperation());
                        }
                    }
                }
                args.operations.addAll(operations);

                ArrayList<ContentProviderOperation> calendarOperations = new ArrayList<ContentProviderOperation>(args.operations.size());
                ArrayList<ContentProviderOperation> tasksOperations = new ArrayList<ContentProviderOperation>(args.operations.size());
                ArrayList<ContentProviderOperation> contactsOperations = new ArrayList<ContentProviderOperation>(args.operations.size());
                ArrayList<CalendarOperation> calendarSources = new ArrayList<>(args.operations.size());
                ArrayList<CalendarOperation> tasksSources = new ArrayList<>(args.operations.size());
                ArrayList<CalendarOperation> contactsSources = new ArrayList<>(args.operations.size());

                // Group the operations by the authority of their target provider
                for (Iterator<CalendarOperation> iterator = args.operations.iterator(); iterator.hasNext(); ) {
                    CalendarOperation calOperation = iterator.next();
                    if (calOperation != null) {
                        ContentProviderOperation operation = calOperation.getContentProviderOperation();

                        String authority = operation.getUri().getAuthority();
                        if (TextUtils.equals(authority, CalendarContract.AUTHORITY)) {
                            calendarOperations.add(operation);
                            calendarSources.add(calOperation);
                        } else if (TextUtils.equals(authority, TasksContract.AUTHORITY)) {
                            tasksOperations.add(operation);
                            tasksSources.add(calOperation);
                        } else if (TextUtils.equals(authority, ContactsContract.AUTHORITY)) {
                            contactsOperations.add(operation);
                            contactsSources.add(calOperation);
                        } else {
                            // Any other authority throws out of the worker's handleMessage before
                            // any batch is applied and before a reply is sent.
                            throw new IllegalArgumentException("invalid authority");
                        }
                    } else {
                        // Null entries are removed so that they take neither a batch slot nor a
                        // result index.
                        iterator.remove();
                    }
                }
                // Results are appended by provider, calendar first, then tasks, then contacts, so
                // the operations are put in that same order.
                args.operations.clear();
                args.operations.addAll(calendarSources);
                args.operations.addAll(tasksSources);
                args.operations.addAll(contactsSources);
                // Example: inputs [taskA, calB, contactC] become [calB, taskA, contactC], which
                // matches the results [rCal, rTask, rContact].
                args.result = new ArrayList<>(args.operations.size());

                // Each authority gets its own applyBatch. If one throws, the results already added
                // stay and the later batches are skipped, so result can be shorter than
                // operations.
                try {
                    if (calendarOperations.size() > 0) {
                        ContentProviderResult[] results = resolver.applyBatch(CalendarContract.AUTHORITY, calendarOperations);
                        args.result.addAll(Arrays.asList(results));
                    }
                    if (tasksOperations.size() > 0) {
                        ContentProviderResult[] results = resolver.applyBatch(TasksContract.AUTHORITY, tasksOperations);
                        args.result.addAll(Arrays.asList(results));
                    }
                    if (contactsOperations.size() > 0) {
                        ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, contactsOperations);
                        args.result.addAll(Arrays.asList(results));
                    }
                } catch (RemoteException | OperationApplicationException | SQLiteException e) {
                    // The failure is logged rather than rethrown, so the reply is still sent and
                    // callbacks run for whatever results were collected.
                    FlurryUtil.logNonFatalException(
                            " Error Misc",
                            "Exception thrown in AsyncQueryHandler",
                            e,
                            mContext.get());
                    LogUtil.logException(e);
                }
            }

            // The delete runs before the bulk insert, so startDeleteAndBulkOperation applies its
            // delete first. Each step has its own try, so a failure in one does not stop the later
            // ones.
            if (args.deleteOperation != null) {
                try {
                    resolver.delete(args.deleteOperation.getUri(),
                            args.deleteOperation.getWhere(),
                            args.deleteOperation.getSelectionArgs());
                } catch (Exception e) {
                    LogUtil.logException(e);
                }

            }
            if (args.bulkOperation != null) {
                ArrayList<ContentValues> valuesArray = args.bulkOperation.getContentValues();
                try {
                    resolver.bulkInsert(args.bulkOperation.getUri(),
                            valuesArray.toArray(new ContentValues[valuesArray.size()]));
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
            if (args.updateOperation != null) {
                try {
                    resolver.update(args.updateOperation.getUri(),
                            args.updateOperation.getContentValues(),
                            args.updateOperation.getSelection(),
                            args.updateOperation.getSelectionArgs());
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }

            // The reply is obtained from args.handler, so it is handled on that handler's looper
            // thread. Its what stays 0, and the start methods never set arg1.
            Message reply = args.handler.obtainMessage();
            reply.obj = args;
            LogUtil.log("BC2_AsyncQuery", "WorkerHandler.handleMsg: msg.arg1=" + msg.arg1 + ", reply.what=" + reply.what);
            reply.sendToTarget();

        }
    }



    /**
     * Create a new async query handler.
     *
     * @param context The context to use for the content resolver.
     */
    AsyncQueryHandler(Context context) {
        mContext = new WeakReference<>(context);
        mResolver = new WeakReference<>(context.getContentResolver());

        // The class lock ensures that concurrent constructors start only one worker thread;
        // nothing here ever quits that thread.
        synchronized (AsyncQueryHandler.class) {
            if (sLooper == null) {
                HandlerThread thread = new HandlerThread("AsyncQueryWorker");
                thread.start();

                sLooper = thread.getLooper();
            }
        }
        // Each instance gets its own WorkerHandler on the shared looper, and that handler reads
        // this instance's resolver.
        mWorkerThreadHandler = createHandler(sLooper);
    }

    /**
     * Creates the worker handler running on the given {@code looper}.
     */
    private Handler createHandler(Looper looper) {
        return new WorkerHandler(looper);
    }

    /**
     * Begins an asynchronous execution of the given operations.
     *
     * @param arrOperations Operations to perform in this background task
     */

    public void startOperation(CalendarOperation... arrOperations) {
        Message msg = mWorkerThreadHandler.obtainMessage();
        WorkerArgs args = new WorkerArgs();
        args.handler = this;
        // Copied into a mutable list because the worker appends secondary operations and removes
        // nulls. A call with no operations still gets a reply, but no callbacks.
        args.operations = new ArrayList<>(Arrays.asList(arrOperations));

        msg.obj = args;

        mWorkerThreadHandler.sendMessage(msg);
    }

    /**
     * Its completion is reported through onInsertComplete with a null result.
     */
    public void startBulkOperation(BulkOperation bulkOperation) {
        Message msg = mWorkerThreadHandler.obtainMessage();
        WorkerArgs args = new WorkerArgs();
        args.handler = this;
        args.bulkOperation = bulkOperation;

        msg.obj = args;

        mWorkerThreadHandler.sendMessage(msg);
    }

    /**
     * Its completion is reported through onDeleteComplete with a null result.
     */
    public void startDeleteOperation(DeleteOperation deleteOperation) {
        Message msg = mWorkerThreadHandler.obtainMessage();
        WorkerArgs args = new WorkerArgs();
        args.handler = this;
        args.deleteOperation = deleteOperation;

        msg.obj = args;

        mWorkerThreadHandler.sendMessage(msg);
    }

    /**
     * Both requests go into one message, so they run back to back on the worker with the delete
     * first.
     */
    public void startDeleteAndBulkOperation(DeleteOperation deleteOperation, BulkOperation bulkOperation) {
        Message msg = mWorkerThreadHandler.obtainMessage();
        WorkerArgs args = new WorkerArgs();
        args.handler = this;
        args.bulkOperation = bulkOperation;
        args.deleteOperation = deleteOperation;

        msg.obj = args;

        mWorkerThreadHandler.sendMessage(msg);
    }


    /**
     * Its completion is reported through onUpdateComplete with a null result and notifyChange
     * true.
     */
    public void startUpdateOperation(UpdateOperation updateOperation) {
        Message msg = mWorkerThreadHandler.obtainMessage();
        WorkerArgs args = new WorkerArgs();
        args.handler = this;
        args.updateOperation = updateOperation;

        msg.obj = args;

        mWorkerThreadHandler.sendMessage(msg);
    }

    /**
     * Handles the completion of the operations in the thread that originally
     * created this AsyncQueryHandler and dispatches the completion callbacks.
     */
    @Override
    public void handleMessage(Message msg) {
        // Runs on this handler's looper thread after the worker replies.
        WorkerArgs args = (WorkerArgs) msg.obj;
        LogUtil.log("BC2_AsyncQuery", "AsyncQueryHandler.handleMessage: msg.what=" + msg.what + ", msg.arg1=" + msg.arg1);

        if (args.result != null) {
            // Loops over the results, not the operations, so operations whose batch failed or was
            // skipped get no callback.
            for (int i = 0; i < args.result.size(); i++) {
                // Operation codes other than 2, 3 and 4 get no callback.
                CalendarOperation thisOperation = args.operations.get(i);

                if (thisOperation == null) continue;

                // 2: insert, 3: update, 4: delete
                switch (thisOperation.getOperation()) {
                    case 2:
                        onInsertComplete(thisOperation.getCookie(), args.result.get(i),
                                thisOperation.isNotifyChange(), thisOperation.isSyncToNetwork());
                        break;

                    case 3:
                        onUpdateComplete(thisOperation.getCookie(), args.result.get(i),
                                thisOperation.isNotifyChange());
                        break;

                    case 4:
                        onDeleteComplete(thisOperation.getCookie(), args.result.get(i),
                                thisOperation.isNotifyChange(), thisOperation.isSyncToNetwork());
                        break;
                }
            }
        }

        // Non-batch requests report a null result with notifyChange true, and the two hooks that
        // take syncToNetwork receive false. These callbacks fire after the batch callbacks, in
        // bulk, delete, update order, even when the worker logged an exception for the request.
        if (args.bulkOperation != null) {
            onInsertComplete(args.bulkOperation.getCookie(), null, true, false);
        }
        if (args.deleteOperation != null) {
            onDeleteComplete(args.deleteOperation.getCookie(), null, true, false);
        }
        if (args.updateOperation != null) {
            onUpdateComplete(args.updateOperation.getCookie(), null, true);
        }

    }

    /**
     * Called when an asynchronous update is completed.
     *
     * @param cookie The cookie object passed in when the operation was started.
     */
    protected void onUpdateComplete(Object cookie, ContentProviderResult result, boolean notifyChange) {
    }

    /**
     * Called when an asynchronous insert is completed.
     *
     * @param cookie         The cookie object passed in when the operation was started.
     * @param result         The results information returned.
     */
    protected void onInsertComplete(Object cookie, ContentProviderResult result, boolean notifyChange, boolean syncToNetwork) {
    }

    /**
     * Called when an asynchronous delete is completed.
     *
     * @param cookie The cookie object passed in when the operation was started.
     */
    protected void onDeleteComplete(Object cookie, ContentProviderResult result, boolean notifyChange, boolean syncToNetwork) {
    }
}
