/*
 * Declares the events a backyard component reports to its host: start, end, dismissal, refresh,
 * remote messages, member changes and apply-list taps.
 */
package com.talvetra.vchat.module_room_template_backyard.listener;

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;

/**
 * backyard 和外部通信的监听
 */
public interface BackyardCallback {
    void onBackyardStart();

    void onBackyardMessage(String remote);

    void onBackyardEnd();

    void onBackyardMemberChanged(Integer type, RoomMemberInfo roomMember);

    void onBackyardRefresh();

    void onBackyardDismiss();

    /** The panel's apply-list icon was tapped. */
    void onApplyListClick();
}
