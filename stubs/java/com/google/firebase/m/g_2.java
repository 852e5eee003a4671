// Stand-in for Firebase App Indexing's FirebaseUserActions: started and ended actions go to the log.
package com.google.firebase.m;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();

    private g_2() {
    }

    /** The instance for the given context. */
    public static g_2 b(Context context) {
        return INSTANCE;
    }

    /** Starts an action. */
    public Task<Void> c(a_2 action) {
        Log.d("FirebaseUserActions", "start " + action);
        return Tasks.forResult(null);
    }

    /** Ends an action. */
    public Task<Void> a(a_2 action) {
        Log.d("FirebaseUserActions", "end " + action);
        return Tasks.forResult(null);
    }
}
