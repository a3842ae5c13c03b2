/*
 * Four flip modes for a filter: none, horizontal, vertical, or both axes.
 */
package com.talvetra.momomediaext.filter;

import com.meituan.robust.ChangeQuickRedirect;

public enum FlipType
/**不翻转*/
{NONE,
    /**横向翻转*/
    HORIZONTAL,
    /**竖向翻转*/
    VERTICAL,
    /**横竖双向翻转*/
    BOTH;

    public static ChangeQuickRedirect changeQuickRedirect;

}
