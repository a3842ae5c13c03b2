/*
 * Gates a one-time boot report behind the static canReadMacAddress flag. Turning the flag on calls
 * tryReportCodeBoot, which calls RifleApi.reportCodeBoot and then sets hasReportCodeBoot so that
 * later calls skip it. getIMEI ignores its context and returns the fixed default string.
 */
package com.mm.rifle;

import android.content.Context;

public class MacAddressHelper {

    public static final String DEFAULT_MAC_ADDRESS = "rifle_default_address";

    MacAddressHelper() {}

    public static boolean canReadMacAddress = false;
    public static boolean hasReportCodeBoot = false;

    public static void setCanReadMacAddress(boolean canReadMacAddress) {
        // Setting the value it already has returns early, so repeated true calls do not try the
        // report again.
        if (canReadMacAddress == MacAddressHelper.canReadMacAddress) {
            return;
        }
        MacAddressHelper.canReadMacAddress = canReadMacAddress;
        if (canReadMacAddress) {
            MacAddressHelper.tryReportCodeBoot();
        }
    }

    public static void tryReportCodeBoot() {
        if (MacAddressHelper.canReadMacAddress && !hasReportCodeBoot) {
            CrashLog.i("reportCodeBoot");
            RifleApi.reportCodeBoot();
            // The flag is set only after reportCodeBoot returns, so if that call throws, the
            // report stays pending for the next call.
            hasReportCodeBoot = true;
        }
    }

    public static boolean canReadMacAddress() {
        return canReadMacAddress;
    }

    public static String getIMEI(Context context) {
        CrashLog.i("read default imei");
        return DEFAULT_MAC_ADDRESS;
    }
}
