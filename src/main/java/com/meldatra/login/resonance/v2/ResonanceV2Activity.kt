/*
 * Shows an editor where the user picks interest labels from tabbed pages and submits the chosen
 * set. The view model loads label data into labelsLiveData. Each emission resets and refills the
 * shared ResonanceV2LabelManager, sets the titles, builds the tabs and a ViewPager2 of fragments,
 * and shows the chosen labels in a flexbox list that ends with an "add" cell. The finish button
 * sends the chosen ids through editResonanceV2, and a successful reply posts a ResonanceEditEvent
 * and closes the screen. Adding labels (from the create-label page) and removing them (through a
 * posted ResonanceTagArgs event) both change the manager first and then refresh the list.
 */
package com.meldatra.login.resonance.v2

import com.talvetra.vchat.R
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.entity.ResonanceFromV2Type
import com.talvetra.vchat.app.common.event.ResonanceEditEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.ChatEventLogger
import com.talvetra.vchat.satistics.log.ResonanceLog
import com.meldatra.login.bean.ResonanceEditResponse

class ResonanceV2Activity : BaseMvvmActivity() {
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(ResonanceV2ViewModel::class.java)
    }

    /**
     * Receives the ResonanceTagArgs that LabelViewHolder posts after a removal, which is built
     * from the remaining label count. A positive tagId keeps finish enabled, and the whole list is
     * redrawn because the trailing add cell moves. It is registered in initData and unregistered
     * in onDestroy.
     */
    private val eventSubscriber = object : ResonanceV2Base() {
        override fun onEventMainThread(event: ResonanceTagArgs?) {
            super.onEventMainThread(event)
            event ?: return
            finishView?.isSelected = event.tagId > 0
            labelAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A single adapter instance is shared by the event subscriber, setupTabs and onActivityResult,
     * so all of them refresh the same list.
     */
    private val labelAdapter by lazy {
        LabelAdapter()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_resonance_v2
    }

    /**
     * bindViews runs first so that the view fields are set before data can arrive; every view
     * access is null-safe, so earlier calls would do nothing.
     */
    override fun initData() {
        bindViews()
        loadLabels()
        eventSubscriber.register()
    }

    override fun parseIntentExtras(extras: Bundle?) {
        extras ?: return
        // Defaults to an empty string when the key is absent; the value is passed to every tab
        // fragment and to the page-show log.
        resonanceFrom = extras.getString(ResonanceFromV2Type.RESONANCE_FROM_BUNDLE_KEY_V2.value,"")
    }

    override fun initListeners() {
        setTitleContainerVisible(false)
        setupBackClick()
        observeData()
    }

    private fun setupBackClick(){
        backButton5?.setOnClickListener {
            finish()
        }
    }


    /**
     * These stay null until bindViews assigns them from the layout.
     */
    private var backButton5: AppCompatImageView? = null

    private var titleText: AppCompatTextView? = null

    private var subTitleText: AppCompatTextView? = null

    private var viewPager: ViewPager2? = null

    private var finishView: TextView? = null

    private var tabLayout: TabLayout? = null

    private var skipView: TextView? = null

    private var selectedList: RecyclerView? = null

    private var titleView: TextView? = null

    private var resonanceFrom: String = ""

    private fun bindViews() {
        titleView = findViewById(R.id.tv_title)
        selectedList = findViewById(R.id.rv_selected)
        backButton5 = findViewById(R.id.iv_back)
        titleText = findViewById(R.id.iv_title)
        subTitleText = findViewById(R.id.iv_sub_title)
        tabLayout = findViewById(R.id.tab_layout)
        skipView = findViewById(R.id.tv_skip)
        viewPager = findViewById(R.id.resonance_view_pager)
        finishView = findViewById(R.id.tv_finish)
        // The cloud flag only sets the initial visibility; updateFinishButton hides skip again
        // once labels arrive.
        if (VchatCloundConfig.isResonanceUserSkip) {
            skipView?.visibility = View.VISIBLE
        } else skipView?.visibility = View.GONE
    }

    private fun loadLabels() {
        viewModel.bindLabels()
    }

    private fun observeData() {
        // Resetting before applyLiveData keeps labels from an earlier emission from piling up. The
        // manager must be filled before updateFinishButton and setupTabs, because both read the
        // selected labels from it.
        viewModel.labelsLiveData.observe(this, Observer<ResonanceV2LiveData?> { liveData ->
            liveData ?: return@Observer
            ResonanceV2LabelManager.reset()
            ResonanceV2LabelManager.applyLiveData(liveData)
            setTitle(liveData.pageTitle)
            setSubTitle(liveData.pageSubTitle)
            updateFinishButton()
            setTabItems(liveData.tabItemList)
            setupTabs(liveData)
        })
        // Success needs a non-null response with isOk. Any other response shows its em text when
        // that text is non-empty, and otherwise nothing happens.
        viewModel.editLiveData.observe(this, Observer { response ->
            if (response != null && response.isOk) {
                val editResponse = response.data as ResonanceEditResponse?
                ToastUtil.showToast(editResponse?.successMessage)
                // Posts the current selection as JSON before finishing, so other screens can
                // update without reloading.
                EventBusUtil.postEvent(ResonanceEditEvent(ResonanceV2LabelManager.toUserCenterJson()))
                finish()
            } else if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response?.em)
            }
        })
        // Any emission on finishLiveData closes the screen, whatever its value.
        viewModel.finishLiveData.observe(this, Observer {
            finish()
        })

    }

    /**
     * The selected state doubles as the enabled flag: with no chosen ids the button stays
     * unselected and clicks do nothing.
     */
    private fun updateFinishButton() {
        skipView?.visibility = View.GONE
        finishView?.isSelected = ResonanceV2LabelManager.getSelfLabelIds().isNotEmpty()
        finishView?.setOnClickListener {
            if (finishView?.isSelected==true) {
                val map = hashMapOf<String, String>()
                // The ids are sent as one JSON array string; for ids 3 and 7 the "interesttag_ids"
                // value is the JSON array of those two ids.
                val labels = GsonUtils.toJson(ResonanceV2LabelManager.getSelfLabelIds())
                map["interesttag_ids"] = labels
                viewModel.editResonanceV2(map)
            }
        }
    }

    /**
     * A new pager adapter is built for each emission, so each tab gets a fresh fragment with that
     * tab's label list.
     */
    private fun setupTabs(liveData: ResonanceV2LiveData) {
        viewPager?.adapter = TabPagerAdapter(this, liveData)
        tabLayout?.let {
            viewPager?.let { it1 ->
                TabLayoutMediator(it, it1, true) { tab, position ->
                    val view = LayoutInflater.from(this).inflate(R.layout.include_tab_layout, tabLayout, false)
                    val textView = view?.findViewById<TextView>(R.id.tv_tab_title)
                    val lineView = view?.findViewById<View>(R.id.view_line)
                    textView?.text = liveData.tabItemList?.get(position)?.tabName
                    // The tab at the current selection gets the bold 16sp style with a visible
                    // underline, the same look TabStyleListener applies on later selection
                    // changes.
                    if (position == tabLayout?.selectedTabPosition) {
                        textView?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        textView?.setTextColor(Color.parseColor("#242323"))
                        lineView?.visibility = View.VISIBLE
                    } else {
                        textView?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                        textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        textView?.setTextColor(Color.parseColor("#666666"))
                        lineView?.visibility = View.GONE
                    }
                    tab.customView = view
                }.attach()
            }
        }

        // Only the first count items are refreshed; the add cell at index count is left as it is.
        selectedList?.layoutManager = FlexboxLayoutManager(this)
        selectedList?.adapter = labelAdapter
        val count = ResonanceV2LabelManager.getSelfLabelList()?.size ?: 0
        labelAdapter.notifyItemRangeChanged(0, count)

    }

    private fun setSubTitle(pageSubTitle: String?) {
        subTitleText?.text = pageSubTitle
    }

    private fun setTitle(pageTitle: String?) {
        titleText?.text = pageTitle
        titleView?.text = pageTitle
    }

    private fun setTabItems(tabItemList: List<ResonanceV2TabItem>?) {
        // A null list adds no tabs and registers no listener.
        tabItemList ?: return

        tabLayout?.let { tab ->
            tabItemList.forEachIndexed { index, resonanceV2TabItem ->
                tab.addTab(tab.newTab())
                tab.getTabAt(index)?.setCustomView(R.layout.include_tab_layout)
                val customView = tab.getTabAt(index)?.customView
                val title = customView?.findViewById<TextView>(R.id.tv_tab_title)
                title?.text = resonanceV2TabItem.tabName
                val lineView = tab.getTabAt(index)?.customView?.findViewById<View>(R.id.view_line)
                // Index 0 is styled as selected because a new TabLayout selects its first tab.
                if (index == 0) {
                    title?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    title?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    title?.setTextColor(Color.parseColor("#242323"))
                    lineView?.visibility = View.VISIBLE
                } else {
                    title?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                    title?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    title?.setTextColor(Color.parseColor("#666666"))
                    lineView?.visibility = View.GONE
                }

            }
        }
        // Keeps the title styling in step when the user switches tabs.
        tabLayout?.addOnTabSelectedListener(TabStyleListener())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 9004: result of the create-label page
        if (requestCode == 9004 && resultCode == Activity.RESULT_OK) {
            val newLabel = data?.getSerializableExtra("newTag")
            // Only a ResonanceV2TabLabelInfo extra is accepted. Adding it enables finish and
            // redraws the whole list, because the add cell moves down one slot.
            if (newLabel != null && newLabel is ResonanceV2TabLabelInfo) {
                finishView?.isSelected = true
                ResonanceV2LabelManager.addLabel(newLabel)
                labelAdapter.notifyDataSetChanged()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so returning from the create-label page logs another page show.
        ResonanceLog.logEditPageShow(resonanceFrom)
    }

    /**
     * The page count is 0 when the data or its tab list is null. Each position gets the label list
     * of the tab at that index.
     */
    class TabPagerAdapter(
        private val activity: ResonanceV2Activity,
        private val data: ResonanceV2LiveData?
    ) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = data?.tabItemList?.size ?: 0

        override fun createFragment(position: Int): Fragment {
            val tabLabelList = data?.tabItemList?.get(position)?.tabLabelList
            return ResonanceV2Fragment.newInstance(tabLabelList,activity.resonanceFrom)
        }
    }

    /**
     * Not an inner class, so it reads the selection straight from ResonanceV2LabelManager. A click
     * whose adapterPosition is out of range, including NO_POSITION (-1), resolves to null and is
     * ignored.
     */
    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { v ->
                val pos = adapterPosition
                val data: ResonanceV2TabLabelInfo? =
                    if (pos < 0 || pos >= (ResonanceV2LabelManager
                            .getSelfLabelList()?.size
                            ?: 0)
                    )
                        null else ResonanceV2LabelManager.getSelfLabelList()?.get(pos)
                onLabelSelected(data, v)
            }
        }
        private fun onLabelSelected(data: ResonanceV2TabLabelInfo?, v: View) {
            data ?: return
            // Labels without a labelId cannot be removed from here.
            data.labelId ?: return
            ResonanceV2LabelManager.removeLabel(data)
            // With 3 labels, tapping the one at position 1 removes it and posts
            // ResonanceTagArgs(2). The subscriber then keeps finish enabled and refreshes the
            // list.
            val count = ResonanceV2LabelManager.getSelfLabelList()?.size ?: 0
            EventBusUtil.postEvent(ResonanceTagArgs(count))
        }

        val labelView = itemView.findViewById<AppCompatTextView>(R.id.tv_resonance_label)
    }

    /**
     * An inner class, so it can start the create-label page with this activity as the source and
     * request code 9004, which onActivityResult handles.
     */
    inner class AddLabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                ChatEventLogger.logDiyLabelClick()
                val count = ResonanceV2LabelManager.getSelfLabelList()?.size ?: 0
                // When the selection is full, a toast names the maximum. For example, with a
                // maximum of 10 and 10 labels chosen, the page does not open.
                if (count >= ResonanceV2LabelManager.getSelfMaxNum()) {
                    ToastUtil.showErrorToast("最多可选择${ResonanceV2LabelManager.getSelfMaxNum()}个标签")
                } else {
                    // A non-empty limit notice blocks navigation and is shown as the error message
                    // instead.
                    if(TextFormatUtils.isNullOrEmpty(ResonanceV2LabelManager
                            .getLimitNotice())){
                        ARouter.getInstance().build(
                            "/login/responance/CreateActivity"
                        ).navigation(this@ResonanceV2Activity, 9004)
                    }else{
                        ToastUtil.showErrorToast(ResonanceV2LabelManager.getLimitNotice())
                    }

                }
            }
        }

        val labelView = itemView.findViewById<AppCompatTextView>(R.id.tv_resonance_label)
    }

    /**
     * Lists the selected labels followed by one add cell, which has view type 1. With 2 labels,
     * itemCount is 3: positions 0 and 1 are labels and position 2 is the add cell.
     */
    inner class LabelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            if (position == itemCount - 1) return 1
            return 0
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            if (viewType == 1) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_resonance_diy_label, parent, false)
                return AddLabelViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_selected_resonance_label, parent, false)
                return LabelViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position >= itemCount - 1){
                if(holder is AddLabelViewHolder){
                    // itemCount of 11 or more means at least 10 labels are chosen, so the add cell
                    // shows the grey style. Below that it uses black text and the other drawable.
                    if (itemCount >= 11){
                        val drawable = ContextCompat.getDrawable(DeviceInfo.getAppContext2(),R.drawable.resonance_selected_item_add)
                        holder.labelView?.setTextColor(Color.parseColor("#999999"))
                        holder.labelView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }else{
                        val drawable = ContextCompat.getDrawable(DeviceInfo.getAppContext2(),R.drawable.resonance_noselected_item_add)
                        holder.labelView?.setTextColor(Color.parseColor("#000000"))
                        holder.labelView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                }
            }else{
                var label:ResonanceV2TabLabelInfo? = null
                // Returns without binding when the selection list is null or the element at that
                // position is null.
                label = ResonanceV2LabelManager.getSelfLabelList()?.get(position)?:return
                if (holder is LabelViewHolder) {
                    holder.labelView?.text = label?.labelName
                }
            }

        }

        override fun getItemCount(): Int =
            1 + (ResonanceV2LabelManager.getSelfLabelList()?.size ?: 0)
    }

    /**
     * Applies the same selected and unselected styles that setupTabs and setTabItems set at first;
     * reselecting a tab changes nothing.
     */
    class TabStyleListener : TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?: return
            val textView = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
            val lineView = tab.customView?.findViewById<View>(R.id.view_line)
            textView?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            textView?.setTextColor(Color.parseColor("#242323"))
            lineView?.visibility = View.VISIBLE
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val textView = tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)
            textView?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            textView?.setTextColor(Color.parseColor("#666666"))
            val lineView = tab?.customView?.findViewById<View>(R.id.view_line)
            lineView?.visibility = View.GONE
        }

    }


    /**
     * ResonanceV2LabelManager is shared state outside this activity, so it is cleared here to make
     * the next opening start with no selection.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.labelsLiveData.removeObservers(this)
        eventSubscriber.unregister()
        ResonanceV2LabelManager.reset()

    }

    /**
     * Data observation is set up in observeData, which is called from initListeners.
     */
    override fun initObservers() {}
}
