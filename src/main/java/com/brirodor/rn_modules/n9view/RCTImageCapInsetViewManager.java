/*
 * Maps the JS component RCTImageCapInset to RCTImageCapInsetView, creating one view per instance
 * and forwarding its source prop.
 */
package com.brirodor.rn_modules.n9view;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RCTImageCapInsetViewManager extends SimpleViewManager<RCTImageCapInsetView> {

    @Override
    public String getName() {
        return "RCTImageCapInset";
    }

    @Override
    protected RCTImageCapInsetView createViewInstance(ThemedReactContext reactContext) {
        return new RCTImageCapInsetView(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(RCTImageCapInsetView view, String source) {
        view.setSource(source);
    }
}
