/*
 * Gathers static checks on group ids, session-type codes and role values, plus thin forwards to
 * the IM session service and a router jump to the group report page. The checks are plain string
 * or int comparisons that return false on null and keep no state. Each session forward goes
 * through ServiceManager.imSessionService with ?., so while that service is null the call does
 * nothing. Most members carry @JvmStatic so Java can call them as statics; isRoleAdmin does not.
 */
package com.talvetra.vchat.bb.common.group

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.service.ServiceManager

object GroupHelper {
    /**是否GPN或GPF群**/
    @JvmStatic
    fun isGpGroup(gid: String?): Boolean {
        // Example: "GPN123" and "GPF9" pass, while "gpn1" fails because startsWith is
        // case-sensitive, and null gives false.
        return hasGpnPrefix(gid) || hasGpfPrefix(gid)
    }

    /**是否GPN群**/
    @JvmStatic
    fun hasGpnPrefix(gid: String?): Boolean {
        return gid != null && gid.startsWith("GPN")
    }

    /**是否GPF群**/
    @JvmStatic
    fun hasGpfPrefix(gid: String?): Boolean {
        return gid != null && gid.startsWith("GPF")
    }

    @JvmStatic
    fun isCode1Or1001(sessionType: String?): Boolean {
        // Only the exact strings match, so null, "01" or " 1" all give false.
        return "1" == sessionType || "1001" == sessionType
    }

    @JvmStatic
    fun isCode1002Or1003Or2(sessionType: String?): Boolean {
        return "1002" == sessionType || "1003" == sessionType || "2" == sessionType
    }

    @JvmStatic
    fun isCode1Or1001Int(sessionType: Int): Boolean {
        return sessionType == 1 || sessionType == 1001
    }

    @JvmStatic
    fun isKnownCode(sessionType: String?): Boolean {
        // Accepts exactly the union of the codes in isCode1Or1001 and isCode1002Or1003Or2.
        return "1" == sessionType || "2" == sessionType || "1001" == sessionType || "1002" == sessionType || "1003" == sessionType
    }

    @JvmStatic
    fun isMinusOneCode(sessionType: String?): Boolean {
        return "-1" == sessionType
    }

    @JvmStatic
    fun isMinusOneInt(sessionType: Int): Boolean {
        return sessionType == -1
    }

    @JvmStatic
    fun setSessionFlag(sessionKey: String, flag: Boolean) {
        // Passes flag unchanged to setSessionMuted, and when no session service is registered no
        // error is raised.
        ServiceManager.imSessionService?.setSessionMuted(sessionKey, flag)
    }

    @JvmStatic
    fun setSessionOption(sessionKey: String, option: Boolean) {
        ServiceManager.imSessionService?.setSessionPinned(sessionKey, option)
    }

    @JvmStatic
    fun setSessionValue(sessionKey: String, value: Int) {
        ServiceManager.imSessionService?.openSessionWithType(sessionKey, value)
    }

    @JvmStatic
    fun openReportPage(groupId: String?, source: String?) {
        // Both values go into one Bundle under the keys the report page reads, and a null id or
        // source is stored as null.
        val postcard = ARouter.getInstance().build("/im_module/group/report")
        val bundle = Bundle()
        bundle.putString("bundle_key_4_group_id", groupId)
        bundle.putString("bundle_key_4_source", source)
        postcard.with(bundle).navigation()
    }

    @JvmStatic
    fun setSessionLevel(sessionKey: String, level: Int) {
        ServiceManager.imSessionService?.updateSessionUnread(sessionKey, level)
    }

    @JvmStatic
    fun removeSession(sessionKey: String) {
        ServiceManager.imSessionService?.openSession(sessionKey)
    }

    /**
     * Whether a group role string names a manager of the group: "1" (owner) or "2" (admin); members
     * ("3") and a missing role are not.
     */
    fun isRoleAdmin(role: String?): Boolean {
        return role == "1" || role == "2"
    }

    /** Whether a group role string names the owner of the group, "1". */
    @JvmStatic
    fun isOwnerRole(role: String?): Boolean = role == "1"

    /** Whether a numeric group role (GroupProfileResponse.roleValue) is the owner's, 1. */
    @JvmStatic
    fun isGroupMaster(roleValue: Int): Boolean = roleValue == 1

    /** Whether a numeric group role is -1, a member removed from the group. */
    @JvmStatic
    fun isRemovedRole(roleValue: Int): Boolean = roleValue == -1
}
