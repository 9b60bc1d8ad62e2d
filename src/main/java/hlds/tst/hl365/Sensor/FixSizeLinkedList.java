package hlds.tst.hl365.Sensor;

import java.util.LinkedList;

/** A LinkedList that drops its oldest element once it holds more than capacity. */
public class FixSizeLinkedList<T> extends LinkedList<T> {
    private final int capacity;

    public FixSizeLinkedList(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(T e) {
        if (size() + 1 > capacity) {
            super.removeFirst();
        }
        return super.add(e);
    }
}
