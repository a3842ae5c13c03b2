/*
 * Serializable holder of one vote option's id, text, vote count and myVoted flag; FeedVoteInfo
 * sums voteCount across its optionList.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import java.io.Serializable;

public class FeedVoteOptionInfo implements Serializable {

    /**
     * {
     "optionId": 18,
     "optionContent": "dsdssd",
     "voteCount": 0,
     "myVoted": false
     }
     */
    public int optionId;
    public String optionContent;
    public int voteCount;
    public boolean myVoted;
}
