/*
 * Guest-mode home screen that builds a five-tab bottom bar, shows only the match fragment, and
 * sends every tab click to a registration prompt instead of switching content. onCreate must run
 * bindTabViews before initTabs, because initTabs walks the view lists that bindTabViews fills. The
 * three view lists, the icon ids and the titles are matched by position 0 to 4, so one index
 * always refers to the same tab across all five.
 */
package com.talvetra.vchat.guest_mode.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.talvetra.vchat.R
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.guest_mode.click.CallbackClickListener
import com.talvetra.vchat.guest_mode.dialog.GuestConfirmRegisterDialog
import com.talvetra.vchat.guest_mode.fragment.GuestMatchFragment

class GuestMainActivity : AppCompatActivity() {

    private var _findFriendTab: View? = null
    private var _findFriendIcon: AppCompatImageView? = null
    private var _findFriendName: AppCompatTextView? = null

    private var _roomTab: View? = null
    private var _roomIcon: AppCompatImageView? = null
    private var _roomName: AppCompatTextView? = null

    private var _feedTab: View? = null
    private var _feedIcon: AppCompatImageView? = null
    private var _feedName: AppCompatTextView? = null

    private var _msgTab: View? = null
    private var _msgIcon: AppCompatImageView? = null
    private var _msgName: AppCompatTextView? = null

    private var _profileTab: View? = null
    private var _profileIcon: AppCompatImageView? = null
    private var _profileName: AppCompatTextView? = null

    private val _matchFragment by lazy { GuestMatchFragment.newInstance() }

    /**
     * These lists stay in step with _tabIconResIds and _tabTitles; if a list grew past five
     * entries, initTabs would index past the end of those lists and throw.
     */
    private val _tabViewList by lazy { mutableListOf<View?>() }
    private val _tabIconImageViewList by lazy { mutableListOf<AppCompatImageView?>() }
    private val _tabNameTextViewList by lazy { mutableListOf<AppCompatTextView?>() }
    private val _tabIconResIds = listOf(
        R.drawable.icon_guest_tab_match_s,
        R.drawable.icon_guest_tab_home,
        R.drawable.icon_guest_tab_feed,
        R.drawable.icon_guest_tab_msg,
        R.drawable.icon_guest_tab_profile,
    )
    private val _tabTitles = listOf("找朋友", "聊天室", "动态", "消息", "我的")
    /**
     * One shared listener serves all five tabs, so no tab ever changes the displayed fragment.
     */
    private val _tabClickListener by lazy {
        CallbackClickListener {
            showConfirmRegisterDialog()
        }
    }

    /**
     * Lazy, so the dialog is built on the first tab click and the same instance is reused after
     * that.
     */
    private val _confirmRegisterDialog by lazy { GuestConfirmRegisterDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_main)
        StatusBarUtil.initStatusBar(this)
        bindTabViews()
        initTabs()
    }

    private fun bindTabViews() {
        _findFriendTab = findViewById(R.id.include_tab_find_friend)
        // Every tab include uses the same child ids, so icon and name are looked up inside that
        // tab's view rather than the whole activity.
        _findFriendIcon = _findFriendTab?.findViewById(R.id.iv_guest_tab_icon)
        _findFriendName = _findFriendTab?.findViewById(R.id.tv_guest_tab_name)

        _roomTab = findViewById(R.id.include_tab_room)
        _roomIcon = _roomTab?.findViewById(R.id.iv_guest_tab_icon)
        _roomName = _roomTab?.findViewById(R.id.tv_guest_tab_name)

        _feedTab = findViewById(R.id.include_tab_feed)
        _feedIcon = _feedTab?.findViewById(R.id.iv_guest_tab_icon)
        _feedName = _feedTab?.findViewById(R.id.tv_guest_tab_name)

        _msgTab = findViewById(R.id.include_tab_msg)
        _msgIcon = _msgTab?.findViewById(R.id.iv_guest_tab_icon)
        _msgName = _msgTab?.findViewById(R.id.tv_guest_tab_name)

        _profileTab = findViewById(R.id.include_tab_profile)
        _profileIcon = _profileTab?.findViewById(R.id.iv_guest_tab_icon)
        _profileName = _profileTab?.findViewById(R.id.tv_guest_tab_name)

        // A null tab is still added so that positions stay aligned with the icon and title lists.
        _tabViewList.add(_findFriendTab)
        _tabViewList.add(_roomTab)
        _tabViewList.add(_feedTab)
        _tabViewList.add(_msgTab)
        _tabViewList.add(_profileTab)

        _tabIconImageViewList.add(_findFriendIcon)
        _tabIconImageViewList.add(_roomIcon)
        _tabIconImageViewList.add(_feedIcon)
        _tabIconImageViewList.add(_msgIcon)
        _tabIconImageViewList.add(_profileIcon)

        _tabNameTextViewList.add(_findFriendName)
        _tabNameTextViewList.add(_roomName)
        _tabNameTextViewList.add(_feedName)
        _tabNameTextViewList.add(_msgName)
        _tabNameTextViewList.add(_profileName)
    }

    private fun initTabs() {
        _tabViewList.forEach {
            // Skips a tab whose include was not found, instead of failing on it.
            it ?: return@forEach
            it.setOnClickListener(_tabClickListener)
        }

        // Icon and name share the index; for example index 2 gets icon_guest_tab_feed and the
        // title "动态".
        _tabIconImageViewList.forEachIndexed { index, iconView ->
            iconView?.setImageResource(_tabIconResIds[index])
            _tabNameTextViewList[index]?.text = _tabTitles[index]
            // Only the first tab is set to Typeface.DEFAULT; the other four keep whatever typeface
            // the layout gives them.
            if (index == 0) {
                _tabNameTextViewList[index]?.typeface = Typeface.DEFAULT
            }
        }

        val trans = supportFragmentManager.beginTransaction()
        // The add runs only when the container is empty, so after recreation the restored
        // instance is kept and no second one is added.
        if (supportFragmentManager.findFragmentById(R.id.fl_guest_fragment) == null) {
            trans.add(R.id.fl_guest_fragment, _matchFragment)
        }
        // This still commits after state is saved, accepting that the change may be lost; when the
        // fragment already exists the transaction is empty.
        trans.commitAllowingStateLoss()
    }

    /**
     * Public, so code outside the tab bar can raise the same registration prompt.
     */
    fun showConfirmRegisterDialog() {
        _confirmRegisterDialog.show()
    }

}
