package com.talvetra.vchat.module_room.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.user.UserProfile;

import java.util.List;

/**
 * Router-provided lookup, caching and update of user profiles.
 */
public interface VchatUserHelperService extends IProvider {
    UserProfile getCurrentUserInfo();

    UserProfile getUserInfo(String userId);

    List<String> getUserIdList(String userSet);

    void removeUserInfo(UserProfile item);

    void saveProfile(BaseProfileNoCompanionResponse.Profile item);

    void updateUserInfo(UserProfile item);
}
