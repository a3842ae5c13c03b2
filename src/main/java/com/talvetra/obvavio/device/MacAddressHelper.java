/*
 * Chooses a MAC-address source by API level. From 24 up it calls the native Coded.doCommand; on 23
 * it reads a file whose path is decoded from Base64; below 23 it uses the shared
 * MWifiInfo.wifiInfo. Each path turns an empty result into "" and stores it in the private static
 * mac_address. Nothing in the class reads that field back, so every call queries its source again.
 */
package com.talvetra.obvavio.device;

import android.os.Build;
import android.text.TextUtils;

import com.talvetra.obvavio.Coded;
import com.talvetra.obvavio.MMDString;
import com.talvetra.obvavio.MBase64;
import com.talvetra.obvavio.tools.MWifiInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MacAddressHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String mac_address=null;

    public static String getMacAddress(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12332, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Levels are checked from highest down, so only one source runs. A device on 24 or above
        // never falls back to the file or WifiInfo, even when the native call returns empty.
        if (Build.VERSION.SDK_INT >= 24) {
            String macAddress;
            try {
                // A throwing native call is retried once. If the retry also throws, the Throwable
                // propagates and mac_address is left unchanged.
                macAddress = new String(Coded.doCommand("".getBytes(),100));
            } catch (Throwable e) {
                macAddress = new String(Coded.doCommand("".getBytes(),100));
            }
            if(TextUtils.isEmpty(macAddress)){
                macAddress="";
            }
            mac_address = macAddress;
            return macAddress;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            return getMacAddress_Android_ROM_6();
        }
        return getMacAddress_Android_ROM_5();
    }

    private static String getMacAddress_Android_ROM_5() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12333, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if(MWifiInfo.wifiInfo==null){
            return "";
        }else {
            // WifiInfo.getMacAddress can return null, and TextUtils.isEmpty treats null as empty,
            // so null becomes "".
            String macAddress = MWifiInfo.wifiInfo.getMacAddress();
            if(TextUtils.isEmpty(macAddress)){
                macAddress="";
            }
            mac_address=macAddress;
            return macAddress;
        }
    }

    private static String getMacAddress_Android_ROM_6() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12334, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            String filePath = new String(MBase64.decode(
                    MMDString.decode(new byte[]{

                    }).getBytes()
            ));
            // The text is upper-cased and cut to 17 characters; for example, "aa:bb:cc:dd:ee:ff\n"
            // becomes "AA:BB:CC:DD:EE:FF" without the newline. Content shorter than 17 characters
            // makes substring throw, and the catch returns "".
            String macAddress = loadFileAsString(filePath).toUpperCase().substring(0, 17);

            if(TextUtils.isEmpty(macAddress)){
                macAddress="";
            }
            mac_address=macAddress;
            return macAddress;
        } catch (Exception e) {
            mac_address="";
            return "";
        }
    }

    private static String loadFileAsString(String filePath) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 12335, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder fileData = new StringBuilder(1000);
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        char[] buf = new char[1024];
        int numRead;

        // The file is read in 1024-char chunks until read returns -1, decoded with FileReader's
        // default charset.
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }


}
