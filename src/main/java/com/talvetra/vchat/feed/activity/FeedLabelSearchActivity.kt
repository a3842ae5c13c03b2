/*
 * Lets the user search feed topic labels, pick up to ten of them and hand the picks back to the
 * caller. Labels passed in under "feed_label" are kept in the view model and applied as selections
 * once the recommended list arrives. Typed keywords start searches, and their results replace the
 * recommended list in the adapter. The adapter holds the selection, and each change to it is
 * followed by updateSelectedView so the flow layout above the list matches it. Commit returns the
 * adapter's selected labels under the same "feed_label" key with RESULT_OK.
 */
package com.talvetra.vchat.feed.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.bb.common.widget.FlowLayout
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedLabelAdapter
import com.talvetra.vchat.feed.entity.FeedRecommendLableInfo
import com.talvetra.vchat.feed.viewmodel.FeedLabelSearchViewModel
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.MomentPublishLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.Serializable

class FeedLabelSearchActivity : BaseMvvmActivity() {
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(FeedLabelSearchViewModel::class.java)
    }
    private lateinit var mTopicSearchEt: EditText
    private lateinit var mCommitTv: TextView
    private lateinit var mTopicSearchCancelTv: TextView
    private lateinit var mTopicSearchResultRv: RecyclerView
    private lateinit var mAdapter: FeedLabelAdapter
    private lateinit var mRootSelected: View
    private lateinit var mTvTitleSelected: TextView
    private lateinit var mFlSelected: FlowLayout

    override fun parseIntentExtras(bundle: Bundle?) {
        // Only an ArrayList extra is taken; anything else, or a missing bundle, leaves
        // viewModel.labels as it was. The stored labels become adapter selections only in
        // observeRecommendResult.
        val serializable = bundle?.getSerializable("feed_label")
        if (serializable != null && serializable is ArrayList<*>) {
            viewModel.labels = serializable as ArrayList<FeedLableBean>
        }
    }

    override fun initObservers() {
        // Follows the view model's loading flag, showing the loading indicator while it is true
        // and hiding it when it turns false.
        viewModel.loadingState.loading.observe(this) {
            if (it) {
                showLoading5()
            } else {
                hideLoading()
            }
        }
    }



    override fun initData() {
        // createDefaultLabel runs before the result observers are attached.
        viewModel.createDefaultLabel()
        observeResults()
    }

    override fun getLayoutId(): Int {
        return R.layout.feed_activity_feed_topic_search
    }

    /**
     * 注册搜索结果和推荐话题的监听
     */
    private fun observeResults() {
        observeSearchResult()
        observeRecommendResult()
    }


    /**
     * Binds the views as well as the listeners. mAdapter is created here, and the result
     * observers, the chip callbacks and the commit click all read it.
     */
    override fun initListeners() {
        setTitleContainerVisible(false)
        mTopicSearchEt = findViewById(R.id.topic_search_edit_text)
        mTopicSearchCancelTv = findViewById(R.id.topic_search_cancel)
        mTopicSearchResultRv = findViewById(R.id.topic_search_result_recycler_view)
        mRootSelected = findViewById(R.id.root_selected)
        mCommitTv = findViewById(R.id.tv_commit)
        mTvTitleSelected = findViewById(R.id.tv_topic_search_title)
        mFlSelected = findViewById(R.id.fl_search_result)
        mTopicSearchResultRv.layoutManager = LinearLayoutManager(this)
        mTvTitleSelected.text = "已选话题"

        val listener = object : FeedLabelAdapter.OnLabelClickListener {
            override fun onLabelClick(labelBean: FeedLableBean?, isHot: Boolean?) {
                // Clearing the field fires afterTextChanged with an empty keyword, which that
                // watcher skips, so no search starts.
                mTopicSearchEt.setText("")
                KeyboardUtil.hideKeyboard(mTopicSearchEt)
                if (labelBean?.isSelected == true) {
                    mAdapter.removeSelected(labelBean)
                    updateSelectedView()
                    return
                }

                //已经选中的,取消选中
                if (mAdapter.isLabelSelected(labelBean)) {
                    if (!mAdapter.getShowRecommend()) {
                        mAdapter.setData(mAdapter.copyRecommendInfos())
                    }
                    mAdapter.removeSelected(labelBean)
                    updateSelectedView()
                    return
                }

                //已经选了10个,不再添加
                if (mAdapter.getSelectedLabels().size >= 10) {
                    if (!mAdapter.getShowRecommend()) {
                        mAdapter.setData(mAdapter.copyRecommendInfos())
                        updateSelectedView()
                    }
                    ToastUtil.showWarning("最多可添加10个话题")
                    return
                }

                // A blank labelid marks the made-up "new topic" entry from observeSearchResult, so
                // it is logged as a creation. Otherwise a null isHot logs nothing, true logs "hot"
                // and false logs "search".
                if (TextFormatUtils.isBlank(labelBean?.labelid)) { //新建话题
                    MomentPublishLog.INSTANCE.logMomentPublishTopicCreate()
                } else {
                    if (isHot != null) {
                        if (isHot) {//选中了推荐的话题
                            MomentPublishLog.INSTANCE.logMomentPublishTopicChoice("hot")
                        } else {
                            MomentPublishLog.INSTANCE.logMomentPublishTopicChoice("search")
                        }
                    }
                }
                // Each successful pick switches the list back to the recommendations.
                if (!mAdapter.getShowRecommend()) {
                    mAdapter.setData(mAdapter.copyRecommendInfos())
                }
                mAdapter.addSelected(labelBean)
                updateSelectedView()
            }

            // Long press always removes the label, whatever isSelectedArea says.
            override fun onLabelLongClick(labelBean: FeedLableBean?, isSelectedArea: Boolean?) {
                mAdapter.removeSelected(labelBean)
                updateSelectedView()
            }
        }
        mAdapter = FeedLabelAdapter(listener)

        // Chip positions line up with getSelectedLabels because updateSelectedView adds the chips
        // in that list's order.
        mFlSelected.setFlowChildClickListener(object : FlowLayout.FlowChildClickListener {
            override fun onChildClick(position: Int) {
                if (mAdapter.getSelectedLabels().isNullOrEmpty()) {
                    return
                }
                // A position past the end of the selection, for example a tap on a chip that is no
                // longer current, is ignored.
                if (mAdapter.getSelectedLabels().size <= position) {
                    return
                }
                val labelBean = mAdapter.getSelectedLabels()[position]
                if (labelBean != null) {
                    // Sends a chip tap through onLabelClick with isHot true, so tapping a chip
                    // goes down the same path as tapping that label in the list.
                    listener.onLabelClick(labelBean, true)
                }
            }

            override fun onChildRemove(position: Int) {
                if (mAdapter.getSelectedLabels().isNullOrEmpty()) {
                    return
                }
                if (mAdapter.getSelectedLabels().size <= position) {
                    return
                }
                val labelBean = mAdapter.getSelectedLabels()[position]
                if (labelBean != null) {
                    listener.onLabelLongClick(labelBean, true)
                }
            }
        })
        mTopicSearchResultRv.adapter = mAdapter

        mTopicSearchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Reads the field and trims it. Empty or whitespace-only input starts no search
                // and leaves the current list in place.
                val keyword = mTopicSearchEt.text.toString().trim()
                if (!TextUtils.isEmpty(keyword)) {
                    viewModel.feedLabelSearch(keyword)
                }
            }

        })

        mTopicSearchCancelTv.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            finish()
        }
        // Recommendations are requested once, here. The answer arrives through
        // observeRecommendResult.
        viewModel.labelRecommend()
        mCommitTv.setOnClickListener { v ->
            val intent = Intent()
            // The selection goes back under the same key parseIntentExtras reads, so a caller can
            // pass it straight in again next time.
            intent.putExtra("feed_label", mAdapter.getSelectedLabels() as Serializable?)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 处理话题查询后的数据
     */
    private fun observeSearchResult() {
        // The selected-labels area is hidden while search results are shown. updateSelectedView
        // shows it again after the next pick.
        viewModel.searchResult.observe(this) { response ->
            mRootSelected.visibility = View.GONE
            //更新当前话题的返回数据
            viewModel.currentLabel?.name = "#${viewModel.keyword}"

            val datas = mutableListOf<FeedRecommendLableInfo>()
            val info = FeedRecommendLableInfo()
            val list = mutableListOf<FeedLableBean>()
            if (response != null && response.isOk && !response.data.isNullOrEmpty()) {
                info.type = "搜索结果"
                var isHaveDefine = false
                // Only an exact name match counts as an existing topic. For "#cat" a result named
                // "#cats" does not match, so a create entry with an empty labelid and colour
                // "0,0,0" is put first.
                for (item in response.data) {
                    if (viewModel.currentLabel?.name == item.name) {
                        isHaveDefine = true
                        break
                    }
                }
                //当前的话题没有在话题结果列表中,需要显示一个新建话题的推荐
                if (!isHaveDefine) {
                    //定义一个总不存在的labelId
                    val label = FeedLableBean()
                    label.labelid = ""
                    label.name = viewModel.currentLabel?.name
                    label.colour = "0,0,0"
                    list.add(label)
                }
                list.addAll(response.data)
                info.lists = list
                datas.add(info)
                // Replaces the list with a single "搜索结果" section.
                mAdapter.setData(datas, false)
            } else {
                if (response != null && !TextUtils.isEmpty(response.em)) {
                    ToastUtil.showError(response.em)
                    // On error code 405 the message is shown and the list offers only the create
                    // entry for the keyword. Other errors with a message only show the toast, and
                    // a failure without a message changes nothing.
                    if (response.ec == 405) {
                        info.type = "搜索结果"
                        //定义一个总不存在的labelId
                        val label = FeedLableBean()
                        label.labelid = ""
                        label.name = viewModel.currentLabel?.name
                        label.colour = "0,0,0"
                        list.add(label)
                        info.lists = list
                        datas.add(info)
                        mAdapter.setData(datas, false)
                    }
                }
            }
        }
    }

    /**
     * 处理推荐话题的数据
     */
    private fun observeRecommendResult() {
        viewModel.recommendResult.observe(this) { response ->
            if (response != null && response.isOk && response.data != null) {
                val list = mutableListOf<FeedLableBean>()
                for (feedRecommendLableInfo in response.data) {
                    val tip = FeedLableBean()
                    tip.type = 2
                    tip.name = feedRecommendLableInfo.type
                    list.add(tip)
                    if (feedRecommendLableInfo.lists != null) {
                        list.addAll(feedRecommendLableInfo.lists)
                    }
                }
                // Recommended sections replace the list, and the labels passed in are selected on
                // top of them. If the response fails or has no data, those labels are never
                // applied.
                mAdapter.setData(response.data)
                // A null or empty incoming list keeps the adapter's current selection.
                if (viewModel.labels != null && viewModel.labels!!.isNotEmpty()) {
                    mAdapter.setSelectedLabels(viewModel.labels!!)
                }
                updateSelectedView()
            }
        }
    }

    private fun updateSelectedView() {
        // The chips are rebuilt from scratch on every call. An empty or null selection hides the
        // whole selected area.
        mFlSelected.removeAllViews()
        if (mAdapter.getSelectedLabels().isNullOrEmpty()) {
            mRootSelected.visibility = View.GONE
            return
        }
        mRootSelected.visibility = View.VISIBLE
        mFlSelected.addFeedLabels(mAdapter.getSelectedLabels())
    }

    override fun finish() {
        super.finish()
        // The guard covers finish being called before initListeners has bound the field.
        if (this::mTopicSearchEt.isInitialized) {
            KeyboardUtil.hideKeyboard(mTopicSearchEt)
        }
    }

    /**
     * A lost network connection needs no handling on this screen.
     */
    override fun netDisconnect() {

    }
}
