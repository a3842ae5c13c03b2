// Stand-in for the Baidu Map SDK (com.baidu.mapapi): there is no map engine here; the SDK keeps the context and
// the coordinate type it is given.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
