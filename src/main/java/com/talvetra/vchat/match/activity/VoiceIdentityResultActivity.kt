/*
 * Shows one user's voice identification result: nickname, avatar, a player for the recorded audio,
 * the main tone with its percent, up to two minor tones, three scores and a five-star tone rating.
 * The result comes either as a serialized response in the launch bundle or, when that is absent,
 * from a fetch by the view model whose reply arrives through responseLiveData; both routes end in
 * bindResultData. initDefaultContentView sets the layout and then calls initEvent, which finds the
 * views, wires the clicks and starts loading; it reads voiceUrl and remoteId, so it needs
 * initBundleParms to have run first. The publish button checks storage permission, saves the
 * result card as a JPEG and opens the feed publish route with that picture and the voice data.
 */
package com.talvetra.vchat.match.activity


import com.talvetra.vchat.match.R
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType
import com.talvetra.vchat.bb.common.entity.VoiceIdentitySonicResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.app.common.event.VoiceIdentityEvent
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.ImageUtils
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.viewmodel.VoiceIdentityResultViewModel
import com.talvetra.vchat.satistics.log.GiftWallLogger
import com.talvetra.vchat.satistics.log.RebindLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class VoiceIdentityResultActivity : BaseUIActivity() {
    private var headerLayout: ConstraintLayout? = null
    private lateinit var mUserAvatarView: PortraitView
    private lateinit var mUserNickTv: TextView
    private lateinit var mVoicePlayControlView: VoicePlayControlView

    private lateinit var mVoiceMainThemeTypeTv: TextView
    private lateinit var mVoiceMainThemePercentTv: TextView
    private lateinit var mVoiceSecondThemeTypeFirstTitleTv: TextView
    private lateinit var mVoiceSecondThemeTypeFirstDescTv: TextView
    private lateinit var mVoiceSecondThemeTypeSecondTitleTv: TextView
    private lateinit var mVoiceSecondThemeTypeSecondDescTv: TextView

    private lateinit var mVoiceSecondThemeValueFirstTitleTv: TextView
    private lateinit var mVoiceSecondThemeValueFirstDescTv: TextView
    private lateinit var mVoiceSecondThemeValueSecondTitleTv: TextView
    private lateinit var mVoiceSecondThemeValueSecondDescTv: TextView
    private lateinit var mVoiceSecondThemeValueThirdTitleTv: TextView
    private lateinit var mVoiceSecondThemeValueThirdDescTv: TextView

    private lateinit var mVoiceRateStarFirstIv: ImageView
    private lateinit var mVoiceRateStarSecondIv: ImageView
    private lateinit var mVoiceRateStarThirdIv: ImageView
    private lateinit var mVoiceRateStarFourthIv: ImageView
    private lateinit var mVoiceRateStarFifthTv: ImageView

    private lateinit var mVoiceFeedPublishBtn: TextView

    /**
     * The card that is captured into the shared picture; its child below gets a decorative
     * background only while a capture is taken.
     */
    private lateinit var mVoiceIdentityResultV: View
    private lateinit var mVoiceIdentityResulChildtV: View

    private lateinit var mBottomLl: LinearLayout
    /**
     * Absolute path of the JPEG made by the latest publish click; empty until then, and sent to
     * the publish page.
     */
    private var picPath: String = ""
    /**
     * Voice address from the launch bundle; when blank the bottom bar holding the publish button
     * is hidden, otherwise it is forwarded unchanged to the publish page.
     */
    private var voiceUrl: String? = ""

    private var permissionDialog: Dialog? = null
    /**
     * Built by checkStoragePermission before any permission request is issued, so the denial
     * dialog in onRequestPermissionsResult reuses the same text.
     */
    private var permissionMessage: String? = null

    /**
     * Scoped to this activity through ViewModelProviders, so remoteId and sonicResponse live on
     * the view model, not on the activity's fields.
     */
    private val _viewModel by lazy {
        ViewModelProviders.of(this).get(VoiceIdentityResultViewModel::class.java)
    }

    /**
     * Recording info from the launch bundle, passed through untouched to the publish route.
     */
    private var feedAudioInfo: FeedAudioInfo? = null

    private fun getViewModel(): VoiceIdentityResultViewModel {
        return _viewModel
    }

    /**
     * Returns 0 because the layout is set directly in initDefaultContentView instead.
     */
    override fun onBindContentLayout(): Int {
        return 0
    }

    /**
     * A null bundle skips every read, leaving the defaults, and remoteId then falls back to the
     * signed-in user's id.
     */
    override fun initBundleParms(bundle: Bundle?) {
        if (bundle != null) {
            getViewModel().remoteId = bundle.getString("bundle_key_4_user_id")
            val data = bundle.getSerializable("data")
            // The `is` check silently drops a "data" value of any other type, which leads
            // initEvent to fetch the result instead of binding it at once.
            if (data is VoiceIdentitySonicResponse) {
                getViewModel().sonicResponse = data
            }
            voiceUrl = bundle.getString("bundle_key_4_feed_voice_identity_voice")
            // Unlike the check above, this `as` cast throws ClassCastException if the extra holds
            // another type; a missing extra just gives null.
            feedAudioInfo = bundle.getSerializable("bundle_key_4_feed_record_info") as FeedAudioInfo?
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either case means "show my own
        // result".
        if (TextUtils.isEmpty(getViewModel().remoteId)) {
            getViewModel().remoteId = AccountHelper.getSelfUserId()
        }
    }

    override fun initDefaultContentView() {
        // The layout must be set before initEvent, since every findViewById there reads from it.
        setContentView(R.layout.match_activity_voice_identity_result)
        initEvent()
    }

    override fun initData() {

    }

    /**
     * Renders the view through its drawing cache and returns a copy, or null when the cache cannot
     * be built. The view's cache flag and cache background color are swapped for the capture and
     * put back afterwards on the success path.
     */
    private fun captureView(view: View): Bitmap? {
        view.clearFocus()
        view.isPressed = false
        val willNotCache = view.willNotCacheDrawing()
        view.setWillNotCacheDrawing(false)

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        val color = view.drawingCacheBackgroundColor
        view.drawingCacheBackgroundColor = 0
        // A cache built earlier with another background color would be reused as is, so it is
        // thrown away and rebuilt against the transparent background.
        if (color != 0) {
            view.destroyDrawingCache()
        }

        view.buildDrawingCache()
        val cacheBitmap = view.drawingCache
        if (cacheBitmap == null) {
            return null
        }

        // The cache bitmap belongs to the view and is recycled by destroyDrawingCache below, so a
        // separate copy is what gets returned.
        val tmpBitmap = Bitmap.createBitmap(cacheBitmap)

        // Restore the view
        view.destroyDrawingCache()
        view.setWillNotCacheDrawing(willNotCache)
        view.drawingCacheBackgroundColor = color

        return tmpBitmap
    }

    /**
     * Returns true only when the storage permissions are granted and, on MIUI, the storage app-op
     * is allowed as well. If the permissions are granted but MIUI blocks the op, a manual-settings
     * dialog opens. If they are not granted, the system request is started with a tip overlay.
     * Both cases return false, so the user has to tap publish again afterwards. Any exception is
     * printed and also yields false.
     */
    private fun checkStoragePermission(): Boolean {
        permissionMessage = getString(R.string.app_name) +
                "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！"
        try {
            if (PermissionUtils.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS)) {
                if (!PermissionUtils.isMiui() || PermissionUtils.isStorageOpsAllowed(this)) {
                    return true
                }
                permissionDialog = PermissionUtils.showManualPermissionDialog(this, permissionMessage)
                // Stores the current time in milliseconds under this preference key each time the
                // MIUI manual dialog is shown.
                PreferenceCache.getInstance().put("sp_feed_publish_photo_permission", System.currentTimeMillis())
                return false
            }

            PermissionUtils.requestPermissionsWithRationale(
                this,
                PermissionConstants.STORAGE_PERMISSIONS,
                PermissionConstants.STORAGE_DESCRIPTIONS,
                REQUEST_CODE_STORAGE
            )
            PermissionTipHelper.showStorageTip(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Answers only the request started in checkStoragePermission. It removes the tip shown there,
     * and the first denied entry opens the permission dialog and stops. When every permission is
     * granted, or grantResults is empty, nothing more happens and publishing waits for the next
     * click.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_STORAGE) {
            PermissionTipHelper.dismissTip(this)
            grantResults.forEach {
                if (it != PackageManager.PERMISSION_GRANTED) {
                    permissionDialog = PermissionUtils.showPermissionDialog(this, permissionMessage, false)
                    return
                }
            }
        }
    }

    /**
     * Undoes the white and decorative backgrounds set just before a capture, so the screen looks
     * transparent again after returning from the publish page.
     */
    override fun onResume() {
        super.onResume()
        // "#00FFFFFF" has alpha 00, so the drawable is fully transparent.
        mVoiceIdentityResulChildtV.background = ColorDrawable(Color.parseColor("#00FFFFFF"))
        mVoiceIdentityResultV.background = ColorDrawable(Color.parseColor("#00FFFFFF"))
    }

    override fun initEvent() {
        mBottomLl = findViewById(R.id.root_bottom)
        // The publish bar only makes sense when there is a voice to attach, so a blank voiceUrl
        // hides it.
        if (TextFormatUtils.isBlank(voiceUrl)) {
            mBottomLl.visibility = View.GONE
        } else {
            mBottomLl.visibility = View.VISIBLE
        }
        mVoiceFeedPublishBtn = findViewById(R.id.publish_feed_btn)
        mVoiceIdentityResultV = findViewById(R.id.voice_identity_result)
        mVoiceIdentityResulChildtV = findViewById(R.id.voice_identity_result_child)

        mVoiceFeedPublishBtn.setOnClickListener {

            // Drops clicks that come too soon after the previous one, so a double tap cannot make
            // two files or open two publish pages.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }

            // 存储权限
            if (!checkStoragePermission()) {
                return@setOnClickListener
            }

            vchatLoadingShow("正在处理中，耐心等等嘛")
            RebindLog.INSTANCE.reportIdentifyResultFeedPublishClick()

            // A new image file is created on each click, and picPath always points at the newest
            // one.
            val file = ImageUtils.createImageFile(this@VoiceIdentityResultActivity, "")
            picPath = file.absolutePath;
            // The backgrounds are made opaque just for the capture, because JPEG has no alpha
            // channel. buildDrawingCache draws the view right away, so these backgrounds appear in
            // the bitmap without waiting for a new frame.
            mVoiceIdentityResulChildtV.background = getDrawable(R.drawable.voice_identity_bg)
            mVoiceIdentityResultV.background = ColorDrawable(Color.parseColor("#FFFFFF"))
            val bitmap = captureView(mVoiceIdentityResultV)
            if (bitmap == null) {
                ToastUtil.showToast("保存图片失败")
                return@setOnClickListener
            }
            ImageUtils.saveBitmapAsJpeg(bitmap, file)
            // Asks the media scanner to index the new file so it shows up in the gallery.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))

            // Fixed topic label attached to every post published from this screen.
            val info =  FeedLabelInfo()
            info.name = "声音鉴定"
            info.labelid = "10009588"

            // If the response, its sonic, or main_tones is null, this is null, and the string
            // template below then inserts the text "null".
            var toneType = getViewModel().sonicResponse?.sonic?.main_tones?.name

            vchatLoadingDismiss()
            // Publish route extras: the captured picture path, the recording info, the voice
            // address, the publish source, the label and prefilled post text built from the main
            // tone name.
            ARouter.getInstance()
                .build("/feed/publish")
                .withString("bundle_key_4_feed_voice_identity_pic", picPath)
                .withSerializable("bundle_key_4_feed_record_info", feedAudioInfo)
                .withString("bundle_key_4_feed_voice_identity_voice", voiceUrl)
                .withSerializable("bundle_key_4_feed_publish_type", FeedPublishFromType.TYPE_OF_MY_SELFT)
                .withSerializable("bundle_key_4_feed_lable_info", info)
                .withString("bundle_key_4_feed_content_publish",  "我的音色竟然是$toneType")
                .navigation()
        }

        findViewById<View>(R.id.voice_identity_back).setOnClickListener {
            finish()
        }

        val rebindTv = findViewById<View>(R.id.voice_identity_reset_back)

        // Re-identifying is offered only on one's own result. Because initBundleParms fills an
        // empty remoteId with the self id, a launch without a user id counts as one's own.
        if(AccountHelper.getSelfUserId() != getViewModel().remoteId) {
            rebindTv.visibility = View.GONE
        } else {
            // Opens the recording screen with the flag set and closes this one, so going back does
            // not return to the old result.
            rebindTv.setOnClickListener {
                GiftWallLogger.INSTANCE.logVoiceReidentify()
                val bundle = Bundle()
                bundle.putBoolean("is_identity_voice", true)
                startActivity(VoiceIdentityRecordActivity::class.java, bundle)
                finish()
            }
        }

        headerLayout = findViewById(R.id.voice_identity_header_layout)
        mUserAvatarView = findViewById(R.id.voice_identity_user_avatar)
        mUserNickTv = findViewById(R.id.voice_identity_user_nick)
        mVoicePlayControlView = findViewById(R.id.voice_play_control)

        mVoiceMainThemeTypeTv = findViewById(R.id.voice_identity_main_theme_type)
        mVoiceMainThemePercentTv = findViewById((R.id.voice_identity_main_theme_percent))

        mVoiceSecondThemeTypeFirstTitleTv = findViewById(R.id.voice_identity_second_theme_type_first_title)
        mVoiceSecondThemeTypeFirstDescTv = findViewById(R.id.voice_identity_second_theme_type_first_desc)
        mVoiceSecondThemeTypeSecondTitleTv = findViewById(R.id.voice_identity_second_theme_type_second_title)
        mVoiceSecondThemeTypeSecondDescTv = findViewById(R.id.voice_identity_second_theme_type_second_desc)

        mVoiceSecondThemeValueFirstTitleTv = findViewById(R.id.voice_identity_second_theme_value_first_title)
        mVoiceSecondThemeValueFirstDescTv = findViewById(R.id.voice_identity_second_theme_value_first_desc)
        mVoiceSecondThemeValueSecondTitleTv = findViewById(R.id.voice_identity_second_theme_value_second_title)
        mVoiceSecondThemeValueSecondDescTv = findViewById(R.id.voice_identity_second_theme_value_second_desc)
        mVoiceSecondThemeValueThirdTitleTv = findViewById(R.id.voice_identity_second_theme_value_third_title)
        mVoiceSecondThemeValueThirdDescTv = findViewById(R.id.voice_identity_second_theme_value_third_desc)

        mVoiceRateStarFirstIv = findViewById(R.id.voice_identity_rate_star_first)
        mVoiceRateStarSecondIv = findViewById(R.id.voice_identity_rate_star_second)
        mVoiceRateStarThirdIv = findViewById(R.id.voice_identity_rate_star_third)
        mVoiceRateStarFourthIv = findViewById(R.id.voice_identity_rate_star_fourth)
        mVoiceRateStarFifthTv = findViewById(R.id.voice_identity_rate_star_fifth)

        // Gives the avatar a 2dp white ring.
        mUserAvatarView.mCircleImageView.setBorderWidth(
            AppEnvironment.getResources()
                .getDimensionPixelSize(R.dimen.dimens_2_dp)
        )
        mUserAvatarView.mCircleImageView.setBorderColor(
            ContextCompat.getColor(
                AppEnvironment.context,
                R.color.color_FFFFFF
            )
        )

        // A response from the bundle is bound at once. Otherwise the fetch for remoteId starts and
        // a loading indicator shows until the LiveData answer arrives.
        if (getViewModel().sonicResponse != null) {
            bindResultData()
        } else {
            if (TextUtils.isEmpty(getViewModel().remoteId)) {
                getViewModel().remoteId = AccountHelper.getSelfUserId()
            }
            // The fallback just above ensures remoteId was refilled from the self id before the
            // `!!` reads it.
            getViewModel().getVoiceSonic(getViewModel().remoteId!!)
            vchatLoadingShow()
        }

        GiftWallLogger.INSTANCE.logIdentifyResultView()

        // LiveData hands its latest value to a newly added observer, so registering after the
        // fetch started still delivers a reply that came back first.
        observeViewModel()
    }

    /**
     * Posts the sonic (possibly null) on the event bus and sets the nickname and avatar.
     * Everything else is filled only when sonic is present, so a response without sonic leaves
     * those views showing their layout defaults.
     */
    private fun bindResultData() {
        EventBusUtil.postEvent(VoiceIdentityEvent(getViewModel().sonicResponse?.sonic))

        mUserNickTv.text = getViewModel().sonicResponse?.name
        GlideManagers.with(mUserAvatarView.mCircleImageView)
            .load(
                UrlUtil.getAlbumImageUrl(
                    getViewModel().sonicResponse?.avatar,
                    UrlUtil.ImageSizeType.MEDIUM
                )
            )
            .into(mUserAvatarView.mCircleImageView)

        // 音频播放地址
        if (getViewModel().sonicResponse != null && getViewModel().sonicResponse!!.sonic != null) {
            // The player gets an address built from the sonic guid, not from voiceUrl.
            mVoicePlayControlView.setAudioFileUrl(
                UrlUtil.getSonicAudioUrl(
                    getViewModel().sonicResponse!!.sonic!!.guid
                )
            )

            if (getViewModel().sonicResponse!!.sonic!!.main_tones != null) {
                val mainThemeType =
                    getViewModel().sonicResponse!!.sonic!!.main_tones!!.name
                val mainThemePercent = getViewModel().sonicResponse!!.sonic!!.main_tones!!.percent

                mVoiceMainThemeTypeTv.text = mainThemeType
                // Builds "<percent>%" with the digits at normal size and the sign at 0.67 size;
                // for example, a percent whose text is "65" becomes "65%" with spans 0..2 at 1.0
                // and 2..3 at 0.67.
                val mainPercentStr = SpannableStringBuilder()
                mainPercentStr.append(mainThemePercent.toString())
                var length = mainPercentStr.length
                mainPercentStr.setSpan(
                    RelativeSizeSpan(1.0f),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                mainPercentStr.append("%")
                mainPercentStr.setSpan(
                    RelativeSizeSpan(0.67f),
                    length,
                    mainPercentStr.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                mVoiceMainThemePercentTv.text = mainPercentStr
            }

            // Only the first two minor tones are shown, and any further entries are ignored. With
            // one entry, the second slot keeps whatever the layout holds; with an empty list, both
            // do.
            if (getViewModel().sonicResponse!!.sonic!!.minor_tones != null) {
                if (getViewModel().sonicResponse!!.sonic!!.minor_tones!!.size > 0) {
                    val firstPercentStr = SpannableStringBuilder()
                    // Same split sizing as the main percent: number at 1.0, trailing "%" at 0.67.
                    firstPercentStr.append(getViewModel().sonicResponse!!.sonic!!.minor_tones!![0].percent.toString())
                    var length = firstPercentStr.length
                    firstPercentStr.setSpan(
                        RelativeSizeSpan(1.0f),
                        0,
                        length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    firstPercentStr.append("%")
                    firstPercentStr.setSpan(
                        RelativeSizeSpan(0.67f),
                        length,
                        firstPercentStr.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    mVoiceSecondThemeTypeFirstTitleTv.text = firstPercentStr
                    mVoiceSecondThemeTypeFirstDescTv.text =
                        getViewModel().sonicResponse!!.sonic!!.minor_tones!![0].name
                }

                if (getViewModel().sonicResponse!!.sonic!!.minor_tones!!.size > 1) {
                    val secondPercentStr = SpannableStringBuilder()
                    // Second minor tone, formatted like the first; its "%" span is inclusive at
                    // both ends.
                    secondPercentStr.append(
                        getViewModel().sonicResponse!!.sonic!!.minor_tones!![1].percent.toString()
                    )
                    var length = secondPercentStr.length
                    secondPercentStr.setSpan(
                        RelativeSizeSpan(1.0f),
                        0,
                        length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    secondPercentStr.append("%")
                    secondPercentStr.setSpan(
                        RelativeSizeSpan(0.67f),
                        length,
                        secondPercentStr.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    mVoiceSecondThemeTypeSecondTitleTv.text = secondPercentStr
                    mVoiceSecondThemeTypeSecondDescTv.text =
                        getViewModel().sonicResponse!!.sonic!!.minor_tones!![1].name
                }
            }

            // The three score numbers are written as toString() of the fields, each paired with
            // its fixed caption text.
            mVoiceSecondThemeValueFirstTitleTv.text =
                getViewModel().sonicResponse!!.sonic!!.agonist_score.toString()
            mVoiceSecondThemeValueFirstDescTv.text = "心动值"
            mVoiceSecondThemeValueSecondTitleTv.text =
                getViewModel().sonicResponse!!.sonic!!.luck_score.toString()
            mVoiceSecondThemeValueSecondDescTv.text = "桃花值"
            mVoiceSecondThemeValueThirdTitleTv.text =
                getViewModel().sonicResponse!!.sonic!!.charm_score.toString()
            mVoiceSecondThemeValueThirdDescTv.text = "魅力值"

            // 音色值
            if (getViewModel().sonicResponse!!.sonic!!.tone_value > 0 && getViewModel().sonicResponse!!.sonic!!.tone_value < 1) {
                // Star n (1 to 5) is full when tone_value >= n, half when n-1 < tone_value < n,
                // and empty otherwise. For example, 3.5 gives three full stars, a half fourth and
                // an empty fifth. Exactly 3.0 gives three full and two empty, because the half
                // case needs strict inequalities. Zero or a negative value leaves all five empty.
                mVoiceRateStarFirstIv.setImageResource(R.drawable.match_voice_identity_result_half_star)
            } else if (getViewModel().sonicResponse!!.sonic!!.tone_value >= 1) {
                mVoiceRateStarFirstIv.setImageResource(R.drawable.match_voice_identity_result_star)
            } else {
                mVoiceRateStarFirstIv.setImageResource(R.drawable.match_voice_identity_result_unstar)
            }

            if (getViewModel().sonicResponse!!.sonic!!.tone_value > 1 && getViewModel().sonicResponse!!.sonic!!.tone_value < 2) {
                mVoiceRateStarSecondIv.setImageResource(R.drawable.match_voice_identity_result_half_star)
            } else if (getViewModel().sonicResponse!!.sonic!!.tone_value >= 2) {
                mVoiceRateStarSecondIv.setImageResource(R.drawable.match_voice_identity_result_star)
            } else {
                mVoiceRateStarSecondIv.setImageResource(R.drawable.match_voice_identity_result_unstar)
            }

            if (getViewModel().sonicResponse!!.sonic!!.tone_value > 2 && getViewModel().sonicResponse!!.sonic!!.tone_value < 3) {
                mVoiceRateStarThirdIv.setImageResource(R.drawable.match_voice_identity_result_half_star)
            } else if (getViewModel().sonicResponse!!.sonic!!.tone_value >= 3) {
                mVoiceRateStarThirdIv.setImageResource(R.drawable.match_voice_identity_result_star)
            } else {
                mVoiceRateStarThirdIv.setImageResource(R.drawable.match_voice_identity_result_unstar)
            }

            if (getViewModel().sonicResponse!!.sonic!!.tone_value > 3 && getViewModel().sonicResponse!!.sonic!!.tone_value < 4) {
                mVoiceRateStarFourthIv.setImageResource(R.drawable.match_voice_identity_result_half_star)
            } else if (getViewModel().sonicResponse!!.sonic!!.tone_value >= 4) {
                mVoiceRateStarFourthIv.setImageResource(R.drawable.match_voice_identity_result_star)
            } else {
                mVoiceRateStarFourthIv.setImageResource(R.drawable.match_voice_identity_result_unstar)
            }

            if (getViewModel().sonicResponse!!.sonic!!.tone_value > 4 && getViewModel().sonicResponse!!.sonic!!.tone_value < 5) {
                mVoiceRateStarFifthTv.setImageResource(R.drawable.match_voice_identity_result_half_star)
            } else if (getViewModel().sonicResponse!!.sonic!!.tone_value >= 5) {
                mVoiceRateStarFifthTv.setImageResource(R.drawable.match_voice_identity_result_star)
            } else {
                mVoiceRateStarFifthTv.setImageResource(R.drawable.match_voice_identity_result_unstar)
            }
        }
    }

    private fun observeViewModel() {
        vchatLoadingDismiss()
        // A successful reply with data is stored on the view model and bound. Any other reply
        // closes the screen after a toast: the server's em text when present, otherwise a generic
        // failure message. A null reply takes the generic branch.
        getViewModel().responseLiveData.observe(this) { response ->
            if (response != null && response.isOk && response.data != null) {
                getViewModel().sonicResponse = response.data
                bindResultData()
            } else if (response != null && !TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
                finish()
            } else {
                ToastUtil.showToast("获取结果失败，请稍后重试")
                finish()
            }
        }
    }

    /**
     * Left empty, so losing the network does nothing on this screen.
     */
    override fun netDisconnect() {

    }

    override fun onStop() {
        super.onStop()
        // Playback is paused whenever the screen stops, in every build.
        mVoicePlayControlView.pausePlayback()
    }

    override fun finish() {
        super.finish()
        // finish can run before initEvent has assigned the player, and reading an unassigned
        // lateinit would throw, so it is checked first.
        if (::mVoicePlayControlView.isInitialized) {
            mVoicePlayControlView.pausePlayback()
        }
    }

    companion object {
        /**
         * Request code that ties the storage request in checkStoragePermission to its handling in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_STORAGE = 33
    }
}
