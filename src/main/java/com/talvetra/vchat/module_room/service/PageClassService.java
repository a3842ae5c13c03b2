/*
 * Router service that gives the home and room page classes and whether a page may show.
 */
package com.talvetra.vchat.module_room.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface PageClassService extends IProvider {
    boolean canShowPage(Activity activity);

    Class<Object> getHomePageClass();

    Class<Object> getRoomPageClass();
}
