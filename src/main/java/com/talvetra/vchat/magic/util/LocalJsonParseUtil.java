/*
 * Reads on-duty rosters from JSON files in the app's assets and offers two small integer helpers.
 * getClientInfo and getOndutyInfoV1 read the client file and getServerInfo reads the server file,
 * all through getOndutyInfo. getOndutyInfo parses the JSON with Gson into a VchatOndutyEnity that
 * holds a list of OndutyInfo. Every method first passes its arguments to PatchProxy, and if a
 * patch supports the call it returns the patch's result instead of running its own body.
 */
package com.talvetra.vchat.magic.util;

import android.content.Context;

import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LocalJsonParseUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Asset names, resolved relative to the assets root by getOndutyInfo.
     */
    private static final String INNER_DUTY_CLIENT_FILE = "VchatOndutyClientData.txt";
    private static final String INNER_DUTY_SERVER_FILE = "VchatOndutyServerData.txt";

    // Smallest common multiple of the three values, found by counting up from the largest one.
    public static int lcd(int first, int second, int third) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(first), new Integer(second), new Integer(third)}, null, changeQuickRedirect, true, 26145, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // For positive values no common multiple can be smaller than the largest, so counting
        // starts there; for 4, 6, 8 it tries 8 through 24 and returns 24.
        int max = getMax(first, second, third);
        // A zero argument makes the modulus throw ArithmeticException.
        while (max % first != 0 || max % second != 0 || max % third != 0) {
            max++;
        }
        return max;
    }

    /**
     * Returns the largest of three values by sorting a local array in ascending order and taking
     * the last slot; for 3, 9, 5 the array becomes 3, 5, 9 and 9 is returned.
     */
    public static int getMax(int first, int second, int third) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(first), new Integer(second), new Integer(third)}, null, changeQuickRedirect, true, 26146, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int[] values = {first, second, third};
        Arrays.sort(values);
        return values[2];
    }

    /**
     * One roster entry, filled by Gson matching JSON keys to these field names; keys with no
     * matching field are ignored, and fields with no key stay null.
     */
    public static class OndutyInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String cName;
        public String cPhone;
        public String dutyData;
        public Date dutyDateTime;
        public String group;
        public String name;
        public String phone;
        public String platform;
        public String realIndex;
        public String sName;
        public String sPhone;
        public String vchatid;
        public String weekEndDesc;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26147, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Lists only some fields; cName, cPhone, group, sName and sPhone are left out.
            return "OndutyInfo{name='" + this.name + '\'' + ", phone='" + this.phone + '\'' + ", platform='" + this.platform + '\'' + ", dutyData='" + this.dutyData + '\'' + ", realIndex='" + this.realIndex + '\'' + ", dutyDateTime=" + this.dutyDateTime + ", weekEndDesc='" + this.weekEndDesc + '\'' + ", vchatid='" + this.vchatid + '\'' + '}';
        }
    }

    /**
     * Gson fills onduty from the top-level JSON key of the same name.
     */
    public static class VchatOndutyEnity implements Serializable {
        public List<OndutyInfo> onduty;
    }

    public static VchatOndutyEnity getOndutyInfo(Context context, String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, fileName}, null, changeQuickRedirect, true, 26141, new Class[]{Context.class, String.class}, VchatOndutyEnity.class);
        if (result.isSupported) {
            return (VchatOndutyEnity) result.result;
        }
        try {
            // The asset stream is opened and read by Gson in one step; an empty file yields null.
            return new Gson().fromJson(new InputStreamReader(context.getAssets().open(fileName)), VchatOndutyEnity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the same client file as getClientInfo.
     */
    public static VchatOndutyEnity getOndutyInfoV1(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 26142, new Class[]{Context.class}, VchatOndutyEnity.class);
        if (result.isSupported) {
            return (VchatOndutyEnity) result.result;
        }
        return getOndutyInfo(context, INNER_DUTY_CLIENT_FILE);
    }

    public static VchatOndutyEnity getClientInfo(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 26143, new Class[]{Context.class}, VchatOndutyEnity.class);
        if (result.isSupported) {
            return (VchatOndutyEnity) result.result;
        }
        return getOndutyInfo(context, INNER_DUTY_CLIENT_FILE);
    }

    public static VchatOndutyEnity getServerInfo(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 26144, new Class[]{Context.class}, VchatOndutyEnity.class);
        if (result.isSupported) {
            return (VchatOndutyEnity) result.result;
        }
        return getOndutyInfo(context, INNER_DUTY_SERVER_FILE);
    }
}
