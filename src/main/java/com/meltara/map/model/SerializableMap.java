/*
 * Base class for infos that carry their props through a map SDK. The props are copied into a
 * HashMap. The whole object is stored as a marker's object or tag, or wrapped in a Bundle, and
 * later cast back with fromObject or fromBundle.
 */
package com.meltara.map.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Props kept as a serializable map, so that the info can ride on a marker (as its object or tag,
 * or inside a Bundle as its extra info) and be read back from there.
 */
public class SerializableMap implements Serializable {
    private static final String BUNDLE_KEY = "SerializableMap";

    /**
     * Subclasses merge new props into this map; as a HashMap it stays serializable.
     */
    protected HashMap<String, Object> map = new HashMap<>();

    public SerializableMap(Map<String, Object> props) {
        if (props != null) {
            map.putAll(props);
        }
    }

    /**
     * The stored info, or null when obj is not of that class.
     */
    public static <T> T fromObject(Class<T> tClass, Object obj) {
        // A null obj fails isInstance, so it also gives null; an instance of a subclass passes.
        return tClass.isInstance(obj) ? tClass.cast(obj) : null;
    }

    /**
     * The info that toBundle stored, or null when there is none of that class.
     */
    public static <T> T fromBundle(Class<T> tClass, Bundle bundle) {
        return bundle == null ? null : fromObject(tClass, bundle.getSerializable(BUNDLE_KEY));
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The key is fixed, so a bundle holds a single info.
        bundle.putSerializable(BUNDLE_KEY, this);
        return bundle;
    }
}
