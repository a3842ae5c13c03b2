/*
 * Serializable holder for a profile birthday: a display string, a number string, a string sent to
 * the server and a constellation. Its toString prints some of these fields.
 */
package com.talvetra.vchat.module_profile.model.data.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class BundleBirthdayEntity implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String profileAgeShow; //生日显示
    public String birthdayNum;
    public String birthDay4Server;//传到后台的生日字符串
    public String constellation;


    @Override
    public String toString() {
        // When PatchProxy reports this call as handled, its result is returned instead of the
        // string built below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 38658, new Class[]{}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // constellation is not part of this string, and null fields print as the text null inside
        // the quotes.
        return "BundleBirthdayEntity{" +
                "profileAgeShow='" + profileAgeShow + '\'' +
                ", birthdayNum='" + birthdayNum + '\'' +
                ", birthDay4Server='" + birthDay4Server + '\'' +
                '}';
    }
}
