/*
 * Defines integer send and receive status codes and converts them to and from a compact IM send
 * state: 0 default, 1 sending, 2 sent, 3 failed. A round trip loses detail: SEND_WAIT becomes
 * SENDING, the read variants become SENT, and unmapped values become NONE rather than DEFAULT.
 */
package com.talvetra.vchat.module_im.entity;

import com.meituan.robust.ChangeQuickRedirect;

public class VchatMessageStatusType {
    //发送状态
    public static final int DEFAULT = 0;
    public static final int NONE = 1;
    public static final int SEND_FAIL = 2;
    public static final int SEND_WAIT = 3;
    public static final int SENDING = 4;
    public static final int SENT = 5;
    public static final int SENT_READ = 6;
    public static final int READ_UNSET = 7;
    public static final int READ_UNREAD = 8;

    /**
     * 9 has no case in getImSendState and yields IM state 0.
     */
    public static final int SEND_FAIL_HI_UUPER_LIMIT = 9;
    //接收状态
    public static final int RECEIVE_DEFAULT = 0;
    /**
     * RECEIVE_READ (10) and SEND_READ (11) both fall to IM state 0.
     */
    public static final int RECEIVE_READ = 10;
    public static final int SEND_READ = 11;

    public static ChangeQuickRedirect changeQuickRedirect;

    // IM发送状态: 0 默认, 1 发送中, 2 成功, 3 失败
    public static int getImSendState(int statusType) {
        switch (statusType) {
            case SEND_FAIL:
                return 3;
            case SEND_WAIT:
            case SENDING:
                return 1;
            case SENT:
            case SENT_READ:
            case READ_UNSET:
            case READ_UNREAD:
                return 2;
            default:
                return 0;
        }
    }

    public static int getStatusTypeByImSendState(int imSendState) {
        // Any value other than 1 to 3, including 0, maps to NONE (1), not DEFAULT (0).
        switch (imSendState) {
            case 1:
                return VchatMessageStatusType.SENDING;
            case 2:
                return VchatMessageStatusType.SENT;
            case 3:
                return VchatMessageStatusType.SEND_FAIL;
            default:
                return VchatMessageStatusType.NONE;
        }
    }
}
