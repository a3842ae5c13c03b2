/*
 * Shows a dialog where the user picks a happy or dismayed mood and toggles two recommendation
 * switches. It binds its views, shows the mood image from the "happyStatus" argument, then fetches
 * the current switch values from ImApiService on an IO thread and applies them on the main thread
 * without firing the switch listeners. Tapping a mood item stores a per-user preference flag,
 * updates the selection and image, and notifies the OnItemClickListener. Toggling a switch records
 * the new 0/1 value, marks hasChanged and sends the setting to the server. On dismiss, if any
 * switch changed, both values are posted as a PositionEvent through EventBusUtil; most methods
 * first let PatchProxy run a patch in their place.
 */
package com.talvetra.vchat.module_im.feeling

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.PositionEvent
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.api.im.ImApiService
import com.talvetra.vchat.module_im.home.view.ControlListenerSwitchCompat
import com.talvetra.vchat.module_im.moudle.MsgTopSwitchStatusResponse
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TodayFeelingEditDialog : BaseDialogFragment() {

    private var closeImage: ImageView? = null
    private var statusImage: ImageView? = null
    private var happyItem: RelativeLayout? = null
    private var dismayItem: RelativeLayout? = null
    private var closeLayout: FrameLayout? = null
    private var noDisturbLessSwitch: ControlListenerSwitchCompat? = null
    private var noDisturbTodayLoveSwitch: ControlListenerSwitchCompat? = null
    /**
     * Set by either switch listener and read and cleared in onDismiss, so a PositionEvent is
     * posted only after a user toggle.
     */
    private var hasChanged = false
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Holds 0 or 1 for each switch, starting at 0 until getLoadingDialog copies the server values
     * in; onDismiss sends both of these fields.
     */
    private var oldUserRecommendEnable: Int? = 0
    private var newUserRecommendEnable: Int? = 0

    /**
     * 点击选择心情回调接口
     */
    interface OnItemClickListener {
        fun onItemClick(isHappy: Boolean)
    }

    /**
     * 设置点击回调接口监听器
     * @param listener 回调接口实现
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    /**
     * Initial mood from the arguments; it defaults to true when there are no arguments or no
     * "happyStatus" key.
     */
    private var happyStatus = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // When isSupported is true, a patch has run instead of this body, so the method returns at
        // once and skips even super.onCreate.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 35473, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        happyStatus = arguments?.getBoolean("happyStatus", true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 35474, arrayOf<Class<*>>(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java), View::class.java)
        if (patchProxyResult.isSupported) {
            // A patched implementation supplies the view in place of the base class inflation.
            return patchProxyResult.result as View?
        }
        // The dim setting goes to the base class before its onCreateView runs, with 0.5f as the
        // amount.
        setDimBehind(true, 0.5f)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.im_today_feeling_edit_dialog

    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    override fun getWindowHeight(): Int {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 35475, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        // The flag is set before super.getWindowHeight is called, so the base calculation sees it.
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun initWidgets() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 35476, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        closeImage = contentView?.findViewById(R.id.iv_im_feeling_happy_image_close)
        statusImage = contentView?.findViewById(R.id.iv_happy_status)
        happyItem = contentView?.findViewById(R.id.im_feeling_happy_item)
        dismayItem = contentView?.findViewById(R.id.im_feeling_dismay_item)
        closeLayout = contentView?.findViewById(R.id.fl_close_layout)
        noDisturbLessSwitch = contentView?.findViewById(R.id.switch_no_disturb_less)
        noDisturbTodayLoveSwitch = contentView?.findViewById(R.id.switch_no_disturb_today_love)
        closeImage?.setOnClickListener {
            // Taps the interceptor reports as a double click are dropped; closeLayout below has no
            // such filter.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
        // The image follows the initial argument; the mood item clicks replace it later.
        if (happyStatus) {
            statusImage?.setImageResource(R.drawable.im_feeling_happy_image)
        } else {
            statusImage?.setImageResource(R.drawable.im_feeling_dismay_image)
        }
        happyItem?.setOnClickListener {
            // The flag key is suffixed with the user id so that each logged-in account
            // records separately whether it has chosen a mood.
            PreferenceCache.getInstance().put("sp_key_4_has_user_click_msg_happy_status" + AccountHelper.getSelfUserId(), true)
            updateHappySelection(true)
            statusImage?.setImageResource(R.drawable.im_feeling_happy_image)
            itemClickListener?.onItemClick(true)
        }
        // The first switch maps to type 1; checked sends enable 1 and unchecked sends 0, so
        // turning it off calls submitRecommendStatus(1, 0) and stores 0. The field changes
        // whatever the server replies.
        noDisturbLessSwitch?.setOnCheckedChangeListener { v, isChecked ->
            run {
                hasChanged = true
                if (isChecked) {
                    oldUserRecommendEnable = 1
                    submitRecommendStatus(1, 1)
                } else {
                    submitRecommendStatus(1, 0)
                    oldUserRecommendEnable = 0
                }
            }

        }
        // The second switch follows the same rule with type 2, for example turning it on stores 1
        // and calls submitRecommendStatus(2, 1).
        noDisturbTodayLoveSwitch?.setOnCheckedChangeListener { v, isChecked ->
            run {
                hasChanged = true
                if (isChecked) {
                    newUserRecommendEnable = 1
                    submitRecommendStatus(2, 1)
                } else {
                    newUserRecommendEnable = 0
                    submitRecommendStatus(2, 0)
                }
            }

        }
        dismayItem?.setOnClickListener {
            // This is the same flag key as the happy item, so picking either mood sets it.
            PreferenceCache.getInstance().put("sp_key_4_has_user_click_msg_happy_status" + AccountHelper.getSelfUserId(), true)
            updateHappySelection(false)
            statusImage?.setImageResource(R.drawable.im_feeling_dismay_image)
            itemClickListener?.onItemClick(false)
        }
        closeLayout?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        

        // Applies the argument so exactly one item starts selected.
        updateHappySelection(happyStatus)

        // Runs after the listeners are attached; the loaded values are applied with
        // setCheckedWithoutListener, so loading neither sets hasChanged nor sends the values back.
        getLoadingDialog()
    }

    /**
     * 根据当前心情状态, 更新按钮选择状态
     *
     * @param isHappy true: 开心, false: 不开心
     */
    private fun updateHappySelection(isHappy: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isHappy), this, changeQuickRedirect, false, 35478, arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            return
        }
        // Both states come from one boolean, so the two items are never selected together.
        dismayItem?.isSelected = !isHappy
        happyItem?.isSelected = isHappy
    }

    fun getLoadingDialog() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 35479, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        // Reads the current switch settings; the request runs on the IO scheduler and the result
        // arrives on the main thread, where the views may be touched.
        ServiceLocator.instance.createDefaultService(ImApiService::class.java)
                .getRecommendEnable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        if (PatchProxy.proxy(arrayOf<Any>(d), this, changeQuickRedirect, false, 35487, arrayOf<Class<*>>(Disposable::class.java), Void.TYPE).isSupported) {
                            return
                        }
                    }

                    override fun onNext(data: Any) {
                        if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, 35490, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                            return
                        }

                        // The stream is typed Any, so each item is cast to the switch status
                        // response here.
                        handleSwitchStatus(data as VchatResponse<MsgTopSwitchStatusResponse>)
                    }

                    /**
                     * 处理开关数据
                     */
                    fun handleSwitchStatus(data: VchatResponse<MsgTopSwitchStatusResponse>) {
                        if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, 35488, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
                            return
                        }

                        // Only an ok response with non-null data updates the fields and switches;
                        // otherwise the server message em is toasted and the earlier values stay.
                        if (data.isOk && data.data != null) {

                            oldUserRecommendEnable = data.getData()?.oldUserRecommendEnable
                            newUserRecommendEnable = data.getData()?.newUserRecommendEnable

                            //更新开关状态
                            noDisturbLessSwitch?.setCheckedWithoutListener(data.getData()?.oldUserRecommendEnable == 1)
                            // A switch is checked only when its value equals 1, so 0 or null
                            // leaves it off.
                            noDisturbTodayLoveSwitch?.setCheckedWithoutListener(data.getData()?.newUserRecommendEnable == 1)
                        } else {
                            ToastUtil.showToast(data.em)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 35489, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                            return
                        }
                        // Network or parsing failures show the throwable's message, and the
                        // switches keep their current state.
                        ToastUtil.showToast(throwable.message)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * @param type   1老用户推荐, 2新用户推荐
     * @param enable 0关闭, 1开启
     */
    fun submitRecommendStatus(type: Int, enable: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(type, enable), this, changeQuickRedirect, false, 35480, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
            return
        }
        // Each toggle starts its own request with a fresh RecommendSwitchObserver, which shows
        // only failure toasts.
        ServiceLocator.instance.createDefaultService(ImApiService::class.java)
                .updateUserRecommendSetting(type, enable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RecommendSwitchObserver())
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (PatchProxy.proxy(arrayOf<Any>(dialog), this, changeQuickRedirect, false, 35477, arrayOf<Class<*>>(DialogInterface::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onDismiss(dialog)
        // super.onDismiss runs first, then the event is posted only if a switch was toggled during
        // this showing.
        if (hasChanged) {
            // Carries both current values; for example, with loaded values 1 and 0, turning on the
            // second switch posts PositionEvent(1, 1).
            EventBusUtil.postEvent(PositionEvent(oldUserRecommendEnable!!, newUserRecommendEnable!!))
            // Clearing the flag keeps a later onDismiss call from posting the same change again.
            hasChanged = false
        }
    }

    /**
     * A nested class rather than inner, so it holds no reference to the dialog and reaches only
     * the companion's changeQuickRedirect.
     */
    class RecommendSwitchObserver internal constructor() : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
            if (PatchProxy.proxy(arrayOf<Any>(d), this, changeQuickRedirect, false, 35491, arrayOf<Class<*>>(Disposable::class.java), Void.TYPE).isSupported) {
                return
            }
        }

        override fun onNext(data: Any) {
            if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, 35494, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                return
            }

            handleResult(data as VchatResponse<Any>)
        }

        fun handleResult(data: VchatResponse<Any>) {
            if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, 35492, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
                return
            }

            // Success needs isOk and non-null data; an ok response with null data still shows the
            // em toast.
            if (!data.isOk || data.data == null) {
                ToastUtil.showToast(data.em)
            }
        }

        override fun onError(throwable: Throwable) {
            if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 35493, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                return
            }
            // A failed request only shows a toast; the dialog's field and switch keep the value
            // the user chose.
            ToastUtil.showToast(throwable.message)
        }

        override fun onComplete() {}
    }

    companion object {

        // Robust 热修复重定向入口
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
