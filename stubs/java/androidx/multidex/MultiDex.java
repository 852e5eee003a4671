// Stands in for AndroidX MultiDex: the platform runtime (API 21 and later) loads every dex file itself, so nothing is left to install.
package androidx.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
