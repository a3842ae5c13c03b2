// Stand-in for the Alipay ZOLOZ face-verify SDK's result callback.
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
