/*
 * Bottom-sheet menu of actions on one feed post: report or follow/unfollow for someone else's
 * post, and delete or pin/unpin for the user's own post. newInstance packs the feed id, owner
 * name, relation and two flags into the fragment arguments, and onCreate reads them back into the
 * public fields. onViewCreated then binds the views and picks the visible rows from isSelfFeed.
 * Follow, delete and pin taps go to the Listener set by the host, and each action closes the
 * dialog after it runs.
 */
package com.talvetra.vchat.feed.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.base.BaseBottomSheetDialogFragment
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * FeedMoreMenuDialog
 *
 * 动态更多菜单
 */
class FeedMoreMenuDialog : BaseBottomSheetDialogFragment() {

    var isTopFeed: Boolean = false
    var isSelfFeed: Boolean = false
    var ownerName: String? = null
    var feedId: String? = null

    private var followButton: TextView? = null

    private var topButton: TextView ? = null

    var listener: Listener? = null

    /**
     * "follow" and "friend" are both treated as already following, so the button offers unfollow;
     * any other value, including null, offers follow. The text changes only once followButton is
     * bound.
     */
    var relation: String? = null
        set(value) {
            field = value
            if (value == "follow" || value == "friend") {
                followButton?.text = "取消关注Ta"
            } else {
                followButton?.text = "关注Ta"
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave the strings null, and both flags fall back to false.
        feedId = arguments?.getString(KEY_FEED_ID)
        ownerName = arguments?.getString(KEY_OWNER_NAME)
        // The setter runs here, but followButton is still null, so no text is set yet.
        relation = arguments?.getString(KEY_RELATION)
        isSelfFeed = arguments?.getBoolean(KEY_IS_SELF_FEED) ?: false
        isTopFeed = arguments?.getBoolean(KEY_IS_TOP_FEED) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.feed_more_menu_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        followButton = view.findViewById(R.id.tv_feed_more_menu_follow)
        topButton = view.findViewById(R.id.tv_feed_top)
        val reportLayout = view.findViewById<View>(R.id.feed_more_menu_report_layout)
        reportLayout.setOnClickListener {
            // Quick repeated taps return here without navigating or dismissing.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            // Builds the extras for the report route, passing the feed id and a detail title built
            // from ownerName.
            val bundle = Bundle()
            bundle.putString("bundle_key_4_report_title", "举报动态的理由")
            bundle.putString("bundle_key_4_report_type", "5")
            bundle.putString("feedid", feedId)
            bundle.putString("bundle_key_4_report_title_info_detail", "举报${ownerName}的动态")
            ARouter.getInstance().build("/app/report_detail").with(bundle).navigation()
            dismissAllowingStateLoss()
        }
        // Reassigning relation reruns its setter now that followButton exists, so the follow text
        // matches the value read in onCreate.
        relation = relation
        val followLayout = view.findViewById<View>(R.id.feed_more_menu_follow_layout)
        followLayout.setOnClickListener {
            // If listener is null, the tap only closes the dialog.
            listener?.onFollow()
            dismissAllowingStateLoss()
        }
        val deleteLayout = view.findViewById<View>(R.id.feed_more_menu_delete_layout)
        deleteLayout.setOnClickListener {
            listener?.onDelete()
            dismissAllowingStateLoss()
        }
        val topLayout = view.findViewById<View>(R.id.feed_more_menu_top_layout)

        // Own posts show delete and pin, and others' posts show report and follow. The two sets
        // are never visible together.
        if (isSelfFeed) {
            deleteLayout.visibility = View.VISIBLE
            reportLayout.visibility = View.GONE
            followLayout.visibility = View.GONE
            topLayout.visibility = View.VISIBLE
            topLayout.setOnClickListener {
                // Passes the requested new state: a pinned post (isTopFeed true) sends false to
                // unpin.
                listener?.onTopToggle(!isTopFeed, feedId)
                dismissAllowingStateLoss()
            }
            if (isTopFeed) {
                topButton?.text = "取消置顶(会员权益)"
            } else
                topButton?.text = "置顶(会员权益)"

        } else {
            deleteLayout.visibility = View.GONE
            reportLayout.visibility = View.VISIBLE
            followLayout.visibility = View.VISIBLE
            topLayout.visibility = View.GONE
        }
    }

    /**
     * Callbacks implemented by the host. onTopToggle receives the target pinned state and the feed
     * id.
     */
    interface Listener {
        fun onFollow()
        fun onDelete()

        fun onTopToggle(isTop: Boolean, feedId: String?)
    }

    companion object {

        /**
         * The values go into arguments rather than fields, so they are restored when the system
         * recreates the fragment.
         */
        @JvmStatic
        fun newInstance(
            feedId: String?,
            ownerName: String?,
            relation: String?,
            isSelfFeed: Boolean,
            isTopFeed: Boolean
        ): FeedMoreMenuDialog {
            val dialog = FeedMoreMenuDialog()
            val args = Bundle()
            args.putString(KEY_FEED_ID, feedId)
            args.putString(KEY_OWNER_NAME, ownerName)
            args.putString(KEY_RELATION, relation)
            args.putBoolean(KEY_IS_SELF_FEED, isSelfFeed)
            args.putBoolean(KEY_IS_TOP_FEED, isTopFeed)
            dialog.arguments = args
            return dialog
        }
    }
}

/**
 * Bundle keys shared by newInstance and onCreate; renaming one side breaks the round trip.
 */
private const val KEY_FEED_ID = "feed_id"
private const val KEY_OWNER_NAME = "owner_name"
private const val KEY_RELATION = "relation"
private const val KEY_IS_SELF_FEED = "is_self_feed"
private const val KEY_IS_TOP_FEED = "is_top_feed"
