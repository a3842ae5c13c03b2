/*
 * Serializable holder of three public String fields with no behavior.
 */
package com.lanritia.linkcore.im.impb.bean;

import java.io.Serializable;

/**
 * 讨论组消息中转实体
 */

public class RoomMessageTransferBean implements Serializable {

    public String id;
    public String roomid;
    public String userid;
}
