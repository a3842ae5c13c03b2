/*
 * Holds the default domains and a prebuilt list of access-point addresses, filled through the
 * nested Builder. The three domains are stored in one map under fixed keys, and the getters read
 * that map by the same keys. A domain whose setter was never called comes back as null.
 */
package com.galravan.photon.im;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 默认域名配置
 */

public class DefaultDomain {


    private static final String DEFAULT_AP_DOMAIN = "DEFAULT_IM_DOMAIN";

    private static final String DEFAULT_API_DOMAIN = "DEFAULT_DOMAIN";

    private static final String DEFAULT_REFEREE_DOMAIN = "REFEREE_DEFAULT_DOMAIN";

    /**
     * The built object keeps a reference to its builder, so calls made on the builder after
     * build() still change what the getters return.
     */
    private Builder builder;

    private DefaultDomain(Builder builder) {
        this.builder = builder;
    }


    String getDefaultAPDomain() {
        return builder.defaultMap.get(DEFAULT_AP_DOMAIN);
    }

    String getDefaultAPIDomain() {
        return builder.defaultMap.get(DEFAULT_API_DOMAIN);
    }

    String getRefereeDefaultDomain() {
        return builder.defaultMap.get(DEFAULT_REFEREE_DOMAIN);
    }

    LinkedList<ApAddress> getPreBuildApList() {
        return builder.defaultAddress;
    }


    public static class Builder {

        private HashMap<String, String> defaultMap = new HashMap<>();

        /**
         * Stays null until addPreBuildAp is first called, so getPreBuildApList returns null when
         * no address was added.
         */
        private LinkedList<ApAddress> defaultAddress;

        public DefaultDomain build() {
            return new DefaultDomain(this);
        }

        public Builder setDefaultApiDomain(String domain) {
            defaultMap.put(DEFAULT_API_DOMAIN, domain);
            return this;
        }

        public Builder setDefaultIMDomain(String domain) {
            defaultMap.put(DEFAULT_AP_DOMAIN, domain);
            return this;
        }

        public Builder setDefaultRefereeDomain(String domain) {
            defaultMap.put(DEFAULT_REFEREE_DOMAIN, domain);
            return this;
        }


        public Builder addPreBuildAp(String host, int port) {
            if (defaultAddress == null) {
                defaultAddress = new LinkedList<>();
            }
            defaultAddress.add(new ApAddress(host, port));
            return this;
        }
    }

}
