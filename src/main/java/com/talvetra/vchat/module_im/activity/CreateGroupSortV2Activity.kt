/*
 * Shows a screen where the user picks a group category before creating a group.
 * initDefaultContentView sets the layout, then onBindView finds the views, wires the tag list
 * adapter and the commit button, and registers a receiver that closes the page on a BareEvent33.
 * initEvent then reads the source extra and fetches the tags on an IO thread, handing them to the
 * adapter on the main thread. Picking a tag stores the category ids, and the commit button routes
 * to /im_module/createGroup with those ids plus source.
 */
package com.talvetra.vchat.module_im.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.BareEventBase
import com.talvetra.vchat.app.common.event.BareEvent33
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.adapter.GroupTagAdapter
import com.talvetra.vchat.module_im.api.im.GroupApi
import com.talvetra.vchat.module_im.api.response.GroupTagsResponse
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.satistics.log.GroupLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CreateGroupSortV2Activity : BaseUIActivity() {
    private lateinit var ivBack: ImageView
    private lateinit var ryTags: RecyclerView
    private lateinit var tvCommit: TextView
    private var adapter: GroupTagAdapter? = null
    /**
     * Both ids start empty and are only filled by the adapter's click callback, so they stay empty
     * until a tag is picked.
     */
    private var categoryId = ""
    private var secondCategoryId = ""
    private var source = ""

    /**
     * Created with the activity, but it only listens between register in onBindView and unregister
     * in onDestroy.
     */
    private val closeEventReceiver = CloseEventReceiver()

    // 收到关闭事件时结束当前页面
    private inner class CloseEventReceiver : BareEventBase() {
        override fun onEventMainThread(bareEvent: BareEvent33?) {
            super.onEventMainThread(bareEvent)
            if (null == bareEvent) {
                return
            }
            // The check stops a second finish call when the page is already closing, for instance
            // if several events arrive.
            if (!this@CreateGroupSortV2Activity.isFinishing && !this@CreateGroupSortV2Activity.isDestroyed) {
                this@CreateGroupSortV2Activity.finish()
            }
        }
    }

    override fun onBindContentLayout(): Int {
        return 0
    }

    override fun initBundleParms(bundle: Bundle?) {

    }

    override fun onBindView() {
        closeEventReceiver.register()

        ivBack = findViewById(R.id.iv_common_back)

        ryTags = findViewById(R.id.ry_tags)
        tvCommit = findViewById(R.id.tv_commit)

        adapter = GroupTagAdapter(this)
        ryTags.layoutManager = LinearLayoutManager(this)
        ryTags.adapter = adapter
        adapter?.setItemClickListener(object : GroupTagAdapter.ItemClickListener {
            override fun onCategoryClick(cateId: String?, secondCategoryId: String?) {
                // A null cateId keeps the previously chosen category id, while a null
                // secondCategoryId is stored as an empty string; for example picking (null, null)
                // after ("1", "2") leaves categoryId "1" and secondCategoryId "".
                if (null != cateId) {
                    this@CreateGroupSortV2Activity.categoryId = cateId
                }
                this@CreateGroupSortV2Activity.secondCategoryId = secondCategoryId ?: ""
                // The adapter is given the second category id, not cateId, so its selection
                // follows the second-level choice.
                adapter?.setSelectedCategoryId(this@CreateGroupSortV2Activity.secondCategoryId)
                tvCommit.isEnabled = true
                tvCommit.isSelected = true
            }
        })
        tvCommit.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }
            // The fields are read at tap time, so the route gets the latest picked ids and the
            // source set later in initEvent.
            ARouter.getInstance().build("/im_module/createGroup")
                .withString("category_id", categoryId)
                .withString("second_category_id", secondCategoryId)
                .withString("source", source)
                .navigation()
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setStatusBarColor(this, R.color.color_e5fbff)
    }

    override fun initDefaultContentView() {
        // Order matters: the layout must be set before onBindView looks up views, and onBindView
        // must run before initEvent, which uses ivBack.
        setContentView(R.layout.activity_create_group_sort)
        onBindView()
        initEvent()
        initData()

        // Logged after initEvent, so source already holds the intent extra instead of its empty
        // starting value.
        GroupLogger.showGroupClassification(this.source)
    }

    override fun initData() {

    }

    override fun initEvent() {
        // A missing intent or extra gives an empty source.
        source = intent?.getStringExtra("source") ?: ""
        ivBack.setOnClickListener {
            onBackPressed()
        }

        //调用获取标签list的接口
        ServiceLocator.instance.createDefaultService(GroupApi::class.java)
            .getGroupChatTags()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<GroupTagsResponse>> {
                override fun onSubscribe(disposable: Disposable) {

                }

                override fun onNext(o: VchatResponse<GroupTagsResponse>) {
                    onGroupTagsLoaded(o)
                }

                override fun onError(throwable: Throwable) {
                }

                override fun onComplete() {

                }
            })
    }

    private fun onGroupTagsLoaded(response: VchatResponse<GroupTagsResponse>) {
        // A failed response and an ok response with an empty result list both show the same toast;
        // only a non-empty list reaches the adapter, passed as a new mutable list.
        if (response.isOk && !ListUtil.isEmpty(response.data.result)) {
            adapter?.setResults(response.data.result.toMutableList())
        } else {
            ToastUtil.showToast("分类为空")
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Pairs with register in onBindView so the receiver does not keep acting for a destroyed
        // page.
        closeEventReceiver.unregister()
    }
}
