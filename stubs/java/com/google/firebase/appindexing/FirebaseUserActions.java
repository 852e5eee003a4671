// Stand-in for Firebase App Indexing's FirebaseUserActions: started and ended actions go to the log.
package com.google.firebase.appindexing;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    private FirebaseUserActions() {
    }

    /** The instance for the given context. */
    public static FirebaseUserActions getInstance(Context context) {
        return INSTANCE;
    }

    /** Starts an action. */
    public Task<Void> start(Action action) {
        Log.d("FirebaseUserActions", "start " + action);
        return Tasks.forResult(null);
    }

    /** Ends an action. */
    public Task<Void> end(Action action) {
        Log.d("FirebaseUserActions", "end " + action);
        return Tasks.forResult(null);
    }
}
