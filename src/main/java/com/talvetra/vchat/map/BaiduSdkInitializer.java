/*
 * Singleton that starts the Baidu map SDK with a context and sets its coordinate type to BD09LL,
 * doing nothing when the context is null.
 */
package com.talvetra.vchat.map;

import android.content.Context;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

public final class BaiduSdkInitializer {
    public static final BaiduSdkInitializer INSTANCE = new BaiduSdkInitializer();

    public final void initSdk(Context context) {

        if (context == null) {
            return;
        }

        SDKInitializer.initialize(context);
        SDKInitializer.setCoordType(CoordType.BD09LL);

    }

    private BaiduSdkInitializer() {
        super();
    }
}
