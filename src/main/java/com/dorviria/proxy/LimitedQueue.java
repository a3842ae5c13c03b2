package com.dorviria.proxy;

import java.util.LinkedList;

/**
 * A list that keeps at most maxSize elements: adding to a full list first drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {
    private final int maxSize;

    public LimitedQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        // With maxSize 2, adding c to [a, b] leaves [b, c]; maxSize 0 or less keeps nothing.
        boolean added = super.add(e);
        while (size() > maxSize) {
            removeFirst();
        }
        return added;
    }
}
