/*
 * Shows one close-friend relation slot on a profile card, either filled with a background, avatar,
 * name and level, or as an empty slot that starts an invite. bindRelation stores the remote user
 * id and the friend flag, then picks the state from whether the viewer is the profile owner and
 * whether the relation is hidden. Click handlers in the companion are set again on each bind, so
 * the latest state decides what a tap does. When both house and car images exist, a CarAnimTask is
 * posted after five seconds and exposed through getRunnable from RunnableProvider.
 */
package com.talvetra.vchat.module_room.oldstyle

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.transform.BlurTransformation
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.PersonalCardLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class RelationItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), RunnableProvider {

    private var rootView: View? = null
    private var emptyAddView: ImageView? = null //空状态上的添加图标
    private var carBgView: ImageView? = null //车库背景view
    private var houseBgView: ImageView? = null //小屋背景view
    private var avatarView: ImageView? = null //亲密关系用户头像、
    private var lockView: ImageView? = null //锁的View
    private var emptyNameView: TextView? = null //空余位置的名字
    private var nameView: TextView? = null //名字
    /**
     * Starts empty and is set on every bind; the invite and relation click handlers read it to
     * tell the viewer's own profile from someone else's.
     */
    private var remoteUserId: String? = ""
    /**
     * Set on every bind, with null treated as false; it is only checked when sending an invite
     * from someone else's profile.
     */
    private var hasFriendRelation: Boolean = false //是否酱在密友关系

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        if (context == null) return

        // Inflated without a parent and given MATCH_PARENT params so it fills this layout; any
        // lookup below can stay null, and every later use goes through a safe call.
        val contentView: View? = LayoutInflater.from(context).inflate(
            R.layout.item_card_relatio_view, null, false
        )
        val lps = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        contentView?.layoutParams = lps
        addView(contentView)
        rootView = contentView?.findViewById(R.id.root_relation_view)
        emptyAddView = contentView?.findViewById(R.id.iv_relation_empty_add)
        emptyNameView = contentView?.findViewById(R.id.tv_relation_empty_relation_name)
        houseBgView = contentView?.findViewById(R.id.iv_relation_bg_view)
        carBgView = contentView?.findViewById(R.id.iv_relation_car_bg_view)
        avatarView = contentView?.findViewById(R.id.iv_relation_avatar)
        lockView = contentView?.findViewById(R.id.iv_lock_relation)
        nameView = contentView?.findViewById(R.id.tv_relation_name)
    }


    fun bindRelation(
        relation: OtherProfileResponse.RelationVoBean?,
        isCurrentUser: Boolean,//判断标记当前登录人与个人主页双方密友关系
        remoteUserId: String?,
        hasFriendRelation: Boolean?
    ) {
        this.remoteUserId = remoteUserId
        this.hasFriendRelation = hasFriendRelation ?: false
        // The owner sees a hidden relation with a lock icon, while other viewers see a hidden
        // relation as an empty slot.
        if (isCurrentUser) {
            //当前用户登录
            relation?.relation ?: let {
                showEmptyState()
                return
            }
            showRelationInfo(relation)
            if (relation.hidden) {
                lockView?.visibility = VISIBLE
            } else {
                lockView?.visibility = GONE
            }

        } else {
            //别人在看主页
            if (relation?.relation == null || relation.hidden
            ) {
                showEmptyState()
            } else {

                // 显示关系信息,并且设置跳转链接
                lockView?.visibility = GONE
                showRelationInfo(relation)

            }
        }
    }


    private fun showRelationInfo(relation: OtherProfileResponse.RelationVoBean) {
        emptyAddView?.visibility = GONE
        emptyNameView?.visibility = GONE

        houseBgView?.apply {
            // Picks the background: a car URL alone loads the car image into this house view, a
            // house URL alone loads the house image, both URLs load the house image and schedule
            // the swap task, and neither loads nothing but the view is still made visible.
            if (StringUtil.isEmpty(relation.relation.houseUrl)
                && StringUtil.isEmpty(relation.relation.carUrl).not()
            ) {
                //车库背景
                Glide.with(this).load(relation.relation.carUrl).into(this)
            } else if (StringUtil.isEmpty(relation.relation.houseUrl).not() &&
                StringUtil.isEmpty(relation.relation.carUrl)
            ) {
                //小屋背景
                Glide.with(this).load(relation.relation.houseUrl).into(this)
            } else if (StringUtil.isEmpty(relation.relation.houseUrl).not()
                && StringUtil.isEmpty(relation.relation.carUrl).not()
            ) {
                Glide.with(this).load(relation.relation.houseUrl).into(this)
                // The task gets the car and house views and both URLs; keeping it in
                // imageRefreshTask lets getRunnable hand it out.
                imageRefreshTask =
                    RelationAnimTasks.CarAnimTask(this@RelationItemView, carBgView, this, relation.relation.carUrl, relation.relation.houseUrl)
                //启动定时器
                DeviceInfo.getHandler().postDelayed(imageRefreshTask!!, 5000L)
            }
            visibility = VISIBLE
        }

        avatarView?.apply {
            // A blurred relation loads the medium-size avatar through a BlurTransformation with
            // radius 24; otherwise the same URL loads without the filter.
            if (relation.blur) {//如果是模糊的就设置模糊滤镜
                GlideManagers.with(this)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            relation.remoteUser?.avatar, UrlUtil.ImageSizeType.MEDIUM
                        )
                    )
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(24)))
                    .into(this)
            } else {
                GlideManagers.with(this)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            relation.remoteUser?.avatar, UrlUtil.ImageSizeType.MEDIUM
                        )
                    )
                    .into(this)
            }
            visibility = VISIBLE
            setOnClickListener {
                onAvatarClick(relation, it)
            }
        }

        nameView?.apply {
            visibility = VISIBLE
            // Name and level are joined without a space, so name A at level 3 shows as ALV.3.
            text = relation.relation.relationName + "LV." + relation.relation.relationLevel
        }

        rootView?.apply {
            setOnClickListener { onRelationClick(relation, this@RelationItemView, it) }
        }
    }


    /**
     * 空状态展示
     */
    private fun showEmptyState() {
        // Hides every content view, shows the add icon with placeholder text, and points the root
        // click at the invite flow.
        emptyAddView?.visibility = VISIBLE
        emptyNameView?.visibility = VISIBLE

        emptyNameView?.text = "虚位以待"
        houseBgView?.visibility = GONE
        carBgView?.visibility = GONE
        avatarView?.visibility = GONE
        lockView?.visibility = GONE
        nameView?.visibility = GONE

        rootView?.apply {
            setOnClickListener { onEmptyClick(this@RelationItemView, it) }
        }
    }


    /**
     * 邀请event
     */
    private fun sendRelationInvite(remoteUserId: String?) {
        // On someone else's profile, an existing friend relation blocks the invite and shows a
        // toast; on the viewer's own profile this check is skipped.
        if (!StringUtil.isEqualStrings(remoteUserId, AccountHelper.getSelfUserId())) {
            if (hasFriendRelation) {
                ToastUtil.show("您与该用户已存在挚友关系，无法重复发起邀请")
                return
            }
        }

        // The Flutter half-screen page receives the page name under url, and the remote id,
        // isIntroduce 1 and innersource 1 under url_param.
        val bundle = Bundle()
        val urlParam = HashMap<String, Any>()

        urlParam["remoteId"] = remoteUserId.orEmpty()
        urlParam["isIntroduce"] = 1
        val innersource = "1"
        urlParam["innersource"] = innersource
        bundle.putString("url", "apply_relation_new_page")
        bundle.putSerializable("url_param", urlParam)
        val mFlutterService = ServiceManager.mFlutterServiceHelperService
        // Navigation needs the Flutter helper service to be present, but the click is logged as 11
        // below either way, with 1 for the viewer's own profile and 2 otherwise.
        if (mFlutterService != null) {
            ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation()
        }

        //密友资料卡邀请入口
        PersonalCardLogger.logPersonalCardStatusClick(
            "11", if (remoteUserId != AccountHelper.getSelfUserId()) "2" else "1"
        )
    }

    private var imageRefreshTask: RelationAnimTasks.CarAnimTask? = null
    /**
     * Returns null until a bind with both a house URL and a car URL has created a task.
     */
    override fun getRunnable(): Runnable? {
        return imageRefreshTask
    }

    companion object {
        /**
         * 密友关系点击头像触发的事件
         * @param relation 密友关系实体
         * @param view 控件
         */
        private fun onAvatarClick(relation: OtherProfileResponse.RelationVoBean, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            // Navigates only when the service exists and the remote user has a non-empty goTo.
            if (ServiceManager.gotoHelperService != null && !TextUtils.isEmpty(relation.remoteUser?.goTo)) {
                ServiceManager.gotoHelperService!!.gotoPage(view.context, relation.remoteUser?.goTo)
            }
        }

        /**
         * 有内容的情况下 点击item事件
         * @param relation 密友关系实体
         * @param relationView 密友自定义view
         * @param view 控件
         */
        private fun onRelationClick(
            relation: OtherProfileResponse.RelationVoBean,
            relationView: RelationItemView,
            view: View
        ) {
            //按goTo跳转
            if (!TextUtils.isEmpty(relation.goTo)) {
                // The click is logged as 8 even when goTo is empty, with 1 when the stored remote
                // id is the signed-in user and 2 otherwise.
                ServiceManager.gotoHelperService?.gotoPage(view.context, relation.goTo)
            }

            //密友关系图谱关系资料卡点击关系
            PersonalCardLogger.logPersonalCardStatusClick(
                "8", if (StringUtil.isEqualStrings(
                        relationView.remoteUserId, AccountHelper.getSelfUserId()
                    )
                ) "1" else "2"
            )
        }

        /**
         * 空状态 item事件
         * @param relationView 密友自定义view
         * @param it 控件
         */
        private fun onEmptyClick(relationView: RelationItemView, it: View) {
            // Uses the remote id stored by the last bindRelation call.
            relationView.sendRelationInvite(relationView.remoteUserId)
        }
    }
}
