// Stands in for AndroidX WorkManager's Constraints: records the required network type.
package androidx.work;

public final class Constraints {

    final NetworkType requiredNetworkType;

    private Constraints(NetworkType requiredNetworkType) {
        this.requiredNetworkType = requiredNetworkType;
    }

    public static final class Builder {

        /**
         * Stays null when unset, where AndroidX defaults to NOT_REQUIRED.
         */
        private NetworkType requiredNetworkType;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            requiredNetworkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(requiredNetworkType);
        }
    }
}
