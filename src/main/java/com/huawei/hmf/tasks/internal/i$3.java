package com.huawei.hmf.tasks.internal;

import com.huawei.hmf.tasks.OnCanceledListener;

/**
 * Cancels gH2X2i1YQ1UmHD. This does nothing if it already completed.
 */
final class i$3 implements OnCanceledListener {
    i gH2X2i1YQ1UmHD;

    @Override
    public final void onCanceled() {
        gH2X2i1YQ1UmHD.s04N();
    }
}
