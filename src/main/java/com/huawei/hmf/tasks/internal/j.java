package com.huawei.hmf.tasks.internal;

import android.os.Looper;

import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class j {
    // Throws when called on the main thread.
    public static void n6v3(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(msg);
        }
    }

    /**
     * Only a successful task yields its result. A canceled i has no exception, so the cause is
     * then null.
     */
    public static <TResult> TResult bvVJ(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    // Runs the callable on the executor and completes the returned task with its outcome.
    public final <TResult> Task<TResult> gH2X2i1YQ1UmHD(Executor executor,
                                                        final Callable<TResult> callable) {
        final TaskCompletionSource taskCompletionSource = new TaskCompletionSource<>();
        try {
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
        public final CountDownLatch gH2X2i1YQ1UmHD = new CountDownLatch(1);

        @Override
        public final void onCanceled() {
            gH2X2i1YQ1UmHD.countDown();
        }

        @Override
        public final void onSuccess(TResult tResult) {
            gH2X2i1YQ1UmHD.countDown();
        }

        @Override
        public final void onFailure(Exception e) {
            gH2X2i1YQ1UmHD.countDown();
        }
    }
}
