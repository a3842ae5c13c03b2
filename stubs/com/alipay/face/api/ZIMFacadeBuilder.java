// Stand-in for the Alipay ZOLOZ face-verify SDK's builder; hands out the stand-in ZIMFacade.
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
