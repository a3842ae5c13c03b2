package com.talvetra.vchat.bb.common.group.api.response;

import java.io.Serializable;

/**
 * 邀请加入群聊
 * 无内容解析
 */
public class InviteJoinGroupResponse implements Serializable {
}
