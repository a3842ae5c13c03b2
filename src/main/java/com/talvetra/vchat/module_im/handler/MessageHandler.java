package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;

/**
 * 消息解析接口
 */
public interface MessageHandler {
    /**
     * 处理消息
     * @param data 收到的消息数据
     */
    void handle(VchatMessage data);
    
    /**
     * 获取处理的消息类型
     * @return 消息类型
     */
    int getType();
}
