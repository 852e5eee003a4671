// Stand-in for the Play Install Referrer client: connects at once (on the main looper) and reports an organic install.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
    private static final String ORGANIC_REFERRER = "utm_source=google-play&utm_medium=organic";

    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        // Always reports OK here; the real client binds to the Play Store service, and that can
        // fail.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(0));
    }

    public ReferrerDetails getInstallReferrer() {
        return new ReferrerDetails(ORGANIC_REFERRER);
    }

    public void endConnection() {
    }

    public static final class Builder {
        private Builder() {
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
