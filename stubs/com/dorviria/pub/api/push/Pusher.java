package com.dorviria.pub.api.push;

/**
 * Stand-in for the vendor media pipeline's pusher type (the pipeline is not served): something
 * that pushes a local stream. The stand-in pushers push nothing.
 */
public interface Pusher {
    boolean isStreaming();
}
