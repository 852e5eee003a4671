// Stand-in for the Facebook SDK's FacebookSdk: keeps the logging behaviours turned on.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class j {
    private static final Set<s> loggingBehaviors = EnumSet.noneOf(s.class);

    private j() {
    }

    /** Turns on a logging behaviour. */
    public static synchronized void c(s behavior) {
        loggingBehaviors.add(behavior);
    }
}
