/*
 * JobIntentService that accepts queued work and does nothing with it.
 */
package vn.braralin.phongthuy.indexing;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public class AppIndexingService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        // Nothing to do
    }
}
