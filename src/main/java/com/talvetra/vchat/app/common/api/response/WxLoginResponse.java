/*
 * Holds access_token, session, a LoginProfile and a nested WxRegisterInfo block with sex, wxid,
 * avatar, name and city. Both the outer class and the nested class override toString, and each
 * first asks PatchProxy for a redirected result through its own static changeQuickRedirect field.
 */
package com.talvetra.vchat.app.common.api.response;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class WxLoginResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String access_token;
    public LoginProfile profile;

    public String session;

    public WxRegisterInfo weixin;

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15342, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // weixin is printed through WxRegisterInfo.toString, so its fields appear nested in this
        // output; access_token is not printed.
        return "WxLoginResponse{" +
                "session='" + session + '\'' +
                ", profile=" + profile +
                ", weixin=" + weixin +
                '}';
    }

    public static class WxRegisterInfo implements Serializable {
        /**
         * Static and separate from the outer class's field, so a redirect set on one does not
         * apply to the other's toString.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        public String sex;
        public String wxid;
        public String avatar;//头像
        public String name;//名称
        public String city;//城市

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15343,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Each string field sits inside quotes, so a null name, for example, prints as
            // name='null'.
            return "WxRegisterInfo{" +
                    "sex='" + sex + '\'' +
                    ", wxid='" + wxid + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", name='" + name + '\'' +
                    ", city='" + city + '\'' +
                    '}';
        }
    }
}
