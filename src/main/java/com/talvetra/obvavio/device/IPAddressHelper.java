/*
 * Reports the Wi-Fi IPv4 address held in the shared MWifiInfo.wifiInfo as four octets, or "" when
 * no Wi-Fi info has been stored there.
 */
package com.talvetra.obvavio.device;

import com.talvetra.obvavio.MMDString;
import com.talvetra.obvavio.tools.MWifiInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IPAddressHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getInNetIp(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12327, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if(MWifiInfo.wifiInfo==null){
            return "";
        }else {
            int ipAddress = MWifiInfo.wifiInfo.getIpAddress();
            return intToIp(ipAddress);
        }
    }

    private static String intToIp(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{i}, null, changeQuickRedirect, true, 12328, new Class[]{int.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // WifiInfo holds the first octet in the low byte, so octets are read from low to high. For
        // example, 0x0100A8C0 gives 192, 168, 0, 1, joined by a separator decoded from a one-byte
        // array.
        return (i & 0xFF) + MMDString.decode(new byte[]{
            30
        }) +
                ((i >> 8) & 0xFF) + MMDString.decode(new byte[]{
                30
        }) +
                ((i >> 16) & 0xFF) + MMDString.decode(new byte[]{
                30
        }) +
                (i >> 24 & 0xFF);
    }
}
