package com.huawei.hmf.tasks.internal;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Fails gH2X2i1YQ1UmHD with the exception the source task reported.
 */
final class i$2 implements OnFailureListener {
    i gH2X2i1YQ1UmHD;

    @Override
    public final void onFailure(Exception e) {
        gH2X2i1YQ1UmHD.nfZl9WONqDgE68(e);
    }
}
