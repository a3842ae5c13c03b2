/*
 * Video metadata. duration is a double and size a long, and both stay 0 when absent.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import java.io.Serializable;

public class FeedVideoInfo implements Serializable{
    public double duration;
    public String guid;
    public String coverGuid;
    public int width;
    public int height;
    public long size;
}
