package com.huawei.hmf.tasks.internal;

import com.huawei.hmf.tasks.ExecuteResult;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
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
    private final Object gH2X2i1YQ1UmHD = new Object();
    /**
     * Set by whichever completion path runs first; later completion calls see it and do nothing.
     */
    private boolean bvVJ;
    /**
     * Volatile because isCanceled reads it without taking the lock.
     */
    private volatile boolean n6v3;
    private TResult BIh5HUoX5Vvj3n1;
    private Exception w86409WQ87m00xg;
    // Listeners waiting for completion; cleared once they have been notified.
    private List<ExecuteResult<TResult>> pn2g1cRVxAc = new ArrayList<>();

    /**
     * Runs each queued listener under the lock, then drops the list. A throwing listener stops the
     * rest, and checked exceptions are wrapped.
     */
    private void S136gBvP82b2() {
        synchronized (gH2X2i1YQ1UmHD) {
            for (ExecuteResult<TResult> result : pn2g1cRVxAc) {
                try {
                    result.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // t8P7 adds only while incomplete, so the list is never used after this.
            pn2g1cRVxAc = null;
        }
    }

    // Runs the listener at once if the task is already complete, otherwise queues it.
    private Task<TResult> t8P7(ExecuteResult<TResult> executeListener) {
        boolean complete;
        synchronized (gH2X2i1YQ1UmHD) {
            complete = isComplete();
            if (!complete) {
                pn2g1cRVxAc.add(executeListener);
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
        synchronized (gH2X2i1YQ1UmHD) {
            return w86409WQ87m00xg;
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized (gH2X2i1YQ1UmHD) {
            return bvVJ;
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (gH2X2i1YQ1UmHD) {
            // Cancellation also sets bvVJ, so it must be excluded here.
            return bvVJ && !isCanceled() && w86409WQ87m00xg == null;
        }
    }

    @Override
    public final Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        vq8VZS2HIR3N(TaskExecutors.bvVJ(), listener);
        return this;
    }

    @Override
    public final Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        l9DK8E092f160(TaskExecutors.bvVJ(), listener);
        return this;
    }

    @Override
    public final Task<TResult> addOnFailureListener(OnFailureListener listener) {
        xZ2Vb(TaskExecutors.bvVJ(), listener);
        return this;
    }

    /**
     * Fails the task. Only the first completion counts, and notifyAll wakes threads waiting on the
     * lock.
     */
    public final void nfZl9WONqDgE68(Exception exception) {
        synchronized (gH2X2i1YQ1UmHD) {
            if (!bvVJ) {
                bvVJ = true;
                w86409WQ87m00xg = exception;
                gH2X2i1YQ1UmHD.notifyAll();
                S136gBvP82b2();
            }
        }
    }

    public final void pRJ6X4t0UGz9g(TResult result) {
        synchronized (gH2X2i1YQ1UmHD) {
            if (!bvVJ) {
                bvVJ = true;
                BIh5HUoX5Vvj3n1 = result;
                gH2X2i1YQ1UmHD.notifyAll();
                S136gBvP82b2();
            }
        }
    }

    @Override
    public final boolean isCanceled() {
        return n6v3;
    }

    // Marks the task as canceled unless it has already completed.
    public final boolean s04N() {
        synchronized (gH2X2i1YQ1UmHD) {
            if (bvVJ) {
                return false;
            }
            bvVJ = true;
            n6v3 = true;
            gH2X2i1YQ1UmHD.notifyAll();
            S136gBvP82b2();
            return true;
        }
    }

    public final Task<TResult> vq8VZS2HIR3N(Executor executor,
                                            OnCompleteListener<TResult> listener) {
        return t8P7(new d<>(executor, listener));
    }

    @Override
    public final TResult getResult() {
        synchronized (gH2X2i1YQ1UmHD) {
            // Before completion or after cancellation this returns null rather than throwing.
            if (w86409WQ87m00xg != null) {
                throw new RuntimeException(w86409WQ87m00xg);
            }
            return BIh5HUoX5Vvj3n1;
        }
    }

    public final Task<TResult> l9DK8E092f160(Executor executor,
                                             OnSuccessListener<TResult> listener) {
        return t8P7(new h<>(executor, listener));
    }

    public final Task<TResult> xZ2Vb(Executor executor,
                                     OnFailureListener listener) {
        return t8P7(new f<>(executor, listener));
    }
}
