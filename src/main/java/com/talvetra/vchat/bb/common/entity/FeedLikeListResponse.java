/*
 * Response with a count, profile list, spam tip and remain value.
 */
package com.talvetra.vchat.bb.common.entity;

import java.util.List;

public class FeedLikeListResponse {

    public int count;
    public List<BaseProfileNoCompanionResponse.Profile> lists;
    public String spam_tips;
    public int remain;
}
