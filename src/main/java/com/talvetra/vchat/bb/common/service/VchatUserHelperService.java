/*
 * Provider interface for actions on other users: blocking, following one user or a batch, sharing
 * a profile card, recording the current relation and opening a feed.
 */
package com.talvetra.vchat.bb.common.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.UserProfileCardShareInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo;

import java.util.List;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@Metadata
public interface VchatUserHelperService extends IProvider {

    void blockUser(String source, String msgId);

    void shareProfileCard(
            Activity activity,
            UserProfileCardShareInfo message
    );

    void followUser(String source);

    /**
     * Stores the relation ("follow", "friend", "none", ...) now held with the user targetId.
     */
    void updateRelation(String targetId, String remoteRelation);

    /**
     * The wildcard type accepts a list of any FollowBatchInfo subtype.
     */
    void followBatch(List<? extends FollowBatchInfo> entity);

    void followUserWithSource(String source, String msgId);

    /**
     * pageFinish is a Kotlin Function0 returning Unit, so a Java caller passes a lambda that
     * returns Unit.INSTANCE.
     */
    void openFeed(Activity context, Function0<Unit> pageFinish, FeedInfo entity);
}
