/*
 * Shows a full-screen match-success dialog for the match message passed in the arguments. It first
 * shows a placeholder, then after two seconds reveals the avatar SVGA animation, name, sex and
 * distance text, while background music plays from a cached or freshly downloaded file. Tapping
 * "go" writes the session records on the IO dispatcher, then routes to the chat screen and
 * dismisses the dialog. All coroutines run on the main dispatcher under one Job created in
 * onCreate. onPause stops the music, and onDestroy cancels the pending work and the Job.
 */
package com.talvetra.vchat.module_im.lovematch.dialog

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.bean.InsertImgBean
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.event.MuteEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.chat.common.util.MediaPlayerUtil
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.api.im.LoveMatchApi
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.VchatExtSession
import com.talvetra.vchat.module_im.entity.VchatLoveMatchReceiveMessage
import com.talvetra.vchat.module_im.entity.VchatSession
import com.talvetra.vchat.module_im.lovematch.LoveMatchGuideHelper
import com.talvetra.vchat.satistics.log.GiftAndRoomLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.mm.mmutil.HashUtil
import com.meldatra.login.api.AccountHelper

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Being its own CoroutineScope ties every launch here to the job field, so cancelling that Job
 * stops all work the dialog started.
 */
class LoveMatchStartSuccessDialogFragment : BaseDialogFragment(), CoroutineScope {

    private var receiveMessage: VchatLoveMatchReceiveMessage? = null

    private var descTv: TextView? = null
    private var rootLayout: ConstraintLayout? = null
    private var nameSexView: View? = null
    private var prepareMatchRate: TextView? = null
    private var prepareMatchText: View? = null
    private var prepareBottomText: TextView? = null
    private var avatarSvga: MomoSVGAImageView? = null

    private var nameTv: TextView? = null
    private var sexIv: ImageView? = null

    /**
     * Assigned in onCreate, so coroutineContext, and any launch, must not be used before onCreate
     * runs.
     */
    private lateinit var job : Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Kept separately so the reveal delay and the music can be cancelled on their own, before the
     * whole Job is.
     */
    private var initDataJob : Job? = null
    private var playMusicJob : Job? = null

    private val loveMatchService: LoveMatchApi by lazy { ServiceLocator.instance.createDefaultService(LoveMatchApi::class.java)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
        // The safe cast leaves the field null if the argument is missing or of another type, and
        // every later read goes through safe calls.
        receiveMessage = arguments?.getSerializable("data") as? VchatLoveMatchReceiveMessage
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(24))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setDimBehind(true, 0.6f)
        // Returning true for the back key consumes it, so back cannot close the dialog; other keys
        // are not consumed.
        dialog?.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
        setStyle(STYLE_NORMAL, R.style.bbc_Dialog_FullScreen)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_love_match_start_success
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    override fun getWindowHeight(): Int {
        val rect = Rect()
        activity?.window?.decorView?.let { it.getWindowVisibleDisplayFrame(rect) }
        // The visible display frame excludes the system bars; when it is empty, for example with
        // no activity, the base height is used.
        return if (rect.height() > 0) rect.height() else super.getWindowHeight()
    }

    override fun initWidgets() {
        super.initWidgets()
        contentView?.findViewById<View>(R.id.LoveMatchStartSuccessCloseIv)?.setOnClickListener {
            // A rapid repeat tap is ignored, so dismissal and the page-exit record happen once.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
            PageSourceTracker.onPageExit(24)
        }
        contentView?.findViewById<View>(R.id.loveMatchStartSuccessGoTv)?.setOnClickListener {
            GiftAndRoomLogger.logLoveInviteClick(receiveMessage?.profile?.userid)
            checkChatSessionAndOpenChat() }
    }

    override fun initData() {
        descTv = contentView?.findViewById(R.id.loveMatchStartSuccessDescTv)
        avatarSvga = contentView?.findViewById(R.id.loveMatchStartSuccessRealAvatarIv)
        prepareMatchRate = contentView?.findViewById(R.id.loveMatchStartSuccessPrepareMatchRate)
        prepareMatchText = contentView?.findViewById(R.id.loveMatchStartSuccessPrepareMatchText)
        prepareBottomText = contentView?.findViewById(R.id.loveMatchStartSuccessPrepareBottomText)
        nameSexView = contentView?.findViewById(R.id.loveMatchStartSuccessNameSex)

        nameTv = contentView?.findViewById(R.id.loveMatchStartSuccessNameTv)
        nameTv?.text = receiveMessage?.profile?.name
        sexIv = contentView?.findViewById(R.id.loveMatchStartSuccessSexIv)
        // Matches "F" in either case; any other value, including a null profile or sex, gets the
        // male icon.
        if (receiveMessage?.profile?.sex?.equals("F", true) == true) {
            sexIv?.setImageResource(R.drawable.bbc_profile_sex_female)
        } else {
            sexIv?.setImageResource(R.drawable.bbc_profile_sex_male)
        }


        rootLayout = contentView?.findViewById(R.id.love_match_root)


        descTv?.text = buildStepText()

        prepareMatchRate?.let { ViewUtil.applyTypeface(it) }
        prepareMatchRate?.text = receiveMessage?.commonRate

        val layoutParams = rootLayout?.layoutParams
        if (layoutParams != null) {
            // Keeps a 353:212 ratio to the screen width minus 22dp; at 1080px wide and 3x density,
            // (1080 - 66) * 212 / 353 = 608px, with integer division.
            layoutParams.height = (DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(22f)) * 212 / 353
        }

        rootLayout?.requestLayout()


        avatarSvga?.visibility = View.VISIBLE
        // Alpha 0 keeps the avatar view in the layout but invisible until showMatchResult sets
        // alpha back to 1.
        avatarSvga?.alpha = 0f
        nameSexView?.visibility = View.GONE
        descTv?.visibility = View.GONE
        // The reveal is cancelled through initDataJob if the dialog is destroyed within the two
        // seconds.
        initDataJob = launch {
            delay(2000)
            showMatchResult()    // 2秒后展示
        }

        playMusicJob = launch {
            playMusic()
        }

    }

    /**
     * Runs on IO and returns early for a null or empty id. It makes sure an ext session carrying
     * the match flag and message source exists, and creates a session row of type 1 with zero
     * unread at the current time if none exists. It then attaches the ext session to the session
     * object in memory.
     */
    private suspend fun readSessionFromDb(sessionId: String?) {
        withContext(Dispatchers.IO) {
            if (TextUtils.isEmpty(sessionId)) {
                return@withContext
            }
            var extSession = VchatMessageCache.getInstance().getExtSession(sessionId)
            if (extSession == null) {
                extSession = VchatExtSession()
                extSession.sessionId = sessionId
            }

            //匹配会话标记flag
            extSession.extInt3 = LoveMatchGuideHelper.getFlagFour()
            extSession.extStr3 = receiveMessage?.messagefrom
            VchatMessageCache.getInstance().insertOrUpdateExtSession(extSession)
            var session = VchatMessageCache.getInstance().getSession(sessionId)
            if (session == null) {
                session = VchatSession()
                session.sessionId = sessionId
                session.sessionType = 1
                session.unReadCount = 0
                session.lastMsgTime = System.currentTimeMillis()
                //匹配会话标记flag
                extSession.extStr3 = receiveMessage?.messagefrom
                VchatMessageCache.getInstance().insertSession(session)
            }
            VchatMessageCache.getInstance().insertOrUpdateExtSession(extSession)
            session.sessionExt = extSession
        }
    }

    /**
     * 播放背景音
     */
    private suspend fun playMusic() = withContext(Dispatchers.IO) {
        var isSuccess = true
        // Naming the file after the hash of the music URL lets a later dialog with the same URL
        // reuse the downloaded file instead of fetching it again.
        val fileName = HashUtil.md5(receiveMessage?.bgmusic) + ".mp3"
        val musicFile = File(StoragePaths.getTempDir(), fileName)
        if (FileUtils.isExistingFile(musicFile)) {//从本地获取背景音
            MediaPlayerUtil.getInstance().playFileWithStream(musicFile.absolutePath, 2)
        } else {
            isSuccess = DownloadManager.getInstance().downloadToFile(receiveMessage?.bgmusic, musicFile)
            // The isActive check stops a download that finishes after cancellation from starting
            // playback.
            if (isSuccess && isActive) {
                MediaPlayerUtil.getInstance().playFileWithStream(musicFile.absolutePath, 2)
            }
        }
        isSuccess
    }

    /**
     * 停止播放背景音
     */
    private suspend fun stopMusic() = withContext(Dispatchers.IO){
        MediaPlayerUtil.getInstance().stop()
    }

    private suspend fun stopPlayback() {
        // Cancelling before stopping means an in-flight download cannot start the player again
        // after stop.
        playMusicJob?.cancel()
        stopMusic()
    }


    // 展示匹配结果及头像动画
    private fun showMatchResult() {
        avatarSvga?.visibility = View.VISIBLE
        avatarSvga?.alpha = 1f
        nameSexView?.visibility = View.VISIBLE
        descTv?.visibility = View.VISIBLE
        prepareMatchText?.visibility = View.GONE
        prepareBottomText?.visibility = View.GONE

        val avatar = receiveMessage?.profile?.avatar
        // The avatar image is inserted into the animation only when a URL can be built; otherwise
        // the animation plays without it.
        UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.MEDIUM)?.let { url ->
            avatarSvga?.insertBean(InsertImgBean("user_avatar_1", url, true))
        }
        avatarSvga?.startSVGAAnimWithListener("love_match_success.svga", 1, object : SVGAAnimListenerAdapter() {
            override fun onStart() {
            }

            override fun onFinished() {
                // On finishing, the animation is placed on frame 45 so it keeps showing a still
                // image.
                avatarSvga?.stepToFrame(45, false)
            }
        })

        // Replaces the step text set in initData with the distance line.
        descTv?.text = buildDistanceText()
    }


    private fun buildStepText(): String {
        // The common rate is placed into the step1 format string, and the same value is shown in
        // prepareMatchRate.
        return String.format(AppEnvironment.getResources().getString(R.string.love_match_start_success_step1), receiveMessage?.commonRate)
    }

    private fun buildDistanceText(): String {
        val showAge = VchatCloundConfig.isUserAgeShow
        // With age 25 and distance "1.2km" this gives "25岁 距你1.2km 在线"; without the age flag only
        // the distance part is shown.
        return if (showAge) {
            "${receiveMessage?.profile?.age}岁 距你${receiveMessage?.distance} 在线"
        } else {
            "距你${receiveMessage?.distance} 在线"
        }
    }


    private fun checkChatSessionAndOpenChat() {
        // Navigation waits until the IO writes in readSessionFromDb finish, so the chat screen is
        // opened only after the session rows are written.
        launch {
            val sessionId = receiveMessage?.profile?.userid
            readSessionFromDb(sessionId)

            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", receiveMessage?.profile?.userid)
            bundle.putString("bundle_key_4_user_portrait_url", receiveMessage?.profile?.avatar)
            bundle.putString("bundle_key_4_user_nick_name", receiveMessage?.profile?.name)
            bundle.putString("bundle_key_4_source", receiveMessage?.messagefrom)
            bundle.putBoolean("bundle_key_4_from_love_match_chat", true)
            ARouter.getInstance().build("/im_module/chat").with(bundle).navigation()
            // The hiFate request is sent only when the account's sex is "M" in either case.
            if(AccountHelper.getSex().equals("M", true)){
                ThreadPool.subscribe(loveMatchService.hiFate( receiveMessage?.profile?.userid))
            }

            // dismissAllowingStateLoss is wrapped in try so that an exception here is printed and
            // does not reach the coroutine.
            try {
                dismissAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * job.cancel must run last: it also cancels this coroutine, so calling it first would skip
     * stopPlayback. The isInitialized check covers the case where onCreate never assigned the Job.
     */
    private fun cancelAllJob() {
        launch {
            initDataJob?.cancel()
            stopPlayback()
            if (::job.isInitialized) {
                job.cancel()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // 停止播放音频
        launch {
            stopPlayback()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelAllJob()
        SvgaViewUtils.releaseViews(avatarSvga)
        // Posted after cleanup, with MuteEvent(true), to listeners on the event bus.
        EventBusUtil.postEvent(MuteEvent(true))
    }


    companion object {

    }
}
