package com.talvetra.vchat.roomlink.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * [房间悬浮窗]对外暴露接口：悬浮窗展示、隐藏和状态获取
 */
public interface RoomFloatingWindowService extends IProvider {

    /**展示*/
    void showWindow();
    /**隐藏*/
    void hideWindow();
    /**是否在展示*/
    boolean isWindowShowing();
}
