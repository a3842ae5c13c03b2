/*
 * Shows a two-level comment list in a RecyclerView, where each top-level row holds its own nested
 * RecyclerView. That nested list uses a ChildCommentAdapter built again on every bind from the
 * comment's child_lists and counters. The owning screen feeds data through setComments,
 * appendComments, addComment, appendChildComments and removeComment. Each of these edits the one
 * shared comments list and then refreshes the whole list. highlightComment pins one comment at
 * index 0 as the anchor, and later loads drop entries with the anchor's id. Taps and long presses
 * become CommentActionListener calls, profile navigation, reply hints on the shared input box, or
 * a CityRetryDialog menu, while the child footer either pages more replies through
 * FeedActionListener or folds and unfolds loaded ones through packUpFlag and childFooterState.
 */
package com.talvetra.vchat.feed.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.service.AccountRouterService
import com.talvetra.vchat.bb.common.service.GotoHelperService
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CityRetryDialog
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.entity.FeedCommentListChildInfo
import com.talvetra.vchat.feed.entity.FeedCommentListInfo
import com.talvetra.vchat.feed.model.data.response.FeedCommentResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ClipboardUtil
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.RoomMessageLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class FeedCommentAdapter3 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 评论数据列表
    private var comments: MutableList<FeedCommentListInfo>? = null

    // 空列表时显示的占位视图
    private var emptyView: View? = null

    // 评论列表的RecyclerView
    private var recyclerView: XRecyclerView? = null

    // 用于显示操作菜单的弹窗/底部栏
    private var popupMenu: CityRetryDialog? = null

    /**
     * 是否为动态/页面所有者
     * 影响评论菜单选项的显示（如删除 vs 举报）
     */
    private var isOwner = false

    // 与评论交互的监听器
    var listener: CommentActionListener? = null

    // 加载更多的监听器（子评论分页）
    private var loadMoreListener: FeedActionListener? = null

    /**
     * 锚点评论加载更多子评论时使用的起始位置
     */
    private var replyLimit: Int? = null

    // 输入框，用于更新占位提示
    private var inputBox: EditText? = null

    // 锚点评论，会被置顶并高亮显示
    private var anchorComment: FeedCommentListInfo? = null

    /**
     * 设置空列表时显示的视图。
     */
    fun setEmptyView(emptyView: View?) {
        // updateEmptyState toggles this view; until one is set, empty-state changes only reach the
        // footer.
        this.emptyView = emptyView
    }

    /**
     * This view is only used to hide the XRecyclerView footer when the list is null or empty.
     */
    fun setRecyclerView(recyclerView: XRecyclerView?) {
        this.recyclerView = recyclerView
    }

    /**
     * isOwner is read by showCommentMenu and copied into every ChildCommentAdapter built in
     * onBindViewHolder, so a change only takes effect on the next bind.
     */
    fun setOwner(isOwner: Boolean) {
        this.isOwner = isOwner
    }

    /**
     * Each ChildCommentAdapter receives this listener, and its onActionResult is the only path for
     * fetching another page of replies.
     */
    fun setLoadMoreListener(loadMoreListener: FeedActionListener?) {
        this.loadMoreListener = loadMoreListener
    }

    /**
     * This value is only used when the anchor comment's child footer asks for more replies; see
     * onFooterClicked.
     */
    fun setReplyLimit(replyLimit: Int?) {
        this.replyLimit = replyLimit
    }

    /**
     * Reply handlers in both adapters write a "回复" + name hint into this box.
     */
    fun setInputBox(inputBox: EditText?) {
        this.inputBox = inputBox
    }

    /**
     * 清空并重新设置评论数据
     * 如果存在锚点评论，则移除与锚点评论重复的项
     */
    fun setComments(comments: MutableList<FeedCommentListInfo>?) {
        // Clearing also drops an anchor pinned earlier by highlightComment, so highlightComment
        // has to run after setComments for the anchor to stay at index 0. Only the first incoming
        // item matching the anchor's id is removed, and it is removed from the caller's own list.
        // The break right after remove keeps the for loop from continuing over a modified list.
        if (this.comments == null) this.comments = ArrayList()
        (this.comments ?: return).clear()

        //去除与锚点评论重复的项
        comments?.let {
            if (anchorComment != null) {
                if (it.isNotEmpty()) {
                    for (item in it) {
                        if (item.commentid == null) {
                            continue
                        }
                        if (item.commentid == anchorComment?.commentid) {
                            it.remove(item)
                            break
                        }
                    }
                    this.comments?.addAll(it)
                }
            } else {
                if (it.isNotEmpty()) this.comments?.addAll(it)
            }
        }
        // notifyDataSetChanged runs before updateEmptyState, which reads the new size. An empty
        // result shows emptyView and hides the footer.
        notifyDataSetChanged()
        updateEmptyState()
    }

    // 将评论置顶并高亮显示
    fun highlightComment(currentComment: FeedCommentListInfo?) {
        // Nothing changes unless the comment has both commentid and feedid and the list exists,
        // which needs setComments or appendComments first. The flag set below makes
        // onBindViewHolder paint the row highlighted for one second. Any existing row with the
        // same id is removed so the comment appears only once, at index 0.
        if (currentComment == null) return
        if (currentComment.commentid == null) {
            return
        }
        if (currentComment.feedid == null) {
            return
        }
        if (this.comments == null) return
        currentComment.anchorCommentFlag = true
        for (it in this.comments!!) {
            if (it.commentid != null && it.commentid == currentComment.commentid) {
                this.comments?.remove(it)
                break
            }
        }
        this.comments?.add(0, currentComment)
        notifyDataSetChanged()
        // The anchor is stored after insertion, and setComments, appendComments and each new
        // ChildCommentAdapter compare against its commentid.
        anchorComment = currentComment
    }

    /**
     * Null and empty lists are handled alike. This method only ever hides the footer and never
     * shows it again.
     */
    private fun updateEmptyState() {
        if (this.comments == null) {
            this.emptyView?.visibility = View.VISIBLE
            this.recyclerView?.setFooterViewVisible(false)
        } else if ((this.comments?.size ?: 0) > 0) {
            this.emptyView?.visibility = View.GONE
        } else {
            this.emptyView?.visibility = View.VISIBLE
            this.recyclerView?.setFooterViewVisible(false)
        }
    }

    /**
     * 追加评论数据；如果存在锚点评论，则移除与锚点评论重复的项
     */
    fun appendComments(comments: MutableList<FeedCommentListInfo>?) {
        // Unlike setComments, existing rows are kept and the new page goes at the end, after the
        // pinned anchor if there is one. Filtering is the same: only the first item with the
        // anchor's id is removed from the incoming list. A null or empty page still refreshes the
        // list and rechecks the empty state.
        if (this.comments == null) this.comments = ArrayList()

        //去除与锚点评论重复的项
        comments?.let {
            if (anchorComment != null) {
                if (it.isNotEmpty()) {
                    for (item in it) {
                        if (item.commentid == null) {
                            continue
                        }
                        if (item.commentid == anchorComment?.commentid) {
                            it.remove(item)
                            break
                        }
                    }
                    this.comments?.addAll(it)
                }
            } else {
                if (it.isNotEmpty()) this.comments?.addAll(it)
            }
        }
        notifyDataSetChanged()
        updateEmptyState()
    }

    /**
     * Every row uses the same layout and CommentViewHolder, and viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.feed_detail_reply_item_new, parent, false);
        return CommentViewHolder(view);
    }

    /**
     * A null list makes info null and the bind returns early. The holder cast is unchecked, but
     * onCreateViewHolder only ever returns CommentViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val info: FeedCommentListInfo? = comments?.get(i)
        if (info == null) {
            return
        }
        val viewHolder: CommentViewHolder = holder as CommentViewHolder
        // The anchor row gets the highlight colour. After 1000 ms, clearHighlight whitens the
        // holder's view and clears anchorCommentFlag, so later binds of the same comment take the
        // white branch.
        if (info.anchorCommentFlag) {
            holder.itemView.setBackgroundColor(AppEnvironment.getColor(R.color.feed_color_00bdff))
            val finalInfo = info
            holder.itemView.postDelayed(Runnable {
                clearHighlight(holder, finalInfo)
            }, 1000L)
        } else {
            holder.itemView.setBackgroundColor(AppEnvironment.getColor(R.color.color_FFFFFF))
        }

        val urls = UrlUtil.getAlbumImageUrl(
            info.owner?.avatar,
            UrlUtil.ImageSizeType.SMALL
        )
        val nickName = info.owner?.name
        val createtime = info.createtime
        val content = info.content
        if (viewHolder.avatar != null) {
            Glide.with(viewHolder.avatar!!).load(urls).into(viewHolder.avatar!!)
        }
        viewHolder.nickName?.text = nickName
        // Only an exact "M" selects the male icon, and any other value gets the female icon.
        val drawable: Drawable = if ("M" == info.owner.sex) {
            AppEnvironment.getDrawable(R.drawable.bbc_profile_sex_male)
        } else {
            AppEnvironment.getDrawable(R.drawable.bbc_profile_sex_female)
        }
        viewHolder.nickName?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        viewHolder.nickName?.setCompoundDrawablePadding(10)
        // createtime is multiplied by 1000 before formatting, so it is treated as seconds and
        // turned into milliseconds.
        val formatTimeAgo = DateUtil.formatTimeAgo(java.lang.Long.valueOf(1000L * createtime))
        viewHolder.timeText?.text = formatTimeAgo
        viewHolder.contentText?.text = content
        // Taps on the avatar and the name open the profile. Taps on the reply icon, the content
        // and the time all start a reply to this comment. A tap elsewhere on the row dismisses
        // input.
        viewHolder.avatar?.setOnClickListener { v -> onAvatarClicked(this@FeedCommentAdapter3, info, v) }
        viewHolder.nickName?.setOnClickListener { v -> onNameClicked(this@FeedCommentAdapter3, info, v) }
        viewHolder.replyIcon?.setOnClickListener { v -> onReplyIconClicked(this@FeedCommentAdapter3, info, v) }
        viewHolder.contentText?.setOnClickListener { v -> onReplyTextClicked(this@FeedCommentAdapter3, info, v) }
        viewHolder.timeText?.setOnClickListener { v -> onReplyCountClicked(this@FeedCommentAdapter3, info, v) }
        holder.itemView.setOnClickListener { v -> onBlankAreaClicked(this@FeedCommentAdapter3, v) }
        // A long press on detailGroup calls onAvatarLongClicked, on contentText it calls
        // onNameLongClicked, and on nickName it calls onContentLongClicked.
        viewHolder.detailGroup?.setOnLongClickListener { v ->
            onAvatarLongClicked(
                this@FeedCommentAdapter3,
                info,
                holder,
                v
            )
        }
        viewHolder.contentText?.setOnLongClickListener { v -> onNameLongClicked(this@FeedCommentAdapter3, info, holder, v) }
        viewHolder.nickName?.setOnLongClickListener { v ->
            onContentLongClicked(
                this@FeedCommentAdapter3,
                info,
                holder,
                v
            )
        }

        //子回复列表
        viewHolder.childRecycler?.layoutManager = LinearLayoutManager(holder.itemView.context)
        // A fresh child adapter and layout manager are built on every bind, so the nested list
        // always reflects the current child_lists, child_count and anchor. Any per-adapter state,
        // such as its popup menu, lasts only until the next rebind. The adapter shares info's
        // child_lists object rather than a copy.
        val childCommentAdapter = ChildCommentAdapter(
            info, loadMoreListener, this, inputBox, this.listener, isOwner, replyLimit, anchorComment
        )
        viewHolder.childRecycler?.adapter = childCommentAdapter
    }

    /**
     * Without a listener no menu is shown, because every menu action reports through it. An owner
     * sees delete on every comment and report only on others' comments. A non-owner sees delete
     * only on their own comment and report only on others'. For example, a non-owner opening
     * someone else's comment gets delText null, so only report and copy show.
     */
    private fun showCommentMenu(
        info: FeedCommentListInfo,
        viewHolder: CommentViewHolder,
        itemView: View,
    ) {
        if (this.listener == null) return

        var delText: String? =
            "删除"
        var reportText: String? = "举报"
        if (isOwner) {
            val owner = info.owner
            val userid = owner?.userid

            val accountRouterService: AccountRouterService? = ServiceManager.accountRouterService
            val currentUserId: String? = accountRouterService?.getUserId()
            if (TextUtils.equals(userid, currentUserId)) {
                reportText = null
            }
        } else {
            val accountRouterService: AccountRouterService? = ServiceManager.accountRouterService
            val currentUserId: String? = accountRouterService!!.getUserId()
            if (currentUserId != info.owner?.userid) {
                delText = null
            } else {
                reportText = null
            }
        }

        // The text is read back from the view and trimmed of leading and trailing characters at or
        // below space. Copy is hidden when nothing is left.
        val contentText = viewHolder.contentText?.text.toString().trim { it <= ' ' }

        // With no avatar view to supply a context, the method returns and no menu is shown.
        val context: Context =
            viewHolder.avatar?.context ?: return
        // The dialog title is the author's name, or empty. Each call builds a new dialog and
        // replaces popupMenu.
        popupMenu = CityRetryDialog(
            context, info.owner?.name ?: "",
            delText,
            reportText,
            "复制",
            object : CityRetryDialog.RetryCallback {
                // onHide belongs to the option whose visibility follows reportText below. It
                // forwards a reply request with this comment's feed, id and author name.
                override fun onHide(twoDesc: String) {
                    listener!!.onReplyRequested(info.feedid, info.commentid, info.owner?.name)
                }

                override fun onRetry(oneDesc: String) {
                    // This passes isTopComment=true with commentid in both id slots, the same
                    // argument order removeComment takes.
                    listener!!.onDeleteOrReportRequested(true, info.commentid, info.commentid)
                }

                override fun onFocusGained() {
                }

                override fun onCopy(threeDesc: String) {
                    // The boolean returned by ClipboardUtil.copy picks the success or failure
                    // toast.
                    val handled = ClipboardUtil.copy(itemView.context, contentText)
                    RoomMessageLogger.showRoomCopyMsg("")
                    if (handled) {
                        ToastUtil.show("复制文字成功")
                    } else {
                        ToastUtil.show("复制文字失败")
                    }
                }
            })
        // Retry is the delete slot and hide is the report slot; a null label hides its option.
        popupMenu?.setRetryVisible(delText != null)
        popupMenu?.setHideVisible(reportText != null)


        popupMenu?.setShowCopy(!TextUtils.isEmpty(contentText))
        popupMenu?.show()
    }

    /**
     * A null list counts as zero rows, so onBindViewHolder is never asked for a position.
     */
    override fun getItemCount(): Int {
        return comments?.size ?: 0
    }

    /**
     * 向顶级评论列表追加一条评论，或向对应顶级评论的子列表追加一条回复
     *
     * @param response          服务端返回的新评论数据
     * @param isReplyComment    为 true 表示追加为顶级评论；为 false 表示追加为指定父评论的子评论
     * @param parentComment     当 isReplyComment=false 时，表示要追加子评论的父评论 id
     */
    fun addComment(
        response: FeedCommentResponse?,
        isReplyComment: Boolean,
        parentComment: String?,
    ) {
        // A null response is ignored. So is every call made before setComments or appendComments
        // has created the list.
        if (response == null) return

        val currentComments = comments ?: return

        // For a reply, the parent is found by commentid. If no row matches parentComment, the
        // reply is dropped and no refresh happens.
        if (!isReplyComment) {
            // 追加到指定父评论的子列表
            for (item in currentComments) {
                if (item.commentid == null) continue
                if (item.commentid == parentComment) {
                    // 确保子列表存在
                    if (item.child_lists == null) {
                        item.child_lists = ArrayList()
                    }
                    // 将服务端数据映射为本地子评论实体并追加
                    val child = FeedCommentListChildInfo().apply {
                        owner = response.owner
                        touser = response.touser
                        commentid = response.commentid
                        content = response.content
                        createtime = response.createtime
                        feedid = response.feedid
                        type = response.type
                    }
                    // The mapping copies only owner, touser, commentid, content, createtime,
                    // feedid and type; every other child field keeps its default.
                    item.child_lists.add(child)
                    // 更新父评论子评论总数
                    item.child_count++
                    notifyDataSetChanged()
                    updateEmptyState()
                    break
                }
            }
        } else {
            // 追加到顶级评论列表
            // 将服务端数据映射为本地顶级评论实体并追加
            val top = FeedCommentListInfo().apply {
                feedid = response.feedid
                commentid = response.commentid
                content = response.content
                createtime = response.createtime
                type = response.type
                owner = response.owner
                touser = response.touser
                // Without a tocommentid from the server, the comment's own id is used, which is
                // the same fallback the reply handlers apply.
                tocommentid = response.tocommentid ?: response.commentid
                child_count = 0
                child_lists = null
            }
            // The new top-level comment goes at the end, not the top, and is not checked against
            // the anchor or existing ids.
            comments?.add(top)
            notifyDataSetChanged()
            updateEmptyState()
        }
    }

    /**
     * Counts each top-level comment once plus its loaded children, not child_count. For example,
     * three comments holding 2, 0 and 1 loaded replies give 3 + 3 = 6.
     */
    val totalCount: Int
        get() {
            if (comments == null) return 0
            var total = 0
            for (comment in comments ?: return 0) {
                total += (comment.child_lists?.size ?: 0) + 1
            }

            return total
        }

    /**
     * This returns the live list, not a copy, and edits made through it skip notifyDataSetChanged
     * and updateEmptyState.
     */
    fun getComments(): MutableList<FeedCommentListInfo>? {
        return comments
    }

    /**
     * Nothing happens unless the profile exists and has a userid. With no gotoAction, it routes to
     * the other-profile page with the id under bundle_key_4_user_id. Otherwise it hands gotoAction
     * to GotoHelperService, and with that service absent there is no navigation. context is only
     * used on the gotoAction path.
     */
    private fun openProfile(profile: BaseProfileNoCompanionResponse.Profile?, context: Context?) {
        if (profile != null && !TextUtils.isEmpty(profile.userid)) {
            val gotoAction: String? = profile.gotoAction
            if (TextUtils.isEmpty(gotoAction)) {
                val bundle = Bundle()
                bundle.putString("bundle_key_4_user_id", profile.userid)
                ARouter.getInstance().build("/profile/other_profile")
                    .with(bundle)
                    .navigation()
                return
            }

            if (ServiceManager.gotoHelperService == null) {
                return
            }
            val gotoHelperService: GotoHelperService =
                ServiceManager.gotoHelperService!!
            gotoHelperService.gotoPage(context, gotoAction)
        }
    }

    /**
     * 删除一条顶级评论或子评论
     *
     * @return 被移除的评论条数
     */
    fun removeComment(isTopComment: Boolean, commentId: String?, childId: String?): Int {
        // The return value counts removed entries. Removing a top-level comment returns 1 plus its
        // loaded children, so a comment with 3 loaded replies returns 4. Removing a child returns
        // 1. An empty commentId, a null list, no match or any exception returns 0.
        try {
            if (TextUtils.isEmpty(commentId)) {
                return 0
            }
            if (comments == null) {
                return 0
            }
            for (info in comments!!) {
                if (info.commentid == null) {
                    continue
                }
                if (isTopComment) {
                    if (info.commentid == commentId) {
                        comments?.remove(info)
                        notifyDataSetChanged()
                        updateEmptyState()
                        return (info.child_lists?.size ?: 0) + 1
                    }
                    continue
                }
                // When removing a child, a null childId stops the search at the first row with an
                // id and returns 0.
                if (childId == null) {
                    return 0
                }
                // Only the first child with childId is removed, and returning right after remove
                // ends the loop over the modified list. child_count is left unchanged here.
                if (info.commentid == commentId) {
                    val childLists = info.child_lists
                    for (child in childLists) {
                        if (child == null || child.commentid == null || child.commentid != childId) {
                            continue
                        }
                        childLists?.remove(child)
                        notifyDataSetChanged()
                        updateEmptyState()
                        return 1
                    }
                    return 0
                }
            }
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 向指定父评论追加一页子评论
     */
    fun appendChildComments(list: List<FeedCommentListChildInfo>?, child_remain: Int, commentId: String?) {
        // Finds the first row whose commentid equals commentId and stores child_remain there. The
        // child footer reads that value to choose between paging and fold/unfold, where 0 means
        // all replies are loaded. The page is appended to the existing child_lists; when that list
        // is null, the page is not stored. Only the list is refreshed, and updateEmptyState is not
        // called.
        if (commentId == null) return
        if (comments == null) return
        val size = comments!!.size
        for (i in 0 until size) {
            val info = comments!![i]
            if (info.commentid == null || info.commentid != commentId) {
                continue
            }
            info.child_remain = child_remain
            if (list != null) {
                info.child_lists?.addAll(list)
            }
            notifyDataSetChanged()
            break
        }
    }

    /**
     * Looks up each row view once. An id missing from feed_detail_reply_item_new leaves its field
     * null, and the bind code uses safe calls on these fields.
     */
    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var childRecycler: RecyclerView? = itemView.findViewById(R.id.xrv_child_reply)
        var avatar: ImageView? = itemView.findViewById(R.id.civ_group_portrait)
        var countDesc: TextView? = itemView.findViewById(R.id.tv_common_count_desc)
        var nickName: TextView? = itemView.findViewById(R.id.tv_parent_nick_name)
        var contentText: TextView? = itemView.findViewById(R.id.tv_parent_comment_desc)
        var replyIcon: ImageView? = itemView.findViewById(R.id.iv_feed_comment_icon)
        var timeText: TextView? = itemView.findViewById(R.id.tv_parent_comment_time)
        var detailGroup: View? = itemView.findViewById(R.id.feed_item_feed_comment_detail_group)
    }

    /**
     * Built for one parent row on each bind, holding the parent adapter's settings as they were at
     * that moment. Fold state is read and written on the child entities (packUpFlag) and on the
     * parent entity (childFooterState, child_remain), so it outlives this adapter and survives
     * rebinds.
     */
    class ChildCommentAdapter(
        val parentComment: FeedCommentListInfo?,
        private var loadMoreListener: FeedActionListener?,
        private var parentAdapter: FeedCommentAdapter3?,
        private var inputBox: EditText?,
        val listener: CommentActionListener?,
        private var isOwner: Boolean?,
        private var replyLimit: Int?,
        private var anchorComment: FeedCommentListInfo?
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * This many replies show before expanding. For the anchor's parent, the footer threshold
         * is one less.
         */
        private val previewCount = 2  //默认2条回复

        /**
         * This is a snapshot of child_count at construction. addComment increments the entity's
         * count, and the next parent bind builds a new adapter with the new value.
         */
        private var totalChildCount: Int? = parentComment?.child_count
        /**
         * Same list object as the parent's child_lists, so additions made through the parent
         * entity show up here.
         */
        private var childList: MutableList<FeedCommentListChildInfo>? =
            parentComment?.child_lists

        /**
         * This is how many folded replies each footer tap unfolds, and also the page size sent
         * with load requests.
         */
        private val pageSize = 10

        private var popupMenu: CityRetryDialog? = null

        init {
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.feed_item_feed_comment_detail_child_new, parent, false)
            return ChildCommentViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            if (this.childList == null) return

            val childInfo = this.childList!!.get(i)
            if (holder is ChildCommentViewHolder) {
                // Only positions after the first are set to white; position 0 keeps whatever
                // background it already has.
                if (i != 0) {
                    holder.itemView.setBackgroundColor(AppEnvironment.getColor(R.color.color_FFFFFF))
                }

                // The top divider shows on the first child and the bottom divider on the last
                // loaded child.
                if (i == 0) {
                    holder.topLine?.visibility = View.VISIBLE
                } else {
                    holder.topLine?.visibility = View.GONE
                }
                if (i == (childList?.size ?: 1) - 1) {
                    holder.bottomLine?.visibility = View.VISIBLE
                } else {
                    holder.bottomLine?.visibility = View.GONE
                }

                // Taps on the time or the content start a reply to this child; only the time tap
                // goes through the double-click guard.
                holder.timeText?.setOnClickListener { v ->
                    onChildReplyClicked(this@ChildCommentAdapter, childInfo, v)
                }
                holder.contentText?.setOnClickListener { v ->
                    onChildContentClicked(this@ChildCommentAdapter, childInfo, v)
                }
                holder.contentText?.setOnLongClickListener { v ->
                    onChildLongClicked(this@ChildCommentAdapter, childInfo, holder, v)
                }

                //to user not null
                val toProfile = childInfo.touser
                // With a reply target, the text becomes a grey prefix followed by a black body.
                // For target name "A" and content "hi", the prefix "回复A:" has length 4, so grey
                // covers 0..4 and black covers 4..6.
                if (toProfile != null) {
                    val detailString: String
                    val builder = SpannableStringBuilder()
                    detailString = "回复" + toProfile.name + ":"
                    val detail = childInfo.content
                    builder.append(detailString)
                    builder.append(detail)
                    //拼接textview
                    builder.setSpan(
                        ForegroundColorSpan(DeviceInfo.getColor(R.color.feed_color_999999)),
                        0,
                        detailString.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    builder.setSpan(
                        ForegroundColorSpan(DeviceInfo.getColor(R.color.color_000000)),
                        detailString.length,
                        detailString.length + detail.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    holder.contentText?.text = builder

                    // Both reply-target views are hidden in either branch, and the sex icon next
                    // to the name is only set when touser is present.
                    holder.replyLogo?.visibility = View.GONE
                    holder.replyNickName?.visibility = View.GONE
                    holder.nickName?.text = childInfo.owner?.name
                    val drawable: Drawable = if ("M" == childInfo.owner.sex) {
                        AppEnvironment.getDrawable(R.drawable.bbc_profile_sex_male)
                    } else {
                        AppEnvironment.getDrawable(R.drawable.bbc_profile_sex_female)
                    }
                    holder.nickName?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                    holder.nickName?.setCompoundDrawablePadding(10)
                } else {
                    holder.replyLogo?.visibility = View.GONE
                    holder.replyNickName?.visibility = View.GONE
                    holder.nickName?.text = childInfo.owner?.name
                    holder.contentText?.text = childInfo.content
                }

                // An empty avatar clears any pending Glide load before setting the placeholder, so
                // a recycled row does not keep the previous author's picture.
                if (!TextUtils.isEmpty(childInfo.owner?.avatar)) {
                    val url = UrlUtil.getAlbumImageUrl(childInfo.owner?.avatar, UrlUtil.ImageSizeType.SMALL)
                    loadAvatar(
                        url,
                        holder.avatar,
                        R.drawable.bbc_icon_home_placeholder_circle
                    )
                } else {
                    holder.avatar?.let {
                        Glide.with(it).clear(it)
                        it.setImageResource(R.drawable.bbc_icon_home_placeholder_circle)
                    }
                }
                holder.avatar?.setOnClickListener { v ->
                    onChildAvatarClicked(
                        this@ChildCommentAdapter,
                        childInfo,
                        v
                    )
                }
                holder.nickName?.setOnClickListener { v ->
                    onChildNameClicked(
                        this@ChildCommentAdapter,
                        childInfo,
                        v
                    )
                }


                // This opens the profile of touser, the user being replied to, not the profile of
                // the reply's author.
                holder.replyNickName?.setOnClickListener { v ->
                    onReplyTargetClicked(this@ChildCommentAdapter, childInfo, v)
                }

                // This uses the same seconds-to-milliseconds scaling as the top-level row.
                val formatTimeAgo = DateUtil.formatTimeAgo(java.lang.Long.valueOf(1000L * childInfo.createtime))
                holder.timeText?.text = formatTimeAgo

                // totalCount counts the loaded children, while totalChildCount is the parent's
                // child_count.
                val totalCount = childList?.size ?: 0
                val lastIndexOfChildList = totalCount - 1

                // 收起状态的子评论不显示内容
                if (childInfo.packUpFlag) {
                    // A folded child keeps its slot in the list but hides childRoot, so the last
                    // slot can still carry the footer while its content is hidden.
                    holder.childRoot?.visibility = View.GONE
                } else {
                    holder.childRoot?.visibility = View.VISIBLE
                }

                // 仅在最后一条子评论下显示底部操作文案
                val childTotalCountTemp = totalChildCount ?: 0
                // The footer shows only when child_count exceeds the threshold, and only on the
                // last loaded child. For example, with child_count 5, two loaded and child_remain
                // 1, totalCount 2 ≤ 2 gives "显示全部 5", and with more loaded and child_remain still
                // 1 it reads "展开更多回复". With child_remain 0, the text follows childFooterState: 1
                // is folded, 0 is fully open, and 2 is partly open.
                val anchorCount =
                    if (anchorComment?.commentid == parentComment?.commentid) previewCount - 1 else previewCount
                if (childTotalCountTemp <= anchorCount) {
                    holder.footerText?.visibility = View.GONE
                } else if (i == lastIndexOfChildList) {
                    holder.footerText?.visibility = View.VISIBLE
                    if (parentComment?.child_remain == 0) {
                        val footerState = parentComment?.childFooterState
                        if (footerState == 1) {
                            holder.footerText?.text = "显示全部 $childTotalCountTemp"
                        } else if (footerState == 0) {
                            holder.footerText?.text = "收起"
                        } else if (footerState == 2) {
                            holder.footerText?.text = "展开更多回复"
                        }
                    } else {
                        if (totalCount <= previewCount) {
                            holder.footerText?.text = "显示全部 $childTotalCountTemp"
                        } else if (parentComment?.child_remain == 1) {
                            holder.footerText?.text = "展开更多回复"
                        } else if (parentComment?.child_remain == 0) {
                            holder.footerText?.text = "收起"
                        }
                    }

                    // The click receives the server count and the loaded count as they were
                    // captured at bind time.
                    holder.footerText?.setOnClickListener { v ->
                        onFooterClicked(
                            this@ChildCommentAdapter,
                            childTotalCountTemp,
                            holder,
                            totalCount,
                            v
                        )
                    }
                } else {
                    holder.footerText?.visibility = View.GONE
                }
            }
        }

        /**
         * Empty urls and missing views are skipped. The placeholder shows while loading and again
         * on failure, and images are center-cropped.
         */
        private fun loadAvatar(url: String?, imageView: ImageView?, placeHolderRes: Int) {
            if (TextUtils.isEmpty(url) || imageView == null) return
            val requestOptions = RequestOptions.bitmapTransform(CenterCrop())
                .centerCrop()
                .error(placeHolderRes)
                .placeholder(placeHolderRes)
            Glide.with(imageView).load(url).apply(requestOptions).into(imageView)
        }

        /**
         * Routes the same way as the outer openProfile: the other-profile page by userid when
         * gotoAction is empty, otherwise GotoHelperService if it is present.
         */
        private fun openProfile(profile: BaseProfileNoCompanionResponse.Profile?, context: Context?) {
            if (profile != null && !TextUtils.isEmpty(profile.userid)) {
                val gotoAction: String? = profile.gotoAction
                if (TextUtils.isEmpty(gotoAction)) {
                    val bundle = Bundle()
                    bundle.putString("bundle_key_4_user_id", profile.userid)
                    ARouter.getInstance().build("/profile/other_profile")
                        .with(bundle)
                        .navigation()
                    return
                }

                if (ServiceManager.gotoHelperService == null) {
                    return
                }
                val gotoHelperService: GotoHelperService =
                    ServiceManager.gotoHelperService!!
                gotoHelperService.gotoPage(context, gotoAction)
            }
        }


        /**
         * A null isOwner counts as not owner. The owner sees both delete and report on every
         * reply, with no check of the author. Others see delete only on their own reply and report
         * only on others'. The dialog title is empty.
         */
        private fun showChildMenu(
            childInfo: FeedCommentListChildInfo,
            childViewHolder: ChildCommentViewHolder,
            itemView: View,
            isOwner: Boolean?,
        ) {
            if (listener == null) return

            var reportText: String? = "举报"
            var delText: String? =
                "删除"
            if (isOwner != true) {
                val accountRouterService: AccountRouterService? = ServiceManager.accountRouterService
                val currentUserId: String? = accountRouterService!!.getUserId()
                if (currentUserId == childInfo.owner?.userid) {
                    reportText = null
                } else {
                    delText = null
                }
            }

            //copy content
            val contentText = childViewHolder.contentText?.text.toString().trim { it <= ' ' }

            val context: Context = childViewHolder.nickName?.context ?: return
            popupMenu = CityRetryDialog(context, "",
                delText, reportText, "复制",
                object : CityRetryDialog.RetryCallback {
                    override fun onRetry(oneDesc: String) {
                        // This passes false, the parent's id and this reply's id, which matches
                        // the arguments removeComment takes to remove a child.
                        listener!!.onDeleteOrReportRequested(
                            false,
                            parentComment?.commentid,
                            childInfo.commentid
                        )
                    }

                    override fun onHide(twoDesc: String) {
                        // Forwards a reply request carrying this reply's feed, id and author name.
                        listener!!.onReplyRequested(
                            childInfo.feedid,
                            childInfo.commentid,
                            childInfo.owner?.name
                        )
                    }

                    override fun onFocusGained() {
                    }

                    override fun onCopy(threeDesc: String) {
                        val handled = ClipboardUtil.copy(itemView.context, contentText)
                        RoomMessageLogger.showRoomCopyMsg("")
                        if (handled) {
                            ToastUtil.show("复制文字成功")
                        } else {
                            ToastUtil.show("复制文字失败")
                        }
                    }
                })
            popupMenu?.setRetryVisible(delText != null)
            popupMenu?.setHideVisible(reportText != null)


            popupMenu?.setShowCopy(!TextUtils.isEmpty(contentText))
            popupMenu?.show()
        }

        override fun getItemCount(): Int {
            return childList?.size ?: 0
        }


        class ChildCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var avatar: CircleImageView? =
                itemView.findViewById(R.id.civ_child_portrait)
            var nickName: TextView? =
                itemView.findViewById(R.id.tv_child_nick_name)
            var contentText: TextView? =
                itemView.findViewById(R.id.tv_child_comment_desc)
            var timeText: TextView? =
                itemView.findViewById(R.id.tv_child_comment_time)
            var replyNickName: TextView? =
                itemView.findViewById(R.id.tv_child_nick_name_replay)
            var replyLogo: ImageView? = itemView.findViewById(R.id.iv_replay_logo)
            var nicknameParent: LinearLayout? =
                itemView.findViewById(R.id.ll_child_nickname_parent)
            var footerText: TextView? =
                itemView.findViewById(R.id.tv_child_footer_view)
            var topLine: View? = itemView.findViewById(R.id.view_child_top_line)
            var bottomLine: View? = itemView.findViewById(R.id.view_bottom_line)
            var childRoot: View? = itemView.findViewById(R.id.include_child)
        }

        /**
         * The handlers are static and take the adapter explicitly, so they read its private fields
         * from inside the class.
         */
        companion object {
            //回复 - 子回复列表
            private fun onChildReplyClicked(
                adapter: ChildCommentAdapter,
                childInfo: FeedCommentListChildInfo,
                view: View,
            ) {
                // A second tap within DoubleClickInterceptor's window is dropped.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return
                }
                adapter.inputBox?.setHint("回复" + childInfo.owner.name)
                // The listener receives the top-level parent's id, then this child's feed id,
                // author id and comment id.
                adapter.listener?.onReplyToChildRequested(
                    adapter.parentComment?.commentid,
                    childInfo.feedid, childInfo.owner.userid, childInfo.commentid
                )
            }

            private fun onChildContentClicked(
                adapter: ChildCommentAdapter,
                childInfo: FeedCommentListChildInfo,
                view: View,
            ) {
                // Same as onChildReplyClicked, but without the double-click guard.
                adapter.inputBox?.setHint("回复" + childInfo.owner.name)
                adapter.listener?.onReplyToChildRequested(
                    adapter.parentComment?.commentid,
                    childInfo.feedid, childInfo.owner.userid, childInfo.commentid
                )
            }

            private fun onChildLongClicked(
                adapter: ChildCommentAdapter,
                childInfo: FeedCommentListChildInfo,
                holder: RecyclerView.ViewHolder,
                v: View,
            ): Boolean {
                // Returns true, so the long press is consumed and the click listener does not run
                // on release.
                adapter.showChildMenu(
                    childInfo,
                    holder as ChildCommentViewHolder,
                    holder.itemView, adapter.isOwner
                )
                return true
            }

            /**
             * The listener is told first, then the profile opens using the AppEnvironment context,
             * so both happen on every tap.
             */
            private fun onChildAvatarClicked(
                adapter: ChildCommentAdapter,
                childInfo: FeedCommentListChildInfo,
                view: View,
            ) {
                if (adapter.listener != null) {
                    adapter.listener.onProfileRequested(childInfo.owner?.userid)
                }
                val context: Context = AppEnvironment.context as Context
                adapter.openProfile(childInfo.owner, context)
            }

            private fun onChildNameClicked(
                adapter: ChildCommentAdapter,
                info: FeedCommentListChildInfo,
                view: View,
            ) {
                if (adapter.listener != null) {
                    adapter.listener.onProfileRequested(info.owner?.userid)
                }
                val context: Context = AppEnvironment.context as Context
                adapter.openProfile(info.owner, context)
            }

            /**
             * touser, the user being replied to, is used both for the listener and for navigation.
             */
            private fun onReplyTargetClicked(
                adapter: ChildCommentAdapter,
                info: FeedCommentListChildInfo,
                v: View,
            ) {
                if (adapter.listener != null) {
                    adapter.listener.onProfileRequested(info.touser?.userid)
                }
                val context: Context = AppEnvironment.context as Context
                adapter.openProfile(info.touser, context)
            }

            /**
             * finalChildTotalCount is the parent's child_count, and finalChildTotalCount2 is the
             * number of loaded replies at bind time.
             */
            private fun onFooterClicked(
                adapter: ChildCommentAdapter,
                finalChildTotalCount: Int,
                holder: RecyclerView.ViewHolder,
                finalChildTotalCount2: Int,
                v: View,
            ) {
                // 子评论已全部加载：在收起与展开之间切换
                if (adapter.parentComment?.child_remain == 0) {
                    // State 0 (fully open) folds back to the first two loaded replies. It then
                    // moves to state 1 and sets "共N条回复" on this footer, where N is child_count.
                    if (adapter.parentComment?.childFooterState == 0) {
                        if (adapter.childList != null) {
                            adapter.childList?.forEachIndexed { index, t ->
                                if (index != 0 && index != 1) {
                                    t.packUpFlag = true
                                } else {
                                    t.packUpFlag = false
                                }
                            }
                            adapter.notifyDataSetChanged()
                        }
                        adapter.parentComment?.childFooterState = 1
                        val tempStaus =
                            "共" + finalChildTotalCount + "条回复"
                        (holder as ChildCommentViewHolder).footerText?.text =
                            tempStaus
                    } else {
                        // Only states 1 and 2 unfold; any other state ends the click without
                        // changes.
                        if (adapter.parentComment?.childFooterState != 1 && adapter.parentComment?.childFooterState != 2) {
                            return
                        }
                        if (adapter.childList != null) {
                            val filterList: MutableList<FeedCommentListChildInfo> =
                                ArrayList<FeedCommentListChildInfo>()
                            adapter.childList?.let {
                                it.forEach {
                                    if (it.packUpFlag) {
                                        filterList.add(it)
                                    }
                                }
                            }

                            // Each tap unfolds at most pageSize folded replies, taken in list
                            // order. With 25 loaded and 23 folded, the first two taps unfold 10
                            // each and leave state 2, and the third tap unfolds the last 3 and
                            // moves to state 0.
                            if (filterList.size > adapter.pageSize) {
                                //expand and change status
                                val expandAvaliableData = filterList.subList(0, adapter.pageSize)
                                expandAvaliableData.forEach {
                                    it.packUpFlag = false
                                }
                                (holder as ChildCommentViewHolder).footerText?.text = "展开更多回复"
                                adapter.parentComment?.childFooterState = 2
                            } else {
                                filterList.forEach {
                                    it.packUpFlag = false
                                }
                                (holder as ChildCommentViewHolder).footerText?.text = "收起"
                                adapter.parentComment?.childFooterState = 0
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    // 还有未加载的子评论，请求下一页
                    var wrappPageSize = finalChildTotalCount2
                    // The offset is normally the loaded count, so with 2 loaded the request starts
                    // at offset 2. For the anchor's parent, it becomes replyLimit, or 0 when
                    // replyLimit is null or at most two replies are loaded.
                    if (!TextUtils.isEmpty(adapter.anchorComment?.commentid)) {
                        if (adapter.anchorComment?.commentid == adapter.parentComment?.commentid) {
                            val replyLimit = adapter.replyLimit
                            wrappPageSize = if (replyLimit == null || finalChildTotalCount2 <= 2) 0 else replyLimit
                        }
                    }
                    // Arguments are feedid, offset, pageSize and the parent's id;
                    // appendChildComments takes a page keyed by that same parent id.
                    adapter.loadMoreListener?.onActionResult(
                        adapter.parentComment?.feedid, wrappPageSize,
                        adapter.pageSize, adapter.parentComment?.commentid
                    )
                }
            }
        }

    }

    /**
     * onReplyToCommentRequested comes from top-level reply taps, onReplyToChildRequested from
     * child reply taps, and onReplyRequested from the menus' report-slot option. Apart from
     * setting the hint text, the adapters leave all data work on these calls to the implementer.
     */
    interface CommentActionListener {
        fun onProfileRequested(userId: String?)
        fun onReplyRequested(feedId: String?, commentId: String?, nickName: String?)
        fun onReplyToCommentRequested(
            commentId: String?,
            feedId: String?,
            userId: String?,
            replyCommentId: String?,
        )

        /**
         * isTopComment, commentId and childId follow the order removeComment expects, and
         * top-level calls pass commentid twice.
         */
        fun onDeleteOrReportRequested(isTopComment: Boolean, commentId: String?, childId: String?)
        fun onInputDismissed()
        fun onReplyToChildRequested(
            parentCommentId: String?,
            feedId: String?,
            userId: String?,
            commentId: String?,
        )
    }

    companion object {
        /**
         * Runs from the posted runnable. It resets the background of whatever row the holder shows
         * by then, and the flag of the captured comment.
         */
        private fun clearHighlight(holder: RecyclerView.ViewHolder, finalInfo: FeedCommentListInfo) {
            holder.itemView.setBackgroundColor(AppEnvironment.getColor(R.color.color_FFFFFF))
            finalInfo.anchorCommentFlag = false
        }

        /**
         * Only the avatar tap is guarded against double clicks; the name tap below is not.
         */
        private fun onAvatarClicked(
            adapter: FeedCommentAdapter3,
            info: FeedCommentListInfo,
            v: View,
        ) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            adapter.listener?.onProfileRequested(info.owner?.userid);
            val context: Context = AppEnvironment.context as Context;
            adapter.openProfile(info.owner, context);
        }

        private fun onNameClicked(
            adapter: FeedCommentAdapter3,
            info: FeedCommentListInfo,
            v: View,
        ) {
            adapter.listener?.onProfileRequested(info.owner?.userid);
            val context: Context = AppEnvironment.context as Context;
            adapter.openProfile(info.owner, context);
        }

        /**
         * tocommentid is preferred over commentid, and the chosen id is sent as both commentId and
         * replyCommentId. A missing owner id becomes an empty string.
         */
        private fun onReplyIconClicked(
            adapter: FeedCommentAdapter3,
            info: FeedCommentListInfo,
            v: View,
        ) {
            adapter.inputBox?.setHint("回复" + (info.owner?.name ?: ""));
            var commentId: String?
            if (null == info.tocommentid) {
                commentId = info.commentid;
            } else {
                commentId = info.tocommentid;
            }
            adapter.listener?.onReplyToCommentRequested(commentId, info.feedid, info.owner?.userid ?: "", commentId);
        }

        /**
         * Same as onReplyIconClicked, but bound to the content text.
         */
        private fun onReplyTextClicked(
            adapter: FeedCommentAdapter3,
            info: FeedCommentListInfo,
            v: View,
        ) {
            adapter.inputBox?.setHint("回复" + (info.owner?.name ?: ""));
            var commentId: String?
            if (null == info.tocommentid) {
                commentId = info.commentid;
            } else {
                commentId = info.tocommentid;
            }
            adapter.listener?.onReplyToCommentRequested(commentId, info.feedid, info.owner?.userid ?: "", commentId);
        }

        /**
         * Same as onReplyIconClicked, but bound to the time text.
         */
        private fun onReplyCountClicked(
            adapter: FeedCommentAdapter3,
            info: FeedCommentListInfo,
            v: View,
        ) {
            adapter.inputBox?.setHint("回复" + (info.owner?.name ?: ""));
            var commentId: String?
            if (null == info.tocommentid) {
                commentId = info.commentid;
            } else {
                commentId = info.tocommentid;
            }
            adapter.listener?.onReplyToCommentRequested(commentId, info.feedid, info.owner?.userid ?: "", commentId);
        }

        /**
         * A tap on the row outside its own click targets only tells the listener to dismiss input.
         */
        private fun onBlankAreaClicked(adapter: FeedCommentAdapter3, v: View) {
            adapter.listener?.onInputDismissed()
        }

        /**
         * All three long-click handlers open the same menu. The one on the content text returns
         * true and consumes the event; the other two return false, so it is not consumed.
         */
        private fun onAvatarLongClicked(
            adapter: FeedCommentAdapter3,
            info: FeedCommentListInfo,
            holder: RecyclerView.ViewHolder,
            v: View,
        ): Boolean {
            adapter.showCommentMenu(
                info,
                holder as CommentViewHolder,
                holder.itemView
            )
            return false
        }

        private fun onNameLongClicked(
            adapter: FeedCommentAdapter3,
            info: FeedCommentListInfo,
            holder: RecyclerView.ViewHolder,
            v: View,
        ): Boolean {
            adapter.showCommentMenu(
                info,
                holder as CommentViewHolder,
                holder.itemView
            )
            return true
        }

        private fun onContentLongClicked(
            adapter: FeedCommentAdapter3,
            info: FeedCommentListInfo,
            holder: RecyclerView.ViewHolder,
            v: View,
        ): Boolean {
            adapter.showCommentMenu(
                info,
                holder as CommentViewHolder,
                holder.itemView
            )
            return false
        }
    }
}
