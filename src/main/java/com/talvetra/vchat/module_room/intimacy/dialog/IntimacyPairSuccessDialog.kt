/*
 * Shows a room popup announcing a successful intimacy pairing from a gift: the gift image and
 * name, the sender's and receiver's avatars and names, and a relation icon. Callers use show,
 * which dismisses any dialog already under the same tag, puts the invite data into the arguments
 * Bundle and shows a new instance. onCreate reads that data back into loadingDialog, onViewReady
 * looks up the views, and initWidgets binds the data to them. initWidgets also posts a 3000 ms
 * auto-dismiss on the content view, and both dismiss overrides remove that pending Runnable.
 */
package com.talvetra.vchat.module_room.intimacy.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomIntimacyGiftInviteSendPop
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 房间内送礼亲密关系配对成功弹窗
 */
class IntimacyPairSuccessDialog : BaseDialogFragment() {

    /**
     * 亲密礼物邀请数据
     */
    var loadingDialog: RoomIntimacyGiftInviteSendPop? = null
        /**
         * Only this class writes the field, and only in onCreate; it stays null if the arguments
         * hold no matching object.
         */
        private set

    /**
     * 标题图
     */
    private var titleImage : ImageView? = null

    /**
     * 左边用户头像
     */
    private var leftAvatar : CircleImageView? = null

    /**
     * 右边用户头像
     */
    private var rightAvatar : CircleImageView? = null

    /**
     * 左边用户名
     */
    private var leftName : TextView? = null

    /**
     * 右边用户名
     */
    private var rightName : TextView? = null

    /**
     * 顶部礼物图
     */
    private var topAvatar : ImageView? = null

    /**
     * 顶部礼物名称
     */
    private var giftName : TextView? = null

    /**
     * 展示 3 秒后自动关闭
     */
    private val dismissRunnable = Runnable {
        // Goes through dismissSelf, which does nothing unless the fragment is still added.
        dismissSelf(this@IntimacyPairSuccessDialog)
    }

    /**
     * 初始化 Bundle 参数
     * @param savedInstanceState 保存的 Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // If PatchProxy reports the call as supported, the method returns at once and none of its
        // body runs; the same check opens every method below.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 50831, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        // The key must match the one used in show; with no arguments, or no entry under that key,
        // this is null.
        val serializable = arguments?.getSerializable("intimacyGiftInviteData")
        // Anything that is not a RoomIntimacyGiftInviteSendPop, null included, becomes null, so
        // every later binding gets null images and texts.
        loadingDialog = if (serializable is RoomIntimacyGiftInviteSendPop) {
            serializable
        } else {
            null
        }
    }

    /**
     * 获取动画样式 ID
     * @return 动画样式
     */
    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    /**
     * 获取布局
     * @return 布局 ID
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_intimacy_pair_success
    }

    /**
     * 初始化视图
     * @param view 当前布局 View
     */
    override fun onViewReady(view: View) {
        // The view lookups must run before initWidgets, which skips binding any view field that is
        // still null.
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 50832, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            return
        }
        titleImage = view.findViewById(R.id.intimacy_pair_success_title_image)
        topAvatar = view.findViewById(R.id.intimacy_gift_invite_top_avatar_image)
        giftName = view.findViewById(R.id.intimacy_gift_invite_top_gift_name)
        leftAvatar = view.findViewById(R.id.intimacy_gift_invite_waiting_left_user_avatar)
        leftName = view.findViewById(R.id.intimacy_gift_invite_waiting_left_user_name)
        rightAvatar = view.findViewById(R.id.intimacy_gift_invite_waiting_right_user_avatar)
        rightName = view.findViewById(R.id.intimacy_gift_invite_waiting_right_user_name)
    }

    /**
     * 初始化 Widget
     */
    override fun initWidgets() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 50833, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Both the local copy and the field are read below; neither is written in between, so they
        // hold the same value.
        val dialog = loadingDialog
        // An image is loaded only if the view was found in onViewReady.
        topAvatar?.let {
            GlideManagers.with(it).load(dialog?.giftVO?.image).into(it)
        }
        // A null gift or name sets null text, which a TextView shows as empty.
        giftName?.text = loadingDialog?.giftVO?.name
        leftAvatar?.let {
            GlideManagers.with(it).load(dialog?.sendUser?.avatar?.smallUrl).into(it)
        }
        leftName?.text = loadingDialog?.sendUser?.name
        rightAvatar?.let {
            GlideManagers.with(it).load(dialog?.receiveUser?.avatar?.smallUrl).into(it)
        }
        rightName?.text = loadingDialog?.receiveUser?.name
        titleImage?.let {
            GlideManagers.with(it).load(dialog?.relationIcon).into(it)
        }
        // Auto-dismiss is scheduled on the root view after the views are bound; if contentView is
        // null, nothing is posted and the dialog stays until closed by hand.
        contentView?.postDelayed(dismissRunnable, 3000L)
    }

    /**
     * Used by the timer and by show; the pending auto-dismiss is cleared after the base dismiss.
     */
    override fun dismissAllowingStateLoss() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 50834, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.dismissAllowingStateLoss()
        // Removes the posted Runnable so the 3000 ms timer does not call dismissSelf after this
        // close.
        contentView?.removeCallbacks(dismissRunnable)
    }

    /**
     * Clears the same pending Runnable when the dialog is closed through dismiss.
     */
    override fun dismiss() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 50835, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.dismiss()
        contentView?.removeCallbacks(dismissRunnable)
    }

    companion object {
        /**
         * Static field passed to every PatchProxy.proxy call in this class; nothing in this class
         * assigns it.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Static helper so the Runnable can close the dialog it belongs to.
         */
        private fun dismissSelf(dialog: IntimacyPairSuccessDialog) {
            if (PatchProxy.proxy(arrayOf<Any?>(dialog), null as Any?, changeQuickRedirect, true, 50836, arrayOf<Class<*>>(IntimacyPairSuccessDialog::class.java), Void.TYPE).isSupported) {
                return
            }
            // Skips the dismiss if the fragment is no longer added, for example when it was
            // already closed before the timer ran.
            if (dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
            }
        }

        /**
         * Callable from Java as a static method.
         */
        @JvmStatic
        fun show(fm: FragmentManager?, data: RoomIntimacyGiftInviteSendPop?) {
            if (PatchProxy.proxy(arrayOf<Any?>(fm, data), this, changeQuickRedirect, false, 50838, arrayOf<Class<*>>(FragmentManager::class.java, RoomIntimacyGiftInviteSendPop::class.java), Void.TYPE).isSupported) {
                return
            }
            // With a null FragmentManager nothing is dismissed or shown.
            fm?.apply {
                // Uses the same tag that the new dialog is shown under below, so at most one
                // instance is found.
                val existingDialog = findFragmentByTag("IntimacyPairSuccessDialog")
                if (existingDialog is IntimacyPairSuccessDialog) {
                    if (existingDialog.isAdded) {
                        existingDialog.dismissAllowingStateLoss()
                    }
                }

                // A new instance is created on each call rather than reusing the old one.
                val dialog = IntimacyPairSuccessDialog()

                /**
                 * 亲密礼物邀请数据
                 */
                dialog.arguments = Bundle().apply {
                    // A null data value is stored as is and read back as null in onCreate.
                    putSerializable("intimacyGiftInviteData", data)
                }

                // 显示新的 dialog
                dialog.show(this, "IntimacyPairSuccessDialog")
            }
        }
    }

}
