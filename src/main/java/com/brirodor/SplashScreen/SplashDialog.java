/*
 * A dialog built with a theme that shows the launch_screen layout once configure accepts the type
 * value.
 */
package com.brirodor.SplashScreen;

import android.app.Dialog;
import android.content.Context;

import com.brirodor.R;

public class SplashDialog extends Dialog {

    public enum Type {
        start(0),
        front(1);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public SplashDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    // Lays the launch screen out for a known type; any other type is refused.
    public boolean configure(int type) {
        // The value must match a Type: 0 or 1 set the layout, while any other number such as 2
        // leaves the dialog empty and returns false.
        for (Type known : Type.values()) {
            if (known.getValue() == type) {
                setContentView(R.layout.launch_screen);
                setCancelable(false);
                return true;
            }
        }
        return false;
    }
}
