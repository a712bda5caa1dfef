package com.huawei.hmf.tasks.internal;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.SuccessContinuation;
import com.huawei.hmf.tasks.Task;

/**
 * Runs the continuation on success and makes bvVJ follow the task it returns. A throw or a null
 * return fails bvVJ.
 */
final class i$1 implements OnSuccessListener {
    i bvVJ;
    SuccessContinuation gH2X2i1YQ1UmHD;

    @Override
    public final void onSuccess(Object source) {
        Task res;
        try {
            res = gH2X2i1YQ1UmHD.then(source);
        } catch (Exception e) {
            bvVJ.nfZl9WONqDgE68(e);
            return;
        }
        // Without this, a null return would leave bvVJ never completing.
        if (res == null) {
            bvVJ.nfZl9WONqDgE68(new NullPointerException("SuccessContinuation returned null"));
        } else {
            // Forwards the outcome of the continuation's task.
            res.addOnCompleteListener(new OnCompleteListener() {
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
