/*
 * Shows a first-recharge promotion dialog, either as an offer to pay or as a notice that the
 * reward was already granted, depending on a type passed in the fragment arguments. initListeners
 * reads the type, the recharge response, an animation URL and a source tag from the arguments.
 * When pagMode is set, it plays a PAG animation cached on disk under a hash of its URL, and it
 * routes taps on the animation's editable layers to close or pay actions; otherwise it fills the
 * layout views with the first two discount gifts. The close and action taps go through the dismiss
 * override, which resets the shared first-recharge state and, for the granted type, clears the
 * stored offer and notifies the dismiss listener.
 */
package com.talvetra.vchat.bb.common.dialog

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.common.helper.FirstRechargeApiService
import com.talvetra.vchat.common.helper.FirstRechargeState
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.mm.mmutil.HashUtil

import java.io.File
import java.io.Serializable

import org.libpag.PAGFile
import org.libpag.PAGView

class FirstRechargeDialog : BaseDialogFragment() {
    /**
     * View references are public fields filled in onViewReady and null before then, hence the safe
     * calls everywhere. The group ending at giftSentView serves the offer layout, and
     * closeGetImage onward serves the granted layout.
     */
    @JvmField
    var bgView: View? = null
    @JvmField
    var closeImage: ImageView? = null
    @JvmField
    var firstGiftImage: ImageView? = null
    @JvmField
    var secondGiftImage: ImageView? = null
    @JvmField
    var firstGiftDesc: TextView? = null
    @JvmField
    var secondGiftDesc: TextView? = null
    @JvmField
    var rechargeNowText: TextView? = null
    @JvmField
    var giftSentView: View? = null
    @JvmField
    var closeGetImage: ImageView? = null
    @JvmField
    var getDescText: TextView? = null
    @JvmField
    var firstGiftGetImage: ImageView? = null
    @JvmField
    var secondGiftGetImage: ImageView? = null
    @JvmField
    var firstGiftGetDesc: TextView? = null
    @JvmField
    var secondGiftGetDesc: TextView? = null
    @JvmField
    var titleGetText: TextView? = null
    /**
     * Invoked only from dismiss, and only when the dialog type is GIFT_HAS_GET_TYPE.
     */
    private var dismissListener: DismissListener? = null

    /**
     * Defaults to the offer and is replaced only when the "dialog_type" argument holds a
     * RechargeDialogType. It decides the close confirmation, the action layer's behaviour, what
     * dismiss clears and whether show logs.
     */
    private var dialogType = RechargeDialogType.FIRST_RECHARGE_TYPE

    /**
     * Serializable so it can travel through the arguments Bundle and be read back with
     * getSerializable.
     */
    enum class RechargeDialogType : Serializable {
        FIRST_RECHARGE_TYPE,
        GIFT_HAS_GET_TYPE
    }

    companion object
    
    /**
     * Selects between the PAG animation and the view-based layout. While true, setDialogType and
     * initWidgets skip view updates, and initListeners loads the animation instead of binding gift
     * data and the back-key handler.
     */
    private var pagMode: Boolean = true
    private var pagView: PAGView? = null
    
    /**
     * Read from the "first_recharge" argument; its discount list feeds bindGiftData.
     */
    private var rechargeResponse: FirstRechargeApiService.FirstRechargeResponse? = null
    private var pagUrl: String? = null
    private var source: String? = null
    
    /**
     * The download callback reads pagView through this, so it gets the view as it is when the
     * download finishes.
     */
    fun getLoadingDialog(): PAGView? {
        return pagView
    }
    
    /**
     * In PAG mode only the type is recorded; the layout views are switched only in view mode.
     */
    private fun setDialogType(type: RechargeDialogType) {
        dialogType = type
        if (!pagMode) {
            updateViewsByType(type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bbc_dialog_first_recharge
    }

    /**
     * Uses the height of the host window's visible display frame, which leaves out the system
     * bars; for example, a 2400px screen with an 80px status bar gives 2320. With no activity or
     * window the rect stays empty, its height is 0, and the base class height is used.
     */
    override fun getWindowHeight(): Int {
        val rect = Rect()
        // 获取手机可显示的范围矩形
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
        val statusTotal = rect.height()

        return if (statusTotal > 0) statusTotal else super.getWindowHeight()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cancelling by back or by an outside touch is enabled here; in view mode the key listener
        // from initListeners consumes back first.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        bgView = view.findViewById(R.id.view_bg)
        closeImage = view.findViewById(R.id.iv_recharge_closed)
        firstGiftImage = view.findViewById(R.id.iv_first_gift)
        secondGiftImage = view.findViewById(R.id.iv_second_gift)
        firstGiftDesc = view.findViewById(R.id.tv_first_gift_desc)
        secondGiftDesc = view.findViewById(R.id.tv_second_gift_desc)
        rechargeNowText = view.findViewById(R.id.tv_recharge_now)
        giftSentView = view.findViewById(R.id.view_gift_has_send)
        
        closeGetImage = view.findViewById(R.id.iv_recharge_closed_get)
        getDescText = view.findViewById(R.id.tv_get_desc)
        firstGiftGetImage = view.findViewById(R.id.iv_first_gift_get)
        secondGiftGetImage = view.findViewById(R.id.iv_second_gift_get)
        firstGiftGetDesc = view.findViewById(R.id.tv_first_gift_desc_get)
        secondGiftGetDesc = view.findViewById(R.id.tv_second_gift_desc_get)
        titleGetText = view.findViewById(R.id.tv_title_get)

        
        // Used only in PAG mode; loadPagAnimation gives it a composition and its tap handler.
        pagView = view.findViewById(R.id.pag_view)
        
        // Tapping the backdrop closes the dialog through the dismiss override below.
        view.findViewById<View>(R.id.cl_root_view).setOnClickListener {
            // Repeated taps that the interceptor rejects are dropped, so a double tap does not
            // call dismiss twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismiss()
        }
    }

    override fun initListeners() {
        super.initListeners()
        // Each argument is type-checked before use, so a missing or mismatched entry keeps the
        // defaults: the offer type and a null response.
        val dialogType = arguments?.getSerializable("dialog_type")
        val rechargeResponseData = arguments?.getSerializable("first_recharge")
        val pagUrlData = arguments?.getString("bundle_key_pag_url")
        val sourceData = arguments?.getString("bundle_key_from")
        
        pagUrl = pagUrlData
        source = sourceData

        // The type is applied before the branch below, so the touch handler and dismiss see the
        // final value.
        if (dialogType is RechargeDialogType) {
            setDialogType(dialogType)
        }
        if (rechargeResponseData is FirstRechargeApiService.FirstRechargeResponse) {
            rechargeResponse = rechargeResponseData
        }
        
        if (pagMode) {
            loadPagAnimation()
        } else {
            bindGiftData()
            // Consumes back and asks for confirmation instead of closing; only the confirm button
            // dismisses. Returning false for other keys leaves them to the dialog's default
            // handling.
            dialog?.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        val content = "充值1元即得头饰装扮和背包礼物，确定要离开嘛？"
                        val close = "取消"
                        val sure = "确定"
                        // The first callback is the cancel button and the second is the confirm
                        // button; cancel only filters double taps and leaves the dialog open.
                        val alertDialog = HAlertDialog.createWithThreeTexts(
                            context!!, content, close, sure, { it ->
                                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                                    return@createWithThreeTexts
                                }
                                // 取消
                            },
                            {
                                // okback
                                dismiss()
                            })
                        // The alert is shown only if it is not already up and the context is an
                        // Activity that is neither finishing nor destroyed, since a window cannot
                        // be shown on such an activity.
                        if (alertDialog?.isShowing == false
                            && context is Activity
                            && !(context as Activity).isFinishing
                            && !(context as Activity).isDestroyed) {
                            alertDialog?.show()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Back stays consumed even when building or showing the alert throws.
                    true
                } else false
            }
        }
    }
    
    private fun loadPagAnimation() {
        // Clears any previous playback before loading; a repeat count of 0 makes libpag loop the
        // animation.
        pagView?.stop()
        pagView?.composition = null
        pagView?.setRepeatCount(0)
        // The cache name is the MD5 of the URL plus ".pag", so the same URL maps to the same file,
        // and a finished download lands where the next open looks for it.
        val fileName = HashUtil.md5(pagUrl)?.let { "$it.pag" }
        val path = "${StoragePaths.getMicWaveCacheDir().absolutePath}/${fileName}"

        // A cached non-empty file plays at once. Otherwise the file is downloaded to the same
        // directory and name and played from onSuccess; onError does nothing, so the view keeps no
        // composition.
        if (FileUtils.isNonEmptyFile(path)) {
            pagView?.composition = PAGFile.Load(path)
            pagView?.play()
        } else {
            DownloadManager.getInstance()
                .downloadAsync(pagUrl, StoragePaths.getMicWaveCacheDir().absolutePath, fileName, object : DownloadManager.DownloadListener {
                    override fun onStart() {

                    }

                    override fun onProgress(progress: Int) {

                    }

                    // Repeats the composition and loop setup, because the reset at the top ran
                    // before the download finished.
                    override fun onSuccess(file: File) {
                        val pagFile = PAGFile.Load(file.absolutePath)
                        getLoadingDialog()?.composition = pagFile
                        getLoadingDialog()?.setRepeatCount(0)
                        getLoadingDialog()?.play()
                    }

                    override fun onError(e: Exception) {

                    }
                }
                )
        }
        
        // Acts only on ACTION_UP but returns true for every event, so the root view's click
        // listener behind the animation never receives these touches.
        pagView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // 获取当前点击的图层
                val layers = pagView!!.getLayersUnderPoint(event.x, event.y)
                // Every layer under the release point is checked: editable index 0 closes, index 1
                // is the action, and other indexes are ignored.
                if (layers != null) {
                    // 检查是否点击到了特定图层
                    if (layers.isNotEmpty()) {
                        for (layer in layers) {
                            if (layer != null) {
                                // Editable layer 0 acts as the close button. Like the backdrop
                                // tap, it goes through the dismiss override.
                                if (layer.editableIndex() == 0) {
                                    ServiceManager.gioLogService?.clickClosePopup(source)
                                    dismiss()
                                } else if (layer.editableIndex() == 1) {
                                    // For the granted type, the action only points the user to the
                                    // backpack with a toast and closes. For the offer, it logs the
                                    // buy tap and opens the cash desk with 1 before closing.
                                    if (dialogType == RechargeDialogType.GIFT_HAS_GET_TYPE) {
                                        ToastUtil.show("请在礼物面板-我的背包中查看")
                                        dismiss()
                                    } else {
                                        ServiceManager.gioLogService?.clickBuyInPopup(source)
                                        val gotoHelperService = ServiceManager.gotoHelperService
                                        gotoHelperService?.gotoPaymentCashDesk(
                                            context,
                                            1
                                        )
                                        dismiss()
                                    }
                                }
                            }
                        }
                    }
                }

            }
            // 返回true表示事件已处理，不再传递
            true
        }

    }

    override fun initWidgets() {
        super.initWidgets()
        // In PAG mode the animation layers take the place of these widgets, so no listeners are
        // attached.
        if (pagMode) {
            return
        }
        updateViewsByType(dialogType)
        closeImage?.setOnClickListener {
            try {
                // Leaving the offer needs confirmation through the alert, whose confirm button
                // dismisses; for the granted type the close button dismisses at once.
                if (dialogType == RechargeDialogType.FIRST_RECHARGE_TYPE) {
                    if (context == null) return@setOnClickListener
                    val content = "充值1元即得头饰装扮和背包礼物，确定要离开嘛？"
                    val close = "取消"
                    val sure = "确定"
                    val alertDialog = HAlertDialog.createWithThreeTexts(
                        context!!, content, close, sure, {
                            // 取消
                        },
                        {
                            // okback
                            dismiss()
                        })
                    if (alertDialog?.isShowing == false
                        && context is Activity
                        && !(context as Activity).isFinishing
                        && !(context as Activity).isDestroyed) {
                        alertDialog.show()
                    }
                } else {
                    dismiss()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // Opens the cash desk with 1 and closes; unlike the PAG action layer, it logs nothing.
        rechargeNowText?.setOnClickListener {
            val gotoHelperService = ServiceManager.gotoHelperService
            gotoHelperService?.gotoPaymentCashDesk(
                context,
                1
            )
            dismiss()
        }
        
        // The granted layout's close button always dismisses without confirmation.
        closeGetImage?.setOnClickListener {
            dismiss()
        }
    }

    private fun bindGiftData() {
        val giftList = rechargeResponse?.discount
        // With fewer than two discount entries every gift view is left untouched; entries after
        // the second are ignored.
        if (giftList.isNullOrEmpty() || giftList.size < 2) return
        val firstGift = giftList[0]
        val secondGift = giftList[1]
        val firstIcon = firstGift.icon
        val firstDesc = firstGift.name
        val secondIcon = secondGift.icon
        val secondDesc = secondGift.name
        // The offer views and the granted views get the same icons and names, so whichever layout
        // updateViewsByType reveals is already filled.
        firstGiftImage?.let {
            Glide.with(it).load(firstIcon).into(firstGiftImage!!)
        }
        secondGiftImage?.let {
            Glide.with(it).load(secondIcon).into(secondGiftImage!!)
        }
        
        firstGiftGetImage?.let {
            Glide.with(it).load(firstIcon).into(firstGiftGetImage!!)
        }
        secondGiftGetImage?.let {
            Glide.with(it).load(secondIcon).into(secondGiftGetImage!!)
        }

        firstGiftDesc?.text = firstDesc
        secondGiftDesc?.text = secondDesc
        
        firstGiftGetDesc?.text = firstDesc
        secondGiftGetDesc?.text = secondDesc
    }
    
    /**
     * Calls super first, then resets the recharge flag to 0 on every call, whatever the type.
     */
    override fun dismiss() {
        super.dismiss()
        FirstRechargeState.setRechargeFlag(0)

        // Only closing the granted notice clears the show flag, the stored response and the
        // cloud-config show_firstcharge value; after that the listener runs.
        if (dialogType == RechargeDialogType.GIFT_HAS_GET_TYPE) {
            FirstRechargeState.setShowFirstCharge(0)
            FirstRechargeState.setFirstRechargeResponse(null)
            VchatCloundConfig.voiceIdentityConfig?.show_firstcharge = 0
            
            dismissListener?.onDismiss()
        }
    }

    private fun updateViewsByType(type: RechargeDialogType) {
        // bgView and giftSentView are exclusive, with one VISIBLE and the other GONE, and the
        // title text is set to match each type.
        when (type) {
            RechargeDialogType.FIRST_RECHARGE_TYPE -> {
                bgView?.visibility = View.VISIBLE
                giftSentView?.visibility = View.GONE
                titleGetText?.text = "首充好礼"
            }

            RechargeDialogType.GIFT_HAS_GET_TYPE -> {
                bgView?.visibility = View.GONE
                giftSentView?.visibility = View.VISIBLE
                titleGetText?.text = "好礼已下发"
            }
        }
    }

    /**
     * Callback that dismiss fires after the granted-type state has been cleared.
     */
    interface DismissListener {
        fun onDismiss()
    }
    
    /**
     * The first-pay click is logged only when the offer is shown, not when the received notice is.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        if (RechargeDialogType.FIRST_RECHARGE_TYPE == dialogType) {
            ServiceManager.gioLogService?.logFirstPayBtnClick()
        }
    }
}
