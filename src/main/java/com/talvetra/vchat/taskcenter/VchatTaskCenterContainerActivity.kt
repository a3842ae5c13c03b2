/*
 * Hosts a two-tab task-center screen in a ViewPager under a TabLayout: a web page on tab 0 and a
 * Flutter invite-friends page on tab 1. initBundleParms reads the starting tab and the
 * share-clipboard flag from the launch Bundle. initDefaultContentView builds the layout and calls
 * initEvent, which creates both fragments from one shared argument Bundle, styles and logs tab
 * changes, and registers two event subscribers that onDestroy unregisters. onActivityResult sends
 * a picked or captured image to whichever tab is showing, and opens a Flutter page for a returned
 * remoteId. onResume and onPause attach and detach FlutterBridge and re-apply the status bar.
 */
package com.talvetra.vchat.taskcenter

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent
import com.talvetra.vchat.app.common.event.ResultEvent
import com.talvetra.vchat.bb.common.subscriber.ExitEventSubscriber
import com.talvetra.vchat.bb.common.subscriber.ResultEventSubscriber
import com.talvetra.vchat.bb.common.util.luban.CompressListener
import com.talvetra.vchat.bb.common.util.luban.ImageCompressor
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.fragment.VchatFlutterBoostFragment
import com.talvetra.vchat.flutterbridge.FlutterBridge
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.satistics.log.TaskCenterLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.web.WebValueMap
import com.talvetra.vchat.web.fragment.WebviewX5Fragment
import com.talvetra.vchat.web.jsbridge.ShareBridge
import com.talvetra.vchat.widget.ShareDialog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.tencent.tauth.Tencent
import com.meldatra.login.api.AccountHelper

import io.flutter.embedding.android.TransparencyMode

import org.json.JSONException

import java.io.File
import java.io.Serializable
import java.util.HashMap

class VchatTaskCenterContainerActivity : BaseUIActivity() {
    /**
     * Kept so the title bar stays reachable after initDefaultContentView has shifted it below the
     * status bar.
     */
    private var titleParentView: View? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    /**
     * Starting tab from the Bundle, default 1 (the invite tab). The first global layout sets it to
     * -1 after applying it.
     */
    private var pageIndex = 0
    private var pagerAdapter: TaskCenterPagerAdapter? = null
    /**
     * Launch Bundle. The same instance is later given to both fragments and gets Flutter-specific
     * keys added to it.
     */
    private var arguments: Bundle? = null
    private var webFragment: WebviewX5Fragment? = null
    /**
     * Defaults to true when the Bundle is null or lacks the key. onCreate passes it to
     * setHandleShareRoom.
     */
    private var handleShareClipboard = true

    override fun initBundleParms(g: Bundle?) {
        this.arguments = g
        // Each read falls back to the same default when the Bundle itself is null, so a missing
        // Bundle behaves like an empty one.
        handleShareClipboard = g?.getBoolean("handle_share_clipboard", true) ?: true
        pageIndex = g?.getInt("bundle_key_4_page_index", 1) ?: 1
        // Records the screen as shown, with the "source" extra or "homepage" as the origin.
        TaskCenterLog.showTaskCenter(g?.getString("source", "homepage") ?: "homepage")
    }

    /**
     * Returns 0 because the layout is set by hand in initDefaultContentView.
     */
    override fun onBindContentLayout() = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHandleShareRoom(handleShareClipboard)
        StatusBarUtil.initStatusBar(this)
        // Status bar setup runs once now and once again 300 ms later on the main thread.
        ThreadPool.postToMainDelayed({ StatusBarUtil.initStatusBar(this@VchatTaskCenterContainerActivity) }, 300L)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A re-delivered intent switches tabs with a smooth scroll. A missing extra or a null
        // intent selects tab 1.
        val index = intent?.getIntExtra("bundle_key_4_page_index", 1) ?: 1
        viewPager?.setCurrentItem(index, true)
        StatusBarUtil.initStatusBar(this)
        ThreadPool.postToMainDelayed({ StatusBarUtil.initStatusBar(this@VchatTaskCenterContainerActivity) }, 100L)
    }

    override fun initDefaultContentView() {
        // ensureContentView returns true only when android.R.id.content already exists. When it
        // returns false, the window is checked again, and the activity finishes without inflating
        // anything if the content view is still missing.
        if (!ensureContentView()) {
            if (window?.findViewById<View>(android.R.id.content) == null) {
                finish()
                return
            }
        }
        setContentView(R.layout.activity_task_center_container)
        tabLayout = findViewById(R.id.task_center_tab_layout)
        viewPager = findViewById(R.id.task_center_view_pager)
        val titleParent = findViewById<View>(R.id.task_center_title_parent)
        val titleParams = titleParent.layoutParams as FrameLayout.LayoutParams
        val abiMode = DeviceInfo.getScreenMode()
        val statusBar = DeviceInfo.getStatusBarHeight()
        // When getScreenMode returns 0, the top margin is the status bar height plus 2dp.
        // Otherwise the returned value itself plus 2dp is used. For example, a status bar of 72px
        // with a 2dp offset of 6px gives a 78px margin.
        if (abiMode == 0) {
            titleParams.topMargin = statusBar + AppEnvironment.dpToPx(2f)
        } else {
            titleParams.topMargin = abiMode + AppEnvironment.dpToPx(2f)
        }
        titleParent.layoutParams = titleParams
        titleParentView = titleParent
        // Event wiring depends on tabLayout and viewPager being found above, so it must run after
        // setContentView.
        initEvent()
    }

    override fun initEvent() {
        findViewById<View>(R.id.task_center_back_iv)?.setOnClickListener { this.onBackClicked(it) }
        // Tabs are created from the adapter's page titles once the adapter is set further down.
        tabLayout?.setupWithViewPager(viewPager)
        tabLayout?.setSelectedTabIndicator(R.drawable.task_center_tab_line)
        // Runs once: the listener removes itself on the first layout pass. It then applies the
        // requested start tab, because setting currentItem before the pager is laid out may not
        // take effect.
        viewPager?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewPager?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                // With the default pageIndex of 1, tab 1 is selected and logged as invite_friend.
                // A pageIndex of 0 or less leaves tab 0 and logs taskcenter.
                if (pageIndex > 0) {
                    viewPager?.currentItem = pageIndex
                    pageIndex = -1
                    TaskCenterLog.activateTab("invite_friend")
                } else {
                    TaskCenterLog.activateTab("taskcenter")
                }
            }
        })

        /**
         * 任务中心
         */
        webFragment = WebviewX5Fragment()
        // The web page tab. It gets the launch Bundle as its arguments.
        webFragment?.arguments = this.arguments

        /**
         * 邀请好友
         */
        val inviteFrag = VchatFlutterBoostFragment()
        // The transparency and from-flutter keys are written into the shared Bundle, so the web
        // fragment's argument instance carries them as well.
        arguments?.putString("flutterview_transparency_mode", TransparencyMode.transparent.name)
        arguments?.putBoolean("from_flutter_activity", true)
        inviteFrag.arguments = this.arguments

        val fragments = mutableListOf<Fragment>()
        // Order defines the tab positions: index 0 is the web page and index 1 is the Flutter
        // page. onBackPressed and the 7003 result both rely on this.
        fragments.add(webFragment!!)
        fragments.add(inviteFrag)

        val nameTypeList = arrayOf("任务中心", "邀请好友")
        pagerAdapter = TaskCenterPagerAdapter(supportFragmentManager,nameTypeList)
        pagerAdapter?.setFragments(fragments)
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // The tab loop is 1-based, so tab i matches page p0 when i == p0 + 1. Only TextView
            // custom views are restyled: black and bold when selected, translucent black
            // (#4D000000) and normal otherwise.
            override fun onPageSelected(p0: Int) {
                tabLayout?.run {
                    val count = tabCount
                    for (i in 1..count) {
                        getTabAt(i - 1)?.customView?.let {
                            if (it is TextView) {
                                if (i == p0 + 1) {
                                    it.setTextColor(Color.BLACK)
                                    it.setTypeface(null, Typeface.BOLD)
                                } else {
                                    it.setTextColor(Color.parseColor("#4D000000"))
                                    it.setTypeface(null, Typeface.NORMAL)
                                }
                            }
                        }
                    }
                }
                if (p0 > 0) {
                    TaskCenterLog.activateTab("invite_friend")
                } else {
                    TaskCenterLog.activateTab("taskcenter")
                }
            }

        })
        // Replaces each tab's default view with a 17sp TextView. This runs before the first global
        // layout, so pageIndex still holds the requested tab. With pageIndex 1, tab i=2 starts
        // bold.
        tabLayout?.run {
            val count = tabCount
            for (i in 1..count) {
                getTabAt(i - 1)?.run {
                    val textview = TextView(this@VchatTaskCenterContainerActivity).apply {
                        text = this@run.text
                        textSize = 17f
                        if (i == pageIndex + 1) {
                            setTextColor(Color.BLACK)
                            setTypeface(null, Typeface.BOLD)
                        } else {
                            setTextColor(Color.parseColor("#4D000000"))
                            setTypeface(null, Typeface.NORMAL)
                        }
                    }
                    customView = textview
                }

            }
        }
        // Subscribers are registered only here, after the UI is built. onDestroy unregisters them.
        finishSubscriber.register()
        inviteSubscriber.register()
    }

    private fun onBackClicked(view: View) {
        // Repeated fast taps on the back icon are ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        onBackPressed()
    }

    /**
     * Runs when the invite button of the confirm dialog is tapped. It builds a share panel from
     * the JSON in ActivityTracker.config. Nothing happens if config is null.
     */
    inner class InviteShareClickListener : CommonConfirmDialog.ClickListener{
        override fun onClick(view: View) {
            val config = ActivityTracker.config
            config?.run {
                val title = optString("title")
                val text = optString("text")
                val pic = optString("pic")
                val url = optString("url")
                val webSource = optString("web_source")
                val password = optString("password")
                val apps = optJSONArray("apps")
                val panelTitle = optString("panel_title")

                val appsList = mutableListOf<String>()
                // Collects the allowed share targets. Entries whose getString throws JSONException
                // are skipped, so the list can be shorter than the array.
                apps?.run {
                    for (i in 0 until length()) {
                        try {
                            val app = getString(i)
                            appsList.add(app)
                        } catch (e: JSONException) {

                        }
                    }
                }
                val dialog = ShareDialog(this@VchatTaskCenterContainerActivity, null, false, false, false, panelTitle)
                dialog.bindShareDetail(title, text, url, pic, this@VchatTaskCenterContainerActivity, null, webSource, appsList, null, password);
                dialog.show();
                // Cleared after the dialog is shown, so a second tap does nothing until config is
                // set again.
                ActivityTracker.config = null
            }
        }
    }

    /**
     * Closes this screen when a RelationsShowGiftPanelEvent arrives on the main thread.
     */
    private val finishSubscriber = object : ExitEventSubscriber() {
        override fun onEventMainThread(event: RelationsShowGiftPanelEvent) {
            super.onEventMainThread(event)
            this@VchatTaskCenterContainerActivity.finish()
        }
    }

    /**
     * On any ResultEvent, shows a non-title confirm dialog with cancel and invite buttons. Invite
     * triggers InviteShareClickListener.
     */
    private val inviteSubscriber = object : ResultEventSubscriber() {
        override fun onEventMainThread(resultEvent: ResultEvent) {
            super.onEventMainThread(resultEvent)
            CommonConfirmDialog.show(
                supportFragmentManager,
                "showInviteTips",
                "",
                "再分享给1个好友，成功几率增加60%",
                null,
                InviteShareClickListener(),
                "取消",
                "邀请",
                false,
                true,
                false
            );
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QQ share results are forwarded first, whenever a QQ listener is active, regardless of
        // the request code.
        ShareBridge.currentQqListener()?.let {
            Tencent.onActivityResultData(requestCode, resultCode, data, it)
        }
        when (requestCode){
            1001 ->{
                // Requires both the result code 2001 and non-null data. A missing or empty
                // "result_take_picture" extra is ignored.
                if (2001 == resultCode && null != data) {
                    val picture = data.getStringExtra("result_take_picture")
                    if (picture?.isNotEmpty() == true) {
                        webFragment?.pickLocalImages(picture)
                    }
                }
            }
            7003 ->{
                if (resultCode == Activity.RESULT_OK) {
                    val bundle = data?.extras
                    val resultList: java.util.ArrayList<String>? = bundle?.getStringArrayList("result_picture")
                    // Only the first path of "result_picture" is used. An absent, empty or
                    // blank-first list does nothing.
                    if (resultList != null && resultList.isNotEmpty() && !TextUtils.isEmpty(resultList[0])) {
                        // Tab 0 (the web page) gets a compressed copy in the crop directory. Any
                        // other tab hands the original path to Flutter.
                        if (null != viewPager && viewPager?.currentItem == 0){
                            ImageCompressor.with(this@VchatTaskCenterContainerActivity)
                                .load(resultList[0])
                                .ignoreBy(1024)
                                .setTargetDir(StoragePaths.getCropDir())
                                .setCompressListener(object : CompressListener {
                                    override fun onSuccess(file: File) {
                                        file.run {
                                            webFragment?.pickLocalImages(absolutePath)
                                        }
                                    }

                                    override fun onError(e: Throwable) {
                                        // If compression fails, the web page receives the original
                                        // uncompressed path instead.
                                        webFragment?.pickLocalImages(resultList[0])
                                    }

                                    override fun onStart() {
                                    }

                                }).launch()
                        }else{
                            // The activity is attached again before uploading so the bridge
                            // targets this screen.
                            FlutterBridge.onActivityAttached(this@VchatTaskCenterContainerActivity)
                            FlutterBridge.uploadImage(resultList[0])
                        }
                    }
                }

            }
            9012 -> {
                if ( null != data) {
                    val remoteId = data.getStringExtra("remoteId")
                    // No page opens when the returned remoteId is the signed-in user's own id.
                    if (AccountHelper.getSelfUserId() == remoteId) {
                        return
                    }
                    val b = Bundle()
                    b.putString("url", "all_relational_atlas_page")
                    b.putString("flutterview_transparency_mode", "transparent")
                    // Flutter route parameters: the other user's id, the viewer's own id, and a
                    // full-screen flag. They are passed as a Serializable under "url_param".
                    val map = HashMap<String, Any?>()
                    map["remoteId"] = remoteId
                    map["isFullScreen"] = true
                    map["userId"] = AccountHelper.getSelfUserId()
                    b.putSerializable("url_param", map as Serializable?)
                    ARouter.getInstance().build("/app/flutter")
                        .with(b)
                        .navigation()

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The bridge points to this activity only while it is resumed. onPause clears it with
        // null.
        FlutterBridge.onActivityAttached(this)
        StatusBarUtil.initStatusBar(this)
        // Same double status bar setup as onNewIntent: once now and once again 100 ms later.
        ThreadPool.postToMainDelayed({ StatusBarUtil.initStatusBar(this@VchatTaskCenterContainerActivity) }, 100L)
    }

    override fun onPause() {
        super.onPause()
        FlutterBridge.onActivityAttached(null)
    }

    override fun initData() {
        // Attaches the bridge early, before onResume, so Flutter calls made during data setup can
        // reach this activity.
        FlutterBridge.onActivityAttached(this)
    }

    override fun onDestroy() {
        FlutterBridge.setup()
        // Unregistering here pairs with the registration at the end of initEvent.
        finishSubscriber.unregister()
        inviteSubscriber.unregister()
        CalendarReminderManager.dismissPermissionDialog()
        try {
            super.onDestroy()
        } catch (e: Exception) {
            VLog.debug("临时处理flutter崩溃问题")
        }

    }

    override fun onBackPressed() {
        // On the web tab, back is handed entirely to the web fragment and super is not called, so
        // the fragment decides whether to navigate back or leave the page. Other tabs use the
        // default back behavior.
        if (viewPager?.currentItem == 0) {
            webFragment?.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onVchatLoadingKeyListener(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
        // While the loading dialog is showing, the back key only dismisses it and consumes the
        // event. Any other key, or a hidden dialog, returns false.
        if (i == KeyEvent.KEYCODE_BACK) {
            if (vchatLoading != null && vchatLoading.isShowing) {
                vchatLoadingDismiss()
                return true
            }
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any permission prompt tip is dismissed first, whatever the request code.
        PermissionTipHelper.dismissTip(this)

        if (requestCode == 37) {
            // all() is true for an empty array, so a result with no grant entries goes down the
            // granted branch.
            val granted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (!granted) {
                // Without the permission, a reminder is scheduled. When it is granted, the
                // calendar permission flow continues.
                CalendarReminderManager.scheduleReminder(this)
            } else {
                CalendarReminderManager.requestCalendarPermission(this)
            }
        }
    }

    override fun finish() {
        window?.decorView?.let {
            if (it is ViewGroup) {
                // All decor children are removed before super.finish().
                it.removeAllViews()
            }
        }
        super.finish()
        // shouldAnimateExit returns true, so the push-right exit transition is applied on every
        // finish.
        if (shouldAnimateExit()) {
            overridePendingTransition(R.anim.bbc_push_right_in, R.anim.bbc_push_right_out)
        }
    }

    /**
     * 特殊情况，替换Activity窗口下的全部视图后，可能会出现
     * id为@android:id/content的视图丢失，后续的操作基本上就完蛋了。
     *
     * 尝试性修复id内容视图丢失的问题
     * @return true:窗口下有内容视图id; false:尝试过修复了，不确定是否真的修复。
     */
    private fun ensureContentView(): Boolean {
        if (window?.findViewById<View>(android.R.id.content) != null)
            return true

        VLog.error(TAG, "window content view is null")
        val decorView = window?.decorView
        // Without a decor ViewGroup, nothing can be repaired and the method returns false at once.
        val decorGroup = decorView as? ViewGroup ?: run {
            VLog.error(TAG, "window decorView is null")
            return false
        }

        // An empty decor gets a full-size LinearLayout as its top child. Otherwise, the existing
        // first child is taken as the parent and cast to ViewGroup.
        val topParentView = if (decorGroup.childCount <= 0) {
            VLog.error(TAG, "window decorView has no child view")
            val parentView = decorGroup.context.run {
                LinearLayout(this).also {
                    it.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            }
            decorGroup.addView(parentView)
            parentView
        } else {
            decorGroup.getChildAt(0) as ViewGroup
        }

        // With two or more children, the second child is given the content id. With exactly one
        // child, a new full-size FrameLayout carrying that id is added. With none, the method only
        // logs.
        if (topParentView.childCount > 1) {
            topParentView.getChildAt(1)?.id = android.R.id.content
        } else if (topParentView.childCount > 0) {
            VLog.error(TAG, "window decorView top child has no content")
            topParentView.addView(FrameLayout(decorGroup.context).also {
                it.id = android.R.id.content
                it.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            })
        } else {
            VLog.error(TAG, "window decorView top child has no child view")
        }

        // Returns false even after a repair attempt, so the caller must look up
        // android.R.id.content again.
        return false
    }

    fun getWebController(): WebValueMap? {
        // Returns null until initEvent has created the web fragment.
        return webFragment?.getPendingCallbacks()
    }

    private fun shouldAnimateExit(): Boolean {
        return true
    }
}
