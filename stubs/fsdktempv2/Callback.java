package fsdktempv2;

/**
 * Stand-in for the thermal sensor's reply decoder callback (fsdktempv2): result(0, text) on a good
 * reply, result(code != 0, reason) on a bad one.
 */
public interface Callback {
    void result(long code, String msg);

    void result2(byte[] data);
}
