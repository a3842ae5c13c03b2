/*
 * A coordinate pair; each value is 0.0 when its key is absent.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import java.io.Serializable;

public class FeedGeolocInfo implements Serializable {
    public double lat;
    public double lng;
}
