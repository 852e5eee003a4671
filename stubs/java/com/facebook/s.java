// Stand-in for the Facebook SDK's LoggingBehavior.
package com.facebook;

public enum s {
    APP_EVENTS
}
