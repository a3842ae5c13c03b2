package com.talvetra.vchat.bb.common.entity.feed;

import java.io.Serializable;

/**
 * One picture of a feed: its image guid, and a ready URL to preload when the server gives one.
 */
public class FeedPicInfo implements Serializable {
    public String guid;
    public String preloadUrl;
}
