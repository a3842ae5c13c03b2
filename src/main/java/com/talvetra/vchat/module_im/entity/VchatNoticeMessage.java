/*
 * Parses a notice payload, given as a JSON object string, into a plain holder of text, update
 * flags, group id and member ids. Parsing never throws: errors are printed and whatever was filled
 * in so far is returned.
 */
package com.talvetra.vchat.module_im.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VchatNoticeMessage {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * "update_member",
     * "update_profile",
     * "text",
     * "session_text",
     * "groupid",
     * "members"
     */
    public String  text;
    public int     update_member;
    public int     update_profile;
    public String  session_text;
    public String  groupid;
    public List<String> members;

    public static VchatNoticeMessage parse(String message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 35278, new Class[]{String.class}, VchatNoticeMessage.class);
        if (result.isSupported) {
            return (VchatNoticeMessage) result.result;
        }
        VchatNoticeMessage noticeMessage = new VchatNoticeMessage();
        try {
            // Missing keys do not fail here: optString gives an empty string and optInt gives 0,
            // so a payload without "groupid" yields a groupid of "".
            JSONObject json = new JSONObject(message);
            noticeMessage.text = json.optString("text");
            noticeMessage.update_member = json.optInt("update_member");
            noticeMessage.update_profile = json.optInt("update_profile");
            noticeMessage.session_text = json.optString("session_text");
            noticeMessage.groupid = json.optString("groupid");
            // members stays null when the key is absent or is not an array, so callers must tell
            // null apart from an empty list; an empty array gives an empty list.
            JSONArray array = json.optJSONArray("members");
            if (array != null) {
                noticeMessage.members = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    noticeMessage.members.add(array.getString(i));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noticeMessage;
    }
}
