package com.talvetra.vchat.module_room.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.user.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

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

    /** A stored profile's decorators, kept joined with ';', as a list (empty when there are none). */
    default List<String> toDecoratorList(String decorators) {
        return decorators == null || decorators.isEmpty() ? new ArrayList<>() : Arrays.asList(decorators.split(";"));
    }

    /** The stored decorators of a user, handed to the block (empty when the user is not stored). */
    default void fetchDecorators(String userId, Function1<? super List<String>, Unit> block) {
        UserProfile profile = userId == null ? null : getUserInfo(userId);
        block.invoke(toDecoratorList(profile == null ? null : profile.getDecorators()));
    }
}
