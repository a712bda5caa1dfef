package com.huawei.hmf.tasks.internal;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.ExecuteResult;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.SuccessContinuation;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A task that completes at most once, by result, exception or cancellation; listeners added before
 * that are queued and run on completion.
 */
public final class i<TResult> extends Task<TResult> {
    // Guards the task state and the pending listener list.
    private final Object lock = new Object();
    /**
     * Set by whichever completion path runs first; later completion calls see it and do nothing.
     */
    private boolean complete;
    /**
     * Volatile because isCanceled reads it without taking the lock.
     */
    private volatile boolean canceled;
    private TResult result;
    private Exception exception;
    // Listeners waiting for completion; cleared once they have been notified.
    private List<ExecuteResult<TResult>> listeners = new ArrayList<>();

    /**
     * Runs each queued listener under the lock, then drops the list. A throwing listener stops the
     * rest, and checked exceptions are wrapped.
     */
    private void notifyListeners() {
        synchronized (lock) {
            for (ExecuteResult<TResult> listener : listeners) {
                try {
                    listener.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // addListener adds only while incomplete, so the list is never used after this.
            listeners = null;
        }
    }

    // Runs the listener at once if the task is already complete, otherwise queues it.
    private Task<TResult> addListener(ExecuteResult<TResult> executeListener) {
        boolean complete;
        synchronized (lock) {
            complete = isComplete();
            if (!complete) {
                listeners.add(executeListener);
            }
        }
        // Runs outside the lock, so a late listener can block or call back into this task.
        if (complete) {
            executeListener.onComplete(this);
        }
        return this;
    }

    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (lock) {
            // Cancellation also sets complete, so it must be excluded here.
            return complete && !isCanceled() && exception == null;
        }
    }

    @Override
    public final Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        addOnCompleteListener(TaskExecutors.bvVJ(), listener);
        return this;
    }

    @Override
    public final Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        addOnSuccessListener(TaskExecutors.bvVJ(), listener);
        return this;
    }

    @Override
    public final Task<TResult> addOnFailureListener(OnFailureListener listener) {
        addOnFailureListener(TaskExecutors.bvVJ(), listener);
        return this;
    }

    /**
     * Fails the task. Only the first completion counts, and notifyAll wakes threads waiting on the
     * lock.
     */
    public final void setException(Exception exception) {
        synchronized (lock) {
            if (!complete) {
                complete = true;
                this.exception = exception;
                lock.notifyAll();
                notifyListeners();
            }
        }
    }

    public final void setResult(TResult result) {
        synchronized (lock) {
            if (!complete) {
                complete = true;
                this.result = result;
                lock.notifyAll();
                notifyListeners();
            }
        }
    }

    @Override
    public final boolean isCanceled() {
        return canceled;
    }

    // Marks the task as canceled unless it has already completed.
    public final boolean cancel() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
            lock.notifyAll();
            notifyListeners();
            return true;
        }
    }

    public final Task<TResult> addOnCompleteListener(Executor executor,
                                            OnCompleteListener<TResult> listener) {
        return addListener(new d<>(executor, listener));
    }

    @Override
    public final TResult getResult() {
        synchronized (lock) {
            // Before completion or after cancellation this returns null rather than throwing.
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public final Task<TResult> addOnSuccessListener(Executor executor,
                                             OnSuccessListener<TResult> listener) {
        return addListener(new h<>(executor, listener));
    }

    public final Task<TResult> addOnFailureListener(Executor executor,
                                     OnFailureListener listener) {
        return addListener(new f<>(executor, listener));
    }

    /**
     * Runs the continuation on success and makes target follow the task it returns. A throw or a
     * null return fails target.
     */
    static final class SuccessContinuationListener implements OnSuccessListener {
        i target;
        SuccessContinuation continuation;

        @Override
        public final void onSuccess(Object source) {
            Task res;
            try {
                res = continuation.then(source);
            } catch (Exception e) {
                target.setException(e);
                return;
            }
            // Without this, a null return would leave target never completing.
            if (res == null) {
                target.setException(new NullPointerException("SuccessContinuation returned null"));
            } else {
                // Forwards the outcome of the continuation's task.
                res.addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public final void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            target.setResult(task.getResult());
                        } else if (task.isCanceled()) {
                            target.cancel();
                        } else {
                            target.setException(task.getException());
                        }
                    }
                });
            }
        }
    }

    /**
     * Fails target with the exception the source task reported.
     */
    static final class FailureListener implements OnFailureListener {
        i target;

        @Override
        public final void onFailure(Exception e) {
            target.setException(e);
        }
    }

    /**
     * Cancels target. This does nothing if it already completed.
     */
    static final class CancellationListener implements OnCanceledListener {
        i target;

        @Override
        public final void onCanceled() {
            target.cancel();
        }
    }

    /**
     * Like SuccessContinuationListener, but the continuation gets the whole source task, so it also
     * runs after a failure or cancellation.
     */
    static final class ContinuationTaskListener implements OnCompleteListener {
        i target;
        Continuation continuation;

        @Override
        public final void onComplete(Task task) {
            Task newTask;
            try {
                newTask = (Task) continuation.then(task);
            } catch (Exception e) {
                target.setException(e);
                return;
            }
            if (newTask == null) {
                // Fails rather than leaving target pending forever.
                target.setException(new NullPointerException("Continuation returned null"));
            } else {
                // Forwards the outcome of the continuation's task.
                newTask.addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public final void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            target.setResult(task.getResult());
                        } else if (task.isCanceled()) {
                            target.cancel();
                        } else {
                            target.setException(task.getException());
                        }
                    }
                });
            }
        }
    }

    /**
     * Completes target directly with the continuation's return value, which may be null.
     */
    static final class ContinuationListener implements OnCompleteListener {
        Continuation continuation;
        i target;

        @Override
        public final void onComplete(Task task) {
            // A canceled source skips the continuation entirely.
            if (task.isCanceled()) {
                target.cancel();
                return;
            }
            try {
                target.setResult(continuation.then(task));
            } catch (Exception e) {
                target.setException(e);
            }
        }
    }
}
