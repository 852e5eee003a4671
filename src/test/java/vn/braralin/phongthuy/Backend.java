package vn.braralin.phongthuy;

/** Starts and stops the backend stand-in (stubs/backend/BackendServer.java, compiled with the tests) on 127.0.0.1:443. */
public final class Backend {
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

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.getClass().getMethod("stop").invoke(server);
            server = null;
        }
    }
}
