/*
 * Carries the display fields of an invite message and a list of target user ids. selfShouldReceive
 * decides whether the signed-in account is among those targets. All fields are public and assigned
 * directly, with no checks.
 */
package com.talvetra.vchat.module_im.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.List;

public class VchatInviteMessage {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String title;
    public int diamond;
    public int number;
    public int sum;
    public String desc;
    public String bg;

    public String tipTop;
    public String tipFamily;

    public String avatarUrl;

    public String actionText;

    public String publishUserAvatar; //房间消息-用户头像
    public String publishUserName; //房间消息-用户名

    public String roomOnwerAvatar; //房间消息-房主头像
    public String roomOnwerName; //房间消息-房主名

    public String gotoStr;
    public List<String> gotoEntityList;

    public String session_text;

    /**
     * contains compares with equals, so an entry matches only if it equals the value
     * AccountHelper.getSelfUserId returns exactly.
     */
    public List<String> userIds;

    public boolean selfShouldReceive() {
        // The Robust patch check runs first: when it reports isSupported, its boxed Boolean result
        // is returned and the check below is skipped.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35104, new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Receives only when the list exists and holds the current account's value from
        // AccountHelper.getSelfUserId(); a null or empty list means no one receives.
        if (this.userIds == null || !this.userIds.contains(AccountHelper.getSelfUserId())) {
            return false;
        }
        return true;
    }

}
