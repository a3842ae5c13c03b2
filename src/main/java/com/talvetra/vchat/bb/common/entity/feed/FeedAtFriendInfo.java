/*
 * Pairs a mentioned user's display name with their id.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import java.io.Serializable;

public class FeedAtFriendInfo implements Serializable {
    public String userName;
    public String userId;
}
