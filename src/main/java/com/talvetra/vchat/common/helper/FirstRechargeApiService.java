/*
 * Declares the Retrofit call that fetches first-recharge offer data and the Gson-mapped classes
 * its reply is parsed into. getFirstRecharge is a Kotlin suspend function, so Kotlin callers await
 * a VchatResponse holding a FirstRechargeResponse. That response's discount list holds
 * FirstRechargeEntity items, each with a name and an icon.
 */
package com.talvetra.vchat.common.helper;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import retrofit2.http.POST;

@Metadata
public interface FirstRechargeApiService {

    @Metadata
    public static final class FirstRechargeResponse implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private List<FirstRechargeEntity> discount;
        private String pagUrl;
        /**
         * The JSON key is show_firstcharge, not the field name; the other fields are matched by
         * their own names, and an absent key leaves the int at 0.
         */
        @SerializedName("show_firstcharge")
        private int show_charge;

        public final int getShow_charge() {
            return this.show_charge;
        }

        public final void setShow_charge(int show_charge) {
            this.show_charge = show_charge;
        }

        public final List<FirstRechargeEntity> getDiscount() {
            return this.discount;
        }

        public final void setDiscount(List<FirstRechargeEntity> discount) {
            this.discount = discount;
        }

        public final String getPagUrl() {
            return this.pagUrl;
        }

        public final void setPagUrl(String pagUrl) {
            this.pagUrl = pagUrl;
        }
    }

    /**
     * Sends a POST with no body to this path relative to the Retrofit base URL; the Continuation
     * parameter is the suspend-function form as seen from Java.
     */
    @POST("user/wallet/firstrecharge")
    Object getFirstRecharge(Continuation<? super VchatResponse<FirstRechargeResponse>> continuation);

    @Metadata
    public static final class FirstRechargeEntity implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String icon;
        private String name;

        public final String getName() {
            return this.name;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final String getIcon() {
            return this.icon;
        }

        public final void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
