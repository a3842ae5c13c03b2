/*
 * Shows the signed-in user's remarked contacts by hosting a FollowsFragment with request type
 * "named". It also fetches per-category counts to put the remark count in the title, and offers a
 * three-choice filter popup. selectedType is the shared state. The popup writes it and then asks
 * the fragment to refreshWithFilter, the popup reads it to mark the checked item, and getPageName
 * returns it. fromSource has to be set by initBundleParms before initEvent copies it into the
 * fragment arguments; otherwise the fragment receives null.
 */
package com.talvetra.vchat.module_profile.view.activity


import com.talvetra.vchat.module_profile.R
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.talvetra.vchat.app.common.api.response.CallBookCounts
import com.talvetra.vchat.bb.common.api.service.CallBookApi
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.app.common.base.PageNameProvider
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.app.common.event.TwoStringEvent04
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.module_profile.model.data.entity.FilterItemEntity
import com.talvetra.vchat.module_profile.view.dialog.RelationFilterPopup
import com.talvetra.vchat.module_profile.view.fragment.FollowsFragment
import com.talvetra.vchat.satistics.log.ContactsStatsLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

public final class RemarksActivity : BaseUIActivity(), PageNameProvider {

    var fromSource: String? = null
        private set

    var titleView: TextView? = null
        private set

    var followsFragment: FollowsFragment? = null
        private set

    /**
     * Holds "normal", "room" or "feed", as produced by sourceTypeNameOf, and starts as "normal".
     */
    var selectedType: String = "normal"

    @AutoInjected
    private var eventSubscriber: CommentCountSubscriber = object : CommentCountSubscriber() {
        override fun onEventMainThread(event: TwoStringEvent04) {
            super.onEventMainThread(event)
            val followsFragment: FollowsFragment? = this@RemarksActivity.followsFragment
            if (followsFragment != null) {
                followsFragment.refreshWithFilter()
            }
        }
    }

    public override fun initBundleParms(bundle: Bundle?) {
        // A missing bundle or a missing key leaves fromSource null.
        this.fromSource = if (bundle == null) null else bundle.getString("bundle_key_for_from_source")
    }

    public override fun initData() {
        loadCallBookCounts()
    }

    public override fun initEvent() {
        showCommonTitleLayout(false)
        findViewById<View>(com.talvetra.vchat.module_profile.R.id.iv_common_back)
            .setOnClickListener(View.OnClickListener { view ->
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return@OnClickListener
                }
                onBackPressed()
            })
        this.titleView = findViewById<TextView>(com.talvetra.vchat.module_profile.R.id.tv_title)
        val followsFragment: FollowsFragment = FollowsFragment()
        this.followsFragment = followsFragment
        if (followsFragment != null) {
            followsFragment.refreshList()
        }
        // The fragment gets request type "named", the current user's id as remoteId, and the
        // source this screen was opened from.
        val bundle: Bundle = Bundle()
        bundle.putString("requestType", "named")
        bundle.putString("remoteId", AccountHelper.getSelfUserId())
        bundle.putString("fromSource", this.fromSource)
        if (this.followsFragment != null) {
            this.followsFragment!!.setArguments(bundle)
        }
        val transaction: FragmentTransaction = getSupportFragmentManager().beginTransaction()
        // The non-null assertion holds because followsFragment was assigned a new instance a few
        // lines earlier.
        transaction.add(com.talvetra.vchat.module_profile.R.id.fragment_layout, this.followsFragment!!)
        transaction.commit()
        val optionMenu: View = findViewById<View>(com.talvetra.vchat.module_profile.R.id.option_select_menu)
        optionMenu.setOnClickListener(View.OnClickListener { onOptionMenuClick(optionMenu) })
    }

    private fun loadCallBookCounts() {
        // Asks for the counts of a fixed set of categories for the current user, on the io
        // scheduler, and delivers them on the main thread. Only the named count is used below.
        ServiceLocator.instance.createDefaultService(CallBookApi::class.java).getCallBookCounts(AccountHelper.getSelfUserId(), "follow_me,friend,me_follow,named,qin_mi,receive_all,receive_week,send_all,send_receive_all,send_receive_week,send_week,visitor").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
            private fun onCallBookCounts(vchatResponse: VchatResponse<CallBookCounts>) {
                if (vchatResponse.isOk()) {
                    // Reports 1 whenever named is not 0, and that includes a missing value,
                    // because null != 0 is true. So a response without data reports 1 while the
                    // title shows 0.
                    ContactsStatsLogger.instance.reportContactsNamedFriendsShow(this@RemarksActivity.fromSource, if (vchatResponse.data?.data?.named != 0) 1 else 0)
                    val textView: TextView? = this@RemarksActivity.titleView
                    if (textView != null) {
                        val sb: StringBuilder = StringBuilder()
                        sb.append("备注过(")
                        val named: Int? = vchatResponse.data?.data?.named
                        // A missing count is treated as 0. For example, named = 7 gives "备注过(7)"
                        // and named = 150 gives "备注过(99+)".
                        sb.append(this@RemarksActivity.formatCount(if (named == null) 0 else named))
                        sb.append(')')
                        textView.setText(sb.toString())
                    }
                } else {
                    // A non-OK response falls back to the label without any count, the same as
                    // onError does.
                    val textView: TextView? = this@RemarksActivity.titleView
                    textView?.setText("备注过")
                }
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                val textView: TextView? = this@RemarksActivity.titleView
                textView?.setText("备注过")
            }

            override fun onNext(obj: Any) {
                // The observer is typed Any, so each item is cast here to the expected response
                // type before it is handled.
                this.onCallBookCounts(obj as VchatResponse<CallBookCounts>)
            }

            override fun onSubscribe(d: Disposable) {
            }
        })
    }

    private fun onOptionMenuClick(anchor: View) {
        // Items sit at positions 0, 1 and 2, which match "normal", "room" and "feed". Each item is
        // checked when it equals the current selectedType.
        val relationFilterPopup: RelationFilterPopup = RelationFilterPopup(this, listOf(FilterItemEntity("默认", this.selectedType == "normal"), FilterItemEntity("聊天室中", this.selectedType == "room"), FilterItemEntity("有新动态", this.selectedType == "feed")))
        // Drops the popup 74dp to the left of the anchor and 5dp below it.
        relationFilterPopup.showAsDropDown(anchor, -DisplayUtils2.dpToPx(74, this), DisplayUtils2.dpToPx(5.0f, this).toInt())
        relationFilterPopup.setOnItemClick { msg, i ->
            val sourceType: String = this@RemarksActivity.sourceTypeNameOf(i)
            // Picking the filter that is already active does nothing, so no statistics event is
            // sent and no refresh happens.
            if (this@RemarksActivity.selectedType != sourceType) {
                ContactsStatsLogger.instance.reportUsersFilterClick(this@RemarksActivity.sourceTypeCodeOf(i), 2)
                this@RemarksActivity.selectedType = sourceType
                val followsFragment: FollowsFragment? = this@RemarksActivity.followsFragment
                if (followsFragment != null) {
                    followsFragment.refreshWithFilter()
                }
            }
        }
    }

    private fun formatCount(i: Int): String {
        // The cap starts above 99: 99 gives "99" and 100 gives "99+". Values of 99 or less,
        // negatives included, are printed as they are.
        return if (i > 99) "99+" else i.toString()
    }

    // Maps the selected filter position to the code reported to statistics
    private fun sourceTypeCodeOf(i: Int): Int {
        // Position 0 maps to 1, position 1 to 2 and position 2 to 3. Any other position also maps
        // to 1.
        if (i == 1) {
            return 2
        }
        return if (i != 2) 1 else 3
    }

    // Maps the selected filter position to the list's source type
    private fun sourceTypeNameOf(i: Int): String {
        // Any position other than 1 or 2 falls back to "normal", matching the first popup item.
        return if (i == 1) "room" else if (i == 2) "feed" else "normal"
    }

    public override fun getPageName(): String {
        return this.selectedType
    }

    public override fun onBindContentLayout(): Int {
        return com.talvetra.vchat.module_profile.R.layout.profile_activity_remarks
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs after super.onCreate, which sets the status bar to translucent with light-mode
        // styling.
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setLightMode(this)
    }
}
