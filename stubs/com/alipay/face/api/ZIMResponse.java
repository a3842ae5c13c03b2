// Stand-in for the Alipay ZOLOZ face-verify SDK's result: code (1000 = passed), msg and reason.
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
    public String msg;
    public String reason;
}
