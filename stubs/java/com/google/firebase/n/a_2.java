// Stand-in for Firebase Dynamic Links: the deep link is the one carried in the `link` query parameter of the intent's data URI.
package com.google.firebase.n;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    /** The instance. */
    public static a_2 b() {
        return INSTANCE;
    }

    /** The link data for the intent, or null when its URI carries no `link` parameter. */
    public Task<PendingDynamicLinkData> a(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(link != null ? new PendingDynamicLinkData(Uri.parse(link)) : null);
    }
}
