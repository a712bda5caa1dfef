/*
 * Process-wide map from drawable names to resource ids, created lazily through double-checked
 * locking. Values are held by weak references, so an entry can lose its value and then contains
 * reports false.
 */
package com.brirodor.rn_modules.n9view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RCTImageCache {

    /**
     * Volatile so a thread that sees a non-null instance also sees it fully constructed.
     */
    private volatile static RCTImageCache instance;

    private HashMap<String, WeakReference<Integer>> cache = new HashMap<>();

    private RCTImageCache() {}

    public static RCTImageCache getInstance() {
        if (instance == null) {
            synchronized (RCTImageCache.class) {
                if (instance == null) {
                    instance = new RCTImageCache();
                }
            }
        }
        return instance;
    }

    public void put(@NonNull String key, @NonNull Integer value){
        cache.put(key, new WeakReference<>(value));
    }

    @Nullable
    public Integer get(@NonNull String key){
        return cache.get(key).get();
    }

    public boolean contains(@NonNull String key) {
        // containsKey is tested first because get dereferences the stored reference directly and
        // needs an entry for the key.
        return cache.containsKey(key) && get(key) != null;
    }

    public void remove(@NonNull String key) {
        if (!cache.containsKey(key)) { return; }
        cache.remove(key);
    }
}
