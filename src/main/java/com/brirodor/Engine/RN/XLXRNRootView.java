/*
 * A ReactRootView with only the context constructor, adding no behaviour of its own.
 */
package com.brirodor.Engine.RN;

import android.content.Context;

import com.facebook.react.ReactRootView;

/**
 * The root view in which MainActivity starts the JS application.
 */
public class XLXRNRootView extends ReactRootView {
    public XLXRNRootView(Context context) {
        super(context);
    }
}
