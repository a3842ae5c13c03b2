/*
 * Checked exception whose message reports an empty or failed response.
 */
package com.talvetra.vchat.bb.common.base.net;

public class NetWorkException extends Exception {
    public NetWorkException(String detailMessage) {
        super(detailMessage);
    }
}
