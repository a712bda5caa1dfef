package com.huawei.hmf.tasks.internal;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Copies the collection into a new list, ignoring the task passed in.
 */
final class j$2 implements Continuation {
    Collection gH2X2i1YQ1UmHD;

    @Override
    public final List<?> then(Task task) throws Exception {
        List<Object> results = new ArrayList<>(gH2X2i1YQ1UmHD.size());
        results.addAll(gH2X2i1YQ1UmHD);
        return results;
    }
}
