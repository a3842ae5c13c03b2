/*
 * Hosts the soul-match flow in one container and shows the start, call-end or calling fragment
 * chosen by a page key from the launch bundle. initBundleParms stores the key;
 * initDefaultContentView sets the layout and then calls initEvent, which runs showPageByKey.
 * onCreate registers an event subscriber whose events can reinitialise the calling fragment, fail
 * the start fragment or close the page. onDestroy unregisters it and resets shared config and the
 * home-tab sub-scene. Back presses and one permission result are passed on to the live fragments,
 * and each method yields to a Robust patch when PatchProxy reports one.
 */
package com.talvetra.vchat.match.soulmatch

import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.app.common.event.BareEvent08
import com.talvetra.vchat.app.common.event.EventWrapper
import com.talvetra.vchat.bb.common.service.HomeTabManagerService
import com.talvetra.vchat.bb.common.service.LocationLogHelper
import com.talvetra.vchat.bb.common.service.MainTabInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.service.SubSceneForLocation
import com.talvetra.vchat.bb.common.service.SubTabInfo
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber7
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.soulmatch.fragment.SoulCallEndFragment
import com.talvetra.vchat.match.soulmatch.fragment.SoulMatchCalling2Fragment
import com.talvetra.vchat.match.soulmatch.fragment.SoulStartMatchFragment
import com.talvetra.vchat.match.widget.FloatingWindowHelper
import com.talvetra.vchat.satistics.log.VoiceMatchLog2
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class SoulMatchActivity : BaseUIActivity() {
    @JvmField
    var fragmentContainer: FrameLayout? = null
    /**
     * For any given key, showPageByKey assigns at most one of these three fragments. The others
     * stay null, and onKeyDown, finish and the event subscriber rely on that to skip them.
     */
    private var startMatchFragment: SoulStartMatchFragment? = null
    private var callEndFragment: SoulCallEndFragment? = null
    private var callingFragment: SoulMatchCalling2Fragment? = null
    /**
     * Stays null when no bundle was given, in which case no fragment is shown. Bundle.getInt
     * returns 0 for a missing key, so a bundle without bundle_page_key opens the start page.
     */
    private var pageKey: Int? = null
    private var pairUserId: String? = null

    /**
     * Returns 0 because the layout is set directly in initDefaultContentView instead.
     */
    public override fun onBindContentLayout(): Int {
        return 0
    }

    public override fun initBundleParms(bundle: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(bundle), this, changeQuickRedirect, false, 28240, arrayOf(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        if (bundle != null) {
            pageKey = bundle.getInt("bundle_page_key")
            pairUserId = bundle.getString("bundle_pair_userid")
        }
    }

    public override fun initData() {}
    public override fun initEvent() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 28241, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        showPageByKey()
    }

    public override fun onCreate(bundle: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(bundle), this, changeQuickRedirect, false, 28242, arrayOf(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(bundle)
        // Turns off the base activity's soul-match floating-window and share-room handling for
        // this page.
        isHandleSoulMatchFloatingShowHide = false
        setHandleShareRoom(false)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        // Registered here and unregistered in onDestroy; events arrive on the main thread through
        // onEventMainThread.
        eventSubscriber.register()
        // Tab switching stays disabled while this page is alive, and onDestroy sets it to false
        // again.
        VchatCloundConfig.isTabSwitchEnabled = false
        // An already visible floating window is hidden while the match page is open.
        if (FloatingWindowHelper.getInstance().isFloatShowing()) {
            FloatingWindowHelper.getInstance().hideFloat()
        }
    }

    public override fun initDefaultContentView() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 28243, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        setContentView(R.layout.match_activity_soul_match)
        // The layout and container must exist before initEvent, because the fragment transactions
        // add into fl_fragment_container.
        fragmentContainer = findViewById(R.id.fl_fragment_container)
        initEvent()
        // Location logging is pointed at the friend tab's phone sub-tab for this page.
        LocationLogHelper.mainTab = MainTabInfo.FRIEND_TAB.mainTab
        LocationLogHelper.subTab = SubTabInfo.PHONE.subTab
    }

    /**
     * Worked cases: key 0 adds the start fragment with the intent extras, and 1 adds the call-end
     * fragment. Key 3 opens the calling fragment only when the call state is 5, and key 4 adds the
     * start fragment in its failure state. Any other value, e.g. 2, adds nothing but still sets
     * the sub-scene.
     */
    private fun showPageByKey() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 28244, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        val pageKey = this.pageKey
        if (pageKey != null) {
            if (pageKey.toInt() == 0) {
                startMatchFragment = SoulStartMatchFragment.newInstance()
                if (startMatchFragment != null) {
                    val beginTransaction = supportFragmentManager.beginTransaction()
                    startMatchFragment!!.setArguments(getIntent().getExtras())
                    beginTransaction.add(R.id.fl_fragment_container, startMatchFragment!!)
                    beginTransaction.show(startMatchFragment!!)
                    // commitAllowingStateLoss lets the add go through even after the activity
                    // state was saved; the cost is that the transaction may be lost on restore.
                    beginTransaction.commitAllowingStateLoss()
                }
            } else if (pageKey.toInt() == 1) {
                callEndFragment = SoulCallEndFragment.newInstance()
                if (callEndFragment != null) {
                    val beginTransaction = supportFragmentManager.beginTransaction()
                    beginTransaction.add(R.id.fl_fragment_container, callEndFragment!!)
                    beginTransaction.show(callEndFragment!!)
                    beginTransaction.commitAllowingStateLoss()
                }
            } else if (pageKey.toInt() != 3) {
                // This branch covers every key except 0, 1 and 3, but only 4 shows anything.
                if (pageKey.toInt() == 4) {
                    SoulStartMatchFragment.recordElapsedTime()
                    startMatchFragment = SoulStartMatchFragment.newInstance()
                    if (startMatchFragment != null) {
                        val beginTransaction = supportFragmentManager.beginTransaction()
                        val bundle = Bundle()
                        bundle.putBoolean("soul_match_fail", true)
                        // A fixed failure description is passed alongside the soul_match_fail
                        // flag; on this path the intent extras are not forwarded.
                        bundle.putString("soul_match_fail_decs", "\u6765\u665a\u4e00\u6b65\uff0c\u5bf9\u65b9\u5df2\u7ecf\u88ab\u62b1\u8d70\u5566")
                        startMatchFragment!!.setArguments(bundle)
                        beginTransaction.add(R.id.fl_fragment_container, startMatchFragment!!)
                        beginTransaction.show(startMatchFragment!!)
                        beginTransaction.commitAllowingStateLoss()
                        VoiceMatchLog2.INSTANCE.logSoulMatchLinkFailure("call")
                    }
                }
            } else {
                SoulStartMatchFragment.recordElapsedTime()
                // For key 3, any call state other than 5 resets the helper's state and closes the
                // page. The early return also skips setting the sub-scene below.
                if (SoulMatchHelper.getCallState() != 5) {
                    SoulMatchHelper.resetCallState()
                    finish()
                    return
                }
                // The enter-animation flag defaults to true when the intent lacks it, and it is
                // forwarded in a fresh bundle.
                val showEnterAnim = getIntent().getBooleanExtra("bundle_show_enter_anim", true)
                val bundle = Bundle()
                bundle.putBoolean("bundle_show_enter_anim", showEnterAnim)
                callingFragment = SoulMatchCalling2Fragment.showInContainer(this, bundle)
                VoiceMatchLog2.INSTANCE.logVoiceMatchLinkSuccess("match")
            }
        }
        // Runs for a null key and for every key path that did not return early; onDestroy clears
        // it again with CLEAR_SUB_TAB.
        val homeTabManagerService: HomeTabManagerService? = ServiceManager.homeTabManagerService
        homeTabManagerService?.setSubScene(SubSceneForLocation.MATCH_SUB_VOICE)
    }

    override fun onKeyDown(i: Int, keyEvent: KeyEvent?): Boolean {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(Integer.valueOf(i), keyEvent), this, changeQuickRedirect, false, 28245, arrayOf(Integer.TYPE, KeyEvent::class.java), Boolean::class.javaPrimitiveType)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // Key code 4 is KeyEvent.KEYCODE_BACK. The fragments are asked in the order start,
        // call-end, calling, and the first that wants the press consumes it by returning true;
        // otherwise the base handling runs.
        if (i == 4) {
            if (startMatchFragment != null && startMatchFragment!!.shouldInterceptBack()) {
                return true
            }
            if (callEndFragment != null && callEndFragment!!.shouldInterceptBack()) {
                return true
            }
            if (callingFragment != null && callingFragment!!.shouldKeepPage()) {
                return true
            }
        }
        return super.onKeyDown(i, keyEvent)
    }

    override fun onRequestPermissionsResult(i: Int, strArr: Array<String>, iArr: IntArray) {
        if (PatchProxy.proxy(arrayOf<Any?>(Integer.valueOf(i), strArr, iArr), this, changeQuickRedirect, false, 28246, arrayOf(Integer.TYPE, Array<String>::class.java, IntArray::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onRequestPermissionsResult(i, strArr, iArr)
        // Only request code 39 is forwarded, and only when a calling fragment exists.
        if (i == 39 && callingFragment != null) {
            callingFragment!!.onRequestPermissionsResult(i, strArr, iArr)
        }
    }

    public override fun onResume() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 28247, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onResume()
        ServiceManager.soulMatchFloatingWindowHelperService?.showFloatingWindow()
        // Page source 27 is recorded on every resume, and finish reports the exit with the same
        // id.
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(27))
    }

    override fun finish() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 28248, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        PageSourceTracker.onPageExit(27)
        if (startMatchFragment != null) {
            // The start fragment, if one was created, gets setMatchActive(true) before the
            // activity finishes.
            startMatchFragment!!.setMatchActive(true)
        }
        super.finish()
        // Zero animation resources turn off the exit transition.
        overridePendingTransition(0, 0)
    }

    public override fun onDestroy() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 28249, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onDestroy()
        // Pairs with the register call in onCreate, so the bus stops reaching this activity once
        // it is destroyed.
        eventSubscriber.unregister()
        // Clears the current room id to an empty string and keeps tab switching disabled. It then
        // posts BareEvent08 for other listeners.
        VchatCloundConfig.assignCurrentRoomId("")
        VchatCloundConfig.isTabSwitchEnabled = false
        EventBusUtil.postEvent(BareEvent08())
        val homeTabManagerService: HomeTabManagerService? = ServiceManager.homeTabManagerService
        homeTabManagerService?.setSubScene(SubSceneForLocation.CLEAR_SUB_TAB)
    }

    public override fun netDisconnect() {}

    /**
     * Turns bus events into actions on the activity. A null wrapper or null eventType is ignored,
     * as is any type not listed below.
     */
    private class SoulMatchEventSubscriber(private val activity: SoulMatchActivity) : EventSubscriber7() {
        override fun onEventMainThread(eventWrapper: EventWrapper?) {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(eventWrapper), this, changeQuickRedirect, false, 28250, arrayOf<Class<*>>(EventWrapper::class.java), Void.TYPE)
            if (patchProxyResult.isSupported) {
                return
            }
            val eventType: String = eventWrapper?.eventType ?: return
            // close_voice reinitialises the calling fragment's presenter; close_calling_page
            // finishes only when a calling fragment was shown, while close_page always finishes.
            // cancel_match_start passes the data to the start fragment when it is a String, and an
            // empty string otherwise.
            when (eventType) {
                "close_voice" -> activity.callingFragment?.initPresenter()
                "close_calling_page" -> if (activity.callingFragment != null) {
                    activity.finish()
                }
                "close_page" -> activity.finish()
                "cancel_match_start" -> activity.startMatchFragment?.onMatchFailed(eventWrapper.data as? String ?: "")
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Created together with the activity, so it is ready by the time onCreate registers it.
     */
    private val eventSubscriber: EventSubscriber7 = SoulMatchEventSubscriber(this)
}
