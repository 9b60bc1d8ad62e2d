package hlds.tst.hl365.env;

import java.util.ArrayDeque;

/** Mean of the last window values added (frame times in ms). */
public class MovingAvarage {
    private final int window;
    private final ArrayDeque<Long> values = new ArrayDeque<>();
    private long sum = 0;

    public MovingAvarage(int window) {
        this.window = window;
    }

    /** Adds a value, drops the oldest beyond the window and returns the new mean. */
    public synchronized double add(long value) {
        values.addLast(value);
        sum += value;
        if (values.size() > window) {
            sum -= values.removeFirst();
        }
        return (double) sum / values.size();
    }
}
