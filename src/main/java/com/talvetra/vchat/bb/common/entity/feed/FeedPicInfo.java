package com.talvetra.vchat.bb.common.entity.feed;

import java.io.Serializable;

/**
 * One picture of a feed: its image guid, its size in pixels, and a ready URL to preload when the server gives one.
 */
public class FeedPicInfo implements Serializable {
    public String guid;
    /**
     * This is null when the server gives no URL, and the guid still names the image.
     */
    public String preloadUrl;
    public int width;
    public int height;
}
