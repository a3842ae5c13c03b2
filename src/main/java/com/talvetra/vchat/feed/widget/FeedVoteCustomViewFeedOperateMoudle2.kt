/*
 * Builds a new FeedRepository on each call.
 */
package com.talvetra.vchat.feed.widget

import com.talvetra.vchat.feed.mvp.comment.FeedRepository

class FeedVoteCustomViewFeedOperateMoudle2 : () -> FeedRepository {


    override fun invoke(): FeedRepository {
        return FeedRepository()
    }


}
