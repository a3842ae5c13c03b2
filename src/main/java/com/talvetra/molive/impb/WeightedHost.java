/*
 * Holds a host, port, weight and delay time, and orders hosts by weight.
 */
package com.talvetra.molive.impb;

public class WeightedHost implements Comparable {

    public String host;
    public int port;
    public int weight;
    public int delayTime;

    public WeightedHost() {
    }

    public WeightedHost(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String toString() {
        if (port <= 0) {
            return host + ":" + port + "(weight='" + weight + "',delaytime='" + delayTime + "')";
        } else {
            return host + "(weight='" + weight + "',delaytime='" + delayTime + "')";
        }
    }

    /**
     * The cast throws ClassCastException for anything but a WeightedHost.
     */
    public int compareTo(Object o) {
        return compareWeight((WeightedHost) o);
    }

    /**
     * Heavier hosts sort first: with this.weight 3 and the other's 5 it returns 1, so this one
     * goes after; equal weights give 0.
     */
    public int compareWeight(WeightedHost host) {
        if (host.weight > this.weight) {
            return 1;
        } else if (this.weight == host.weight) {
            return 0;
        } else {
            return -1;
        }
    }
}
