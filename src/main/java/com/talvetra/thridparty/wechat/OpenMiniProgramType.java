/*
 * Selects which build of a mini program to open, carrying the integer code 0, 1 or 2 that getValue
 * exposes for each constant.
 */
package com.talvetra.thridparty.wechat;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 打开的小程序类型
 */
public enum OpenMiniProgramType
{
    //小程序正式版本
    MINIPTOGRAM_TYPE_RELEASE(0),
    //1 测试版本
    MINIPROGRAM_TYPE_TEST(1),
    //2 预览版本
    MINIPROGRAM_TYPE_PREVIEW(2);

    public static ChangeQuickRedirect changeQuickRedirect;

    OpenMiniProgramType(int value)
    {
        this.value = value;
    }

    private int value;

    public int getValue()
    {
        return value;
    }

}
