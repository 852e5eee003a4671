// Stands in for AndroidX FragmentActivity: the platform Activity, with its fragment manager wrapped.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Returns a new wrapper on every call, where AndroidX returns one manager per activity.
        return new FragmentManager(getFragmentManager());
    }
}
