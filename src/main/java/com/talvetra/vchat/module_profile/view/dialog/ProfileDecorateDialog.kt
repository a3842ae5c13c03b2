/*
 * Shows a full-screen dialog with a user's portrait and its decorations, plus buttons to send a
 * decoration, change the portrait, or open a VIP same-style head page. onCreate inflates the
 * layout, looks up the views into nullable fields and wires the click handlers.
 * updateDecorateState and setPortraitInfo then fill those views, so they only take effect after
 * onCreate has run, which normally means after the dialog is first shown; called earlier, the safe
 * calls make them do nothing. Each action runs its callback or route and then dismisses the
 * dialog.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 描述：头像装扮弹窗
 */

class ProfileDecorateDialog(
    context: Context,
    private val sendGiftBlock: () -> Unit,
    private val changePortraitBlock: () -> Unit
) : Dialog(context, R.style.bbc_Dialog_FullScreen) {

    /**
     * These stay null until onCreate finds them, which is why every later access goes through a
     * safe call.
     */
    private var portraitView: PortraitView? = null
    private var decorateButton: AppCompatTextView? = null
    private var changePortraitButton: AppCompatTextView? = null
    private var vipHeadImage: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_dialog_decorate)
        window?.setWindowAnimations(R.style.bbc_CaxFullDialogAnimationStyle)
        
        // 初始化View
        portraitView = findViewById(R.id.profile_user_portrait_view)
        decorateButton = findViewById(R.id.tv_send_decorate)
        changePortraitButton = findViewById(R.id.tv_change_portrait)
        vipHeadImage = findViewById(R.id.iv_vip_same_head)
        
        // 点击根布局关闭弹窗
        findViewById<View>(R.id.profile_avatar_dialog_root_layout)?.setOnClickListener {
            // Only the root-layout close passes through the double-click filter; the action
            // buttons run on every tap.
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                dismiss()
            }
        }
        
        // 赠送装扮按钮点击
        decorateButton?.setOnClickListener {
            // The caller's callback runs before dismiss, while the dialog is still showing.
            sendGiftBlock()
            dismiss()
        }
        
        // VIP同款头像点击，跳转Flutter页面
        vipHeadImage?.setOnClickListener {
            val bundle = Bundle()
            // The "url" value picks the page the "/app/flutter" route opens, and the second key
            // asks for a transparent view.
            bundle.putString("url","user_vip_head_page")
            bundle.putString("flutterview_transparency_mode","transparent")
            ARouter.getInstance()
                .build("/app/flutter")
                .with(bundle)
                .navigation()
            dismiss()
        }
        
        // 更换/编辑头像按钮点击
        changePortraitButton?.setOnClickListener {
            changePortraitBlock()
            dismiss()
        }
    }

    /**
     * 更新弹窗状态
     * @param isMe 是否是自己
     * @param isUserVip 用户是否是VIP
     */
    fun updateDecorateState(isMe: Boolean, isUserVip: Boolean) {
        // 配置中间按钮的文字与背景
        if (!isMe) {
            // 其它用户对装扮编辑
            changePortraitButton?.text = "送Ta装扮"
            // Both branches set the same background, so only the labels depend on isMe; the click
            // handlers stay the same, so this button still calls sendGiftBlock whatever its label
            // says.
            decorateButton?.text = "Ta的装扮"
            decorateButton?.setBackgroundResource(
                R.drawable.profile_shape_change_portrait
            )
        } else {
            // 自己对装扮的编辑
            changePortraitButton?.text = "更换头像"
            decorateButton?.text = "我的装扮"
            decorateButton?.setBackgroundResource(
                R.drawable.profile_shape_change_portrait
            )
        }
        
        // 非本人且对方是VIP时显示VIP同款入口
        if (!isMe && isUserVip) {
            // Example: isMe=false with isUserVip=true shows the entry; every other combination,
            // including a VIP viewing their own profile, hides it.
            vipHeadImage?.visibility = View.VISIBLE
        } else {
            vipHeadImage?.visibility = View.GONE
        }
    }

    /**
     * 设置用户头像
     * @param url 头像地址
     * @param decorators 装扮列表
     */
    fun setPortraitInfo(url: String?, decorators: List<String>?) {
        // If either argument is null, nothing is loaded or set; an empty decorator list still goes
        // through.
        if (url == null) return
        if (decorators == null) return
        // The portrait view is the Glide context, and a MEDIUM-size album URL is loaded into its
        // inner circle image.
        portraitView?.let {
            // 加载头像
            Glide.with(it as View)
                .load(UrlUtil.getAlbumImageUrl(url, UrlUtil.ImageSizeType.MEDIUM))
                .into(it.mCircleImageView as ImageView)
            // 设置装扮
            it.setDecorators(decorators)
        }
    }
}
