/*
 * Singleton, reached through INSTANCE behind a private constructor, that holds the nested
 * WrapperType enum. Each constant of the enum carries a fixed lowercase string.
 */
package com.talvetra.vchat.bb.common.arouter;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class ProfileRouter {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final ProfileRouter INSTANCE = new ProfileRouter();

    private ProfileRouter() {
    }

    @Metadata
    public enum WrapperType {
        FOLLOWS("follows"),
        FOLLOWERS("followers");
        
        public static ChangeQuickRedirect changeQuickRedirect;
        private final String type;

        WrapperType(String str) {
            this.type = str;
        }

        /**
         * Returns the string given to the constructor; for example, FOLLOWERS gives followers.
         */
        public final String getType() {
            return this.type;
        }
    }
}
