/*
 * A city string and an id, both null until set.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import java.io.Serializable;

public class FeedLocationInfo implements Serializable {
    public String city;
    public String id;
}
