/*
 * An ImageView whose background is a drawable chosen by name through setSource. The id is looked
 * up in the shared RCTImageCache first, and only on a miss resolved through
 * Resources.getIdentifier and stored for later views.
 */
package com.brirodor.rn_modules.n9view;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class RCTImageCapInsetView extends ImageView {

    private String source;

    public RCTImageCapInsetView(Context context) {
        super(context);
    }

    private @NonNull
    Integer resolveDrawableId(@NonNull String drawableName) {
        // An empty or null name yields 0 without a lookup.
        if (drawableName == null || drawableName.isEmpty()) { return 0; }
        // For example "btn-Back" becomes "btn_back", since Android resource names use lowercase
        // letters, digits and underscores.
        drawableName = drawableName.toLowerCase().replace("-", "_");
        // getIdentifier returns 0 when no drawable has that name, and 0 is cached like any other
        // id.
        return getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
    }

    private RCTImageCache getImageCache() {
        return RCTImageCache.getInstance();
    }

    public void updateBackground() {
        Integer resId = null;
        if (getImageCache().contains(source)) {
            resId = getImageCache().get(source);
            // An entry whose value was cleared after contains ran is dropped and resolved again
            // below.
            if (resId == null) {
                getImageCache().remove(source);
            }
        }
        if (resId == null) {
            resId = resolveDrawableId(source);
            getImageCache().put(source, resId);
        }
        setBackgroundResource(resId);
    }

    public void setSource(String source) {
        this.source = source;
        updateBackground();
    }
}
