package com.talvetra.vchat.activity.home

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.event.SizeEvent
import com.talvetra.vchat.bb.common.entity.HomeTabInfoEntity
import com.talvetra.vchat.eventcenter.event.HomeTabInfoEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.eventcenter.subscriber.HomeTabInfoSubscriber

/**
 * The home screen's bottom tab bar. bindTabs puts one tab per type into the activity's bottom menu
 * (the first tab is match or new home, as the home page config says, then room, feed, message and
 * profile) and reports clicks to the ITabCallback. The manager keeps the current tab
 * type and the one before it, the unread badges and the bubbles that HomeTabInfoEvent brings. The
 * manager bound last is the current listener that the app's services ask about the selected tab.
 */
class HomeTabManager {

    /**
     * typeValue is the key in tabs and tabInfos and the value currentTabType holds; titleRes is
     * the tab label.
     */
    enum class HomeTabEnumValue(val typeValue: String, val titleRes: Int) {
        MATCH("match", R.string.home_tab_match),
        NEW_HOME("new_home", R.string.home_tab_new_home),
        ROOM("room", R.string.home_tab_room),
        FEED("feed", R.string.home_tab_feed),
        MESSAGE("message", R.string.home_tab_message),
        PROFILE("profile", R.string.home_tab_profile)
    }

    interface ITabCallback {
        fun onFeedTabSelected()
        fun onMessageTabSelected()
        fun onProfileTabSelected()
        fun onNewHomeTabSelected()
        fun onRoomTabSelected(tabInfo: HomeTabInfoEntity?, isDoubleClick: Boolean)
    }

    /**
     * Told when the account logs out, so the tab state of the old account is dropped.
     */
    interface TabListener {
        fun onReset()
    }

    private class TabViews(val root: View, val icon: ImageView, val title: TextView, val badge: TextView, val bubble: TextView)

    /**
     * The setter always moves the old value into previousTabType, even when the same value is set
     * again. onReset leaves this value as it is.
     */
    var currentTabType: String = ""
        set(value) {
            previousTabType = field
            field = value
        }
    var previousTabType: String = ""
        private set
    var inviteInfo: String? = null
    var subScene: String? = null
        private set

    private val resetListener = object : TabListener {
        override fun onReset() {
            this@HomeTabManager.onReset()
        }
    }
    private var callback: ITabCallback? = null
    private var container: FrameLayout? = null
    private val tabs = LinkedHashMap<String, TabViews>()
    private val tabInfos = HashMap<String, HomeTabInfoEntity>()
    private val tabInfoSubscriber = object : HomeTabInfoSubscriber() {
        override fun onEventMainThread(event: HomeTabInfoEvent) {
            // Entries merge by type, a later one replacing an earlier one. Entries without a type
            // are dropped, and a null list changes nothing but still redraws the bubbles.
            event.tabs?.forEach { info -> info.type?.let { tabInfos[it] = info } }
            showBubbles()
        }
    }

    /**
     * Position in the bar. Match, new home, an empty type and an unknown type all give 0, the
     * first tab.
     */
    val selectedTabIndex: Int
        get() = when (currentTabType) {
            HomeTabEnumValue.ROOM.typeValue -> 1
            HomeTabEnumValue.FEED.typeValue -> 2
            HomeTabEnumValue.MESSAGE.typeValue -> 3
            HomeTabEnumValue.PROFILE.typeValue -> 4
            else -> 0
        }
    val isMatchSelected: Boolean get() = currentTabType == HomeTabEnumValue.MATCH.typeValue
    val isNewHomeSelected: Boolean get() = currentTabType == HomeTabEnumValue.NEW_HOME.typeValue
    val isRoomSelected: Boolean get() = currentTabType == HomeTabEnumValue.ROOM.typeValue
    val isFeedSelected: Boolean get() = currentTabType == HomeTabEnumValue.FEED.typeValue
    val isMessageSelected: Boolean get() = currentTabType == HomeTabEnumValue.MESSAGE.typeValue
    val isProfileSelected: Boolean get() = currentTabType == HomeTabEnumValue.PROFILE.typeValue

    fun bindTabs(activity: Activity, bottomMenu: FrameLayout?, tabCallback: ITabCallback?) {
        callback = tabCallback
        container = bottomMenu
        // The manager bound last becomes current. An earlier one stays registered for
        // HomeTabInfoEvent until its own destroy.
        current = this
        tabInfoSubscriber.register()
        refreshTabs(activity)
    }

    /**
     * Builds the tab row again, for example after the config changed which first tab is shown.
     */
    fun refreshTabs(activity: Activity) {
        // Nothing is built before bindTabs or after destroy, when there is no container.
        val menu = container ?: return
        // Old views and their click listeners go. tabs is refilled in bar order, which the
        // SizeEvent index in onTabClick relies on (feed is 2).
        menu.removeAllViews()
        tabs.clear()
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        menu.addView(row, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The same config value that makes match the default tab puts it first in the bar.
        val first = if (VchatCloundConfig.getHomePageV3() == "2") HomeTabEnumValue.MATCH else HomeTabEnumValue.NEW_HOME
        for (tab in listOf(first, HomeTabEnumValue.ROOM, HomeTabEnumValue.FEED, HomeTabEnumValue.MESSAGE, HomeTabEnumValue.PROFILE)) {
            val views = createTab(activity, tab)
            // Width 0 with weight 1 gives the five tabs equal shares of the row.
            row.addView(views.root, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            tabs[tab.typeValue] = views
        }
        // Restores the selected look. While currentTabType is still empty, every tab starts
        // unselected.
        selectTab(currentTabType)
    }

    private fun createTab(activity: Activity, tab: HomeTabEnumValue): TabViews {
        val root = FrameLayout(activity)
        val icon = ImageView(activity)
        icon.setImageResource(R.drawable.home_tab_icon)
        root.addView(icon, FrameLayout.LayoutParams(dp(activity, 24), dp(activity, 24), Gravity.CENTER_HORIZONTAL or Gravity.TOP).apply { topMargin = dp(activity, 6) })
        val title = TextView(activity)
        title.setText(tab.titleRes)
        title.textSize = 11f
        root.addView(title, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM).apply { bottomMargin = dp(activity, 4) })
        val badge = TextView(activity)
        badge.setBackgroundResource(R.drawable.home_tab_badge)
        badge.setTextColor(Color.WHITE)
        badge.textSize = 10f
        badge.gravity = Gravity.CENTER
        badge.visibility = View.GONE
        root.addView(badge, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.TOP).apply { leftMargin = dp(activity, 20) })
        val bubble = TextView(activity)
        bubble.setBackgroundResource(R.drawable.home_tab_badge)
        bubble.setTextColor(Color.WHITE)
        bubble.textSize = 10f
        bubble.visibility = View.GONE
        root.addView(bubble, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.TOP))
        root.setOnClickListener { onTabClick(tab) }
        return TabViews(root, icon, title, badge, bubble)
    }

    private fun onTabClick(tab: HomeTabEnumValue) {
        val type = tab.typeValue
        // Taken before anything changes, so a second click on the current tab counts as a double
        // click.
        val isDoubleClick = type == currentTabType
        // Without a callback the click does nothing, not even the SizeEvent.
        val cb = callback ?: return
        when (tab) {
            HomeTabEnumValue.MATCH, HomeTabEnumValue.NEW_HOME -> cb.onNewHomeTabSelected()
            HomeTabEnumValue.ROOM -> {
                // The room tab's bubble is handed over with the click and then dropped.
                val info = tabInfos.remove(type)
                tabs[type]?.bubble?.visibility = View.GONE
                cb.onRoomTabSelected(info, isDoubleClick)
            }
            HomeTabEnumValue.FEED -> cb.onFeedTabSelected()
            HomeTabEnumValue.MESSAGE -> cb.onMessageTabSelected()
            HomeTabEnumValue.PROFILE -> cb.onProfileTabSelected()
        }
        // The callbacks still see the tab before the click; the home screen then shows the tab's
        // page by its index in the bar (the width of a SizeEvent), which makes it current.
        EventBusUtil.postEvent(SizeEvent(tabs.keys.indexOf(type), 0))
    }

    /**
     * Maps a requested tab type onto a tab of the bar: match and new home share the first tab.
     * An unknown type gives "".
     */
    fun resolveTabType(tab: String?): String {
        if (tab == HomeTabEnumValue.MATCH.typeValue || tab == HomeTabEnumValue.NEW_HOME.typeValue) {
            // For example, "match" while the bar shows new home gives "new_home". Before the tabs
            // are built, the requested type comes back unchanged.
            return tabs.keys.firstOrNull { it == HomeTabEnumValue.MATCH.typeValue || it == HomeTabEnumValue.NEW_HOME.typeValue } ?: tab
        }
        // null matches no type and also gives "".
        return HomeTabEnumValue.values().firstOrNull { it.typeValue == tab }?.typeValue ?: ""
    }

    /**
     * Marks the tab of this type as selected; the others are shown unselected.
     */
    fun selectTab(type: String) {
        // An empty type leaves currentTabType as it is, yet the loop below then shows every tab
        // unselected.
        if (type.isNotEmpty() && type != currentTabType) {
            currentTabType = type
        }
        for ((tabType, views) in tabs) {
            val selected = tabType == type
            views.root.isSelected = selected
            views.title.setTextColor(if (selected) SELECTED_COLOR else NORMAL_COLOR)
        }
    }

    /**
     * A count above 0 is shown as a number (99+ above 99); 0 with show set is a plain dot.
     */
    fun updateUnread(tab: HomeTabEnumValue, count: Int, show: Boolean) {
        val badge = tabs[tab.typeValue]?.badge ?: return
        // show only matters for counts of 0 or less: 5 with show false still shows 5, while 0 with
        // show false hides the badge.
        if (!show && count <= 0) {
            badge.visibility = View.GONE
            return
        }
        // For example, 150 gives "99+", 42 gives "42", and 0 gives an empty dot.
        badge.text = if (count <= 0) "" else if (count > 99) "99+" else count.toString()
        badge.visibility = View.VISIBLE
    }

    /**
     * Shows or hides the tab icons; a skin hides them.
     */
    fun updateTabIcons(show: Boolean) {
        for (views in tabs.values) {
            views.icon.visibility = if (show) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Screen position (x of the centre, y of the top) of the message tab, or null before the tabs
     * are laid out.
     */
    fun getMessageTabLocation(): IntArray? {
        val root = tabs[HomeTabEnumValue.MESSAGE.typeValue]?.root ?: return null
        // A width of 0 means the tab is not laid out yet.
        if (root.width == 0) return null
        val location = IntArray(2)
        root.getLocationOnScreen(location)
        // For example, a left edge of 600 and a width of 144 give x 672; y stays the top edge.
        location[0] += root.width / 2
        return location
    }

    fun showBubbles() {
        for ((type, info) in tabInfos) {
            // Types not in the bar are skipped, and the bubble of the current tab is always
            // hidden.
            val bubble = tabs[type]?.bubble ?: continue
            if (info.bubbleText.isNullOrEmpty() || type == currentTabType) {
                bubble.visibility = View.GONE
            } else {
                bubble.text = info.bubbleText
                bubble.visibility = View.VISIBLE
            }
        }
    }

    fun setSubScene(scene: String?) {
        subScene = scene
    }

    /**
     * Keeps currentTabType and the tab views; only the per-account state, badges and bubbles are
     * cleared.
     */
    fun onReset() {
        previousTabType = ""
        subScene = null
        inviteInfo = null
        tabInfos.clear()
        for (views in tabs.values) {
            views.badge.visibility = View.GONE
            views.bubble.visibility = View.GONE
        }
    }

    fun destroy() {
        tabInfoSubscriber.unregister()
        container?.removeAllViews()
        container = null
        callback = null
        tabs.clear()
        // A manager bound later stays the current listener when an older one is destroyed.
        if (current === this) {
            current = null
        }
    }

    companion object {
        /**
         * The low 32 bits of the Long literal are an opaque ARGB colour.
         */
        private const val SELECTED_COLOR = 0xFF222222.toInt()
        private const val NORMAL_COLOR = 0xFF999999.toInt()
        /**
         * Set by bindTabs and cleared only by destroy of that same manager.
         */
        private var current: HomeTabManager? = null

        @JvmStatic
        fun getCurrentListener(): HomeTabManager? = current

        /**
         * The reset listener of the current manager, or null when no manager is bound.
         */
        fun getSubScene(): TabListener? = current?.resetListener

        /**
         * Rounds half up: 6 dp at density 2.625 is 15.75, plus 0.5 gives 16 px.
         */
        private fun dp(activity: Activity, value: Int): Int =
            (value * activity.resources.displayMetrics.density + 0.5f).toInt()
    }
}
