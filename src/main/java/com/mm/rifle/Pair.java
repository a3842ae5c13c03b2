package com.mm.rifle;

/**
 * Two values, each of which may be set later.
 */
public class Pair<F, S> {
    /**
     * Public and mutable; either value may be null until it is set.
     */
    public F first;
    public S second;
}
