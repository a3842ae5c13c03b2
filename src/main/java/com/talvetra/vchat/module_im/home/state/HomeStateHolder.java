/*
 * Holds a process-wide enabled flag, off until setEnabled is called, in a lazily created
 * singleton. getInstance uses double-checked locking on the class, so only one instance is built
 * even when threads race.
 */
package com.talvetra.vchat.module_im.home.state;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 首页状态单例
 */
public class HomeStateHolder {
    /**
     * Volatile, so a thread passing the unlocked null check sees a fully constructed instance.
     */
    private static volatile HomeStateHolder instance;
    private boolean enabled = false; // 默认禁用

    public static ChangeQuickRedirect changeQuickRedirect;

    private HomeStateHolder() {
        // 私有构造函数
    }

    public static HomeStateHolder getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,36801,new Class[0],HomeStateHolder.class);
        if (result.isSupported){
            return (HomeStateHolder) result.result;
        }
        if (instance == null) {
            synchronized (HomeStateHolder.class) {
                if (instance == null) {
                    instance = new HomeStateHolder();
                }
            }
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
