package com.talvetra.vchat.module_im.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The app's home page as the IM module sees it: its class, its icon, and whether it is showing. */
public interface PageClassService<T> extends IProvider {
    boolean isOnPage(Activity activity);

    boolean isPageResumed(Activity activity);

    /**
     * Returns the Class of T, the home page's type as the app registers it.
     */
    Class<T> getPageClass();

    int getPageType();
}
