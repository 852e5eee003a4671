package h.b;

public interface c_2 {
    void cancel();

    void h(long value);
}
