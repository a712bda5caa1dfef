package com.huawei.hmf.tasks.internal;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects each task's result in iteration order. One getResult that throws aborts the whole list.
 */
final class j$3 implements Continuation {
    Collection gH2X2i1YQ1UmHD;

    @Override
    public final List<? extends Object> then(Task task) throws Exception {
        List<Object> results = new ArrayList<>();
        for (Object t : gH2X2i1YQ1UmHD) {
            results.add(((Task) t).getResult());
        }
        return results;
    }
}
