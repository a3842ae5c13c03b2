package com.talvetra.vchat.room.api.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.bb.common.dialog2.ActivityProvider;

import java.util.Map;

import kotlin.Metadata;

/**
 * 房间浮动窗口服务接口
 */
@Metadata
public interface RoomFloatingWindowService extends IProvider {

    /**
     * 为指定Activity显示浮动窗口
     */
    void showFloatingView(ActivityProvider activityProvider);

    /**
     * 隐藏指定Activity的浮动窗口
     */
    void hideFloatingView(ActivityProvider activityProvider);

    /**
     * 显示窗口
     */
    void showWindow();

    /**
     * 隐藏窗口
     */
    void hideWindow();

    /**
     * 关闭窗口
     */
    void dismissWindow();

    /**
     * 释放窗口资源
     */
    void releaseWindow();

    /**
     * 检查是否为指定Activity显示窗口
     */
    boolean canShowFor(Activity activity, String activityClass);

    /**
     * 是否正在显示
     */
    boolean isShowing();

    /**
     * 将窗口附着到Activity
     */
    void attachToActivity(Activity activity);

    /**
     * 更新额外信息
     */
    void updateExtraInfo(Map<String, String> extraInfo);
}
