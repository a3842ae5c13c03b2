/*
 * Uses the same four int counters as BlackListResponse, but its list items are
 * BaseProfileNoCompanionResponse.Profile objects.
 */
package com.talvetra.vchat.app.common.api.response;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;

import java.io.Serializable;
import java.util.List;

public class FriendListResponse implements Serializable {
    public int remain;
    public int total;
    public int index;
    public int count;
    public List<BaseProfileNoCompanionResponse.Profile> lists;
}
