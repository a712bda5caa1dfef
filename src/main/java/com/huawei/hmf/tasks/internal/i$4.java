package com.huawei.hmf.tasks.internal;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

/**
 * Like i$1, but the continuation gets the whole source task, so it also runs after a failure or
 * cancellation.
 */
final class i$4 implements OnCompleteListener {
    i bvVJ;
    Continuation gH2X2i1YQ1UmHD;

    @Override
    public final void onComplete(Task task) {
        Task newTask;
        try {
            newTask = (Task) gH2X2i1YQ1UmHD.then(task);
        } catch (Exception e) {
            bvVJ.nfZl9WONqDgE68(e);
            return;
        }
        if (newTask == null) {
            // Fails rather than leaving bvVJ pending forever.
            bvVJ.nfZl9WONqDgE68(new NullPointerException("Continuation returned null"));
        } else {
            // Forwards the outcome of the continuation's task.
            newTask.addOnCompleteListener(new OnCompleteListener() {
                @Override
                public final void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        bvVJ.pRJ6X4t0UGz9g(task.getResult());
                    } else if (task.isCanceled()) {
                        bvVJ.s04N();
                    } else {
                        bvVJ.nfZl9WONqDgE68(task.getException());
                    }
                }
            });
        }
    }
}
