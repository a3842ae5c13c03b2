/*
 * Carries a LoginProfile together with eco_info, edit_limit and edit_max_limit, which Gson reads
 * through key renames into camelCase fields. editLimit and editMaxLimit share the
 * EditUserProfileEditLimit type, and toString defers to PatchProxy before printing.
 */
package com.talvetra.vchat.app.common.api.response;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class ProfileEditResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public LoginProfile profile;
    @SerializedName("eco_info")
    public NewUserProfileEcoInfo ecoInfo;
    @SerializedName("edit_limit")
    public EditUserProfileEditLimit editLimit;
    @SerializedName("edit_max_limit")
    public EditUserProfileEditLimit editMaxLimit;

    @Override
    public String toString() {
        // Without a supporting redirect, only profile is printed, not ecoInfo or either limit.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15135, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "ProfileEditResponse{profile=" + profile +
                '}';
    }

    /**
     * Serializable, like the outer class, so an instance that has ecoInfo set can be
     * Java-serialized.
     */
    public static class NewUserProfileEcoInfo implements Serializable {
        public String avatar;
        public String name;
        public String sign;
        public List<NewUserProfileInterestTag> interestTags;
    }
}
