/*
 * Integer codes for the send state of a voice invite: sending, failed, succeeded.
 */
package com.talvetra.vchat.module_im.entity;

public class VchatMessageVoiceInviteStatusType {
    public static final int SEND_ING = 1;
    public static final int SEND_FAIL = 2;
    public static final int SEND_SUCCEED = 3;
}
