// Stands in for AndroidX CustomTabsIntent: a platform ACTION_VIEW intent that the caller fills and starts.
package androidx.browser.customtabs;

import android.content.Intent;

public class CustomTabsIntent {

    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public static class Builder {

        public CustomTabsIntent build() {
            // Unlike AndroidX's build, this adds no Custom Tabs extras to the intent.
            return new CustomTabsIntent(new Intent(Intent.ACTION_VIEW));
        }
    }
}
