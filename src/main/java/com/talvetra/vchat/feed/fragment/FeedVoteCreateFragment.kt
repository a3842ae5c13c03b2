/*
 * Shows a dialog where the user enters a vote title of up to 15 characters and fills in option
 * rows, then passes the title, the options and an optional label to the host through
 * VoteSubmitListener. initData finds the views, wires the title counter and sets up the option
 * list. initListeners fills the options from the arguments, or with four blank rows, and then
 * requests the vote config. initWidgets wires the back and create buttons. optionList is the
 * shared state: the adapter callback refills it, isSubmittable reads it, and the create click
 * prunes and renumbers it before handing it over.
 */
package com.talvetra.vchat.feed.fragment

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.bb.common.entity.feed.AddVoteInfo
import com.talvetra.vchat.bb.common.entity.feed.VoteDateInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedVoteAdapter
import com.talvetra.vchat.feed.api.FeedApi
import com.talvetra.vchat.feed.model.data.response.VoteConfigResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class FeedVoteCreateFragment : BaseDialogFragment() {
    private var backButton: ImageView? = null        // 返回按钮
    private var titleEdit: EditText? = null          // 投票标题输入框
    private var titleNumView: TextView? = null       // 标题字数统计
    private var validityView: TextView? = null       // 有效期文案
    private var createButton: TextView? = null       // 创建按钮
    private var optionRecycler: RecyclerView? = null // 选项列表
    private var optionAdapter: FeedVoteAdapter? = null
    /**
     * The adapter callback refills this list on every change, and the list object itself is passed
     * to onSubmit.
     */
    private val optionList = ArrayList<AddVoteInfo>()
    private var listener: VoteSubmitListener? = null
    /**
     * Limits the title to 15 characters, so the watcher's length >= 15 branch only ever sees
     * exactly 15.
     */
    private val titleFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))

    // 默认标签（由投票配置接口返回）
    private var labelId: String? = ""
    /**
     * Both stay empty until the config response arrives, so a submit made before then sends a null
     * label.
     */
    private var labelName: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.feed_fragment_create_vote
    }

    override fun initData() {
        super.initData()
        optionRecycler = contentView?.findViewById(R.id.ry_vote_viewpoint)
        titleEdit = contentView?.findViewById(R.id.ed_title_vote)
        createButton = contentView?.findViewById(R.id.btn_create_vote)
        titleNumView = contentView?.findViewById(R.id.tv_vote_title_num)
        validityView = contentView?.findViewById(R.id.tv_vote_validity)
        backButton = contentView?.findViewById(R.id.iv_back)

        titleEdit?.filters = titleFilters

        titleEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // At the limit the counter reads 15/15, with its first two characters (the
                    // current count) in a highlight colour; below the limit it is plain text such
                    // as 7/15.
                    if (s.length >= 15) {
                        val spannableString = SpannableString("15/15")
                        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#24D8FF")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        titleNumView?.setText(spannableString)
                    } else {
                        titleNumView?.text = "${s.length}/15"
                    }
                    // Each title edit re-checks isSubmittable, so the create button's selected
                    // state follows the title and the filled options.
                    createButton?.isSelected = isSubmittable
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })


        optionAdapter = FeedVoteAdapter()

        optionRecycler?.let {
            it.layoutManager = LinearLayoutManager(this@FeedVoteCreateFragment.context)
            it.adapter = optionAdapter
        }

        // 初始焦点
        titleEdit?.let { edit -> edit.postDelayed({ focusTitleEdit(edit) }, 100) }
    }

    override fun initWidgets() {
        super.initWidgets()
        // 返回关闭
        backButton?.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
            dismissAllowingStateLoss()
        }

        // 创建投票
        createButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A click rejected by DoubleClickInterceptor returns before the list is touched.
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
                if (isSubmittable) {
                    // 过滤空选项
                    for (i in optionList.size - 1 downTo 0) {
                        // Walking from the end keeps removeAt from shifting entries not yet
                        // visited; the pruning happens before the checks below run.
                        if (StringUtil.isEmpty(optionList[i].optionContent)) {
                            optionList.removeAt(i)
                        }
                    }
                    // 重新排序ID
                    for (i in optionList.size - 1 downTo 0) {
                        // After pruning every entry has content, so ids become 1..n in list order;
                        // for example A, blank, B, blank becomes A with id 1 and B with id 2.
                        if (!StringUtil.isEmpty(optionList[i].optionContent)) {
                            optionList[i].optionId = i+1
                        }
                    }

                    var label: FeedLableBean? = null
                    // A label is attached only when the config supplied both an id and a name;
                    // otherwise onSubmit receives null.
                    if (!StringUtil.isEmpty(labelId) && !StringUtil.isEmpty(labelName)) {
                        label = FeedLableBean().apply {
                            this.labelid = labelId
                            this.name = labelName
                            this.isSelected = true
                        }
                    }

                    // isSubmittable checks the untrimmed text, so a title of only spaces can
                    // select the button but is stopped here; the loop below does the same for
                    // options.
                    if (StringUtil.isEmpty(titleEdit?.text.toString().trim())){
                        ToastUtil.show("内容不能为空")
                        return
                    }
                    for (i in 0 until optionList.size){
                        if (StringUtil.isEmpty(optionList[i].optionContent?.trim())){
                            ToastUtil.show("内容不能为空")
                            return
                        }
                    }

                    // The host is notified before the dialog closes; if no listener is attached,
                    // the submission goes nowhere.
                    listener?.onSubmit(titleEdit?.text?.toString().toString(), optionList, label)
                    this@FeedVoteCreateFragment.dismissAllowingStateLoss()
                }
            }

        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement VoteSubmitListener, otherwise this cast throws
        // ClassCastException on attach.
        listener = context as VoteSubmitListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here until the next onAttach, listener?.onSubmit does nothing.
        listener = null
    }

    /**
     * True when the title is non-empty and at least two options have content; four rows with two
     * filled gives true, one filled gives false.
     */
    private val isSubmittable: Boolean
        get() {
            var hasContent = 0
            val hasTitle = !StringUtil.isEmpty(titleEdit?.text)
            for (info: AddVoteInfo in optionList) {
                // 选项内容不为空才计为有效选项
                if (!StringUtil.isEmpty(info.optionContent)) {
                    hasContent++
                }
            }
            return hasTitle && hasContent >= 2
        }

    override fun initListeners() {
        super.initListeners()

        // Any missing argument, or one that is not a VoteDateInfo, is treated as null.
        val arg = arguments?.getSerializable("VIEW_POINT_LIST") as? VoteDateInfo

        optionList.clear()
        if (arg == null || arg.optionList.isNullOrEmpty()) {
            titleEdit?.setText("")
            optionList.add(AddVoteInfo())
            optionList.add(AddVoteInfo())
            optionList.add(AddVoteInfo())
            optionList.add(AddVoteInfo())
        } else {
            // Each preloaded option is added through clone(); the setText call after the loop
            // fires the watcher, which updates the counter.
            val tempOptionList = arg.optionList!!
            tempOptionList.forEach {
                optionList.add(it.clone())
            }
            titleEdit?.setText(arg.title)
        }

        optionAdapter?.addItems(optionList)
        optionAdapter?.setListener(object : FeedVoteAdapter.OnVoteChangeListener {
            override fun onItemsChanged(items: ArrayList<AddVoteInfo>) {

                // The adapter reports its full item list; optionList is cleared and refilled from
                // it before the button state is refreshed.
                optionList.clear()
                optionList.addAll(items)
                createButton?.isSelected = isSubmittable
            }
        })
        // Set here as well, because a preloaded list can already be submittable before any edit.
        createButton?.isSelected = isSubmittable

        // 初始化有效期文案
        loadVoteConfig()
    }

    /**
     * 获取投票配置（有效天数、默认标签）
     */
    private fun loadVoteConfig() {
        // The request runs on the io scheduler, and its result is handled on the main thread,
        // where the views are updated.
        ServiceLocator.instance.createDefaultService(FeedApi::class.java).getVoteConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    // On failure the text falls back to a 14-day period counted from today, and
                    // the label stays empty.
                    val fallbackCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 14) }
                    val fallbackDate = fallbackCal.time
                    val fallbackText = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(fallbackDate)
                    validityView?.text = "该投票有效期为14天，发布后将与${fallbackText}过期"
                }
                override fun onNext(t: Any) {
                    // The value is cast to VchatResponse without checking its generic type; a
                    // value that is not a VchatResponse throws here.
                    handleResponse(t as VchatResponse<VoteConfigResponse>)
                }

                private fun handleResponse(response: VchatResponse<VoteConfigResponse>) {
                    // A missing day falls back to 14; day 7 sets the expiry to seven days from
                    // today, formatted as year, month and day.
                    val day = response.data.day ?: 14
                    labelId = response.data.labelid
                    labelName = response.data.labelName


                    val cal = Calendar.getInstance()
                    // 直接用返回的天数
                    cal.add(Calendar.DAY_OF_YEAR, day)
                    val date = cal.time
                    val expireDate = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
                        .format(date)
                    validityView?.text = "该投票有效期为$day" + "天，发布后将与${expireDate}过期"
                }
            })
    }

    companion object {
        @JvmStatic
        private fun focusTitleEdit(titleEdit: EditText?) {
            // Moves the cursor past any existing text, such as a preloaded title, before
            // requesting focus and showing the keyboard.
            if (!StringUtil.isEmpty(titleEdit?.text.toString())){
                titleEdit?.setSelection(titleEdit.text.toString().length)
            }
            titleEdit?.requestFocus()
            KeyboardUtil.showKeyboard(titleEdit)
        }
    }

    interface VoteSubmitListener {
        /**
         * options is the fragment's own optionList after pruning and renumbering; label is null
         * when the config gave no default label.
         */
        fun onSubmit(title: String?, options: MutableList<AddVoteInfo>, label: FeedLableBean?)
    }
}
