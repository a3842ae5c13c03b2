package com.talvetra.vchat.app.common.base;

import java.io.Serializable;

/**
 * 请求基类
 */

public class VchatRequest implements Serializable {
}
