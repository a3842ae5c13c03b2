package com.talvetra.vchat.match.model.response;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;

/**
 * <p>Description: 接受的是单个profile的响应</p>
 */

public final class MatchMemberResponse extends BaseProfileNoCompanionResponse.Profile{
}
