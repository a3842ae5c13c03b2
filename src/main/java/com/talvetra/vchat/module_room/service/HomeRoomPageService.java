/*
 * Router-provided service for loading, refreshing and clearing home page data, reading its
 * profiles by position and the current room id.
 */
package com.talvetra.vchat.module_room.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;

import java.util.List;

public interface HomeRoomPageService extends IProvider {
    void clearHomeData();

    String getCurrentRoomId();

    List<BaseProfileNoCompanionResponse.Profile> getProfiles(int position);

    boolean isHomeDataLoading();

    void loadHomeData();

    void refreshHomeData();
}
