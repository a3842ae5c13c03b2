/*
 * Names of URL parameters, each grouped with the integer codes it may take, such as soft-input
 * style, goto type and loading background style.
 */
package com.talvetra.vchat.mln;

public interface MLSUrlParams {

    String IS_HIDE_FLOATING = "isHideFloating";

    String SOFT_INPUT_STYLE = "softInputStyle";
    int ADJUST_RESIZE = 0;
    int ADJUST_PAN = 1;

    String LUA_ENTRY = "entry";

    String GOTO_TYPE = "gotoType";
    int NORMAL = 0;
    int DIALOG = 1;
    int DIALOG_2 = 2;

    String LOADING_BG_STYLE = "loadingBgStyle";
    int LOADING_BG_STYLE_DARK = 0;
    int LOADING_BG_STYLE_LIGHT = 1;

    int DISALLOW  = 0;
    int ALLOW = 1;

    String AllowSlideBack = "allowSlideBack";

}
