package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

/**
 * 麦位操作响应类
 */
public class MicOperateResponse implements Serializable {}
