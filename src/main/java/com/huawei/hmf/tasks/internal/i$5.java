package com.huawei.hmf.tasks.internal;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

/**
 * Completes gH2X2i1YQ1UmHD directly with the continuation's return value, which may be null.
 */
final class i$5 implements OnCompleteListener {
    Continuation bvVJ;
    i gH2X2i1YQ1UmHD;

    @Override
    public final void onComplete(Task task) {
        // A canceled source skips the continuation entirely.
        if (task.isCanceled()) {
            gH2X2i1YQ1UmHD.s04N();
            return;
        }
        try {
            gH2X2i1YQ1UmHD.pRJ6X4t0UGz9g(bvVJ.then(task));
        } catch (Exception e) {
            gH2X2i1YQ1UmHD.nfZl9WONqDgE68(e);
        }
    }
}
