// Stand-in part of the Google Maps SDK model (a renderer that cannot run here): the tag of a marker, line or
// circle, kept on its map until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public abstract class Shape {
    private final Collection<Object> owner;
    private Object tag;

    Shape(Collection<Object> owner) {
        this.owner = owner;
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
