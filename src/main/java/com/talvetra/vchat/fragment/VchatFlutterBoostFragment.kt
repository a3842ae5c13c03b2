/*
 * Shows a Flutter page as a bottom panel drawn over the host activity's content view, with several
 * panels able to stack in one shared container. show posts attachFragment to a handler.
 * attachFragment creates the root and container layers, or reuses them if they exist, pushes the
 * fragment onto a companion stack shared by all instances, and adds the fragment into the
 * container. Back presses, exit or close events, taps on the root layer and dismissByTag all end
 * in onDone. onDone removes the fragment and tears the layers down only once the stack is empty.
 * Most methods first ask PatchProxy and skip their own body when it reports the call as supported.
 */
package com.talvetra.vchat.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.talvetra.vchat.R
import com.talvetra.vchat.app.FlutterInitializer
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.getColor
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent
import com.talvetra.vchat.app.common.event.StopEvent
import com.talvetra.vchat.bb.common.subscriber.CloseEventSubscriber
import com.talvetra.vchat.bb.common.subscriber.ExitEventSubscriber
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ReflectUtils
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.util.LinkedList

/**
 * Implementing SimpleCallback lets instances be held in the shared stack and closed through onDone
 * by other instances or by the companion.
 */
open class VchatFlutterBoostFragment : FlutterBoostFragment(), SimpleCallback {

    /**
     * Both subscribers and the back callback are built once in init, so onViewCreated and
     * onDestroyView can register and remove the same objects on every view cycle.
     */
    private val exitEventSubscriber: ExitEventSubscriber
    private val closeEventSubscriber: CloseEventSubscriber
    private val backPressedCallback: OnBackPressedCallback
    /**
     * Set before the reflective overlay change is tried, so that change runs at most once per
     * instance, even if it fails or returns early.
     */
    private var overlayApplied = false
    /**
     * attachFragment assigns this field and flutterContainer; onDone does nothing while either is
     * still null.
     */
    private var rootLayout: FrameLayout? = null
    private var flutterContainer: FrameLayout? = null
    /**
     * The activity's supportFragmentManager, captured in attachFragment; onDone uses it to commit
     * the removal.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * When true, no back callback is added in onViewCreated or removed in onDestroyView.
     */
    private var fromFlutterActivity: Boolean = false

    init {
        // Runs when the instance is constructed, so Flutter is initialised before any lifecycle
        // callback of the base fragment.
        FlutterInitializer.initFlutter(AppEnvironment.context)
        exitEventSubscriber = object : ExitEventSubscriber() {
            override fun onEventMainThread(event: RelationsShowGiftPanelEvent) {
                // Each guard passes the arguments, the receiver, the shared redirect, a static
                // flag, a method id, the parameter types and the return type; if the result
                // isSupported, the call is treated as handled and the original body is skipped.
                if (PatchProxy.proxy(
                        arrayOf<Any>(event),
                        this,
                        changeQuickRedirect,
                        false,
                        24854,
                        arrayOf<Class<*>>(RelationsShowGiftPanelEvent::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                // The base handler runs first; then this panel closes itself.
                super.onEventMainThread(event)
                onDone()
            }
        }
        closeEventSubscriber = object : CloseEventSubscriber() {
            override fun onEventMainThread(event: StopEvent) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(event),
                        this,
                        changeQuickRedirect,
                        false,
                        24852,
                        arrayOf<Class<*>>(StopEvent::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                super.onEventMainThread(event)
                onDone()
            }
        }
        // Created enabled, so while registered it takes back presses away from the activity's
        // default handling.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (PatchProxy.proxy(
                        arrayOfNulls(0),
                        this,
                        changeQuickRedirect,
                        false,
                        24851,
                        arrayOf<Class<*>>(),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                onDone()
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(view, bundle),
                this,
                changeQuickRedirect,
                false,
                24834,
                arrayOf<Class<*>>(View::class.java, Bundle::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onViewCreated(view, bundle)
        val arguments: Bundle? = arguments
        // Missing arguments or a missing key both leave this false.
        fromFlutterActivity =
            arguments?.getBoolean("from_flutter_activity", false) ?: false
        // Registered here and unregistered in onDestroyView, so these events only close the panel
        // while its view exists.
        exitEventSubscriber.register()
        closeEventSubscriber.register()
        if (!fromFlutterActivity) {
            // Bound to this fragment's lifecycle. The dispatcher calls the most recently added
            // enabled callback first, so a back press closes the newest panel before older ones.
            requireActivity().onBackPressedDispatcher
                .addCallback(this, backPressedCallback)
        }
    }

    override fun onDestroyView() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                24835,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Exceptions from the base teardown are swallowed, so the unregistering below still runs.
        try {
            super.onDestroyView()
        } catch (ignored: java.lang.Exception) {
        }
        exitEventSubscriber.unregister()
        closeEventSubscriber.unregister()
        // Uses the same condition as onViewCreated, so the callback is removed only when it was
        // added.
        if (!fromFlutterActivity) {
            backPressedCallback.remove()
        }
    }

    /**
     * Looks up a view of the activity by a fixed id; every caller casts the result to FrameLayout.
     */
    private fun findContentView(fragmentActivity: FragmentActivity): View? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(fragmentActivity),
            this,
            changeQuickRedirect,
            false,
            24836,
            arrayOf<Class<*>>(FragmentActivity::class.java),
            View::class.java
        )
        if (result.isSupported) {
            return result.result as View?
        }
        return fragmentActivity.findViewById<View>(16908290)
    }

    /**
     * height is in pixels, and null selects a 500 dp default. dimBackground takes effect only for
     * the first panel of an empty stack. tag becomes the fragment tag that dismissByTag looks up.
     */
    fun show(
        activity: FragmentActivity,
        height: Int?,
        dimBackground: Boolean,
        tag: String?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    activity,
                    height,
                    if (dimBackground) 1.toByte() else 0.toByte(),
                    tag
                ),
                this,
                changeQuickRedirect,
                false,
                24837,
                arrayOf<Class<*>>(
                    FragmentActivity::class.java,
                    Integer::class.java,
                    java.lang.Boolean.TYPE,
                    String::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Posting defers the attach to the handler's queue, so show returns before the fragment is
        // added or pushed on the stack.
        DeviceInfo.getHandler().post { VchatFlutterBoostFragment.attachFragment(this@VchatFlutterBoostFragment, activity, dimBackground, height, tag) }
    }

    /**
     * Returns early when the fragment is detached or was never attached through attachFragment.
     * Example: with two panels open, closing the top one drops the stack from 2 to 1 and the
     * layers stay; closing the other drops it to 0 and the layers are removed.
     */
    override fun onDone() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                24839,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported || activity == null || rootLayout == null || flutterContainer == null
        ) {
            return
        }
        val activity: FragmentActivity? = activity
        if (activity != null) {
            // Removed before the size check below, so the last panel to close sees a size of 0.
            Companion.fragmentStack.remove(this)
            val fragmentActivity = getActivity() as FragmentActivity
            val findContentView = findContentView(
                fragmentActivity
            ) as FrameLayout
            // Failures of the synchronous commit are swallowed, so the layer teardown below still
            // runs.
            try {
                fragmentManager?.beginTransaction()?.remove(
                    this
                )?.commitNow()
            } catch (ignored: java.lang.Exception) {
            }
            // The root and container are shared by every open panel, so they stay while any panel
            // remains.
            if (Companion.fragmentStack.size == 0) {
                rootLayout?.removeView(flutterContainer)
                findContentView.removeView(rootLayout)
            }
        }
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                24840,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onDestroy()
        // Also covers fragments destroyed without onDone; removing an element that is absent
        // leaves the LinkedList unchanged.
        Companion.fragmentStack.remove(this)
    }

    /**
     * Closes the last-added panel, whichever instance this is called on; on an empty stack it does
     * nothing.
     */
    fun dismissTop() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                24841,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (!Companion.fragmentStack.isEmpty()) {
            Companion.fragmentStack.last.onDone()
        }
    }

    override fun onResume() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                24842,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // If the base resume throws, the host activity is finished and the overlay step is
        // skipped.
        try {
            super.onResume()
        } catch (e: java.lang.Exception) {
            activity?.finish()
            return
        }
        // overlayApplied is set before the attempt, so a missing plugin or a failed reflection is
        // not retried on later resumes.
        if (Build.VERSION.SDK_INT >= 23 && !overlayApplied) {
            overlayApplied = true
            try {
                // Forces light status bar + layout fullscreen (9216) on FlutterBoost's platform plugin
                val platformPlugin = ReflectUtils.getFieldValue(
                    this,
                    FlutterBoostFragment::class.java,
                    "platformPlugin"
                ) ?: return
                // A missing or non-Int value becomes null, which also leads to the write below.
                val enabledOverlays = ReflectUtils.getFieldValue(platformPlugin, "mEnabledOverlays") as? Int
                // Writes only when the value differs; the decor view is updated as well, so the
                // window uses the same flags at once.
                if (enabledOverlays == null || enabledOverlays != 9216) {
                    ReflectUtils.setFieldValue(platformPlugin, "mEnabledOverlays", 9216)
                    activity?.window?.decorView?.systemUiVisibility = 9216
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun shouldDispatchAppLifecycleState(): Boolean {
        return true
    }

    companion object {

        /**
         * Static redirect passed to every PatchProxy call in this class; it stays null unless
         * something assigns it.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Process-wide and shared by all instances and subclasses; addLast in attachFragment puts
         * the newest panel at the end, which dismissTop treats as the top.
         */
        private val fragmentStack: LinkedList<SimpleCallback> = LinkedList<SimpleCallback>()

        /**
         * Returns the live list, not a copy, so callers that change it change the shared stack.
         */
        fun getFragmentStack(): LinkedList<SimpleCallback> {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                24847,
                arrayOf<Class<*>>(),
                LinkedList::class.java
            )
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as LinkedList<SimpleCallback>
            }
            return fragmentStack
        }

        /**
         * Posts to the same handler as show, so a dismiss issued after a show runs after that
         * show's pending attach.
         */
        fun dismissByTag(mFragmentManager: FragmentManager, tag: String) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(mFragmentManager, tag),
                    this,
                    changeQuickRedirect,
                    false,
                    24849,
                    arrayOf<Class<*>>(
                        FragmentManager::class.java,
                        String::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            DeviceInfo.getHandler().post { removeFragmentByTag(mFragmentManager, tag) }
        }

        private fun removeFragmentByTag(mFragmentManager: FragmentManager, tag: String) {
            // Static methods pass a null receiver and true for the static flag.
            if (PatchProxy.proxy(
                    arrayOf<Any>(mFragmentManager, tag),
                    null,
                    changeQuickRedirect,
                    true,
                    24850,
                    arrayOf<Class<*>>(
                        FragmentManager::class.java,
                        String::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // If no fragment has this tag, or it is another type, nothing happens.
            val fragment = mFragmentManager.findFragmentByTag(tag)
            if (fragment is VchatFlutterBoostFragment) {
                try {
                    if (fragment is SimpleCallback) {
                        // onDone removes it again; the second removal has no effect.
                        getFragmentStack().remove(fragment)
                    }
                    fragment.onDone()
                } catch (ignored: java.lang.Exception) {
                }
            }
        }

        private fun attachFragment(
            fragment: VchatFlutterBoostFragment,
            activity: FragmentActivity,
            dimBackground: Boolean,
            height: Int?,
            tag: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(
                        fragment,
                        activity,
                        if (dimBackground) 1.toByte() else 0.toByte(),
                        height,
                        tag
                    ),
                    null,
                    changeQuickRedirect,
                    true,
                    24844,
                    arrayOf<Class<*>>(
                        VchatFlutterBoostFragment::class.java,
                        FragmentActivity::class.java,
                        java.lang.Boolean.TYPE,
                        Integer::class.java,
                        String::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // The activity's content view becomes the parent of the shared root layer.
            val root: FrameLayout = fragment.findContentView(activity) as FrameLayout
            // Only the first panel builds the layers. Later panels reuse them, so their height and
            // dimBackground are ignored. For example, a second show with height 300 is still added
            // into the container sized by the first show.
            if (root.findViewById<View>(R.id.root) == null) {
                fragment.rootLayout = FrameLayout(activity)
                if (dimBackground && fragmentStack.size == 0) {
                    fragment.rootLayout?.setBackgroundColor(
                        R.color.color_40_percent_000000.getColor()
                    )
                }
                fragment.rootLayout?.setId(R.id.root)
                root.addView(fragment.rootLayout, FrameLayout.LayoutParams(-1, -1))
                val frameLayout: FrameLayout = FrameLayout(activity)
                fragment.flutterContainer = frameLayout
                frameLayout.setId(R.id.flutter)
                val view = fragment.flutterContainer
                var panelHeight = height
                // DeviceInfo.dpToPx turns the 500 dp default into pixels for the layout params.
                if (panelHeight == null) {
                    panelHeight = DeviceInfo.dpToPx(500.0f)
                }
                val layoutParams =
                    FrameLayout.LayoutParams(-1, panelHeight)
                layoutParams.gravity = 80
                fragment.rootLayout?.addView(view, layoutParams)
                // A tap on the root layer outside the container dismisses the top panel of the
                // stack.
                fragment.rootLayout?.setOnClickListener { clicked -> onContainerClick(fragment, clicked) }
                fragment.flutterContainer?.setOnClickListener { clicked -> onEmptyClick(clicked) }
            } else {
                // Views found by id, so this fragment can also run the view teardown in onDone if
                // it is the last one left.
                fragment.rootLayout = root.findViewById<FrameLayout>(R.id.root)
                fragment.flutterContainer = root.findViewById<FrameLayout>(R.id.flutter)
            }
            fragment.fragmentManager = activity.supportFragmentManager
            // Pushed before the add commits, so it is already the top when its lifecycle callbacks
            // run.
            fragmentStack.addLast(fragment)
            // Commits synchronously and is allowed after the activity's state is saved; the custom
            // animations apply to this add and to later removals in the same transaction.
            fragment.fragmentManager?.beginTransaction()?.setCustomAnimations(
                R.anim.bbc_anim_vertical_in, R.anim.bbc_anim_vertical_out
            )?.add(R.id.flutter, fragment, tag)?.commitNowAllowingStateLoss()
        }

        private fun onContainerClick(fragment: VchatFlutterBoostFragment, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(fragment, view),
                    null,
                    changeQuickRedirect,
                    true,
                    24843,
                    arrayOf<Class<*>>(
                        VchatFlutterBoostFragment::class.java,
                        View::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // Only a tap that DoubleClickInterceptor.isNoDoubleClick accepts goes on to
            // dismissTop.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // dismissTop closes the last panel on the shared stack, which may not be the fragment
            // passed in here.
            fragment.dismissTop()
        }

        // Consumes clicks on the content area so they don't reach the root's dismiss listener
        private fun onEmptyClick(view: View) {
        }
    }
}
