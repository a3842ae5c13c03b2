/*
 * Three int state codes numbered 0 to 2, and the private constructor leaves INSTANCE as the only
 * object.
 */
package com.talvetra.vchat.module_im.api.response;

import kotlin.Metadata;

/**
 * 彩蛋的状态
 */
@Metadata
public final class EggState {
    private EggState() {
    }

    public static final EggState INSTANCE = new EggState();

    public static final int FULL_EGG = 0;
    public static final int READY_BREAK_EGG = 1;
    public static final int HAS_BREAKED_EGG = 2;
}
