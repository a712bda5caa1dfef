// Stand-in for androidx.appcompat's AppCompatActivity (its resources cannot be linked by the aapt
// used here): a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * AppCompatActivity in androidx derives from FragmentActivity; this one does not, so fragment
 * manager methods are missing.
 */
public class AppCompatActivity extends Activity {
}
