/*
 * Shows a full-screen PAG animation that confirms a VIP or super-VIP purchase or gift, filled with
 * data from the launching intent's extras. onCreate reads the extras, starts the VIP or SVIP page
 * on the PAG view, then calls refreshPagContent. That method writes the headline and the nickname
 * into text slots 0 and 1 and asks Glide for a circle-cropped image, which PagImageLoadListener
 * puts into image slot 1 once it arrives. onTouch turns touches on the view into taps, and a tap
 * over a layer of type 5 with editable index 0 opens the member-center web page and closes the
 * activity. Each method first lets the Robust PatchProxy hook handle the call and skips its own
 * body when the hook reports isSupported.
 */
package com.talvetra.vchat.activity

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGLayer

/**
 * The activity is its own touch listener, and in this class it is attached only to the PAG view,
 * so onTouch sees only that view's gestures.
 */
class BecomeVipActivity: AppCompatActivity(), View.OnTouchListener {
    private var backButton: ImageView? = null
    private var pagView: MomoPagAudioViewV2? = null

    /**
     * true: 自身购买
     * false: 赠送
     */
    var isSelfPay: Boolean = false

    /**
     * Holds the position of the last ACTION_DOWN in the view's coordinates, so the release point
     * can be compared with it to tell a tap from a drag.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f

    /**
     * These fields come from the extras. name fills the nickname slot and cardType is appended to
     * the headline when the card is a gift (isSelfPay false).
     */
    var name: String? = ""
    var cardType: String? = ""
    var avatar: String? = ""
    /**
     * sVip chooses the SVIP page, the super-VIP wording and superVip=1 in the member-center URL.
     * The extras read it with a default of false.
     */
    var sVip: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the PatchProxy hook reports isSupported, it has handled onCreate and none of the
        // setup below runs.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 13508, arrayOf<Class<*>?>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }

        super.onCreate(savedInstanceState)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.clearStatusBarTransparent(this)
        setContentView(R.layout.become_vip_dialog)

        // The extras must be read before play and refreshPagContent, because both branch on sVip
        // and isSelfPay. Without extras every field keeps its default, and getString can give null
        // for a missing key.
        intent.extras?.let {
            isSelfPay = it.getBoolean("isSelfPay")
            name = it.getString("name")
            cardType = it.getString("cardType")
            avatar = it.getString("avatar")
            sVip = it.getBoolean("isSVip", false)
        }

        backButton = findViewById(R.id.back_btn)
        backButton?.setOnClickListener { onBackClick(this, it) }

        pagView = findViewById<MomoPagAudioViewV2>(R.id.pag_view)?.also {
            // The animation listener is attached before play, so its onStart runs for this
            // playback and starts the audio.
            it.setOnPAGViewAnimationListener(PagAnimationListener(it))
            if(sVip == true) it.play(VipHelper.getSvipChargePage(),null,1)
            else it.play(VipHelper.getVipChargePage(),null,1)
            it.setOnTouchListener(this)
        }
        // refreshPagContent runs after play, so it reads the view's composition at that point. If
        // the composition is not a PAGFile, the refresh does nothing.
        refreshPagContent()
        // Records a "become_vip"/"show_become" entry in the local error-log cache each time the
        // page is created. The call is skipped when the service is null.
        ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
            "become_vip",
            "show_become",
            VchatLocalErrorType.ERROR_SKIN_FAIL
        )
    }

    /**
     * pagView的点击事件：处理点击行为
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(v, event), this, changeQuickRedirect, false, 13509, arrayOf<Class<*>?>(View::class.java, MotionEvent::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A null event is not consumed.
        event?:return false
        val xCenter = DeviceInfo.getScreenWidth() / 2
        val yCenter = DeviceInfo.getScreenHeight() / 2
        val centerPoint = Point(xCenter, yCenter)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // DOWN
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Move
                val curX = Math.abs(event.x - centerPoint.x)
                val curY = Math.abs(event.y - centerPoint.y)
                val deltaX = Math.abs(downX - centerPoint.x).toFloat()
                val deltaY = Math.abs(downY - centerPoint.y).toFloat()
            }
            // A release or cancel counts as a tap only if it stays under 20 px from the down point
            // on both axes. Down at (100,200) and up at (112,215) gives dx 12 and dy 15, so
            // onPagTouched(112,215) runs. Up at (130,205) gives dx 30, so nothing happens.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // UP
                val dx = Math.abs(event.x - downX)
                val dy = Math.abs(event.y - downY)
                if (dx < 20 && dy < 20) {
                    onPagTouched(event.x,event.y)
                }
            }
        }
        // Returning true for every non-null event keeps the view receiving the MOVE and UP of the
        // same gesture.
        return true
    }

    private fun refreshPagContent() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13510, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }
        pagView?.apply {
            // runCatching swallows any exception from the text or image steps and its result is
            // dropped, so a failure leaves the animation playing with its own placeholder content.
            runCatching {
                setScaleMode(3)
                // apply and runCatching are inline, so this return leaves refreshPagContent
                // itself.
                val pagFile = composition as? PAGFile ?: return
                //禁用磁盘缓存
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(CircleCrop())
                //pagFile替换头像
                Glide.with(this@BecomeVipActivity)
                    .asBitmap()
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            if (isSelfPay) ServiceManager.accountRouterService
                                ?.nickName ?: "" else (avatar
                                ?: ""), UrlUtil.ImageSizeType.SMALL
                        )
                    )
                    .apply(options)
                    .listener(PagImageLoadListener(this, 1))
                    .submit()
                //pagFile替换会员信息
                val text = if (isSelfPay) {
                    // "会员购买成功"
                    if (sVip == true)
                        "超级会员购买成功"
                    else
                        "会员购买成功"
                } else {
                    // "赠送你会员xx"
                    if (sVip == true)
                        "赠送你超级会员$cardType"
                    else
                        "赠送你会员$cardType"
                }
                // Slot 0 gets the headline. For example, a gift with sVip true and cardType X
                // reads 赠送你超级会员X, and a self purchase with sVip false reads 会员购买成功.
                val textData = pagFile.getTextData(0)
                textData?.text = text
                pagFile.replaceText(0, textData)
                //pagFile替换昵称
                val nick = pagFile.getTextData(1)
                nick?.text =
                    if (isSelfPay) ServiceManager.accountRouterService?.avatarGuid
                        ?: ""
                    else name
                pagFile.replaceText(1, nick)
            }
        }
    }

    /**
     * Ties the PAG view's audio to its animation. onStart calls stopIfCurrent and then playAudio,
     * and onEnd calls stopIfCurrent again. Cancel and failure do nothing.
     */
    class PagAnimationListener(private val pagView: MomoPagAudioViewV2) :
        MomoPAGViewV2.OnPAGViewAnimationListener {
        override fun onStart() {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13513, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
                return
            }
            pagView.stopIfCurrent(pagView)
            pagView.playAudio()
        }

        override fun onEnd() {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13514, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
                return
            }
            pagView.stopIfCurrent(pagView)
        }

        override fun onCancel() {
        }

        override fun onFail() {
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Receives the Glide bitmap asynchronously, after refreshPagContent has returned, and writes
     * it into image slot index of the view's current composition.
     */
    class PagImageLoadListener(private val pagView: MomoPagAudioViewV2, private val index: Int) :
        RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(e, model, target, (if (isFirstResource) 1 else 0).toByte()), this, changeQuickRedirect, false, 13515, arrayOf<Class<*>?>(GlideException::class.java, Any::class.java, Target::class.java, Boolean::class.javaPrimitiveType), Boolean::class.javaPrimitiveType)
            if (result.isSupported) {
                return result.result as Boolean
            }
            ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                "become_vip",
                "load_fail",
                VchatLocalErrorType.ERROR_SKIN_FAIL
            )
            // A failed load is only logged, so the slot keeps the image already in the PAG file.
            // Returning false leaves Glide's normal failure handling in place.
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(resource, model, target, dataSource, (if (isFirstResource) 1 else 0).toByte()), this, changeQuickRedirect, false, 13516, arrayOf<Class<*>?>(Bitmap::class.java, Any::class.java, Target::class.java, DataSource::class.java, Boolean::class.javaPrimitiveType), Boolean::class.javaPrimitiveType)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // The composition is read again at delivery time, not captured when the request was
            // made.
            val pagFile = pagView.composition as PAGFile
            pagFile.replaceImage(index, PAGImage.FromBitmap(resource))
            // Returning false lets Glide still deliver the bitmap to the request's target.
            return false
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }


    private fun onPagTouched(
        x: Float,
        y: Float,
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(x, y), this, changeQuickRedirect, false, 13511, arrayOf<Class<*>?>(Float::class.javaPrimitiveType, Float::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        // The raw event coordinates from onTouch are passed on unchanged, so hit-testing uses the
        // view's local positions.
        val layers: Array<PAGLayer>? = pagView?.getLayersUnderPoint(x, y)
        layers?.forEach {
            // 类型为5且可编辑索引为0的图层：跳转会员中心页
            if (it.layerType() == 5) {
                if (it.editableIndex() == 0) {
                    val bundle = Bundle()
                    // The URL template is chosen by isSvipSkinEnabled. Its two %s placeholders are
                    // filled by String.format below, with superVip first and inner_source second.
                    var url =
                        if (ServiceManager.mAppInitHelperService?.isSvipSkinEnabled == true) "https://test.member-center.example/pages/membership.html?_ui_mode=2&superVip=%s&inner_source=%s#/center"
                        else "https://h5.member-center.example/pages/membership.html?_ui_mode=2&superVip=%s&inner_source=%s#/center"
                    val innerSource = ""
                    // sVip true puts 1 into superVip and anything else puts 0.
                    url = String.format(
                        url,
                        if (sVip == true) "1" else "0",
                        if (StringUtil.isEmpty(innerSource)) {
                            ""
                        } else {
                            innerSource
                        }
                    );
                    // These keys are read by the /app/webPage/web route. The page opens without a
                    // title and without a background mask.
                    bundle.putBoolean("bundle_key_4_web_title_need", false)
                    bundle.putString("bundle_key_4_web_url", url)
                    bundle.putBoolean("bundle_key_4_bg_mask", false)
                    ARouter.getInstance()
                        .build("/app/webPage/web")
                        .with(bundle).withTransition(
                            R.anim.bbc_push_left_in,
                            R.anim.bbc_push_left_out
                        ).navigation()
                    // The activity finishes right after navigating, so pressing back from the web
                    // page does not return to this animation.
                    finish()
                }
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * 返回上一页
         */
        private fun onBackClick(activity: BecomeVipActivity, view: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity, view), null, changeQuickRedirect, true, 13512, arrayOf<Class<*>?>(BecomeVipActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // Clicks that DoubleClickInterceptor rejects as repeats are ignored, so a fast double
            // tap closes the activity only once.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            activity.finish()
        }

    }
}
