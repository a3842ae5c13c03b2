/*
 * Binds a list of feed comments to a RecyclerView and sends taps on each row to a
 * CommentActionListener, to profile navigation, or to a delete/report/copy dialog. The owner
 * supplies the empty view, the XRecyclerView, the reply EditText, the manage flag and the listener
 * through setters. It then fills the list with setComments or appendComments. insertAnchorComment
 * needs that list to exist first; after it runs, both fill methods drop the anchor's duplicate
 * from incoming pages. prependComment and removeComment edit the same list in place, and every
 * list change except the anchor insert also refreshes the empty view and footer. Each method first
 * hands the call to PatchProxy.proxy and returns early when it reports isSupported.
 */
package com.talvetra.vchat.feed.adapter

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CityRetryDialog
import com.talvetra.vchat.bb.common.widget.emoji.view.GifTextView
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.entity.FeedCommentListInfo
import com.talvetra.vchat.feed.model.data.response.FeedCommentResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ClipboardUtil
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.RoomMessageLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * Uses one view type for every row: each row is inflated from feed_detail_reply_item and held in a
 * CommentViewHolder, so onBindViewHolder can cast any holder to that class.
 */
class FeedCommentAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setComments or appendComments runs. While it is null, getItemCount reports
     * 0 and prependComment, insertAnchorComment and removeComment do nothing.
     */
    private var comments: MutableList<FeedCommentListInfo>? = null
    private var emptyView: View? = null
    private var recyclerView: XRecyclerView? = null
    /**
     * When true, the action menu offers both delete and report for any comment. When false, the
     * choice depends on whether the signed-in user wrote the comment.
     */
    private var allowManage: Boolean = false
    private var listener: CommentActionListener? = null
    /**
     * Holds the last dialog built by showActionMenu; each new menu request replaces the reference
     * with a fresh dialog.
     */
    private var actionDialog: CityRetryDialog? = null
    /**
     * Only its hint is changed, to name the comment author when a comment's content is tapped.
     */
    private var replyEditText: EditText? = null
    /**
     * Set by insertAnchorComment. While it is non-null, setComments and appendComments remove the
     * first incoming entry with the same commentid, so the anchor row is not shown twice.
     */
    private var anchorComment: FeedCommentListInfo? = null// 跳转锚点评论（若不为空，置于列表第一位）

    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
    }

    fun setRecyclerView(recyclerView: XRecyclerView?) {
        this.recyclerView = recyclerView
    }

    fun setAllowManage(allowManage: Boolean) {
        this.allowManage = allowManage
    }

    fun getListener(): CommentActionListener? {
        return listener
    }

    fun setListener(listener: CommentActionListener?) {
        this.listener = listener
    }

    fun setReplyEditText(editText: EditText?) {
        this.replyEditText = editText
    }

    /**
     * Replaces the list contents with newComments. The current list is cleared first, so a row
     * inserted at position 0 by insertAnchorComment is dropped as well. When an anchor exists, the
     * first entry in newComments that matches its commentid is removed from the caller's own list
     * before copying. Null or empty input leaves an empty list, which updateEmptyState turns into
     * the empty view.
     */
    fun setComments(newComments: MutableList<FeedCommentListInfo>?) {

        if (PatchProxy.proxy(arrayOf<Any?>(newComments), this, changeQuickRedirect, false, 22381, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
            return
        }

        if (comments == null) {
            comments = ArrayList()
        }
        comments?.clear()

        if (anchorComment != null) {
            if (newComments != null && newComments.size > 0) {
                // 正常追加filter重复
                for (entity in newComments) {
                    if (entity.commentid == null) {
                        continue
                    }
                    if (entity.commentid == anchorComment?.commentid) {
                        // The removal inside the for loop is followed at once by break, so the
                        // iterator is never advanced after the list has changed.
                        newComments.remove(entity)
                        break
                    }
                }

                comments?.addAll(newComments)
            }
        } else {
            if (newComments != null && newComments.size > 0) {
                comments?.addAll(newComments)
            }
        }
        notifyDataSetChanged()
        // Runs after the notify call so the empty view matches the new list size.
        updateEmptyState()
    }

    /**
     * Marks the comment as the anchor and moves it to the top. The call is ignored when the
     * comment, its commentid or its feedid is null, or when no list has been set yet, so it must
     * follow setComments or appendComments. Any existing row with the same commentid is removed
     * before the insert, and only the insertion at 0 is announced to the adapter.
     */
    fun insertAnchorComment(comment: FeedCommentListInfo?) {

        if (PatchProxy.proxy(arrayOf<Any?>(comment), this, changeQuickRedirect, false, 22382, arrayOf<Class<*>>(FeedCommentListInfo::class.java), Void.TYPE).isSupported) {
            return
        }

        if (comment == null) {
            return
        }

        if (comment.commentid == null) {
            return
        }

        if (comment.feedid == null) {
            return
        }

        if (comments == null) {
            return
        }
        // This flag makes onBindViewHolder tint the row's background for one second.
        comment.anchorCommentFlag = true

        // 列表中如果已经存在，则移除
        for (entity in comments!!) {
            if (entity.commentid == null) {
                continue
            }
            if (entity.commentid == comment.commentid) {
                comments?.remove(entity)
                break
            }
        }

        comments?.add(0, comment)
        notifyItemInserted(0)
        anchorComment = comment
    }

    /**
     * Shows emptyView and hides the XRecyclerView footer when the list is null or empty. With one
     * or more rows it only hides emptyView and leaves the footer unchanged.
     */
    private fun updateEmptyState() {

        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22383, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        if (comments == null) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.setFooterViewVisible(false)
        } else {
            if (comments!!.size > 0) {
                emptyView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.VISIBLE
                recyclerView?.setFooterViewVisible(false)
            }
        }
    }

    /**
     * Adds newComments after the existing rows, creating the list on first use. The anchor filter
     * works as in setComments: with an anchor set, the first incoming entry that shares its
     * commentid is removed from the caller's list. Entries with a null commentid are skipped by
     * that check. The whole data set is then redrawn.
     */
    fun appendComments(newComments: MutableList<FeedCommentListInfo>?) {

        if (PatchProxy.proxy(arrayOf<Any?>(newComments), this, changeQuickRedirect, false, 22384, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
            return
        }


        if (comments == null) {
            comments = ArrayList()
        }

        if (anchorComment != null) {
            if (newComments != null && newComments.size > 0) {
                // 正常追加filter重复
                for (entity in newComments) {
                    if (entity.commentid == null) {
                        continue
                    }
                    if (entity.commentid == anchorComment?.commentid) {
                        newComments.remove(entity)
                        break
                    }
                }

                comments?.addAll(newComments)
            }
        } else {
            if (newComments != null && newComments.size > 0) {
                comments?.addAll(newComments)
            }
        }
        notifyDataSetChanged()
        updateEmptyState()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 22385, arrayOf<Class<*>>(ViewGroup::class.java, Int::class.java), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.feed_detail_reply_item, parent, false)
        return CommentViewHolder(view)
    }

    /**
     * Fills the row at position and rewires every listener on it, because a recycled holder still
     * carries the listeners from its previous row. Each lambda captures entity, so taps act on the
     * comment bound most recently. A null entry leaves the holder untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 22386, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        val entity = comments?.get(position)
        if (entity == null) {
            return
        }
        val commentHolder = holder as CommentViewHolder
        val avatarUrl = UrlUtil.getAlbumImageUrl(entity.owner?.avatar, UrlUtil.ImageSizeType.SMALL)
        val name = entity.owner?.name
        val replyName = entity.touser?.name
        val time = entity.createtime
        val content = entity.content
        if (commentHolder.avatar != null) {
            Glide.with(commentHolder.avatar!!).load(avatarUrl).into(commentHolder.avatar!!)
        }
        commentHolder.nameText?.text = name
        commentHolder.replyToName?.text = replyName

        // createtime is multiplied by 1000 before formatting, so it is read as seconds and passed
        // on as milliseconds; for example, 90 becomes 90000.
        val dateTime = DateUtil.formatTimeAgo(time * 1000L)

        commentHolder.timeText?.text = dateTime
        commentHolder.content?.text = content

        if (entity.touser != null) {
            // 显示回复信息
            commentHolder.replyToName?.visibility = View.VISIBLE
            commentHolder.replyLabel?.visibility = View.VISIBLE
        } else {
            // 不显示回复信息
            commentHolder.replyToName?.visibility = View.GONE
            commentHolder.replyLabel?.visibility = View.GONE
        }

        // Runs after the plain text assignments so it can overwrite both names with shortened
        // forms when they do not fit on one line together.
        showEllipsizedTexts(name, replyName, commentHolder.nameText, commentHolder.replyToName)

        if (entity.anchorCommentFlag) {
            // 锚点评论长亮一秒
            commentHolder.itemRoot?.setBackgroundColor(AppEnvironment.getColor(R.color.color_05_percent_000000))
            // After 1000 ms the delayed action restores the white background on the same holder
            // through the outer holder reference.
            commentHolder.itemRoot?.postDelayed({
                if (PatchProxy.proxy(arrayOf<Any>(holder), null, changeQuickRedirect, true, 22394, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java), Void.TYPE).isSupported) {
                    return@postDelayed
                }
                val commentHolder1 = holder as CommentViewHolder
                commentHolder1.itemRoot?.setBackgroundColor(AppEnvironment.getColor(R.color.color_FFFFFF))
            }, 1000)
        } else {
            // Resets the colour explicitly because a recycled holder may still show the tint set
            // for an anchor row.
            commentHolder.itemRoot?.setBackgroundColor(AppEnvironment.getColor(R.color.color_FFFFFF))
        }

        // 用户头像/昵称点击 空间
        commentHolder.avatar?.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, entity, view), null, changeQuickRedirect, true, 22395, arrayOf<Class<*>>(FeedCommentAdapter2::class.java, FeedCommentListInfo::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Only the avatar tap goes through DoubleClickInterceptor; the name and reply-target
            // taps below do not.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }

            if (listener != null) {
                listener?.onUserClick(entity.owner?.userid)
            }
            // The listener is told first, then openProfile navigates using the application context
            // from AppEnvironment.
            openProfile(entity.owner, AppEnvironment.context as Context)
        }

        commentHolder.nameText?.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, entity, view), null, changeQuickRedirect, true, 22396, arrayOf<Class<*>>(FeedCommentAdapter2::class.java, FeedCommentListInfo::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            if (listener != null) {
                listener?.onUserClick(entity.owner?.userid)
            }
            openProfile(entity.owner, AppEnvironment.context as Context)
        }

        // Acts on touser rather than owner, so tapping the reply target opens that user's profile.
        commentHolder.replyToName?.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, entity, view), null, changeQuickRedirect, true, 22397, arrayOf<Class<*>>(FeedCommentAdapter2::class.java, FeedCommentListInfo::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            if (listener != null) {
                listener?.onUserClick(entity.touser?.userid)
            }
            openProfile(entity.touser, AppEnvironment.context as Context)
        }

        // 回复
        commentHolder.content?.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, entity, view), null, changeQuickRedirect, true, 22398, arrayOf<Class<*>>(FeedCommentAdapter2::class.java, FeedCommentListInfo::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }

            if (replyEditText != null) {
                // The hint names the comment's author; a null name leaves only the fixed prefix.
                replyEditText?.setHint("回复" + (entity.owner?.name ?: ""))
            }

            // A top-level comment has no tocommentid, so its own commentid becomes the target,
            // while a reply keeps the id it already points to. The same value is passed as both
            // commentId and toCommentId.
            val toCommentId = if (entity.tocommentid == null) entity.commentid else entity.tocommentid

            if (listener != null) {
                listener?.onReplyComment(toCommentId, entity.feedid, entity.owner?.userid ?: "", toCommentId)
            }

        }

        // 显示操作菜单
        commentHolder.itemRoot?.setOnLongClickListener { view ->
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, entity, holder, view), null, changeQuickRedirect, true, 22399, arrayOf<Class<*>>(FeedCommentAdapter2::class.java, FeedCommentListInfo::class.java, RecyclerView.ViewHolder::class.java, View::class.java), Boolean::class.java)
            if (result.isSupported) {
                return@setOnLongClickListener result.result as Boolean
            }

            val itemHolder = holder as CommentViewHolder
            val itemView = holder.itemView
            showActionMenu(entity, itemHolder, itemView)
            false
        }

        commentHolder.replyToName?.setOnLongClickListener { view ->
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this, entity, holder, view), null, changeQuickRedirect, true, 22400, arrayOf<Class<*>>(FeedCommentAdapter2::class.java, FeedCommentListInfo::class.java, RecyclerView.ViewHolder::class.java, View::class.java), Boolean::class.java)
            if (result.isSupported) {
                return@setOnLongClickListener result.result as Boolean
            }

            val itemHolder = holder as CommentViewHolder
            val itemView = holder.itemView
            showActionMenu(entity, itemHolder, itemView)
            false
        }

        // The arrow opens the same menu but passes the arrow itself as the view, which
        // showActionMenu uses only as the clipboard context.
        commentHolder.nextArrow?.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, entity, holder, view), null, changeQuickRedirect, true, 22401, arrayOf<Class<*>>(FeedCommentAdapter2::class.java, FeedCommentListInfo::class.java, RecyclerView.ViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            val holder_ = holder as CommentViewHolder
            showActionMenu(entity, holder_, view)
        }

        // 点击item 事件
        commentHolder.itemRoot?.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 22402, arrayOf<Class<*>>(FeedCommentAdapter2::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            listener?.onItemClick()
        }

    }

    /**
     * Builds and shows a CityRetryDialog whose retry, hide and copy buttons mean delete, report
     * and copy. Nothing happens without a listener. A button label is null when that action is not
     * allowed, and the matching set*Visible call then hides the button. With allowManage both
     * delete and report show; otherwise the comment's author sees delete only and anyone else sees
     * report only.
     */
    private fun showActionMenu(entity: FeedCommentListInfo, holder: CommentViewHolder, view: View) {

        if (PatchProxy.proxy(arrayOf<Any>(entity, holder, view), this, changeQuickRedirect, false, 22387, arrayOf<Class<*>>(FeedCommentListInfo::class.java, CommentViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
            return
        }

        if (listener != null) {
            val deleteBtnText: String?
            val reportBtnText: String?
            if (allowManage) {
                // 可删除，可举报
                deleteBtnText = "删除"
                reportBtnText = "举报"
            } else {
                // 只有对自己评论可删除，非自己评论可举报
                if (ServiceManager.accountRouterService!!.userId == entity.owner?.userid) {
                    // 可删除自己的评论
                    deleteBtnText = "删除"
                    reportBtnText = null
                } else {
                    // 不可删除
                    deleteBtnText = null
                    reportBtnText = "举报"
                }
            }

            // The copy text is read from the displayed content view rather than from
            // entity.content. Characters at or below a space are trimmed from both ends, so
            // whitespace-only content hides the copy button.
            val contentText = holder.content?.text.toString()
            val content = contentText.trim { it <= ' ' }

            // Without a context on the arrow view, no dialog is built.
            val context = holder.nextArrow?.context ?: return
            actionDialog = CityRetryDialog(context,
                    "", deleteBtnText,
                    reportBtnText, "复制", object : CityRetryDialog.RetryCallback {
                override fun onFocusGained() {

                }

                override fun onRetry(oneDesc: String) {
                    if (PatchProxy.proxy(arrayOf<Any>(oneDesc), this, changeQuickRedirect, false, 22403, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                        return
                    }

                    // The listener is fetched again when the button is pressed, so a listener
                    // replaced after the dialog opened receives the call. The author's name goes
                    // in the feedOwner parameter.
                    getListener()!!.onDeleteComment(entity.feedid, entity.commentid, entity.owner?.name)
                }

                override fun onHide(twoDesc: String) {

                    if (PatchProxy.proxy(arrayOf<Any>(twoDesc), this, changeQuickRedirect, false, 22404, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                        return
                    }

                    // isOwner is passed as the literal false from this menu.
                    getListener()!!.onReportComment(false, entity.feedid, entity.commentid)
                }

                override fun onCopy(threeDesc: String) {
                    if (PatchProxy.proxy(arrayOf<Any>(threeDesc), this, changeQuickRedirect, false, 22405, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                        return
                    }

                    // Uses the context of the view passed into showActionMenu, which is either the
                    // row or the arrow depending on how the menu was opened.
                    val copyRet = ClipboardUtil.copyText(view.context, content)
                    // Logs the copy through RoomMessageLogger with an empty argument before
                    // showing the result toast.
                    RoomMessageLogger.showRoomCopyMsg("")
                    if (copyRet) {
                        ToastUtil.show("复制文字成功")
                    } else {
                        ToastUtil.show("复制文字失败")
                    }
                }
            })

            actionDialog?.setRetryVisible(deleteBtnText != null)
            actionDialog?.setHideVisible(if (reportBtnText != null) true else false)
            actionDialog?.setShowCopy(!TextUtils.isEmpty(content))
            actionDialog?.show()
        }
    }

    override fun getItemCount(): Int {

        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22388, arrayOf<Class<*>>(), Int::class.java)
        if (result.isSupported) {
            return result.result as Int
        }

        return if (comments == null) 0 else comments!!.size
    }

    /**
     * Turns a just-posted comment from the server response into a list entry at the top. It does
     * nothing before the list exists, so even the first comment on an empty screen needs
     * setComments or appendComments to have run. tocommentid defaults to the new commentid,
     * matching the reply-target rule in the content tap handler, and the entry starts with no
     * children.
     */
    fun prependComment(response: FeedCommentResponse?) {

        if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 22389, arrayOf<Class<*>>(FeedCommentResponse::class.java), Void.TYPE).isSupported) {
            return
        }

        if (response == null) {
            return
        }
        if (comments == null) {
            return
        }

        val entity = FeedCommentListInfo()
        entity.feedid = response.feedid
        entity.commentid = response.commentid
        entity.content = response.content
        entity.createtime = response.createtime
        entity.type = response.type
        entity.owner = response.owner
        entity.touser = response.touser
        entity.tocommentid = if (response.tocommentid == null) response.commentid else response.tocommentid
        entity.child_count = 0
        entity.child_lists = null

        comments?.add(0, entity)
        notifyDataSetChanged()
        updateEmptyState()
    }

    /**
     * Holds the same value as getItemCount: the list size, or 0 before any list is set.
     */
    val commentCount: Int
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22390, arrayOf<Class<*>>(), Int::class.java)
            if (result.isSupported) {
                return result.result as Int
            }

            return if (comments != null) comments!!.size else 0
        }

    /**
     * Returns the adapter's own list rather than a copy, so the caller sees later changes to it.
     */
    fun getComments(): List<FeedCommentListInfo>? {
        return comments
    }

    /**
     * Opens a user's profile and ignores users without a userid. With no gotoAction, the default
     * route receives the userid in a Bundle. Otherwise gotoHelperService handles the action with
     * the given context, and nothing happens if that service is null.
     */
    private fun openProfile(profile: BaseProfileNoCompanionResponse.Profile?, context: Context?) {
        if (PatchProxy.proxy(arrayOf<Any?>(profile, context), this, changeQuickRedirect, false, 22391, arrayOf<Class<*>>(BaseProfileNoCompanionResponse.Profile::class.java, Context::class.java), Void.TYPE).isSupported) {
            return
        }

        if (profile == null || TextUtils.isEmpty(profile.userid)) {
            return
        }
        if (TextUtils.isEmpty(profile.gotoAction)) {
            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", profile.userid)
            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
        } else {
            if (ServiceManager.gotoHelperService == null) {
                return
            }
            ServiceManager.gotoHelperService!!.gotoPage(context, profile.gotoAction)
        }
    }

    // 删除adapter动态数据中的某条评论
    fun removeComment(commentId: String?) {

        if (PatchProxy.proxy(arrayOf<Any?>(commentId), this, changeQuickRedirect, false, 22392, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }

        // Ignores null or empty ids. Only the first row whose commentid matches is removed, then
        // the list is redrawn and the empty state updated. The break ends the loop before the
        // iterator sees the changed list.
        if (TextUtils.isEmpty(commentId)) {
            return
        }
        if (comments == null) {
            return
        }
        for (entity in comments!!) {
            if (entity.commentid == null) {
                continue
            }
            if (entity.commentid == commentId) {
                comments?.remove(entity)
                notifyDataSetChanged()
                updateEmptyState()
                break
            }
        }
    }

    /**
     * Looks up each child view by id once, when the holder is created. An id missing from the
     * layout leaves its field null, and the safe calls in onBindViewHolder tolerate that.
     */
    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        var avatar: ImageView? = null
        @JvmField
        var content: GifTextView? = null
        @JvmField
        var nameText: TextView? = null
        @JvmField
        var replyLabel: TextView? = null
        @JvmField
        var replyToName: TextView? = null
        @JvmField
        var timeText: TextView? = null
        @JvmField
        var nextArrow: ImageView? = null
        @JvmField
        var itemRoot: View? = null

        init {
            avatar = itemView.findViewById(R.id.feed_reply_portrait)
            content = itemView.findViewById(R.id.feed_tv_reply_content)
            nameText = itemView.findViewById(R.id.feed_reply_name)
            replyLabel = itemView.findViewById(R.id.feed_reply_replay)
            replyToName = itemView.findViewById(R.id.feed_reply_replay_who)
            timeText = itemView.findViewById(R.id.feed_reply_time)
            nextArrow = itemView.findViewById(R.id.feed_reply_next)
            itemRoot = itemView.findViewById(R.id.item_root_view)
        }
    }

    /**
     * Shortens the author name and the reply-target name so that together they fit on one line.
     * Both names must be non-empty; otherwise the texts set earlier stay. The width left after
     * reserving 151 dp on the left and 29 dp on the right is divided by the width of one CJK
     * character at 14 dp to get a maximum character count. Every character, Latin or CJK, counts
     * as one. When one name has 4 or fewer characters, the whole excess is cut from the other
     * name; otherwise it is shared in proportion to the lengths. Each shortened name also loses 3
     * more characters to make room for the dots.
     */
    private fun showEllipsizedTexts(name: String?, replyName: String?,
                                    nameTv: TextView?, replyToNameTv: TextView?) {

        if (PatchProxy.proxy(arrayOf<Any?>(name, replyName, nameTv, replyToNameTv), this, changeQuickRedirect, false, 22393, arrayOf<Class<*>>(String::class.java, String::class.java, TextView::class.java, TextView::class.java), Void.TYPE).isSupported) {
            return
        }

        if (name == null || TextUtils.isEmpty(name)) {
            return
        }

        if (replyName == null || TextUtils.isEmpty(replyName)) {
            return
        }

        val screenWidth: Int = ScreenUtil.getScreenWidth(AppEnvironment.context as Context)
        // 名称区域之外预留的宽度
        val startReserved = DensityUtil.dpToPx(AppEnvironment.context as Context, 151f)
        val endReserved = DensityUtil.dpToPx(AppEnvironment.context as Context, 29f)
        // name中英文占比1:1 一行最多展示字符数
        val paint = Paint()
        paint.textSize = DensityUtil.dpToPx(AppEnvironment.context as Context, 14f).toFloat()
        val textWidth = paint.measureText("国")
        // For example, if 540 px remain and one character measures 42 px, the limit is 540 / 42 =
        // 12.85, truncated to 12.
        val maxTextWidth = ((screenWidth - startReserved - endReserved) * 1.0f / textWidth).toInt()

        val nameLen = name.length
        val replyNameLen = replyName.length

        try {
            val totalLen = nameLen + replyNameLen
            if (maxTextWidth >= totalLen) {
                nameTv?.text = name
                replyToNameTv?.text = replyName
            } else {
                val subTotalLen = totalLen - maxTextWidth

                // The name is checked first, so when both names have 4 or fewer characters the
                // whole cut falls on the reply name.
                if (nameLen <= 4) {
                    nameTv?.text = name
                    val replyNameEllipse = replyName.substring(0, replyName.length - subTotalLen - 3) + "..."
                    replyToNameTv?.text = replyNameEllipse
                } else if (replyNameLen <= 4) {
                    replyToNameTv?.text = replyName
                    val nameEllipse = name.substring(0, name.length - subTotalLen - 3) + "..."
                    nameTv?.text = nameEllipse
                } else {
                    // Example with a limit of 12, a 10-character name and an 8-character reply
                    // name: the excess is 6. The name loses 10 * 6 / 18 = 3.33, truncated to 3,
                    // and the reply name loses the other 3. That leaves 10 - 3 - 3 = 4 and 8 - 3 -
                    // 3 = 2 characters before the dots.
                    val subNameLen = ((nameLen * 1.0f) * subTotalLen / totalLen).toInt()
                    val subReplyNameLen = subTotalLen - subNameLen

                    val nameEllipse = name.substring(0, name.length - subNameLen - 3) + "..."
                    nameTv?.text = nameEllipse

                    val replyNameEllipse = replyName.substring(0, replyName.length - subReplyNameLen - 3) + "..."
                    replyToNameTv?.text = replyNameEllipse
                }

            }
        } catch (e: Exception) {
            // A large cut can give a negative end index and make substring throw. For example, a
            // 4-character name, an 8-character reply name and a limit of 6 give an excess of 6 and
            // an end of 8 - 6 - 3 = -1. Both names are then shown uncut.
            VLog.error(e.toString())
            nameTv?.text = name
            replyToNameTv?.text = replyName
        }
    }

    /**
     * Callbacks through which the adapter hands user actions to its owner. The adapter itself only
     * calls these methods and never deletes, reports or sends replies.
     */
    interface CommentActionListener {
        fun onDeleteComment(feedId: String?, commentId: String?, feedOwner: String?)

        fun onReportComment(isOwner: Boolean, feedId: String?, commentId: String?)

        fun onReplyComment(commentId: String?, feedId: String?, userId: String?, toCommentId: String?)

        fun onUserClick(userId: String?)

        fun onItemClick()
    }

    /**
     * Read by every PatchProxy.proxy call in this class, including the calls from lambdas that
     * pass null as the target.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
