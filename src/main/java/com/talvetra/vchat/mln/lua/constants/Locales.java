/*
 * Defines four page-type flags as distinct single bits (1, 2, 4, 8), so sets of them combine by OR
 * and are tested by AND.
 */
package com.talvetra.vchat.mln.lua.constants;

import com.talvetra.mls.wrapper.Constant;
import com.talvetra.mls.wrapper.ConstantClass;

@ConstantClass
public interface Locales {

    /**
     * native页面
     */
    @Constant
    int NATIVE = 0x01;

    /**
     * weex 页面
     */
    @Constant
    int WEEX = 0x02;

    /**
     * MLN kit的Lua页面
     */
    @Constant
    int MK = 0x04;

    /**
     * lua页面
     */
    @Constant
    int LUA = 0x08;
}
