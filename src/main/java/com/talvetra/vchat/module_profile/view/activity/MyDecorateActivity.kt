/*
 * Shows the signed-in user's owned decorations in tabs and previews the selected one, with
 * full-screen effects on demand. The presenter loads the decoration list. onMyDecorateLoaded
 * builds one fragment per tab and shows the active item as an avatar frame. After that, every
 * preview change goes through updateItemView. It is called on page swipes and on
 * MyDecorateSelectEvent posts received by eventSubscriber, which is registered in
 * initDefaultContentView and unregistered in onDestroy. The preview button sends PAG, SVGA and zip
 * effects to pagView, effectSvga and effectView. While any of the three is playing,
 * dispatchTouchEvent swallows all touches.
 */
package com.talvetra.vchat.module_profile.view.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.talvetra.svgaplayer.bean.BaseInsertBean
import com.talvetra.svgaplayer.bean.InsertImgBean
import com.talvetra.svgaplayer.bean.InsertTextBean
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.MyTabLayout
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_gift.bean.GiftEffect
import com.talvetra.vchat.module_gift.view.VideoEffectView
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.base.ProfileItemBase
import com.talvetra.vchat.module_profile.event.MyDecorateSelectEvent
import com.talvetra.vchat.module_profile.model.ProfileApi
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateEntity
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateItem
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateTab
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.talvetra.vchat.module_profile.presenter.MyDecoratePresenter
import com.talvetra.vchat.module_profile.view.MyDecorateView
import com.talvetra.vchat.module_profile.view.adapter.TitledFragmentPagerAdapter
import com.talvetra.vchat.module_profile.view.fragment.MyDecorateFragment
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.satistics.log.HonorRankLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * 我的装饰
 */
class MyDecorateActivity : BaseUIActivity(), MyDecorateView {
    /**
     * Views are looked up once in initEvent and stay null until then, so every later access uses
     * safe calls. The only exceptions are the portraits and previewBg, which are force-unwrapped.
     */
    private var viewPager: ViewPager? = null
    private var tabLayout: MyTabLayout? = null
    /**
     * Read from outside; it is reassigned only in setupTabs, once tabs have loaded.
     */
    var adapter: TitledFragmentPagerAdapter? = null
        private set
    private var presenter: MyDecoratePresenter? = null
    /**
     * Hosts the avatar preview and the mic-wave ripple. It is shown for the avatarframe and
     * mic_wave tabs and hidden for the others.
     */
    var rippleLayout: RippleCircleFrameLayout? = null
        private set
    private var itemImage: MomoSVGARVFixImageView? = null
    private var effectView: VideoEffectView? = null //全屏动效
    private var pagView: MomoPAGView? = null //全屏动效,用pag播放预览
    private var effectSvga: MomoSVGARVFixImageView? = null  //svga全屏特效预览
    private var portraitView: PortraitView? = null
    private var previewPlayText: TextView? = null
    private var previewPortrait: PortraitView? = null
    private var userIdText: TextView? = null
    var userNameText: TextView? = null
        private set
    var userSignText: TextView? = null
        private set
    var sexIcon: ImageView? = null
        private set
    private var previewBg: ImageView? = null
    private var previewLayout: View? = null
    /**
     * Optional tab id taken from the launch bundle. setupTabs uses it once to pick the starting
     * page, then clears it.
     */
    private var widgetType = ""
    override fun initBundleParms(bundle: Bundle?) {
        // A missing bundle or key leaves this empty, so setupTabs opens on the first tab.
        widgetType = bundle?.getString("widgetType") ?: ""
    }

    /**
     * 初始化Presenter数据
     */
    override fun initData() {
        // The presenter calls back into onMyDecorateLoaded on this view. Attaching it before
        // loadDecorates means the result has a view to reach.
        presenter = MyDecoratePresenter()
        presenter?.attachView(this)
        // Only "avatarframe" is passed here, yet the response carries every tab through
        // entity.tabs.
        presenter?.loadDecorates(this, "avatarframe")
    }

    /**
     * 初始化Layout
     */
    public override fun initDefaultContentView() {
        // The layout must be inflated before initEvent runs, because initEvent binds every view
        // with findViewById.
        setContentView(R.layout.profile_my_decorate)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setFullScreen(this)
        initEvent()
        // Subscribing after the views are bound lets selection events reach updateItemView with
        // real views.
        eventSubscriber.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initDefaultContentView, so the subscriber stops
        // receiving events once this activity is destroyed.
        eventSubscriber.unregister()
    }

    /**
     * 播放动效
     *
     * @param effect
     */
    fun playGiftEffect(effect: RoomMessage.GiftEffect) {
        // Copies only id, type and url from the room message into the gift module's GiftEffect
        // before handing it to effectView.
        val giftEffect = GiftEffect()
        giftEffect.resourceId = effect.resourceId
        giftEffect.resourceType = effect.resourceType
        giftEffect.resourceUrl = effect.resourceUrl
        // Both avatar slots and both name slots get the user's own small avatar and nickname, so
        // the effect previews with the user in every position. A null nickname becomes an empty
        // string.
        effectView?.playEffect(
            giftEffect,
            listOf(
                UrlUtil.getAlbumImageUrl(AccountHelper.getAvatarGuid(), UrlUtil.ImageSizeType.SMALL),
                UrlUtil.getAlbumImageUrl(AccountHelper.getAvatarGuid(), UrlUtil.ImageSizeType.SMALL)
            ),
            listOf(
                AccountHelper.getNickName() ?: "",
                AccountHelper.getNickName() ?: ""
            )
        )
    }

    override fun initEvent() {
        // Reports that the dress-up page was shown each time views are bound.
        HonorRankLog.INSTANCE.reportDressUpShow()
        pagView = findViewById(R.id.mpv_effect)
        effectSvga = findViewById(R.id.mm_svga)
        effectSvga?.setAutoRelease(true)
        previewLayout = findViewById(R.id.profile_preview_layout)
        itemImage = findViewById(R.id.iv_preiview)
        effectView = findViewById(R.id.qvsvga_inroom)
        portraitView = findViewById(R.id.pv_user_portrait)
        previewPlayText = findViewById(R.id.tv_preview_play)
        previewPortrait = findViewById(R.id.pv_preview_user_portrait)
        userIdText = findViewById(R.id.tv_user_id)
        userNameText = findViewById(R.id.tv_user_name)
        userSignText = findViewById(R.id.tv_user_sign)
        sexIcon = findViewById(R.id.iv_user_sex)
        previewBg = findViewById(R.id.iv_preview_bg)
        rippleLayout = findViewById(R.id.fl_ripple)
        viewPager = findViewById(R.id.im_image_preview_view_pager)
        tabLayout = findViewById(R.id.tl_sub_title)
        // A second tap rejected by DoubleClickInterceptor returns early, so a rapid double tap
        // cannot call finish twice.
        findViewById<View>(R.id.iv_cancel)?.setOnClickListener {
            //点击取消
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            finish()
        }
    }

    private fun setupTabs(tabs: ArrayList<MyDecorateTab>?) {
        // A null tab list leaves the pager without an adapter, and the activity shows no tabs.
        if (tabs == null) return
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        for (tab in tabs) {
            fragments.add(MyDecorateFragment.newInstance(tab))
            titles.add(tab.name ?: "")
        }
        // Titles and fragments are built in the same loop, so index i of both lists refers to
        // tabs[i]. A null tab name becomes an empty title.
        adapter = TitledFragmentPagerAdapter(
            supportFragmentManager, titles
        )
        adapter?.setFragments(fragments)
        viewPager?.adapter = adapter
        // This listener keeps the tab strip in step with swipes. The anonymous listener added
        // below refreshes the preview.
        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout?.setupTabs(titles, viewPager)
        // Keeps up to six pages on each side of the current one alive, so switching tabs does not
        // recreate fragments or lose their selection.
        viewPager?.offscreenPageLimit = 6
        if (TextFormatUtils.isNullOrEmpty(widgetType)) {
            viewPager?.setCurrentItem(0, true)
        } else {
            val size = tabs.size
            for (i in 0 until size) {
                // Tab ids are matched case-insensitively. Every matching tab is selected in turn,
                // so the last match wins. If nothing matches, the pager stays on page 0.
                if (tabs[i].id.equals(widgetType, ignoreCase = true)) {
                    viewPager?.setCurrentItem(i, true)
                }
            }
            // Cleared after the first use, so a later setupTabs call on this activity falls back
            // to the first tab.
            widgetType = ""
        }
        // This listener runs only on later page changes. The initial preview comes from
        // onMyDecorateLoaded instead.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Shows whatever item the newly selected fragment currently has chosen. A null item
            // takes the empty-preview path in updateItemView.
            override fun onPageSelected(position: Int) {
                val fragment = adapter?.getItem(position)
                if (fragment is MyDecorateFragment) {
                    val item = fragment.getCurrentItem()
                    updateItemView(item, fragment.getTabId())
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * 展示pag特效
     */
    private fun showPreviewEffect(item: MyDecorateItem?) {
        // Plays only when the preview effect has a non-empty url. Otherwise the PAG view is hidden
        // and stopped, so no stale animation stays on screen.
        if (!TextFormatUtils.isNullOrEmpty(item?.previewEffect?.resourceUrl)) {
            pagView?.play(item?.previewEffect?.resourceUrl, null, 1)
            // Visibility follows the animation: the view shows on start and hides on end or
            // cancel. This keeps it from covering the page between plays.
            pagView?.setOnPAGViewAnimationListener(object :
                MomoPAGView.OnPAGViewAnimationListener {
                override fun onAnimationStart() {
                    pagView?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd() {
                    pagView?.visibility = View.GONE
                }

                override fun onAnimationCancel() {
                    pagView?.visibility = View.GONE
                }
            })
        } else {
            pagView?.visibility = View.GONE
            pagView?.stop()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false while the PAG, SVGA or zip effect is playing drops every touch,
        // including the cancel button and tab swipes, until playback stops.
        return if (pagView?.isPlaying == true || effectView?.isPlayingEffect() == true || effectSvga?.isAnimating == true) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    /**
     * 根据类型更新预览
     */
    private fun updateItemView(item: MyDecorateItem?, tabId: String?) {
        // With no item, the preview shows a placeholder for the tab and returns before the preview
        // button and per-tab branches run.
        if (item == null) {
            previewPlayText?.visibility = View.GONE
            //处理 显示空
            if ("avatarframe" == tabId || "mic_wave" == tabId) {
                itemImage?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE
                rippleLayout?.visibility = View.VISIBLE
                rippleLayout?.stopRipple()
                previewLayout?.visibility = View.GONE
                Glide.with(portraitView!!.mCircleImageView).load(
                    AccountHelper.getAvatarGuid()?.smallUrl
                ).into(portraitView!!.mCircleImageView)
                rippleLayout?.setMicWavePagUrl(null)
                if ("avatarframe" == tabId) {
                    portraitView?.setDecorators(null)
                } else {
                    portraitView?.setDecorators(AccountHelper.getDecorators())
                }
            } else {
                // Any other tab shows the empty icon at a fixed 124x124dp and hides the avatar,
                // ripple and background-card views.
                itemImage?.visibility = View.VISIBLE
                itemImage?.layoutParams?.height = DeviceInfo.dpToPx(124f)
                itemImage?.layoutParams?.width = DeviceInfo.dpToPx(124f)
                itemImage?.setImageResource(R.drawable.profile_empty_icon)
                portraitView?.visibility = View.GONE
                rippleLayout?.visibility = View.GONE
                rippleLayout?.stopRipple()
                rippleLayout?.setMicWavePagUrl(null)
                previewLayout?.visibility = View.GONE
            }
            return
        } else {
            // The preview button is shown only for items that carry a preview effect. Each call
            // replaces its click listener, so a click always plays the latest item.
            if (item.previewEffect != null) {
                previewPlayText?.visibility = View.VISIBLE
                previewPlayText?.setOnClickListener {  //点击预览
                    // A missing network aborts with a toast before any effect is attempted.
                    if (!NetworkUtil2.isNetworkAvailable()) {
                        ToastUtil.showToast("网络不佳,请重新再试。")
                        return@setOnClickListener
                    }
                    // Re-checks the url and the three playing flags at click time, so a click
                    // during playback or on an empty url does nothing.
                    if (!TextFormatUtils.isNullOrEmpty(item.previewEffect?.resourceUrl) && !(pagView?.isPlaying == true || effectView?.isPlayingEffect() == true || effectSvga?.isAnimating == true)) {
                        playEffectByType(item, tabId)
                    }
                }
            } else {
                previewPlayText?.visibility = View.GONE
            }
        }

        // Each branch sets visibility on every preview view it uses, so switching tabs never
        // leaves a previous tab's view showing.
        when (tabId) {
            "avatarframe" -> {
                itemImage?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE
                rippleLayout?.visibility = View.VISIBLE
                rippleLayout?.stopRipple()
                rippleLayout?.setMicWavePagUrl(null)
                previewLayout?.visibility = View.GONE
                // The avatar is reloaded on every selection. The item's resource url then becomes
                // the single decorator, and a null url becomes an empty string.
                Glide.with(portraitView!!.mCircleImageView).load(
                    AccountHelper.getAvatarGuid()?.smallUrl
                ).into(portraitView!!.mCircleImageView)
                portraitView?.setDecorators(mutableListOf(item.resourceUrl ?: ""))
            }

            "background_card" -> {
                itemImage?.visibility = View.GONE
                portraitView?.visibility = View.GONE
                rippleLayout?.visibility = View.GONE
                previewLayout?.visibility = View.VISIBLE
                // This fills the background-card preview with the user's id,
                // avatar, tags and a fresh profile request; it runs on every background-card
                // selection.
                fillBackgroundCardPreview()
                // The card image is loaded after the user info, into the full-size background
                // view.
                Glide.with(
                    previewBg!!
                ).load(item.resourceUrl).into(previewBg!!)
            }

            "ride", "gift_badge", "message_bubble", "entry_animation", "on_mic_effect" -> {
                itemImage?.visibility = View.VISIBLE
                // Message bubbles get a larger box, at least 220dp wide and 100dp tall. The other
                // types get at least 120dp by 80dp. In both cases the width wraps the content.
                if ("message_bubble" == tabId) {
                    itemImage?.minimumWidth = DeviceInfo.dpToPx(220f)
                    itemImage?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    itemImage?.layoutParams?.height = DeviceInfo.dpToPx(100f)
                } else {
                    itemImage?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    itemImage?.minimumWidth = DeviceInfo.dpToPx(120f)
                    itemImage?.layoutParams?.height = DeviceInfo.dpToPx(80f)
                }
                portraitView?.visibility = View.GONE
                rippleLayout?.visibility = View.GONE
                previewLayout?.visibility = View.GONE
                // Any previous animation is stopped first. A url containing "svga" then plays as
                // SVGA, and any other url goes to Glide.
                itemImage?.apply {
                    this.stopAnimCompletely()
                    if (item.resourceUrl?.contains("svga") == true) {
                        this.startSVGAAnim(item.resourceUrl, -1)
                    } else {
                        Glide.with(this).load(item.resourceUrl).into(this)
                    }
                }
            }

            "mic_wave" -> {
                itemImage?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE
                rippleLayout?.visibility = View.VISIBLE
                previewLayout?.visibility = View.GONE
                // Unlike avatarframe, this shows the account's existing decorators, so the wave
                // previews around the frame the user already wears.
                portraitView?.setDecorators(AccountHelper.getDecorators())
                Glide.with(portraitView!!.mCircleImageView).load(
                    AccountHelper.getAvatarGuid()?.smallUrl
                ).into(portraitView!!.mCircleImageView)

                //播放音波动效
                rippleLayout?.setMicWavePagUrl(item.resourceUrl)
                // The ripple starts only after the next layout pass, when the layout has its size.
                // The listener removes itself on that first callback, so it starts just once per
                // selection.
                rippleLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val viewTreeObserver = rippleLayout?.viewTreeObserver
                        viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        rippleLayout?.startRipple()
                    }
                })
            }

            else -> {
                // Unknown tab ids fall back to the same 120x80dp image preview used for ride and
                // badge items.
                itemImage?.visibility = View.VISIBLE
                portraitView?.visibility = View.GONE
                rippleLayout?.visibility = View.GONE
                previewLayout?.visibility = View.GONE
                itemImage?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                itemImage?.minimumWidth = DeviceInfo.dpToPx(120f)
                itemImage?.layoutParams?.height = DeviceInfo.dpToPx(80f)
                itemImage?.apply {
                    this.stopAnimCompletely()
                    if (item.resourceUrl?.contains("svga") == true) {
                        this.startSVGAAnim(item.resourceUrl, -1)
                    } else {
                        Glide.with(this).load(item.resourceUrl).into(this)
                    }
                }
            }
        }
    }

    /**
     * 根据资源类型中用不同方式播放不同资源包
     *
     * @param item
     * @param tabId
     */
    private fun playEffectByType(item: MyDecorateItem, tabId: String?) {
        // Checks are substring matches in a fixed order. A url containing both "pag" and "svga"
        // plays as PAG, and a url matching none of the three plays nothing.
        if (item.previewEffect?.resourceUrl?.contains("pag") == true) {
            //PAG特效
            //点击PAG特效，展示Pag动画
            showPreviewEffect(item)
        } else if (item.previewEffect?.resourceUrl?.contains("svga") == true) {
            //SVGA特效
            playSvgaEffect(item, tabId)
        } else if (item.previewEffect?.resourceUrl?.contains("zip") == true) {
            //动效文件
            playGiftEffect(item.previewEffect!!)
        }
    }

    /**
     * 播放svga特效动画
     *
     * @param item
     * @param tabId
     */
    private fun playSvgaEffect(
        item: MyDecorateItem,
        tabId: String?
    ) {
        // This 8dp value is passed as the text size of the name slots in the non-entry SVGA.
        val nameTextSize = DensityUtil.dpToPx(AppEnvironment.context, 8f)
        // White at alpha 204 of 255, about 80 percent opacity, for the name text in the non-entry
        // SVGA.
        val textColor = Color.argb(204, 255, 255, 255)
        // The entry animation fills two fixed icon slots plus one avatar and one name. Other SVGA
        // effects fill two avatar and two name slots.
        if ("entry_animation" == tabId) {
            val bgColor = Color.argb(255, 255, 255, 255)
            effectSvga?.insertBean(
                InsertImgBean(
                    "icon1",
                    "https://cdn.example/s1/u/bejehcii/right/xz8.png",
                    false
                ) as BaseInsertBean?
            )
            effectSvga?.insertBean(
                InsertImgBean(
                    "icon2",
                    "http://img.example/app/A1/61/A1612ABA-285B-DA42-E4AC-66E0540031D320220325.png",
                    false
                ) as BaseInsertBean?
            )
            effectSvga?.insertBean(
                InsertImgBean(
                    "user1_avatar",
                    UrlUtil.getAlbumImageUrl(
                        AccountHelper.getAvatarGuid() ?: "",
                        UrlUtil.ImageSizeType.MEDIUM
                    ),
                    true
                ) as BaseInsertBean?
            )
            // Names longer than six characters are cut: "abcdefgh" becomes "abcdef..." before the
            // room-entry text is appended.
            var userName = AccountHelper.getNickName()
            if (!TextFormatUtils.isNullOrEmpty(userName) && userName.length > 6) {
                userName = userName.substring(0, 6) + "..."
            }
            effectSvga?.insertBean(
                InsertTextBean(
                    "user1_name",
                    "$userName 进入了房间",
                    25f,
                    bgColor,
                    true,
                    0,
                    0
                ) as BaseInsertBean?
            )
        } else {
            // Both avatar slots use the user's own medium avatar, and both name slots below use
            // the same nickname.
            effectSvga?.insertBean(
                InsertImgBean(
                    "user1_avatar",
                    UrlUtil.getAlbumImageUrl(
                        AccountHelper.getAvatarGuid() ?: "",
                        UrlUtil.ImageSizeType.MEDIUM
                    ),
                    true
                ) as BaseInsertBean?
            )
            effectSvga?.insertBean(
                InsertImgBean(
                    "user2_avatar",
                    UrlUtil.getAlbumImageUrl(
                        AccountHelper.getAvatarGuid() ?: "",
                        UrlUtil.ImageSizeType.MEDIUM
                    ),
                    true
                ) as BaseInsertBean?
            )
            effectSvga?.insertBean(
                InsertTextBean(
                    "user1_name",
                    AccountHelper.getNickName() ?: "",
                    nameTextSize.toFloat(),
                    textColor,
                    true,
                    0,
                    0
                ) as BaseInsertBean?
            )
            effectSvga?.insertBean(
                InsertTextBean(
                    "user2_name",
                    AccountHelper.getNickName() ?: "",
                    nameTextSize.toFloat(),
                    textColor,
                    true,
                    0,
                    0
                ) as BaseInsertBean?
            )
        }
        // Runs once every slot has been inserted, so the animation starts with all replacement
        // images and texts in place.
        effectSvga?.startSVGAAnim(item.previewEffect?.resourceUrl, 1)
    }

    /**
     * 预览背景卡时 填充用户信息
     */
    private fun fillBackgroundCardPreview() {
        //设置头像以及装饰
        userIdText?.text = "ID:" + AccountHelper.getSelfUserId()
        // The id, avatar and decorators are filled at once from the account. Name, sign and sex
        // wait for the profile request below.
        Glide.with(previewPortrait!!.mCircleImageView).load(
            AccountHelper.getAvatarGuid()?.smallUrl
        ).into(previewPortrait!!.mCircleImageView)
        previewPortrait?.setDecorators(AccountHelper.getDecorators())
        // Requests the user's own homepage profile, passing this activity as the first argument of
        // subscribe3.
        NetRequests.subscribe3(
            this,
            ServiceLocator.instance.createDefaultService(ProfileApi::class.java).getHomepageProfileObservable(
                AccountHelper.getSelfUserId(),
                "",
                0
            ),
            object : ResponseCallback<NewUserProfile?>() {
                override fun onSuccess(response: VchatResponse<NewUserProfile?>) {
                    // A response that is not ok leaves the name, sign and sex views unchanged, and
                    // no toast is shown.
                    if (response.isOk) {
                        val data = response.data
                        data?.apply {
                            userNameText?.text = showNickName
                            userSignText?.text = showSign
                            // Only "M" gives the male icon. Any other value, including a null
                            // profile or sex, shows the female icon.
                            sexIcon?.setImageResource(if ("M" == profile?.sex) com.talvetra.vchat.feed.R.drawable.bbc_profile_sex_male else com.talvetra.vchat.feed.R.drawable.bbc_profile_sex_female)
                        }
                    }
                }

                override fun onFailure(msg: String) {
                    // An empty failure message falls back to a generic network-problem toast.
                    if (TextFormatUtils.isNullOrEmpty(msg)) {
                        ToastUtil.showErrorToast("网络问题")
                    } else {
                        ToastUtil.showErrorToast(msg)
                    }
                }
            })
    }

    /**
     * 事件处理
     */
    private var eventSubscriber = object : ProfileItemBase() {
        // Receives tab selections posted by the fragments and re-renders the preview with the
        // event's item and tab type. A null event is ignored.
        override fun onEventMainThread(event: MyDecorateSelectEvent?) {
            super.onEventMainThread(event)
            event ?: return
            updateItemView(event.item, event.tabType)
        }
    }

    override fun getContext(): Context {
        return this
    }

    override fun onLoadingFinished() {}
    override fun onRequestFailed() {}
    override fun onBindContentLayout(): Int {
        return 0
    }

    override fun showLoading() {}
    /**
     * A null response gives a network toast, and no tabs are set up.
     */
    override fun onMyDecorateLoaded(response: VchatResponse<MyDecorateEntity>?) {
        if (response != null) {
            val entity = response.data
            setupTabs(entity.tabs)
            // The first preview always uses the avatarframe layout for the active item, whichever
            // tab the pager opened on.
            updateItemView(entity.active, "avatarframe")
        } else {
            ToastUtil.showToast("网络问题")
        }
    }

    override fun showError(msg: String?) {}
    override fun onDecorateApplied(response: VchatResponse<Any?>?) {}
    override fun onDecorateRemoved(response: VchatResponse<Any?>?) {}
}
