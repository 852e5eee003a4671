// Stand-in for Firebase App Indexing's FirebaseAppIndex: updates go to the log; there is no on-device index.
package com.google.firebase.appindexing;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    private FirebaseAppIndex() {
    }

    public static FirebaseAppIndex getInstance(Context context) {
        return INSTANCE;
    }

    public Task<Void> update(Indexable... indexables) {
        Log.d("FirebaseAppIndex", "update " + Arrays.toString(indexables));
        return Tasks.forResult(null);
    }
}
