package com.talvetra.vchat.bb.common.base.net;

/**
 * A response whose body carries only the result code and message, no data.
 */
public class VchatNoDataResponse extends VchatResponse<Object> {
}
