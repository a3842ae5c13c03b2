/*
 * Request that adds lat and lng strings to VchatRequest, with a toString that prints only those
 * two values.
 */
package com.talvetra.vchat.module_profile.model.data.entity;

import com.talvetra.vchat.app.common.base.VchatRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UpdateCityRequest extends VchatRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String lat;
    public String lng;

    @Override
    public String toString() {
        // A patch reporting the call as handled supplies the string; otherwise the fields are
        // formatted below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 38864, new Class[]{}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Values are printed without quotes, unlike BundleBirthdayEntity, and no fields from
        // VchatRequest appear.
        return "UpdateCityRequest{" +
                "lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
