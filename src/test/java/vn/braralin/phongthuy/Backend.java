/*
 * Test helper that owns one running backend server across tests and lets tests wait for work that
 * is answered on other threads. The server class lives in the unnamed package, which classes in
 * named packages cannot import, so it is loaded and driven by reflection. start and stop are
 * synchronized and guarded by a null check, so repeated calls do nothing extra.
 */
package vn.braralin.phongthuy;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** Starts and stops the backend stand-in (stubs/backend/BackendServer.java, compiled with the tests) on 127.0.0.1:443. */
public final class Backend {
    /**
     * Object returned by BackendServer.start, kept for the reflective stop call; null when no
     * server runs.
     */
    private static Object server;

    private Backend() {
    }

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = Class.forName("BackendServer")
                    .getMethod("start", String.class, String.class, int.class)
                    .invoke(null, "target/backend/server.jks", "changeit", 443);
        }
    }

    /** Lets the main looper run, for up to 10 s, until the condition holds (the stand-in answers on another thread). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Each round runs main-looper work and then sleeps 100 ms, for at most 100 rounds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Returns the final check, which is false after a time-out; callers may ignore it.
        return condition.getAsBoolean();
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.getClass().getMethod("stop").invoke(server);
            // Cleared so that a later start launches a new server.
            server = null;
        }
    }
}
