package com.talvetra.vchat.feed.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedCommentListDbEntityDao;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoDbEntityDao;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoIdsDbEntityDao;

/**
 * What the feed module asks of the app (route "/app/feedapplicationservice"): the feed tables of
 * the user's database and the share panel for a feed.
 */
public interface FeedApplicationService extends IProvider {

    VchatFeedCommentListDbEntityDao getCommentListDao();

    VchatFeedInfoDbEntityDao getFeedInfoDao();

    VchatFeedInfoIdsDbEntityDao getInfoIdsDao();

    /**
     * The share panel is the app's, and the feed module passes the Activity to show it on and the
     * feed to share.
     */
    void showSharePanel(Activity activity, FeedInfo info);
}
