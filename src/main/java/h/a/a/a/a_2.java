package h.a.a.a;

import java.io.Serializable;

public class a_2 {
    public static class a_3 implements Serializable {
        private static final long serialVersionUID = 7092611880189329093L;

        a_3() {
        }

        private Object readResolve() {
            return a_2.a;
        }
    }

    public static final a_3 a = new a_3();

    public static <T> T a(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
