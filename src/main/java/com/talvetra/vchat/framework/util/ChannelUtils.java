/*
 * Returns the channel name: "debug" when the flag is set, otherwise the channel Walle reads from
 * the application context.
 */
package com.talvetra.vchat.framework.util;

import com.talvetra.vchat.framework.AppEnvironment;
import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtils {
    private static Object lock = new Object();

    public static String getChannel(final Boolean isDebug) {
        // A null flag throws NullPointerException when it is unboxed here.
        if (isDebug) {
            return "debug";
        }
        return WalleChannelReader.getChannel(AppEnvironment.context);
    }


}
