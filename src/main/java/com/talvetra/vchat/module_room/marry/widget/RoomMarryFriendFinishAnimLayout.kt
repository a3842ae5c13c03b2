/*
 * Shows the closing animation after a marry-friend pairing, then lets the user save it as an image
 * and open the feed publish page with that image and a caption. bind fills the front PAG animation
 * with names, date, caption and avatar images, and starts both background and front animations,
 * each playing once. When one animation ends after the other has started, both are reset and the
 * whole layout is hidden. A tap on editable image layer 2 checks storage permission and then runs
 * saveAndPublish. saveAndPublish reads the caption that bind stored in tag, so bind must run
 * first.
 */
package com.talvetra.vchat.module_room.marry.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.set

import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.chat.common.util.ImageUtils
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.MomoPagAudioView
import com.talvetra.vchat.bb.common.widget.OnLoadPAGFileListener
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement
import com.talvetra.vchat.framework.util.MediaStoreUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.satistics.log.BrocastLogger

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONArray
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGLayer

class RoomMarryFriendFinishAnimLayout : ConstraintLayout {

    constructor(context: Context, set: AttributeSet?) : super(context, set)

    /**
     * Background and front animation views; the front one carries the dynamic texts and images
     * from bind.
     */
    private var bgAudioView: MomoPagAudioView? = null
    private var frontAudioView: MomoPagAudioView? = null
    /**
     * ImageViews that receive each animation's current frame in saveAndPublish, before the whole
     * layout is captured.
     */
    private var bgCaptureView: ImageView? = null
    private var frontCaptureView: ImageView? = null

    /**
     * Per-animation state set by the listeners in bind: 0 before start, 1 started, 2 ended.
     */
    private var bgState = 0
    private var frontState = 0
    /**
     * Stays true while saveAndPublish runs, so end callbacks caused by stopping or seeking do not
     * hide the layout mid-save.
     */
    private var isFinishing = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        bgAudioView = findViewById(R.id.marry_friend_pair_success_anim_bg)
        frontAudioView = findViewById(R.id.marry_friend_pair_success_anim_front)
        bgCaptureView = findViewById(R.id.marry_friend_pair_success_anim_bg_capture)
        frontCaptureView = findViewById(R.id.marry_friend_pair_success_anim_front_capture)


        // When the background file loads, the view's aspect ratio is made to match the file, and
        // the background capture view gets the same ratio.
        bgAudioView?.setOnLoadPAGFileListener(object : OnLoadPAGFileListener {
            override fun onPAGFileLoaded(file: PAGFile) {
                bgAudioView?.run {
                    bgAudioView?.layoutParams?.apply {
                        //设置pag显示的比例
                        if (this is LayoutParams) {
                            // runCatching drops any ratio that is not a plain "w:h" pair of
                            // integers, such as an empty ratio, since the split or toInt would
                            // throw.
                            kotlin.runCatching {
                                val ratioSplit = this.dimensionRatio.split(":")
                                val widthRatio = ratioSplit[0].toInt()
                                val heightRatio = ratioSplit[1].toInt()
                                // Ratios are compared by cross-multiplying, not by dividing. With
                                // "9:16" and a 750x1334 file, 9*1334=12006 and 16*750=12000
                                // differ, so the ratio becomes "750:1334".
                                if (widthRatio * file.height() != heightRatio * file.width()) {
                                    this.dimensionRatio =
                                        "${file.width()}:${file.height()}"
                                    bgAudioView?.layoutParams = this

                                    //设置截图的比例
                                    bgCaptureView?.run {
                                        (this.layoutParams as? LayoutParams)?.run {
                                            this.dimensionRatio =
                                                "${file.width()}:${file.height()}"
                                            bgCaptureView?.layoutParams = this
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Resets all state and clears old captures, so a layout shown again does not hold a stale
     * frame or stale end states.
     */
    fun bind(entity: RoomMessage) {
        isFinishing = false

        bgCaptureView?.setImageDrawable(null)
        frontCaptureView?.setImageDrawable(null)

        bgState = 0
        frontState = 0

        bgAudioView?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {

            override fun onAnimationStart() {
                bgState = 1
            }

            override fun onAnimationEnd() {
                bgState = 2
                // Hides only when the front animation has at least started. If it has not, the
                // front animation's own end callback hides the layout later, because bgState is by
                // then 2.
                if (frontState >= 1 && !isFinishing)
                    hideAnimations()
            }

            override fun onAnimationCancel() {
            }

        })
        bgAudioView?.play(entity.bgAnimation, null, repeatCount = 1)

        // Host names longer than 8 characters are cut to their first 8 plus "..."; a 10-character
        // name becomes 8 characters followed by "...".
        val tmpMarryName = if ((entity.hostUser.name?.length ?: 0) > 8) {
            "${entity.hostUser?.name?.substring(0, 8)}..."
        } else {
            "${entity.hostUser?.name}"
        }

        val tag = "我们在 $tmpMarryName 的见证下甜蜜牵手"
        // Each element is an editable index, a value and a kind. Texts here use kind 0 and image
        // URLs use kind 1, so indices repeat across the two kinds.
        val pagDynamicElements = arrayListOf<PAGDynamicEffectElement>()
        // Text 0 is the save-and-share label; saveAndPublish blanks it before capturing.
        pagDynamicElements.add(PAGDynamicEffectElement(0, "保存并分享图片", 0))
        pagDynamicElements.add(
            PAGDynamicEffectElement(
                1,
                if (TextUtils.isEmpty(entity.pairingTime)) {
                    // An empty pairingTime falls back to today's date in the default locale.
                    SimpleDateFormat("yyyy年MM月dd日").format(
                        Date(System.currentTimeMillis())
                    )
                } else {
                    entity.pairingTime
                }, 0
            )
        )
        pagDynamicElements.add(PAGDynamicEffectElement(2, tag, 0))
        // Left and right user names are cut at 5 characters plus "..."; a missing name becomes an
        // empty string.
        pagDynamicElements.add(
            PAGDynamicEffectElement(
                3,
                if ((entity.leftUser?.name?.length
                        ?: 0) > 5
                ) "${entity.leftUser?.name?.substring(0, 5)}..." else "${entity.leftUser?.name ?: ""}",
                0
            )
        )
        pagDynamicElements.add(
            PAGDynamicEffectElement(
                4,
                if ((entity.rightUser?.name?.length
                        ?: 0) > 5
                ) "${entity.rightUser?.name?.substring(0, 5)}..." else "${entity.rightUser?.name ?: ""}",
                0
            )
        )
        // Image values fall back to an empty string when the user or field is null.
        pagDynamicElements.add(
            PAGDynamicEffectElement(
                0,
                entity.leftUser?.avatarframe ?: "",
                1
            )
        )
        pagDynamicElements.add(
            PAGDynamicEffectElement(
                1,
                entity.rightUser?.avatarframe ?: "",
                1
            )
        )
        pagDynamicElements.add(
            PAGDynamicEffectElement(
                3,
                entity.hostUser?.labelIcon ?: "",
                1, 1
            )
        )
        pagDynamicElements.add(
            PAGDynamicEffectElement(
                4,
                UrlUtil.getAlbumImageUrl(entity.hostUser?.avatar ?: "", UrlUtil.ImageSizeType.SMALL),
                1
            )
        )
        pagDynamicElements.add(
            PAGDynamicEffectElement(
                5,
                UrlUtil.getAlbumImageUrl(
                    entity.leftUser?.avatar ?: "",
                    UrlUtil.ImageSizeType.SMALL
                ), 1
            )
        )
        pagDynamicElements.add(
            PAGDynamicEffectElement(
                6,
                UrlUtil.getAlbumImageUrl(
                    entity.rightUser?.avatar ?: "",
                    UrlUtil.ImageSizeType.SMALL
                ), 1
            )
        )
        // The caption is kept in the view's tag so that saveAndPublish can pass it to the publish
        // page.
        this.tag = tag
        frontAudioView?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {

            override fun onAnimationStart() {
                frontState = 1
            }

            override fun onAnimationEnd() {
                frontState = 2
                if (bgState >= 1 && !isFinishing)
                    hideAnimations()
            }

            override fun onAnimationCancel() {
            }

        })
        // The background animation gets no dynamic elements; only the front one is filled.
        frontAudioView?.play(entity.bgAnimationV2, pagDynamicElements, repeatCount = 1)
    }

    /**
     * 隐藏pag
     */
    private fun hideAnimations() {
        if (visibility == View.VISIBLE) {
            frontAudioView?.setProgress(0.0)
            bgAudioView?.setProgress(0.0)
            frontAudioView?.flush()
            bgAudioView?.flush()
            visibility = View.GONE
        }
    }

    fun saveAndPublish() {
        if (visibility != View.VISIBLE)
            return
        isFinishing = true
        //最后一帧，完成动画
        val file = frontAudioView?.composition as? PAGFile
        file?.run {
            val bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            bmp[0, 0] = Color.TRANSPARENT
            file.replaceImage(2, PAGImage.FromBitmap(bmp))

            val beanBack = file.getTextData(0)
            beanBack.text = ""
            file.replaceText(0, beanBack)
        }
        // Both animations are stopped and moved to the end before their bitmaps are read.
        frontAudioView?.stop()
        frontAudioView?.setProgress(100.0)
        frontAudioView?.flush()
        bgAudioView?.stop()
        bgAudioView?.setProgress(100.0)
        bgAudioView?.flush()


        //更新现有页面截图
        bgCaptureView?.run {
            bgAudioView ?: return@run
            setImageBitmap(bgAudioView?.bitmap)
        }
        frontCaptureView?.run {
            frontAudioView ?: return@run
            this.setImageBitmap(frontAudioView?.bitmap)
        }

        //截取视图并保存到相册
        val createImageFile = ImageUtils.createImageFile(findActivity(context), ".png")
        val bitmap = ImageUtils.captureView(this)
        if (bitmap != null) {
            ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, createImageFile)
            MediaStoreUtils.addImageToMediaStore(createImageFile)
            ToastUtil.show("保存图片成功")
            // The captured bitmap is only needed for the PNG write, so it is recycled right after
            // saving.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }

        //跳转发布页
        val imgs = JSONArray()
        imgs.put(createImageFile.absolutePath)
        ARouter.getInstance().build("/feed/publish")
            .withBoolean(
                "bundle_key_4_feed_can_edit_publish",
                true
            )
            .withBoolean(
                "bundle_key_4_feed_edit_image_publish",
                true
            )
            .withString(
                "bundle_key_4_feed_content_publish",
                tag as String
            )
            .withString(
                "bundle_key_4_feed_img_publish",
                imgs.toString()
            )
            .navigation()

        //初始化控件为隐藏状态
        isFinishing = false
        // Same reset as hideAnimations, run after navigation so the layout is hidden and rewound.
        frontAudioView?.setProgress(0.0)
        bgAudioView?.setProgress(0.0)
        frontAudioView?.flush()
        bgAudioView?.flush()
        visibility = View.GONE
    }

    /**
     * With permission already granted, saving runs at once. Otherwise it asks for permission with
     * a rationale and shows a tip, and nothing here starts the save after a later grant. The click
     * is logged in both cases.
     */
    private fun checkStoragePermission() {
        if (PermissionUtils.ensurePermission(
                context?.let { findActivity(it) },
                PermissionConstants.STORAGE_PERMISSIONS
            )
        ) {
            saveAndPublish()
        } else {
            PermissionUtils.requestPermissionsWithRationale(
                context?.let { findActivity(it) },
                PermissionConstants.STORAGE_PERMISSIONS,
                PermissionConstants.STORAGE_DESCRIPTIONS,
                1037
            )
            //权限申请弹窗
            PermissionTipHelper.showStorageTip(
                context?.let { findActivity(it) }
            )
        }
        BrocastLogger.clickMarryLimitedTop1Share()
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The result of super is ignored; this view decides on consuming touches itself.
        super.onTouchEvent(event)
        when (event?.action) {
            MotionEvent.ACTION_UP -> {
                // Hit-tests the front animation at the lift point, so only a tap that ends on the
                // button image triggers saving.
                val layers =
                    frontAudioView?.getLayersUnderPoint(event.x, event.y)
                layers?.forEach {
                    // The check runs for each returned layer, so more than one matching layer
                    // under the point starts the permission check more than once.
                    if (it.editableIndex() == 2 && it.layerType() == PAGLayer.LayerTypeImage) {
                        checkStoragePermission()
                    }
                }
                return true
            }
            MotionEvent.ACTION_DOWN -> {
                // Returning true on down is what makes the view receive the later up event. It
                // also means a visible layout takes every tap, so views beneath it get none.
                return true
            }
            else -> {
                return false
            }
        }
    }

}
