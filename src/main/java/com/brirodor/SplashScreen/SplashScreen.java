/*
 * Tracks the launch dialog in one static field shared by the show and hide paths. Showing is
 * posted through the activity to its UI thread, and hiding is forwarded to the main looper when
 * called from elsewhere, so the field is only written on the UI thread. Show requests of the front
 * type are dropped while setFrontEnabled(false) is in effect.
 */
package com.brirodor.SplashScreen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.brirodor.R;

public class SplashScreen {

    /**
     * Null when no dialog is up or when configure rejected the requested type.
     */
    private static SplashDialog dialog;

    /**
     * When false, only front-type requests are refused; other types still show.
     */
    private static boolean frontEnabled = true;

    // True once the launch screen has been hidden.
    public static boolean hidden = false;

    public static void hideDialog() {
        // A call from another thread, such as the script's, runs on the UI thread after the shows
        // queued before it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    hideDialog();
                }
            });
            return;
        }
        // Read into a local so the null check and isShowing see the same reference.
        Dialog current = dialog;
        if (current != null && current.isShowing()) {
            dialog.dismiss();
            hidden = true;
            dialog = null;
        }
    }

    /**
     * Affects only later show calls; a front dialog already on screen stays until hideDialog.
     */
    public static void setFrontEnabled(boolean enabled) {
        frontEnabled = enabled;
    }

    public static void showDialog(final Activity activity, final int delay, final int type) {
        if (activity == null) { return; }
        Dialog current = dialog;
        // A quick check on the caller's thread; it is repeated inside the runnable because an
        // earlier queued show may have put up a dialog by then.
        if (current != null && current.isShowing()) { return; }
        if (type == SplashDialog.Type.front.getValue() && !frontEnabled) { return; }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) { return; }
                // A finishing activity can no longer host a new window, so the request is dropped.
                if (activity.isFinishing()) { return; }
                String msg = "Splash dialog show for " + type;
                dialog = new SplashDialog(activity, R.style.SplashTheme);
                // configure decides whether this type is shown; on false the field is cleared so
                // hideDialog and later checks see no dialog.
                if (dialog.configure(type) && !dialog.isShowing()) {
                    dialog.show();
                } else {
                    dialog = null;
                }
            }
        });
    }

    public static void show(Activity activity, int type){
        showDialog(activity, 0, type);
    }
}
