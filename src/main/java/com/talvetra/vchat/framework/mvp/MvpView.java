package com.talvetra.vchat.framework.mvp;

/**
 * 标记接口
 */
public interface MvpView {
}
