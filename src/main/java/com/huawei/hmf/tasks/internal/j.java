/*
 * Helpers for waiting on and combining tasks: a main-thread guard, a result getter that turns any
 * unsuccessful task into an ExecutionException, and a runner that completes a task from a Callable
 * on an executor. The latch listener lets a caller block until a task reaches any outcome. The two
 * continuations build a list, either from a fixed collection or from the results of tasks.
 */
package com.huawei.hmf.tasks.internal;

import android.os.Looper;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class j {
    // Throws when called on the main thread.
    public static void checkNotMainThread(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(msg);
        }
    }

    /**
     * Only a successful task yields its result. A canceled task has no exception, so the cause is
     * then null.
     */
    public static <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    // Runs the callable on the executor and completes the returned task with its outcome.
    public final <TResult> Task<TResult> callInBackground(Executor executor,
                                                          final Callable<TResult> callable) {
        final TaskCompletionSource taskCompletionSource = new TaskCompletionSource<>();
        try {
            // If execute itself throws, for example when the executor rejects the job, the outer
            // catch fails the returned task so it does not stay pending.
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        taskCompletionSource.setResult(callable.call());
                    } catch (Exception e) {
                        taskCompletionSource.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            taskCompletionSource.setException(e);
        }
        return taskCompletionSource.getTask();
    }

    // Counts the latch down on any outcome of the task.
    public static final class a<TResult> implements OnCanceledListener,
            OnFailureListener, OnSuccessListener<TResult> {
        /**
         * A count of one means the first outcome to arrive releases any waiter; later countDown
         * calls at zero have no effect.
         */
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public final void onCanceled() {
            latch.countDown();
        }

        @Override
        public final void onSuccess(TResult tResult) {
            latch.countDown();
        }

        @Override
        public final void onFailure(Exception e) {
            latch.countDown();
        }
    }

    static final class CollectionCopy implements Continuation {
        Collection collection;

        @Override
        public final List<?> then(Task task) throws Exception {
            // The task argument is ignored. The list is a new copy sized to the collection, so
            // later changes to the collection do not reach it.
            List<Object> results = new ArrayList<>(collection.size());
            results.addAll(collection);
            return results;
        }
    }

    static final class TaskResults implements Continuation {
        Collection tasks;

        @Override
        public final List<? extends Object> then(Task task) throws Exception {
            List<Object> results = new ArrayList<>();
            // Results keep the iteration order of tasks. Each getResult is called directly, so one
            // that throws ends then with that exception instead of returning a list.
            for (Object t : tasks) {
                results.add(((Task) t).getResult());
            }
            return results;
        }
    }
}
