package com.talvetra.vchat.feed.fragment

/**
 * The older form of the detail page's flat comment tab; it shows the comments as
 * [FeedDetailReplyFragment] does.
 */
class FeedDetailReplyOldFragment : FeedDetailReplyFragment()
