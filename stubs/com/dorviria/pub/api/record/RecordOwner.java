package com.dorviria.pub.api.record;

/**
 * Stand-in for the vendor media pipeline's record owner (the pipeline is not served): the object
 * whose recording an info, error or stop callback is about.
 */
public interface RecordOwner {
}
