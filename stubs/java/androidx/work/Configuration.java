// Stands in for AndroidX WorkManager's Configuration and Configuration.Provider: the minimum logging level WorkManager logs at.
package androidx.work;

import android.util.Log;

public final class Configuration {

    final int minimumLoggingLevel;

    private Configuration(int minimumLoggingLevel) {
        this.minimumLoggingLevel = minimumLoggingLevel;
    }

    public interface Provider {
        Configuration getWorkManagerConfiguration();
    }

    public static final class Builder {

        private int minimumLoggingLevel = Log.INFO;

        public Builder setMinimumLoggingLevel(int loggingLevel) {
            minimumLoggingLevel = loggingLevel;
            return this;
        }

        public Configuration build() {
            return new Configuration(minimumLoggingLevel);
        }
    }
}
